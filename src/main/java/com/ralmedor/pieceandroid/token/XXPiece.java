/*
 * Wraps the account-date, amount and record calls to the server. Each method builds a
 * RequestParams body from its arguments or a model and sets a LoginToken header from XXToken. It
 * then posts both through XXBaseNet.postRequest. Every method returns void, so results reach the
 * caller only through the DisposeDataListener it passes in. Numeric fields are turned into text by
 * string joining before they are sent.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.ralmedor.pieceandroid.data.AmountDataModel;
import com.ralmedor.pieceandroid.data.RecordDataModel;

public class XXPiece {

    public static void EditAccountdate(int accountdate, Context context, DisposeDataListener responseHandler) {

        String url = "https://piece.example/Piece/EditAccountdate";
        RequestParams params = new RequestParams();
        // The int is sent as decimal text, so 15 is sent as "15".
        params.put("accountdate", "" + accountdate);

        RequestParams headers= new RequestParams();
        // The token is read at call time, so a token that changes after login is used by the next
        // request.
        headers.put("LoginToken",XXToken.getInstance(context).token);
        XXBaseNet.postRequest(url, params, headers,responseHandler);

    }
    /****************************************资产模块*********************************************/
    /**
     * 设置金额
     * @param model
     * @param responseHandler
     */
    public static void SetAmount(AmountDataModel model, Context context, DisposeDataListener responseHandler) {

        String url = "https://piece.example/Piece/SetAmount";
        RequestParams params = new RequestParams();
        // id, memberid and the three date strings are copied from the model unchanged; only amount
        // is converted to text.
        params.put("id", model.id);
        params.put("memberid",model.memberid);
        params.put("amount",""+model.amount);
        params.put("date", model.date);
        params.put("createdate", model.createdate);
        params.put("updatedate", model.updatedate);

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);
        XXBaseNet.postRequest(url, params, headers,responseHandler);

    }
    /**
     * 获取金额列表
     * @param responseHandler
     */
    public static void GetAmountList(Context context, DisposeDataListener responseHandler) {

        String url = "https://piece.example/Piece/GetAmountList";
        // The body is left empty, so the header token is the only thing the request carries.
        RequestParams params = new RequestParams();

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);
        XXBaseNet.postRequest(url, params, headers,responseHandler);

    }
    /*****************************************明细模块*********************************************/
    /**
     * 获取记录列表
     * @param startdate 日期范围（开始日期）
     * @param enddate 日期范围（结束日期）
     * @param responseHandler
     */
    public static void GetPieceList(String startdate, String enddate, Context context, DisposeDataListener responseHandler) {

        // The method name says pieces, but the request goes to the GetRecordList path.
        String url = "https://piece.example/Piece/GetRecordList";
        RequestParams params = new RequestParams();
        // Both range bounds are sent as given; nothing here checks their format or order.
        params.put("startdate", startdate);
        params.put("enddate", enddate);

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);
        XXBaseNet.postRequest(url, params, headers,responseHandler);
    }
    public static void EditRecord(RecordDataModel model, Context context, DisposeDataListener responseHandler) {

        String url = "https://piece.example/Piece/EditRecord";
        RequestParams params = new RequestParams();
        // Sends the whole model, including createdate and updatedate, rather than only the changed
        // fields.
        params.put("id", model.id);
        params.put("memberid",model.memberid);
        params.put("date", model.date);
        params.put("proid", model.proid);
        // num is joined into text the same way amount is in SetAmount.
        params.put("num", ""+model.num);
        params.put("info", model.info);
        params.put("createdate", model.createdate);
        params.put("updatedate", model.updatedate);

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);
        XXBaseNet.postRequest(url, params, headers,responseHandler);
    }

    public static void DelRecord(String id, Context context, DisposeDataListener responseHandler) {

        String url = "https://piece.example/Piece/DelRecord";
        RequestParams params = new RequestParams();
        // Only the record id is sent; the header token is the only other data.
        params.put("id", id);

        RequestParams headers= new RequestParams();
        headers.put("LoginToken",XXToken.getInstance(context).token);

        XXBaseNet.postRequest(url, params,headers,responseHandler);

    }

    /**
     * 数据同步
     */
    public static void dataSynchro(Context context,String updatetime, String datestart, String dateend, int isonlyrecord,  DisposeDataListener responseHandler) {
        //url
        String url = "https://piece.example/Piece/GetSynchroList";
        //入参
        RequestParams params = new RequestParams();
        // updatetime, datestart and dateend are passed through as given strings.
        params.put("updatetime",updatetime);
        params.put("datestart",datestart);
        params.put("dateend",dateend);
        // The int flag is sent as text, so 1 becomes "1".
        params.put("isonlyrecord",""+isonlyrecord);
        //请求头
        RequestParams headers = new RequestParams();
         // This uses the same LoginToken header as every other request in this class.
         headers.put("LoginToken", XXToken.getInstance(context).token);


        XXBaseNet.postRequest(url, params,headers, responseHandler);

    }

}
