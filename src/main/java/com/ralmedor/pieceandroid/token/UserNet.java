/*
 * Changes the user's nickname on the server and, once the server's status field is true, stores
 * the new name in the local XXToken state. Unlike the other helpers it reads the JSON response
 * itself and reports only a Boolean through onSuccess, including when both hosts fail.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

import org.json.JSONObject;

public class UserNet {

    public static void EditNickName(final String newNiceName, final Context context, final DisposeDataListener listener){

        final RequestParams params=new RequestParams();
        params.put("nickname",newNiceName);

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/nickname", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                // The cast sits before the try block, so only errors from getBoolean, such as a
                // missing status key, are caught below.
                JSONObject jsonObject=((JSONObject)obj);
                try {
                    if (jsonObject.getBoolean("status")){
                        // Local state changes only when status is true, after which XXToken.Save
                        // is called; on false the local nickname is left as it was.
                        XXToken.getInstance(context).nickname=newNiceName;
                        XXToken.Save(context);

                        listener.onSuccess(true);
                    }else {
                        listener.onSuccess(false);
                    }
                }catch (Exception e){
                    // A missing or non-Boolean status field lands here and is reported the same
                    // way as a rejection.
                    listener.onSuccess(false);
                }
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/nickname", params,headerparams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jsonObject=((JSONObject)obj);
                        try {
                            if (jsonObject.getBoolean("status")){
                                XXToken.getInstance(context).nickname=newNiceName;
                                XXToken.Save(context);

                                listener.onSuccess(true);
                            }else {
                                listener.onSuccess(false);
                            }
                        }catch (Exception e){
                            listener.onSuccess(false);
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        // Failure of both hosts is also delivered through onSuccess(false), so
                        // callers cannot tell a rejected name from an unreachable server and need
                        // only handle onSuccess.
                        listener.onSuccess(false);
                    }
                });
            }
        });
    }
}
