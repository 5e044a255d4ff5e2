package com.ralmedor.baselib.netajax;

import com.obvitix.lib_network.okhttp.XXBaseNet;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking image upload; call it off the main thread.
 */
public class XXFileUpLoad {

    //上传地址（piece.server 设置时按路径指向替代服务器）
    public static final String uploadurl = "http://primary.example/upload";

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the file as the multipart part "file". The reply {status:true, data:{url}} gives the
     * remote URL; any failure gives "".
     */
    public static String uploadImage(String path) {
        try {
            File file = new File(path);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            Request request = new Request.Builder().url(XXBaseNet.serverUrl(uploadurl)).post(body).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    return "";
                }
                JSONObject json = new JSONObject(response.body().string());
                if (!json.optBoolean("status")) {
                    return "";
                }
                return json.getJSONObject("data").optString("url", "");
            }
        } catch (Exception e) {
            return "";
        }
    }
}
