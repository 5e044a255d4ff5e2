/*
 * Sends amount records to the server: it adds, edits and deletes single entries and loads the
 * entries for one month. Each method builds form parameters plus a LoginToken header from XXToken
 * and posts them to a primary URL. On failure it posts the same parameters and headers to a second
 * URL. The caller gets onFailure(false) only when both requests fail; either success passes the
 * raw response to onSuccess. Add and edit take year and month from the shared DataLoad.startdate
 * rather than from arguments, so the period sent follows whatever that string holds at call time.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.ralmedor.pieceandroid.DBData.DataLoad;

public class AddSubAmountNet {
    /*新增金额记录*/
    public static void RecordAddSubMonthAdd(String title, int type, int amount, final Context mContext, final DisposeDataListener listener) {
        // Declared final so the failure callback can resend the same parameters to the fallback
        // URL.
        final RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("noteid", XXConfig.getNoteID(mContext));
        // Add always tags the record with the fixed code self; edit takes its code from the
        // caller.
        params.put("code", "self");
        params.put("type", String.valueOf(type));
        params.put("amount", String.valueOf(amount));
        // Year and month default to 0 and stay 0 when startdate is empty or does not split into
        // exactly three dash-separated parts.
        Integer year = 0;
        Integer month = 0;
        if(!DataLoad.startdate.equals(""))
        {
            // A value with three numeric parts gives the year from the first part and the month
            // from the second; the third is ignored. A non-numeric part makes parseInt throw
            // before any request is sent.
            String[] arr=DataLoad.startdate.split("[-]");
            if(arr.length==3) {
                year = Integer.parseInt(arr[0]);
                month = Integer.parseInt(arr[1]);
            }
        }
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));
        final RequestParams headerParams = new RequestParams();
        headerParams.put("LoginToken", XXToken.getToken(mContext));
        XXBaseNet.postRequest(AjaxRequest.recordaddsubmonthaddurl, params, headerParams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object httpRsp) {
                listener.onSuccess(httpRsp);
            }

            @Override
            public void onFailure(Object httpBack) {
                // Fallback: the same parameters and token header go to a second endpoint, and only
                // its failure reaches the caller's onFailure.
                XXBaseNet.postRequest(AjaxRequest.recordaddsubmonthaddurl_new, params, headerParams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object httpRsp) {
                        listener.onSuccess(httpRsp);
                    }

                    @Override
                    public void onFailure(Object httpBack) {
                        // The server's failure object is dropped; callers only receive false.
                        listener.onFailure(false);
                    }
                });
            }
        });
    }
    /*修改金额记录*/
    public static void RecordAddSubMonthEdit(String id,  int amount, int type, String code, String title, final Context mContext, final DisposeDataListener listener) {

        // Edit sends the caller's id and code, plus the same note id, type, amount and period
        // fields as add.
        final RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("code", code);
        params.put("title",title);
        params.put("noteid", XXConfig.getNoteID(mContext));
        params.put("type", String.valueOf(type));
        params.put("amount", String.valueOf(amount));
        // Same startdate parsing and defaults as the add method.
        Integer year = 0;
        Integer month = 0;
        if(!DataLoad.startdate.equals(""))
        {
            String[] arr=DataLoad.startdate.split("[-]");
            if(arr.length==3) {
                year = Integer.parseInt(arr[0]);
                month = Integer.parseInt(arr[1]);
            }
        }
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));

        final RequestParams headerParams = new RequestParams();
        headerParams.put("LoginToken", XXToken.getToken(mContext));
        XXBaseNet.postRequest(AjaxRequest.recordaddsubmonthediturl, params, headerParams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object httpRsp) {
                listener.onSuccess(httpRsp);
            }

            @Override
            public void onFailure(Object httpBack) {
                XXBaseNet.postRequest(AjaxRequest.recordaddsubmonthediturl_new, params, headerParams, new DisposeDataListener() {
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
    /*删除金额记录*/
    public static void RecordAddSubMonthDel(String id, final Context mContext, final DisposeDataListener listener) {

        // Delete sends only the id, with no note id, year or month.
        final RequestParams params = new RequestParams();
        params.put("id", id);
        final RequestParams headerParams = new RequestParams();
        headerParams.put("LoginToken", XXToken.getToken(mContext));
        XXBaseNet.postRequest(AjaxRequest.recordaddsubmonthdelurl, params, headerParams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object httpRsp) {
                listener.onSuccess(httpRsp);
            }

            @Override
            public void onFailure(Object httpBack) {
                // Retries the delete on the fallback endpoint with the same id and token.
                XXBaseNet.postRequest(AjaxRequest.recordaddsubmonthdelurl_new, params, headerParams, new DisposeDataListener() {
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
    /*按年月加载金额记录*/
    public static void AddSubMonthLoadPre( int year, int month,final Context mContext, final DisposeDataListener listener) {

        // Unlike add and edit, year and month come from the arguments, not from
        // DataLoad.startdate.
        final RequestParams params = new RequestParams();
        params.put("noteid", XXConfig.getNoteID(mContext));
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));

        final RequestParams headerParams = new RequestParams();
        headerParams.put("LoginToken", XXToken.getToken(mContext));
        XXBaseNet.postRequest(AjaxRequest.addsubmonthloadpreurl, params, headerParams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object httpRsp) {
                listener.onSuccess(httpRsp);
            }

            @Override
            public void onFailure(Object httpBack) {
                // Fallback load; a success from either endpoint hands its response to the caller
                // unchanged.
                XXBaseNet.postRequest(AjaxRequest.addsubmonthloadpreurl_new, params, headerParams, new DisposeDataListener() {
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
