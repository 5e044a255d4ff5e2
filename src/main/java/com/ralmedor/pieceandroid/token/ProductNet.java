/*
 * Manages products within the note held by XXConfig, adding, editing, deleting and reordering them
 * as authenticated POSTs with a primary host and a single fallback retry. AddProduct and
 * SortProduct read the note id from XXConfig when they are called, so the note has to be set there
 * first. EditProduct and DelProduct address a product only by its id. Every method attaches
 * LoginToken as a header, forwards either host's response object untouched, and reports failure of
 * both attempts as onFailure(false).
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

public class ProductNet {

    /**
     * sort and amount are numeric arguments sent as decimal strings, so an amount of 2500 becomes
     * "2500" with no formatting or scaling applied here.
     */
    public static void AddProduct(String title,int sort,long amount,String tipid,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        // The note id comes from XXConfig rather than from an argument, so the request targets
        // whichever note XXConfig returns when this line runs.
        params.put("noteid",XXConfig.getNoteID(context));
        params.put("title",title);
        // tipid is passed through as a string without any check.
        params.put("tipid",tipid);
        params.put("sort",String.valueOf(sort));
        params.put("amount",String.valueOf(amount));

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/productadd", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/productadd", params,headerparams, new DisposeDataListener() {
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
     * Unlike AddProduct there is no noteid or sort field; the product is addressed by id, and
     * ordering values are sent only by AddProduct and SortProduct.
     */
    public static void EditProduct(String id,String title,long amount,String tipid,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("id",id);
        params.put("title",title);
        params.put("tipid",tipid);
        params.put("amount",String.valueOf(amount));


        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/productedit", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/productedit", params,headerparams, new DisposeDataListener() {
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
     * Deletion sends only the product id plus the login token header.
     */
    public static void DelProduct(String id,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("id",id);

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/productdel", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/productdel", params,headerparams, new DisposeDataListener() {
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
     * sortstr is forwarded as a single opaque string for the current note; this method neither
     * builds nor validates it.
     */
    public static void SortProduct(String sortstr,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("noteid",XXConfig.getNoteID(context));
        params.put("sortstr",sortstr);

        final RequestParams headerparams=new RequestParams();
        headerparams.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://hourjob.mainhost.example/piece/productsort", params,headerparams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                // The retry sends the noteid captured before the first post, even if XXConfig
                // changes in between.
                XXBaseNet.postRequest("https://hourjob.fallbackhost.example/piece/productsort", params,headerparams, new DisposeDataListener() {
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

}
