/*
 * Adds, edits and deletes records, using the same primary-then-fallback POST pattern as the other
 * network helpers in this package. Each method builds a body and a LoginToken header once, posts
 * them to the primary host, and on failure reposts the same two objects to the fallback host. The
 * caller's listener receives the raw response after a success from either host, or Boolean false
 * after both fail.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

public class RecordNet {

    /**
     * Sends proid with the note id held by XXConfig; num is sent as its decimal string, so 3
     * becomes "3", while date and info go through exactly as passed with no format check.
     */
    public static void AddRecord(String proid,int num,String date,String info,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("noteid",XXConfig.getNoteID(context));
        params.put("proid",proid);
        params.put("date",date);
        params.put("info",info);
        params.put("num",String.valueOf(num));

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/recordadd", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/recordadd", params,headerparams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        listener.onSuccess(obj);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        listener.onFailure(false);
                    }
                });
            }
        });
    }

    /**
     * Addresses the record by id only; proid and noteid are not part of the edit request.
     */
    public static void EditRecord(String recordid,int num,String date,String info,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("id",recordid);
        params.put("date",date);
        params.put("info",info);
        params.put("num",String.valueOf(num));

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/recordedit", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/recordedit", params,headerparams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        listener.onSuccess(obj);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        listener.onFailure(false);
                    }
                });
            }
        });
    }

    /**
     * Only the record id is sent in the body.
     */
    public static void DelRecord(String recordid,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("id",recordid);

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/recorddel", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                // Reposts the same params and headerparams objects that the primary attempt used.
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/recorddel", params,headerparams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        listener.onSuccess(obj);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        // Failure on the fallback ends the call with Boolean false and no further
                        // attempt.
                        listener.onFailure(false);
                    }
                });
            }
        });
    }
}
