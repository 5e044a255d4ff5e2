/*
 * Shows the user's tips in a pull-to-refresh vertical list, syncs them from the server, and lets
 * the user reorder them by long-press dragging. The shared tiplist field is the single source for
 * the adapter, the item-click handler and the drag callback, so every reload replaces it and hands
 * it to the adapter again. On each resume the activity reloads the local list (except the first
 * time), may pull server data into local storage through NetDB, and rebuilds the banner ad. A
 * finished drag renumbers the tips' sort values, saves changed rows locally and sends the new id
 * order to the server, with errors reported through a Handler-driven toast.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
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
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.Adapter.mine.TipListAdapter;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModelDB;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel_Helper;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.DataNet;
import com.ralmedor.pieceandroid.token.TipNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tip列表展示页
 */
public class TipActivity extends BaseActivity implements View.OnClickListener, UnifiedBannerADListener {
    /**
     * Both hold this activity; they are set in onCreate before any listener or network call uses
     * them.
     */
    private Activity activity;
    private Context context;

    private TipListAdapter adapter;
    ViewGroup bannerContainer;
    private RecyclerView tipListView;
    private RelativeLayout navleftview, viewright;
    /**
     * Must stay the same list object the adapter displays, because onMove swaps items in place
     * here and then only notifies the adapter; reloaddata keeps them aligned by passing the new
     * list through SetData.
     */
    private List<TipModel> tiplist = new ArrayList<>();


    /**
     * Launch helper; the caller's context starts the activity with no extras.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, TipActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);

        // Container for the banner that loadBannerAd fills or hides on every resume.
        bannerContainer = super.findViewById(R.id.bannerContainer);
        activity = this;
        context = this;
        navleftview = findViewById(R.id.navleftview);
        navleftview.setOnClickListener(this);
        viewright = findViewById(R.id.viewright);
        viewright.setOnClickListener(this);

        tipListView = findViewById(R.id.tipListView);


        /********************************
         * 数据加载
         *******************************/
        tiplist = DataLoad.getTipListNow(context);


        /********************************
         * TIPS 刷新控件初始化
         *******************************/
        RefreshLayout refreshlayout = findViewById(R.id.refreshLayout);
        // Pulling down calls loadNetData with this layout, which forces a server fetch and lets
        // every exit path end the refresh animation.
        refreshlayout.setRefreshHeader(new ClassicsHeader(context));
        refreshlayout.setOnRefreshListener(refresh ->
                loadNetData(refresh)
        );


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter receives the list loaded just above from local storage, so the screen shows
        // cached tips before any network reply.
        adapter = new TipListAdapter(context, tiplist);


        tipListView.setLayoutManager(linearLayoutManager);//这里用线性显示
        tipListView.setAdapter(adapter);


        // helper is a field initializer, so it already exists when onCreate runs and can be
        // attached here.
        helper.attachToRecyclerView(tipListView);


        adapter.setOnItemClickListener(new TipListAdapter.OnItemClickListener() {
            @Override
            public void onitemClick(int position) {
                // Reads by adapter position from tiplist, which is only correct while the adapter
                // and this field share the same list.
                TipModel t = tiplist.get(position);
                if (t != null) {
                    TipEditActivity.start(context, t.id);
                }

            }
        });


    }

    /**
     * Besides the first-resume check, every resume tries a server sync and rebuilds the banner.
     */
    @Override
    protected void onResume() {
        super.onResume();


        // onCreate has already loaded the list on the first resume, so only later resumes reload,
        // for example after returning from TipEditActivity with an edited or new tip.
        if (!isFirstLoad) {
            reloaddata();
        } else {
            isFirstLoad = false;
        }


        // Passing null means this is not a user refresh, so the fetch is skipped when this note's
        // tips were already loaded once.
        loadNetData(null);


        loadBannerAd();
    }

    /**
     * A null refreshlayout marks an automatic call; a non-null one is a pull-to-refresh that
     * always fetches and must always have finishRefresh called.
     */
    private void loadNetData(RefreshLayout refreshlayout) {
        if (netUtil.isNetwork(context)) {//有网
            String noteid = XXConfig.getNoteID(context);
            int nowLoad = 1;//1直接加载，0有缓存式加载
            // Example: automatic call for a note whose tips were loaded before gives nowLoad 0, so
            // no request is made; a pull-to-refresh keeps nowLoad 1 whatever the cache says.
            if ((refreshlayout == null) && DataLoad.getIsLoadTip(noteid)) {
                nowLoad = 0;
            }

            String finalNoteid = noteid;
            // nowLoad is also passed as the third GetDataList argument, so a request is only ever
            // sent with the value 1.
            if (nowLoad == 1) {//无缓存或者强制加载,刷新本地数据获取云端数据

                DataNet.GetDataList(
                        noteid,
                        0,
                        nowLoad,
                        0,
                        0,
                        "",
                        "",
                        context,
                        new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                // The refresh animation ends as soon as any reply arrives, before
                                // the body is parsed.
                                if (refreshlayout != null) {
                                    refreshlayout.finishRefresh();
                                }
                                JSONObject s = (JSONObject) responseObj;

                                try {
                                    // When status is false nothing is written and the load flag is
                                    // not set, so the next automatic call tries again.
                                    if (s.getBoolean("status")) {
                                        JSONObject data = s.getJSONObject("data");
                                        JSONArray newtiplist = data.getJSONArray("tiplist");

                                        // Only the tip array is passed; the other data slots are
                                        // null or empty, so NetToSelf is asked to merge tips alone
                                        // into local storage for this note.
                                        NetDB.NetToSelf(
                                                context,
                                                finalNoteid,
                                                "",
                                                "",
                                                null,
                                                null,
                                                newtiplist,
                                                null,
                                                null,
                                                null,
                                                new DisposeDataListener() {
                                                    @Override
                                                    public void onSuccess(Object responseObj) {
                                                        // A false result triggers a reload of tiplist and
                                                        // the adapter from local storage; a true result
                                                        // leaves the shown list as it is.
                                                        if (!(Boolean) responseObj) {
                                                            reloaddata();
                                                        }
                                                        // Marking the note as loaded makes later automatic
                                                        // calls skip the request until the user pulls to
                                                        // refresh.
                                                        DataLoad.setIsLoadTip(finalNoteid);
                                                    }

                                                    // On failure the load flag is left unset, so a later
                                                    // resume fetches again.
                                                    @Override
                                                    public void onFailure(Object reasonObj) {

                                                    }
                                                }
                                        );
                                    }
                                } catch (Exception e) {
                                    // Reached when the reply lacks status, data or tiplist, or is
                                    // not a JSONObject.
                                    if (refreshlayout != null) {
                                        refreshlayout.finishRefresh();
                                    }
                                }

                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                // A failed request only ends the refresh animation; the local list
                                // stays as it is.
                                if (refreshlayout != null) {
                                    refreshlayout.finishRefresh();
                                }
                            }
                        }
                );
            }


        } else {
            // With no network the animation is ended and a toast shown, whether or not the call
            // came from a pull.
            if (refreshlayout != null) {
                refreshlayout.finishRefresh();
            }
            XXToast.showText(context, "网络异常,请检查网络");
        }

    }


    /**
     * Replaces tiplist with a fresh local read and passes the new list to the adapter, keeping the
     * two pointed at the same object.
     */
    private void reloaddata() {
        tiplist = DataLoad.getTipListNow(context);
        adapter.SetData(tiplist);
        adapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the clicked view's id; only the two header views registered in onCreate reach
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {//这里通过switch，可以设置多个点击事件
            case R.id.navleftview:
                finish();
                break;
            // An empty id opens TipEditActivity for a new tip rather than an existing one.
            case R.id.viewright://添加tip事件
                TipEditActivity.start(context, "");
                break;
        }
    }

    /**
     * 任务拖拽排序工具
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        // Dragging starts on long press, so no separate drag handle is needed.
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //如果是网格布局，允许上下左右移动
            //如果是列表布局，则只允许上下移动
            int dragFlags;
            // GridLayoutManager extends LinearLayoutManager, so the grid test must come first or
            // grids would get only vertical moves; this screen uses a linear manager, giving UP
            // and DOWN.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = 0;
            }

            //不允许左右滑动
            return makeMovementFlags(dragFlags, 0);
        }

        // Called once for each step while dragging; the item is carried one slot at a time by
        // adjacent swaps, so the order of the other items is kept.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            // Example: moving from 1 to 3 swaps (1,2) then (2,3), so the dragged item lands at 3
            // and the former items 2 and 3 move up to 1 and 2.
            if (fromPosition < toPosition) {
                //分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(tiplist, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(tiplist, i, i - 1);
                }
            }
            // Only the move is notified here; sort values and persistence wait until the drag ends
            // in clearView.
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        // Swiping is disabled in getMovementFlags, so this is never asked to remove an item.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        /**
         * 拖动中的条目加深背景色
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any active state, which here is only dragging, tints the picked-up row; clearView
            // puts back a white background.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(android.graphics.Color.parseColor("#1A000000"));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }


        // Runs once the drag ends and saves the final order; with no network neither local sort
        // values nor the server are updated, though the in-memory order stays as dragged.
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFFFF"));
            // Rebinds every row after the moves so each holder shows its current item.
            adapter.notifyDataSetChanged();
            if (netUtil.isNetwork(context)) {//有网
                SQLiteDatabase db0 = new TipModel_Helper(context).getReadableDatabase();
                String JsonTiplist = "";
                for (int i = 0; i < tiplist.size(); i++) {
                    // The last item always gets sort 1000 and each earlier one one less; example
                    // with 3 tips: 998, 999, 1000. Only rows whose value changes are written.
                    if (tiplist.get(i).sort != 1000 - tiplist.size() + i + 1) {
                        tiplist.get(i).sort = 1000 - tiplist.size() + i + 1;
                        TipModelDB.Update(context, tiplist.get(i), db0);
                    }
                    // Builds the ids joined by "|" in display order, with no trailing separator;
                    // example: ids a, b, c give "a|b|c".
                    JsonTiplist += tiplist.get(i).id +
                            (i == tiplist.size() - 1 ? "" : "|");
                }
                db0.close();

                // An empty list gives an empty string, so no request is sent.
                if(!JsonTiplist.equals("")) {
                    TipNet.SortTip(JsonTiplist, context, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            JSONObject json = (JSONObject) responseObj;
                            try {
                                // Errors may be reported from a network callback, so they go
                                // through showToast and the main-thread Handler.
                                if (!json.getBoolean("status")) { //error
                                    showToast(2, "排序出错了");
                                }
                            } catch (Exception e) {
                                showToast(2, "排序出错了");
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            showToast(2, "排序出错了");
                        }
                    });
                }
            } else {
                // Shown when the drag ended offline; the new order was not saved.
                XXToast.showText(context, "网络异常,请检查网络");
            }
        }
    });
    /**
     * Holds the loading toast from message 1 so that message 2 can dismiss it.
     */
    XXToastLoading xxtoastloading;
    /**
     * Created during construction on the main thread, so messages are handled there and can touch
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    // Message 1 drops any previous reference and shows a new loading toast with
                    // msg.obj as text.
                    xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                    xxtoastloading.show();
                    break;
                case 2:
                    // Message 2 dismisses any loading toast first, then shows msg.obj as a plain
                    // toast.
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    XXToast.showText(context, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 用于跨线程操作
     *
     * @param what handler标识
     * @param msg  输出的信息
     */
    private void showToast(int what, String msg) {
        // msg must be non-null, because handleMessage calls toString on it.
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = msg;
        mHandler.sendMessage(message);
    }


 /*************************
  * 设置广告点
  * **********************/
    UnifiedBannerView bv;

    /**
     * The banner listener callbacks take no action; the banner's visibility is decided only in
     * loadBannerAd.
     */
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

    @Override
    public void onNoAD(AdError adError) {

    }

    /**
     * Called on every resume, so the banner is rebuilt each time; when ads are off for this user
     * it is destroyed and the container hidden.
     */
    public void loadBannerAd() {
        if (XXToken.isshowad(context)) {
            String positionId = AdConfig.tengxun_bottom_line;

            // 移除旧的广告视图
            if (bv != null) {
                // The old view is removed and destroyed first, so the container holds at most one
                // banner.
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            // 构造广告视图并添加到容器中
            bv = new UnifiedBannerView(activity, positionId,this);
            // Sized by getUnifiedBannerLayoutParams to the full screen width.
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();
        } else {
            // bv is cleared here so onDestroy and later calls do not destroy it twice.
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The banner is released before super.onDestroy so the view is detached while the activity
     * still exists.
     */
    @Override
    protected void onDestroy() {
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    /**
     * 将广告条按照屏幕宽度适配
     *
     * @return 宽为屏幕宽、高为宽的1/6.4的布局参数
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // Reads the display size in pixels into screenSize.
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        float ad = 6.4F;// 屏幕宽度与广告高度比例
        // Height is width divided by 6.4, rounded; example: 1080 px wide gives 168.75, rounded to
        // 169.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / ad));
    }

}
