/*
 * Shows the user's notes in a RecyclerView backed by the shared list DataLoad.notelist. The add
 * button opens NoteEditActivity with an empty id, and tapping a row opens that note. The check
 * action stores the chosen note id in XXConfig. On each resume the list is rebound from the cache
 * (except the first time), a network refresh is attempted, and the banner ad is rebuilt.
 * loadNetData fetches with DataNet.GetDataList and merges the result through NetDB.NetToSelf,
 * redrawing only when the merge reports a change and then setting DataLoad.IsLoadNote.
 * Pull-to-refresh always forces a fetch.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.Adapter.mine.NoteListAdapter;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.DataNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteActivity extends BaseActivity implements UnifiedBannerADListener {
    private Activity activity;
    private Context context;
    /**
     * Starts empty and is replaced by a reference to DataLoad.notelist when the cache exists. The
     * adapter and the click handlers then index the same list.
     */
    private List<NoteModel> notelist = new ArrayList<>();
    private NoteListAdapter adapter;
    public static void start(Context context){
        Intent intent = new Intent(context, NoteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        bannerContainer = super.findViewById(R.id.bannerContainer);

        activity = this;
        context = this;


        RelativeLayout navleftview = findViewById(R.id.navleftview);
        navleftview.setOnClickListener(v -> {
            finish();
        });
        RelativeLayout viewright = findViewById(R.id.viewright);
        viewright.setOnClickListener(v -> {
            // An empty id opens the editor for a new note.
            NoteEditActivity.start(context, "");
        });
        RecyclerView recyclerView =findViewById(R.id.noteListView);
        if(DataLoad.notelist != null){
            notelist = DataLoad.notelist;
        }
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // The refresh layout is passed in, so loadNetData skips its already-loaded shortcut and
        // can stop the spinner.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadNetData(refreshlayout);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new NoteListAdapter(context, notelist);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NoteListAdapter.OnItemClickListener() {
            @Override
            public void onitemClick(int position) {
                // The position comes from the adapter, whose data is the same list object held in
                // notelist (reloaddata keeps both in step).
                NoteModel model = notelist.get(position);
                if(model!= null){
                    NoteEditActivity.start(context, model.id);
                }
            }

            @Override
            public void onitemCheckClick(int position) {
                // Acts only when the tapped note is not already selected. It stores the new id,
                // redraws every row so the check mark moves, and names the chosen note in a toast.
                if(!notelist.get(position).id.equals(XXConfig.getNoteID(context))) {
                    XXConfig.setNoteid(notelist.get(position).id, context);
                    adapter.notifyDataSetChanged();
                    XXToast.showText(context, "切换到:" + notelist.get(position).title);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume skips reloaddata, because onCreate has just bound the list. Later
        // resumes rebind, picking up changes other screens made to DataLoad.notelist.
        if(!isFirstLoad) {
            reloaddata();
        }
        else {
            isFirstLoad = false;
        }
        loadNetData(null);
        loadBannerAd();

    }

    private void loadNetData(RefreshLayout refreshlayout){
        if(netUtil.isNetwork(context)) {
            // A resume-triggered call (null layout) does nothing once a merge has set
            // DataLoad.IsLoadNote. Automatic fetches repeat on each resume until one merge
            // succeeds.
            if(refreshlayout == null && DataLoad.IsLoadNote){
                if(refreshlayout != null) {
                    refreshlayout.finishRefresh();
                }
            }
            else{
                String noteid = XXConfig.getNoteID(context);
                // noteid is read once here, and the merge below uses that same value.
                DataNet.GetDataList(noteid, 1, 0, 0, 0, "", "", context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The spinner stops before parsing, so it ends even if parsing fails.
                        if(refreshlayout != null) {
                            refreshlayout.finishRefresh();
                        }
                        JSONObject jo = (JSONObject) responseObj;
                        try {
                            // A false status, a missing key or any JSON error leaves the list
                            // unchanged. Exceptions are caught and ignored here.
                            boolean isok = jo.getBoolean("status");
                            if (isok) {
                                JSONObject miniprogram = jo.getJSONObject("data");
                                JSONArray notelist = miniprogram.getJSONArray("notelist");

                                NetDB.NetToSelf(context, noteid, "", "", null, notelist, null, null, null, null, new DisposeDataListener() {
                                    @Override
                                    public void onSuccess(Object responseObj) {
                                        // NetToSelf reports true when nothing changed, so only a
                                        // real change triggers reloaddata. IsLoadNote is set in
                                        // both cases, which ends the automatic fetches.
                                        boolean unchanged = (boolean) responseObj;
                                        if (!unchanged) {
                                            reloaddata();
                                        }
                                        DataLoad.IsLoadNote = true;
                                    }

                                    @Override
                                    public void onFailure(Object reasonObj) {

                                    }
                                });

                            }
                        } catch (Exception ex) {
                        }

                    }
                    @Override
                    public void onFailure(Object reasonObj) {
                        if(refreshlayout != null) {
                            refreshlayout.finishRefresh();
                        }
                    }
                });
            }
        }
        else{
            // Without a network the spinner is stopped and a network error toast is shown. No
            // request is made.
            if(refreshlayout != null) {
                refreshlayout.finishRefresh();
            }
            XXToast.showText(context, "网络异常,请检查网络");
        }
    }

    /**
     * Re-points notelist to the current cache and gives the adapter the same reference, so the row
     * indexes in the click handlers match what is drawn.
     */
    private void reloaddata(){
        if(DataLoad.notelist != null){
            notelist = DataLoad.notelist;
        }
        adapter.SetData(notelist);
        adapter.notifyDataSetChanged();
    }

    /***************广告***************/
    ViewGroup bannerContainer;
    UnifiedBannerView bv;
    /**
     * Destroys any existing banner before making a new one, so each resume leaves one banner at
     * most. When ads are off, the banner is released and the container is hidden with GONE.
     */
    public void loadBannerAd() {
        if(XXToken.isshowad(context)){
            String posId = AdConfig.tengxun_bottom_line;
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, posId,this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            /* 发起广告请求，收到广告数据后会展示数据   */
            bv.loadAD();
        }
        else{
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        // The banner is removed and destroyed before super.onDestroy, so it is not kept past the
        // activity.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with height width / 6.4. For example, 720 px gives 112.5, which rounds
        // to 113 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * The ad callbacks do nothing. The banner's display is handled by the ad view itself, and
     * visibility is set only in loadBannerAd.
     */
    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }
}
