/*
 * Shows the current note's products in a pull-to-refresh list that can be reordered by long-press
 * drag, with a banner ad at the bottom. onCreate reads tips and products from the local store
 * through DataLoad and hands them to ProductListAdapter. onResume re-reads the store on every
 * visit after the first, then calls loadNetData, which fetches from DataNet only the lists not yet
 * loaded for this note (or both on pull-to-refresh), writes them locally with NetDB.NetToSelf and
 * reloads the view. When a drag ends, clearView renumbers sort values, saves changed rows to
 * SQLite and sends the new ID order through ProductNet, reporting failures through mHandler.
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
import com.ralmedor.pieceandroid.Adapter.mine.ProductListAdapter;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModelDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel_Helper;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.DataNet;
import com.ralmedor.pieceandroid.token.ProductNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the listener for its own UnifiedBannerView, so the banner SDK reports ad events
 * to this activity.
 */
public class ProductActivity extends BaseActivity implements UnifiedBannerADListener {
    private Activity activity;
    ViewGroup bannerContainer;
    UnifiedBannerView bannerView;
    private Context context;
    XXToastLoading xxtoastloading;
    private RecyclerView productListView;
    /**
     * Both lists are replaced, not edited, by reloaddata; the click listener and drag callback
     * read these fields when they run, so they always use the latest lists.
     */
    private List<TipModel> tiplist = new ArrayList<>();
    private List<ProductModel> productlist = new ArrayList<>();
    private ProductListAdapter adapter;

    /**
     * Opens this screen from any caller that holds a Context.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,ProductActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        StatusBarUtil.setTransparent(this);//透明化
        StatusBarUtil.setLightMode(this);//浅色模式

        // 找到广告容器控件
        bannerContainer = super.findViewById(R.id.bannerContainer);
        // Kept as fields so that lambdas and anonymous listeners, where this refers to the
        // listener, can reach the activity.
        activity = this;
        context = this;
        //左
        RelativeLayout left = findViewById(R.id.navleftview);
        left.setOnClickListener(v->{
            activity.finish();
        });
        //右
        RelativeLayout right = findViewById(R.id.viewright);
        right.setOnClickListener(v->{
            // Passes an empty id, while item clicks pass the tapped product's id.
            ProductEditActivity.start(context,"");
        });
        //list
        productListView = findViewById(R.id.productListView);

        // The lists come from the local store first, so the screen has content before any network
        // reply.
        tiplist = DataLoad.getTipListNow(context);
        productlist = DataLoad.getProductListNow(context);
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // A pull passes a non-null layout, which forces both lists to be fetched and lets each
        // reply path stop the spinner.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadNetData(refreshlayout);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);//设置垂直布局
        //设置Adapter
        adapter = new ProductListAdapter(context,productlist,tiplist);
        productListView.setLayoutManager(layoutManager);
        productListView.setAdapter(adapter);
        // helper is a field initializer, so it already exists when onCreate attaches it; this
        // attachment is what enables drag reordering.
        helper.attachToRecyclerView(productListView);
        adapter.setOnItemClickListener(pos->{
            // The position is looked up in the current productlist, which reflects both reloads
            // and drag swaps.
            ProductModel productModel = productlist.get(pos);
            if(productModel!=null){
                ProductEditActivity.start(context,productModel.id);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already loaded the lists, so only later resumes, such as returning from the
        // edit screen, re-read the store.
        if(!isFirstLoad){
            reloaddata();
        }else{
            isFirstLoad = false;
        }
        // A null layout means a background load: only lists not yet marked as loaded for this note
        // are requested.
        loadNetData(null);
        // The banner is rebuilt on every resume, so a change in whether ads are shown takes effect
        // on the next visit.
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Removes and destroys the banner before the activity goes away, keeping the SDK view from
        // outliving the screen.
        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
        super.onDestroy();
    }

    /**
     * Fetches tips and products for the current note when online; refreshlayout is null for
     * background loads and non-null for a pull-to-refresh.
     */
    private void loadNetData(RefreshLayout refreshlayout){
        if(netUtil.isNetwork(context)){
            String noteid = XXConfig.getNoteID(context);

            int isloadtip = 0;
            // Example: a background load where tips are loaded but products are not gives
            // isloadtip 0 and isloadproduct 1, so only products are requested; with both at 0 no
            // request is sent.
            if(refreshlayout!=null || !DataLoad.getIsLoadTip(noteid)){
                isloadtip = 1;
            }
            int isloadproduct = 0;
            if(refreshlayout!=null || !DataLoad.getIsLoadProduct(noteid)){
                isloadproduct = 1;
            }
            if(isloadproduct==1 || isloadtip==1){
                // Final copies let the anonymous callbacks read the flags chosen for this request.
                int finalIsloadtip = isloadtip;
                int finalIsloadproduct = isloadproduct;
                DataNet.GetDataList(noteid, 0, isloadtip, isloadproduct, 0, "", "", context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject jsonObject = (JSONObject) responseObj;
                        try{
                            Boolean status = jsonObject.getBoolean("status");
                            if(status){
                                JSONArray tiplist = null, productlist = null;
                                // Only the requested arrays are read; the other stays null when
                                // passed to NetDB.NetToSelf.
                                if(finalIsloadtip==1) tiplist = jsonObject.getJSONObject("data").getJSONArray("tiplist");
                                if(finalIsloadproduct==1) productlist = jsonObject.getJSONObject("data").getJSONArray("productlist");
                                NetDB.NetToSelf(context, noteid, "", "",
                                        null, null, tiplist, productlist,
                                        null, null, new DisposeDataListener() {
                                            @Override
                                            public void onSuccess(Object responseObj) {
                                                boolean unchanged = (boolean) responseObj;
                                                if(refreshlayout!=null)refreshlayout.finishRefresh();
                                                // The lists are reloaded from the local store only
                                                // when the local data was rewritten.
                                                if(!unchanged)reloaddata();
                                                // The loaded flags are set only after the local
                                                // write succeeds, so a failed request is retried on
                                                // the next resume.
                                                if(finalIsloadtip==1)DataLoad.setIsLoadTip(noteid);
                                                if(finalIsloadproduct==1)DataLoad.setIsLoadProduct(noteid);
                                            }
                                            @Override
                                            public void onFailure(Object reasonObj) {
                                                if(refreshlayout!=null)refreshlayout.finishRefresh();
                                            }
                                        });
                            }else{
                                // A false status, a JSON error such as a missing data key, or a
                                // failed request all finish the refresh so the spinner never stays
                                // open.
                                if(refreshlayout!=null)refreshlayout.finishRefresh();
                            }
                        }catch (Exception ex){
                            if(refreshlayout!=null)refreshlayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        if(refreshlayout!=null)refreshlayout.finishRefresh();
                    }
                });
            }
        }else{
            if(refreshlayout!=null)refreshlayout.finishRefresh();
            // Offline, nothing is fetched and a message is shown even for background loads.
            XXToast.showText(context,"网络异常,请检查网络");
        }
    }

    /**
     * Re-reads both lists from the local store and rebinds the whole adapter to the new objects.
     */
    private void reloaddata(){
        tiplist = DataLoad.getTipListNow(context);
        productlist = DataLoad.getProductListNow(context);
        adapter.SetData(productlist,tiplist);
        adapter.notifyDataSetChanged();
    }

    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        /**
         * 设置变动位置
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            // swipeFlags stays 0, so swiping is disabled and onSwiped is never needed.
            int dragFlags = 0, swipeFlags = 0;
            //设置支持上下左右拖动
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // This grid branch does not apply here because the list uses a
                // LinearLayoutManager.
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                //设置支持上下拖动排序
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        /**
         * 拖动回调
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            // Moves one item by swapping neighbours step by step so the items between shift by
            // one. Example: dragging A from 0 to 2 in [A,B,C] gives [B,A,C] then [B,C,A]; a single
            // swap would give [C,B,A].
            int fromPos = viewHolder.getAdapterPosition();
            int toPos = target.getAdapterPosition();

            //拖拽时数据交换
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(productlist, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(productlist, i, i - 1);
                }
            }
            // Returning true accepts the move so the helper keeps tracking the drag from the new
            // position.
            adapter.notifyItemMoved(fromPos, toPos);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        /**
         * 长按是否拖动
         */
        @Override
        public boolean isLongPressDragEnabled() {
            //设置长按拖动
            return true;
        }


        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // 判断拖拽状态
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // 设置item按下时的背景颜色
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#1A000000"));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs when a drag interaction ends, after the moves have already been applied to
            // productlist.
            super.clearView(recyclerView, viewHolder);
            // 恢复item的原背景色
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            // Rebinds every row after the moves have been animated.
            adapter.notifyDataSetChanged();

            //重新排序模型
            if(netUtil.isNetwork(context)){
                // One database connection is opened for the whole loop and closed after it.
                ProductModel_Helper helper = new ProductModel_Helper(context);
                SQLiteDatabase sourcesDB = helper.getReadableDatabase();

                String allIDS = "";
                for (int i = 0 ; i < productlist.size();i++) {
                    // Sorts count up to 1000 in list order; with 3 products, positions 0, 1, 2 get
                    // 998, 999, 1000. Only rows whose sort changed are written.
                    int sort = 1000-productlist.size()+1+i;
                    if(productlist.get(i).sort!=sort){
                        productlist.get(i).sort = sort;
                        ProductModelDB.Update(context,productlist.get(i),true,sourcesDB);
                    }
                    // Joins ids with "|" and no trailing separator, e.g. ids a, b, c give "a|b|c".
                    allIDS+= productlist.get(i).id + (i==productlist.size()-1 ? "" :"|");
                }
                sourcesDB.close();
                // An empty list produces an empty string, so no sort request is sent.
                if(!allIDS.equals("")){
                    ProductNet.SortProduct(allIDS, context, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            JSONObject jsonObject = (JSONObject) responseObj;
                            try{
                                Boolean status = jsonObject.getBoolean("status");
                                if(!status){
                                    // Errors go through showToast so the message is handled by
                                    // mHandler, not shown directly from the network callback.
                                    showToast(2,"排序出错了");
                                }
                            }catch (Exception ex){
                                showToast(2,"排序出错了");
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            showToast(2,"排序出错了");
                        }
                    });
                }
            }else{
                // Offline, neither the local sort values nor the server order is updated, though
                // the on-screen order has already changed.
                XXToast.showText(context,"网络异常,请检查网络");
            }
        }
    });

    /**
     * Handles UI messages from showToast: what 2 dismisses any loading toast and shows msg.obj as
     * text; what 1 shows a new loading toast with msg.obj as its text. msg.obj must be non-null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 2:
                    if(xxtoastloading != null){
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    XXToast.showText(context,msg.obj.toString());
                    break;
                case 1:
                    if(xxtoastloading != null){
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context,msg.obj.toString());
                    xxtoastloading.show();
                    break;
            }
        }
    };


    /**
     * 通过 Handler 在主线程显示提示
     */
    private void showToast(int type, String text) {
        // obtainMessage reuses a pooled Message bound to mHandler.
        Message message = mHandler.obtainMessage();
        message.what = type;
        message.obj = text;
        mHandler.sendMessage(message);
    }

    /**
     * All banner listener callbacks are empty, so no ad event changes the screen.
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
     * When ads are enabled, any existing banner is removed and destroyed before a new one is
     * added, so the container holds at most one; otherwise the banner is released and the
     * container hidden.
     */
    public void loadBannerAd() {
        if(XXToken.isshowad(context)){
            String posID = AdConfig.tengxun_bottom_line;	//广告位id
            if (this.bannerView != null) {
                bannerContainer.removeView(bannerView);
                bannerView.destroy();
            }
            bannerView = new UnifiedBannerView(activity, posID, this);
            bannerContainer.addView(bannerView, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            bannerView.loadAD();
        }else{
            if (this.bannerView != null) {
                bannerContainer.removeView(bannerView);
                bannerView.destroy();
                bannerView = null;
            }
            bannerContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Sizes the banner to the full screen width at a 640:100 ratio; a 1080 px wide screen gives
     * 1080 / 6.4 = 168.75, rounded to 169 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / (640.0f / 100)));
    }
}
