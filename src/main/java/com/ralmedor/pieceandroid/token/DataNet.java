/*
 * Requests a data list for one note over a time range, with four int switches for the note, tip,
 * product and record parts. The parameters and LoginToken header go to a primary URL first, then
 * to a fallback URL if that fails. The caller gets the response through onSuccess, or only false
 * through onFailure when both requests fail.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

public class DataNet {
    /*获取数据列表*/
    public static void GetDataList( String noteid,int note,int tip,int product,int record,String startTime,String endTime,final Context mContext, final DisposeDataListener listener) {
        final RequestParams params = new RequestParams();
        params.put("noteid", noteid);
        params.put("st", startTime);
        // Start and end times are passed through as given; no format is checked here.
        params.put("et", endTime);
        params.put("note", String.valueOf(note));
        params.put("tip", String.valueOf(tip));
        params.put("product", String.valueOf(product));
        params.put("record", String.valueOf(record));
        params.put("recordasmonth", String.valueOf(record));
        final RequestParams headerParams = new RequestParams();
        headerParams.put("LoginToken", XXToken.getToken(mContext));
        XXBaseNet.postRequest(AjaxRequest.dataurl, params, headerParams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object httpRsp) {
                listener.onSuccess(httpRsp);
            }

            @Override
            public void onFailure(Object httpBack) {
                // Reuses the final params and headers built above for the fallback request.
                XXBaseNet.getRequest(AjaxRequest.dataurl_new, params, headerParams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object httpRsp) {
                        listener.onSuccess(httpRsp);
                    }

                    @Override
                    public void onFailure(Object httpBack) {
                        listener.onFailure(false);
                    }
                });
            }
        });
    }
}
