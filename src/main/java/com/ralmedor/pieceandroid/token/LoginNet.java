/*
 * Handles sign-in: token-based auto-login and a full login with third-party account details. Both
 * post to a primary URL and retry once on a fallback URL. Auto-login passes the raw response
 * through. Full login parses the response itself: on a true status it saves the returned user
 * info, stores the note list locally, picks the system note as current, sets DataLoad flags and
 * reloads data. Full login reports every outcome through onSuccess with true or false and never
 * calls onFailure.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.DBData.Note.NoteModelDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginNet {
    /*自动登录*/
    public static void LoginToken(final Context mContext, final DisposeDataListener listener) {
        // Auto-login sends no form parameters; the stored token in the header is the only
        // credential.
        final RequestParams headerParams = new RequestParams();
        headerParams.put("LoginToken", XXToken.getToken(mContext));
        XXBaseNet.postRequest(AjaxRequest.loginautourl, null, headerParams, new DisposeDataListener() {
            @Override
            public void onSuccess(Object httpRsp) {
                listener.onSuccess(httpRsp);
            }

            @Override
            public void onFailure(Object httpBack) {
                XXBaseNet.postRequest(AjaxRequest.loginautourl_new, null, headerParams, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object httpRsp) {
                        listener.onSuccess(httpRsp);
                    }

                    @Override
                    public void onFailure(Object httpBack) {
                        // Runs only after both endpoints fail, and the failure detail is replaced
                        // by false.
                        listener.onFailure(false);
                    }
                });
            }
        });
    }
    /*登录*/
    public static void Login(int logintype, String openid, String nickname, String headimg, String pushid, final Context mContext, final DisposeDataListener listener) {
        final RequestParams params = new RequestParams();
        params.put("logintype", String.valueOf(logintype));
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("headimg", headimg);
        params.put("pushid", pushid);
        params.put("pushtype", "android");
        params.put("regdevice", "android");
        // Type 2 records wechat and type 3 records qq; any other type leaves the stored login type
        // as it was.
        if (logintype == 2) {
            XXConfig.setLoginType(mContext, "wechat");
        } else if (logintype == 3) {
            XXConfig.setLoginType(mContext, "qq");
        }

        // No header is sent here; the token comes from this call's response, which XXToken saves
        // below.
        XXBaseNet.postRequest(AjaxRequest.loginurl, params, null, new DisposeDataListener() {
            @Override
            public void onSuccess(Object httpRsp) {
                JSONObject resultJson = (JSONObject) httpRsp;
                try {
                    // A missing status or data key throws JSONException, which is caught below and
                    // reported as false.
                    if (resultJson.getBoolean("status")) {
                        JSONObject datajson = resultJson.getJSONObject("data");
                        // User info is saved before the note list is handled, so it persists even
                        // if a later step fails and the caller is told false.
                        XXToken.setInfo(datajson);
                        XXToken.Save(mContext);
                        // getJSONArray throws when notelist is absent, so a success response
                        // without it ends in false after the token has already been saved.
                        JSONArray noteJsonArray = datajson.getJSONArray("notelist");
                        if (noteJsonArray != null && noteJsonArray.length() > 0) {
                            NetDB.NetToSelf(mContext, "", "", "", null, noteJsonArray, null, null, null, null, null);
                            try {
                                // The loop stops at the first note whose issys is 1 and makes it
                                // the current note; if none matches, the stored note id stays
                                // unchanged. Parse errors in this loop are swallowed, so login
                                // still continues to report true.
                                for (int i = 0; i < noteJsonArray.length(); i++) {
                                    NoteModel model = NoteModelDB.NetToModel(noteJsonArray.getJSONObject(i));
                                    if (model.issys == 1) {
                                        XXConfig.setNoteid(model.id, mContext);
                                        break;
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                        // IsLoadNote is set only when DataLoad.notelist is non-empty at this
                        // point; it is never cleared here.
                        if (DataLoad.notelist != null && DataLoad.notelist.size() > 0) {
                            DataLoad.IsLoadNote = true;
                        }
                        DataLoad.isAutoLogin = true;
                        // isAutoLogin is set even for a fresh login, before ReloadData is called.
                        DataLoad.ReloadData(mContext);
                        listener.onSuccess(true);
                    } else {

                        listener.onSuccess(false);
                    }
                } catch (Exception e) {
                    listener.onSuccess(false);
                }
            }

            @Override
            public void onFailure(Object httpBack) {
                // The fallback runs the same parsing and saving steps against the second login URL
                // with the same parameters.
                XXBaseNet.postRequest(AjaxRequest.loginurl_new, params, null, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object httpRsp) {
                        JSONObject resultJson = (JSONObject) httpRsp;
                        try {
                            if (resultJson.getBoolean("status")) {
                                JSONObject datajson = resultJson.getJSONObject("data");
                                XXToken.setInfo(datajson);
                                XXToken.Save(mContext);
                                JSONArray noteJsonArray = datajson.getJSONArray("notelist");
                                if (noteJsonArray != null && noteJsonArray.length() > 0) {
                                    NetDB.NetToSelf(mContext, "", "", "", null, noteJsonArray, null, null, null, null, null);
                                    try {
                                        for (int i = 0; i < noteJsonArray.length(); i++) {
                                            NoteModel model = NoteModelDB.NetToModel(noteJsonArray.getJSONObject(i));
                                            if (model.issys == 1) {
                                                XXConfig.setNoteid(model.id, mContext);
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                if (DataLoad.notelist != null && DataLoad.notelist.size() > 0) {
                                    DataLoad.IsLoadNote = true;
                                }
                                DataLoad.isAutoLogin = true;
                                DataLoad.ReloadData(mContext);
                                listener.onSuccess(true);
                            } else {

                                listener.onSuccess(false);
                            }
                        } catch (Exception e) {
                            listener.onSuccess(false);
                        }
                    }

                    @Override
                    public void onFailure(Object httpBack) {
                        // Even a total network failure is reported through onSuccess(false), so
                        // callers must check the boolean instead of relying on onFailure.
                        listener.onSuccess(false);
                    }
                });
            }
        });
    }

}
