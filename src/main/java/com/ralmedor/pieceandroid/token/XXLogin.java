/*
 * Sends the three login requests: token login, WeChat login and QQ login. Each method fills a
 * RequestParams body and posts it through XXBaseNet.postRequest with null in the headers argument.
 * The reply goes to the caller's DisposeDataListener, since every method returns void. Token login
 * sends the token stored in XXToken. The two third-party logins send the given profile fields, the
 * account date from XXToken, and fixed values for regdevice and vip.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

public class XXLogin {
    /******************************************登陆模块接口***************************************************/
    /**
     * 快速登录方法
     */
    public static void LoginToken(Context context, String pushid, DisposeDataListener responseHandler) {

        //url
        String url = "https://piece.example/PieceLogin/LoginToken";
        //入参
        RequestParams params = new RequestParams();
        // The token goes in the request body here, while the XXPiece and XXProduct calls send it
        // in a LoginToken header instead.
        params.put("token", XXToken.getInstance(context).token);
        params.put("pushid",pushid);
        //出参
        XXBaseNet.postRequest(url, params,null,responseHandler);
    }
    /**
     * 微信登陆
     * @param openid
     * @param nickname
     * @param headimg
     * @param responseHandler 返回
     */
    public static void LoginWechat(String openid, String nickname,String headimg,String pushid,
                                   Context context,DisposeDataListener responseHandler) {

        //url
        String url = "https://piece.example/PieceLogin/LoginWechat";
        //入参
        RequestParams params = new RequestParams();
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("headimg", headimg);
        params.put("pushid", pushid);
        // regdevice is always the literal "android" for this client.
        params.put("regdevice", "android");
        // Joining with an empty string turns accountdate into text, whatever its type in XXToken.
        params.put("accountdate", "" + XXToken.getInstance(context).accountdate);
        // vip and vipdate are fixed here, not taken from the arguments or from stored state.
        params.put("vip", "0");
        params.put("vipdate", "");
        //出参

        XXBaseNet.postRequest(url, params,null,responseHandler);

    }
    /**
     * Builds the same body as LoginWechat except that it sends no vipdate field, and it posts to
     * the LoginQQ path.
     */
    public static void LoginQQ(String openid, String nickname,String headimg,String pushid,
                               Context context,DisposeDataListener responseHandler) {

        //url
        String url = "https://piece.example/PieceLogin/LoginQQ";
        //入参
        RequestParams params = new RequestParams();
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("headimg", headimg);
        params.put("pushid", pushid);
        params.put("regdevice", "android");
        params.put("accountdate", "" + XXToken.getInstance(context).accountdate);
        params.put("vip", "0");
        //出参

        XXBaseNet.postRequest(url, params,null,responseHandler);

    }
}
