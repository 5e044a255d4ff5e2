/*
 * Handles tips belonging to the note held by XXConfig, adding, renaming, deleting and reordering
 * them through authenticated POST requests. Each call prepares the body and the LoginToken header
 * parameters up front and sends them to the primary host. Only if that fails does it send the very
 * same objects to the fallback host. The listener sees exactly one outcome per call: the first
 * successful response object, or onFailure(false) when both hosts fail. AddTip and SortTip depend
 * on XXConfig already holding the note id.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

public class TipNet {

    /**
     * The caller supplies the sort value, which is sent as a decimal string; nothing here checks
     * it against existing tips.
     */
    public static void AddTip(String tipname,int sort,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("noteid",XXConfig.getNoteID(context));
        params.put("tipname",tipname);
        params.put("sort",String.valueOf(sort));

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/tipadd", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/tipadd", params,headerparams, new DisposeDataListener() {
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
     * Renaming sends only id and tipname; neither the note nor any sort value is part of the
     * request.
     */
    public static void EditTip(String id,String tipname,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("id",id);
        params.put("tipname",tipname);

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/tipedit", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/tipedit", params,headerparams, new DisposeDataListener() {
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
     * Deletes by id alone; no other body field accompanies it.
     */
    public static void DelTip(String id,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("id",id);

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/tipdel", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/tipdel", params,headerparams, new DisposeDataListener() {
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
     * Sends the same two fields as ProductNet.SortProduct, the noteid from XXConfig and an opaque
     * sortstr, but posts to the tip sort endpoint.
     */
    public static void SortTip(String sortstr,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("noteid",XXConfig.getNoteID(context));
        params.put("sortstr",sortstr);

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/tipsort", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                // The fallback is tried once, right after the first failure, with no delay or
                // further retry.
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/tipsort", params,headerparams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        listener.onSuccess(obj);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        // Both attempts failed; the listener gets Boolean false instead of the
                        // error object.
                        listener.onFailure(false);
                    }
                });
            }
        });
    }
}
