/*
 * Sends feedback messages and queries a member's messages over HTTP POST, with each call trying a
 * primary host first and repeating the identical request against a second host only when the first
 * reports failure. Every method builds one RequestParams holding the app key and the member id
 * read from XXToken, then hands it to XXBaseNet.postRequest with no header parameters. Results
 * arrive asynchronously through the caller's DisposeDataListener. A success from either host
 * forwards the response object unchanged, while failure on both hosts yields onFailure(false), so
 * the caller never receives the underlying error object.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

public class MsgNet {
    /**
     * Sent as the appkey parameter by every request in this class.
     */
    public static final String appkey="YOUR_APP_KEY";
    /**
     * Primary endpoints; each method posts to one of these first.
     */
    public static final String msgaddurl="http://log.mainhost.example/api/addmsg";
    public static final String msgcountndurl="http://log.mainhost.example/api/msgcountnd";
    public static final String msgreadurl="http://log.mainhost.example/api/msgread";
    public static final String msgpagelisturl="http://log.mainhost.example/api/msgpage";

    /**
     * Fallback counterparts of the four endpoints above; each method posts to the matching one
     * only after its primary request fails.
     */
    public static final String msgaddurl_new="http://log.fallbackhost.example/api/addmsg";
    public static final String msgcountndurl_new="http://log.fallbackhost.example/api/msgcountnd";
    public static final String msgreadurl_new="http://log.fallbackhost.example/api/msgread";
    public static final String msgpagelisturl_new="http://log.fallbackhost.example/api/msgpage";

    public static final String msgbaseurl="http://log.mainhost.example";
    public static final String msgbaseurl_new="http://log.fallbackhost.example";

    /**
     * Posts the message text and the contact text together with memberid, headimg and nickname
     * taken from XXToken; the three image fields are always sent as empty strings, and channel and
     * deviceinfo are fixed to android.
     */
    public static void AddMsg(String msg,String contactus,final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("appkey", MsgNet.appkey);
        params.put("channel","android");
        params.put("memberid", XXToken.getMemberid(context));
        params.put("headimg", XXToken.getHeadimg(context));
        params.put("nickname",XXToken.getNickname(context));
        params.put("deviceinfo","android");
        params.put("msginfo",msg);
        params.put("contactus",contactus);
        params.put("img1", "");
        params.put("img2", "");
        params.put("img3", "");
        // Header parameters are null here, unlike the note, product, record, tip and user calls,
        // so no LoginToken header accompanies these requests.
        XXBaseNet.postRequest(MsgNet.msgaddurl, params,null, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }
            @Override
            public void onFailure(Object obj) {
                // The same params instance is reused for the retry, which is why it is declared
                // final; the fallback host receives whatever params holds at the moment the first
                // attempt fails.
                XXBaseNet.postRequest(MsgNet.msgaddurl_new, params,null, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        listener.onSuccess(obj);
                    }
                    @Override
                    public void onFailure(Object obj) {
                        // The second failure's payload is dropped and the listener receives
                        // Boolean false, so callers must not expect a message or exception object
                        // here.
                        listener.onFailure(false);
                    }
                });
            }
        });
    }

    /**
     * Sends only appkey and memberid to the count endpoint and hands the response object on
     * without parsing it.
     */
    public static void NoReadMsgCount(final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("appkey", MsgNet.appkey);
        params.put("memberid",XXToken.getMemberid(context));
        XXBaseNet.postRequest(MsgNet.msgcountndurl, params,null, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }
            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest(MsgNet.msgcountndurl_new, params,null, new DisposeDataListener() {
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
     * Carries the same two fields as NoReadMsgCount and no message identifier, so the request
     * names only the member.
     */
    public static void ReadMsg(final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("appkey", MsgNet.appkey);
        params.put("memberid",XXToken.getMemberid(context));
        XXBaseNet.postRequest(MsgNet.msgreadurl, params,null, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }
            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest(MsgNet.msgreadurl_new, params,null, new DisposeDataListener() {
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
     * The page number is fixed at 1, so this method only ever requests the first page of the
     * member's list.
     */
    public static void MyMsgList(final Context context,final DisposeDataListener listener){
        final RequestParams params=new RequestParams();
        params.put("appkey", MsgNet.appkey);
        params.put("page", "1");
        params.put("memberid",XXToken.getMemberid(context));
        XXBaseNet.postRequest(MsgNet.msgpagelisturl, params,null, new DisposeDataListener() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }
            @Override
            public void onFailure(Object obj) {
                XXBaseNet.postRequest(MsgNet.msgpagelisturl_new, params,null, new DisposeDataListener() {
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
