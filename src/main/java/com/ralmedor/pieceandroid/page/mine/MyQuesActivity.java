/*
 * Shows the list of suggestions the user has submitted, with their replies, fetched from the
 * server, and marks pending notices as read. onResume fetches the list only once per activity
 * instance, guarded by isload, and on every resume also calls MsgNet.ReadMsg when the stored
 * notice count is positive. A successful read zeroes that count and posts a NoticeEvent.
 * reloaddata turns the response into QuesModel items and attaches the adapter; btndo just closes
 * the screen.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.pieceandroid.Adapter.mine.QuesListAdapter;
import com.ralmedor.pieceandroid.DBData.BaseModel.QuesModel;
import com.ralmedor.pieceandroid.Event.NoticeEvent;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.MsgNet;
import com.ralmedor.pieceandroid.token.XXConfig;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyQuesActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyQuesActivity.class);
        context.startActivity(intent);
    }

    private Context context;
    private Activity activity;

    private Button btndo;

    private RecyclerView quesListView;


    /**
     * Backing list for the adapter; items are only ever appended, once per activity instance.
     */
    private ArrayList<QuesModel> queslist = new ArrayList<>();
    private QuesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myques);


        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        activity = this;
        context = this;

        initView();
    }

    private void initView() {
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("我的建议", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        btndo = super.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);
        quesListView = findViewById(R.id.quesListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isload guard keeps later resumes from fetching again and appending the same items a
        // second time.
        if (!isload) {
            isload = true;
            reloaddata();
        }
        // Runs on every resume while unread notices remain and the network is up; on failure the
        // count is left as is, so the next resume tries again.
        if (XXConfig.getNoticecount(context) > 0 && netUtil.isNetwork(context)) {
            DisposeDataListener listener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    // The counter is zeroed locally only after the server accepts the read, then
                    // NoticeEvent tells EventBus subscribers to refresh.
                    XXConfig.setNoticecount(context,0);
                    NoticeEvent noticeEvent = new NoticeEvent();
                    EventBus.getDefault().post(noticeEvent);
                }

                @Override
                public void onFailure(Object reasonObj) {

                }
            };

            MsgNet.ReadMsg(context, listener);
        }

    }

    /*
     * 首次加载
     * */
    boolean isload = false;

    private void reloaddata() {
        // Offline at first load shows a toast and leaves the list empty.
        if (netUtil.isNetwork(context)) {
            DisposeDataListener listener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject result = (JSONObject) responseObj;
                    try {
                        boolean status = result.getBoolean("status");
                        if (status) {
                            // Expected response shape: a boolean status and an object data whose
                            // own data field is the item array; createdate has its "T" replaced by
                            // a space for display.
                            JSONArray array = result.getJSONObject("data").getJSONArray("data");
                            // The layout manager and adapter are attached only when at least one
                            // item arrives; an empty array leaves the RecyclerView with no
                            // adapter.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    QuesModel model = new QuesModel();
                                    model.id = object.getString("id");
                                    model.info = object.getString("msginfo");
                                    model.ansinfo = object.getString("ansinfo");
                                    model.date = object.getString("createdate").replace("T", " ");
                                    model.isans = object.getInt("isans");
                                    queslist.add(model);
                                }
                                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                adapter = new QuesListAdapter(context, queslist);
                                quesListView.setLayoutManager(layoutManager);
                                quesListView.setAdapter(adapter);
                            }
                        }
                    }catch (Exception e){

                    }

                }

                @Override
                public void onFailure(Object reasonObj) {

                }
            };
            MsgNet.MyMsgList(context, listener);
        } else {
            XXToast.showText(context, "网络异常,请检查网络");
        }
    }

    @Override
    public void onClick(View v) {
        // The bottom button only closes the screen, like the back arrow.
        if (v.getId() == R.id.btndo) {
            activity.finish();
        }
    }
}
