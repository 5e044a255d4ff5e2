/*
 * Wraps the category calls (tips) and the product calls to the server. Each method fills a
 * RequestParams body, sets a LoginToken header from XXToken, and posts both through
 * XXBaseNet.postRequest. The reply reaches the caller only through the DisposeDataListener
 * argument. AddProNew and EditProNew send the same eight product fields, and EditProNew adds the
 * category name.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.ralmedor.pieceandroid.data.ProductDataModel;
import com.ralmedor.pieceandroid.data.TipDataModel;

public class XXProduct {
    /**
     * 新增分类
     * @param modeldata
     * @param responseHandler
     */
    public static void AddTip(TipDataModel modeldata, Context context, DisposeDataListener responseHandler) {

        String url = "https://piece.example/Piece/AddTip";
        RequestParams params = new RequestParams();
        // Sends the model's id and memberid as set by the caller; this method creates no id.
        params.put("id", modeldata.id);
        params.put("memberid",modeldata.memberid);
        // tipname is the only field in the body beyond id, owner and the two dates.
        params.put("tipname",modeldata.tipname);
        params.put("createdate", modeldata.createdate);
        params.put("updatedate", modeldata.updatedate);

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);
        XXBaseNet.postRequest(url, params, headers,responseHandler);

    }
    /**
     * 获取分类列表
     * @param responseHandler
     */
    public static void GetTipList( Context context,DisposeDataListener responseHandler) {

        String url = "https://piece.example/Piece/GetTipList";
        // The list request has an empty body and relies on the header token alone.
        RequestParams params = new RequestParams();

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);
        XXBaseNet.postRequest(url, params,headers, responseHandler);

    }
    /***************************************产品模块*****************************************/
    /**
     * 获取产品列表
     * @param context
     * @param responseHandler
     */
    public static void GetProNewList(Context context, DisposeDataListener responseHandler) {

        String url = "https://piece.example/Piece/GetProNewList";
        // Same empty-body pattern as GetTipList, but posted to the product list path.
        RequestParams params = new RequestParams();

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);
        XXBaseNet.postRequest(url, params,headers, responseHandler);

    }
    /**
     * 添加产品
     * @param model 产品model
     * @param context 上下文
     * @param responseHandler 回调
     */
    public static void AddProNew(ProductDataModel model, Context context, DisposeDataListener responseHandler) {

        String url = "https://piece.example/Piece/AddProNew";
        RequestParams params = new RequestParams();
        // id and memberid come from the model, so the caller must fill them before adding.
        params.put("id", model.id);
        params.put("memberid",model.memberid);
        params.put("title",model.title);
        // amount is converted to text by joining with an empty string, the same way as in
        // XXPiece.SetAmount.
        params.put("amount",""+model.amount);
        params.put("tipid", model.tipid);
        // isshow is also turned into text, whatever its numeric or boolean type in the model.
        params.put("isshow", ""+model.isshow);
        params.put("createdate", model.createdate);
        params.put("updatedate", model.updatedate);

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);

        XXBaseNet.postRequest(url, params, headers,responseHandler);
    }
    /**
     * 编辑产品
     * @param model
     * @param tipname
     * @param context
     * @param responseHandler
     */
    public static void EditProNew(ProductDataModel model, String tipname,Context context, DisposeDataListener responseHandler) {

        // The body repeats every AddProNew field so the server gets the full product, not only the
        // changed fields.
        String url = "https://piece.example/Piece/EditProNew";
        RequestParams params = new RequestParams();
        params.put("id", model.id);
        params.put("memberid",model.memberid);
        params.put("title",model.title);
        params.put("amount",""+model.amount);
        params.put("tipid", model.tipid);
        params.put("isshow", ""+model.isshow);
        params.put("createdate", model.createdate);
        params.put("updatedate", model.updatedate);
        // tipname comes as a separate argument, since the model carries only tipid.
        params.put("tipname", tipname);

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);

        XXBaseNet.postRequest(url, params,headers, responseHandler);
    }
}
