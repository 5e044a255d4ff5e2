/*
 * Creates, edits and deletes notes through authenticated POST requests, trying a primary host and
 * retrying the same request on a fallback host when the first attempt fails. Each method fills a
 * body RequestParams plus a header RequestParams that carries LoginToken from XXToken. The
 * anonymous listeners capture both objects, so the retry sends identical data. Success from either
 * host passes the raw response to the caller's listener, and a second failure collapses to
 * onFailure(false).
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

public class NoteNet {

    /**
     * accountdate is an int converted to its decimal string, so 15 is sent as "15"; the title is
     * sent exactly as given.
     */
    public static void AddNote(String title, int accountdate, final Context context, final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("title",title);
        params.put("accountdate",String.valueOf(accountdate));

        final RequestParams headerparams=new RequestParams();
        // The token is read once before the first post, so the fallback attempt reuses this value
        // rather than reading XXToken again.
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/noteadd", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/noteadd", params,headerparams, new DisposeDataListener() {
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
     * Sends noteid as the id field together with the replacement title and accountdate; all three
     * fields are included on every call.
     */
    public static void EditNote(String noteid,String newtitle,int accountdate,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("id",noteid);
        params.put("title",newtitle);
        params.put("accountdate",String.valueOf(accountdate));

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/noteedit", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/noteedit", params,headerparams, new DisposeDataListener() {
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
     * Only the note id and the login token header are sent; the outcome is whatever response
     * object the server returns.
     */
    public static void DelNote(String noteid,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("id",noteid);

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/notedel", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/notedel", params,headerparams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        listener.onSuccess(obj);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        // Both hosts failed; the error payload is replaced with Boolean false.
                        listener.onFailure(false);
                    }
                });
            }
        });
    }

}
