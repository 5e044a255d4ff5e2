/*
 * Shows a two-column grid of products fetched page by page through PddNet, with pull-to-refresh
 * and load-more, and opens a tapped product through a promotion schema URL in an external app.
 * onResume starts the first fetch once, the refresh and load-more listeners adjust page before
 * calling loadData, and loadData's callback fills productlist, which the adapter also reads, then
 * ends the refresh layout's state. A tap checks ShopConfig.PddIsShowquan, queries the
 * authorization first unless it is "true", then calls loadProdetail. The loading dialog and the
 * toasts both go through mHandler: message 1 shows the dialog, and message 2 dismisses it and
 * shows any non-empty text, so showToast("") only hides the dialog.
 */
package com.obvitix.lib_shop.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.api.shop.pdd.PddNet;
import com.obvitix.lib_shop.common.ShopConfig;
import com.obvitix.lib_shop.common.ShopTools;
import com.obvitix.lib_shop.model.ProductModel;
import com.obvitix.lib_shop.view.home.product.adapter.ProductAdapter;
import com.obvitix.lib_shop.view.search.ShopSearchActivity;
import com.obvitix.lib_shop.view.web.ShopWebActivity;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shop_PDD_Activity extends FragmentActivity {
    private Activity activity;
    private Context context;

    private RelativeLayout view_nav_close;
    private LinearLayout view_search;//搜索
    private TextView txtrule;//查看返现规则
    private RecyclerView productListView;

    private ProductAdapter adapter;//产品列表Adapter
    private ArrayList<ProductModel> productlist = new ArrayList<>();//产品列表
    /**
     * The refresh listener resets this to 1, load-more raises it before the request, and
     * finishFailed lowers it again when that request fails, so the next load-more asks for the
     * same page.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    /**
     * Passed unchanged to every GetProList call; nothing in this class assigns it.
     */
    private String listid = "";
    /**
     * Keeps onResume from fetching again each time the user comes back to this screen.
     */
    private boolean isload = false;//是否已完成加载

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, Shop_PDD_Activity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_cannel_pdd);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        activity = this;
        context = this;

        view_nav_close = findViewById(R.id.view_nav_close);
        view_nav_close.setOnClickListener(v -> activity.finish());
        txtrule = findViewById(R.id.txtrule);
        // The rule link appears only when ShopConfig.isamount is set.
        txtrule.setVisibility(ShopConfig.isamount ? View.VISIBLE : View.GONE);
        txtrule.setOnClickListener(v -> {
            ShopWebActivity.start(context, "返现规则", "http://shop.maker.example/app/rule.html?1");
        });

        view_search = findViewById(R.id.view_search);
        view_search.setOnClickListener(v -> ShopSearchActivity.start(context, "pdd"));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // Pull-down starts again at page 1 and passes isclear, so the list is replaced by the first
        // page's items.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            loadData(true, true, false, refreshlayout);
        });
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // page is raised before the request; if the request fails, finishFailed lowers it back.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            page++;
            loadData(false, false, true, refreshlayout);
        });

        productListView = findViewById(R.id.productListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is given productlist itself, so the clear and add calls in loadData,
        // followed by a notify call, are what change the grid.
        adapter = new ProductAdapter(context, productlist);
        productListView.setLayoutManager(layoutManager);
        // Each setLayoutManager call replaces the one before, so the two-column grid set here is
        // the manager in effect.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        productListView.setLayoutManager(gridLayoutManager);
        productListView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            ProductModel model = productlist.get(position);
            // The dialog stays up until some later showToast call, including the empty one in
            // loadProdetail's success path.
            showLoading("加载中...");
            // Only the exact string "true" skips the authorization query.
            if (ShopConfig.PddIsShowquan.equals("true")) {//已授权
                loadProdetail(model);
            } else {//未授权，重新查询
                PddNet.GetShowQuan(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject responseObject = (JSONObject) responseObj;
                        try {
                            // bind equal to 1 caches "true" and any other value caches "false";
                            // loadProdetail runs in both cases, so this query only refreshes the
                            // cached flag.
                            int bind = responseObject.getJSONObject("authority_query_response").getInt("bind");
                            if (bind == 1) {
                                ShopConfig.PddIsShowquan = "true";
                            } else {
                                ShopConfig.PddIsShowquan = "false";
                            }
                            loadProdetail(model);
                        } catch (Exception e) {
                            // A missing authority_query_response or bind key lands here, and the
                            // toast also dismisses the loading dialog.
                            showToast("出错了,请重试!");
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        showToast("出错了,请重试!");
                    }
                });
            }
        });
    }

    /**
     * 查询商品详情
     */
    public void loadProdetail(ProductModel model) {
        // Asks for a promotion link by goods_sign and search_id and uses only the first entry's
        // schema_url. The link is opened with ACTION_VIEW only when ShopTools.checkHasApp finds
        // the checked package; otherwise, and on any empty or malformed reply, a toast is shown
        // instead.
        PddNet.GetPddLink(model.goods_sign, model.search_id, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject responseObject = (JSONObject) responseObj;
                try {
                    // An empty message dismisses the loading dialog without showing any text.
                    showToast("");
                    JSONArray goodsArr = responseObject.getJSONObject(
                            "goods_promotion_url_generate_response").getJSONArray(
                            "goods_promotion_url_list");
                    // An empty link list and an empty schema_url both end in the same error toast.
                    if (goodsArr.length() > 0) {
                        JSONObject goodsObj = goodsArr.getJSONObject(0);

                        String schema_url = goodsObj.getString("schema_url");
                        if (!schema_url.equals("")) {
                            if (ShopTools.checkHasApp(context, "com.xunmeng.pinduoduo")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema_url));
                                startActivity(intent);
                            } else {
                                showToast("未安装拼多多应用，请先安装");
                            }
                        } else {
                            showToast("出错了，请重试!");
                        }

                    } else {
                        showToast("出错了，请重试!");
                    }
                } catch (Exception e) {
                    showToast("出错了,请重试");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("出错了,请重试");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isload) {
            showLoading("正在加载...");
            // With every flag false and a null layout, the list is not cleared, a non-empty page
            // is shown through notifyDataSetChanged, an empty page changes nothing, and
            // finishFailed does nothing, so the null layout is never touched.
            loadData(false, false, false, null);
            isload = true;
        }
    }

    // 获取商品列表
    private void loadData(boolean isclear, boolean isRefresh, boolean isFooter, RefreshLayout refreshlayout) {
        // isclear empties the list before the new page is added. isRefresh or isFooter picks which
        // refresh-layout state to end and how the adapter is told; each caller sets at most one of
        // the two.
        PddNet.GetProList(page, listid, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject responseObject = (JSONObject) responseObj;
                try {
                    showToast("");
                    JSONObject resulinfo = responseObject.getJSONObject("goods_basic_detail_response");
                    JSONArray goodsArr = resulinfo.getJSONArray("list");
                    if (goodsArr.length() > 0) {
                        // The list is cleared only once a non-empty page has arrived, so a refresh
                        // that fails or throws before this point keeps the old items.
                        if (isclear) {
                            productlist.clear();
                        }
                        for (int i = 0; i < goodsArr.length(); i++) {
                            ProductModel model = new ProductModel();
                            JSONObject goodsObj = goodsArr.getJSONObject(i);
                            model.cannel = "拼多多";
                            model.channeltype = "pinduoduo";
                            model.goods_name = goodsObj.getString("goods_name");
                            model.goods_thumbnail_url = goodsObj.getString("goods_thumbnail_url");
                            model.sales_tip = goodsObj.getString("sales_tip");
                            model.goods_desc = goodsObj.getString("goods_desc");
                            model.search_id = goodsObj.getString("search_id");
                            model.has_coupon = goodsObj.getBoolean("has_coupon");
                            model.promotion_rate = goodsObj.getLong("promotion_rate");
                            model.coupon_discount = goodsObj.getLong("coupon_discount");
                            model.min_normal_price = goodsObj.getLong("min_normal_price");
                            model.min_group_price = goodsObj.getLong("min_group_price");
                            model.mall_name = goodsObj.getString("mall_name");
                            model.goods_sign = goodsObj.getString("goods_sign");
                            productlist.add(model);
                        }
                        // A refresh replaces the whole list, so the adapter is told everything
                        // changed.
                        if (isRefresh) {
                            refreshlayout.finishRefresh();
                            adapter.notifyDataSetChanged();
                        } else if (isFooter) {
                            refreshlayout.finishLoadMore();
                            // The new items sit at the end of the list. With 20 items already
                            // shown and a page of 10, size is 30 and the inserted range starts at
                            // 30 - 10 = 20, with a count of 10.
                            adapter.notifyItemRangeInserted(productlist.size() - goodsArr.length(), goodsArr.length());
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page during load-more tells the footer there is no more data;
                        // page is not lowered here. An empty refresh empties the grid, and an
                        // empty first load does nothing.
                        if (isFooter) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                        } else if (isRefresh) {
                            productlist.clear();
                            adapter.notifyDataSetChanged();
                            refreshlayout.finishRefresh();
                        }
                    }
                } catch (Exception e) {
                    // Items added before a parse error stay in the list, and this notify call
                    // shows them.
                    adapter.notifyDataSetChanged();
                    finishFailed(isRefresh, isFooter, refreshlayout);
                    showToast("发生错误,请重试");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                finishFailed(isRefresh, isFooter, refreshlayout);
                showToast("发生错误,请重试");
            }
        });
    }

    /**
     * Ends a refresh or load-more as failed; only load-more lowers page. On the first load, with
     * both flags false, nothing happens.
     */
    private void finishFailed(boolean isRefresh, boolean isFooter, RefreshLayout refreshlayout) {
        if (isRefresh) {
            refreshlayout.finishRefresh(false);
        } else if (isFooter) {
            page--;
            refreshlayout.finishLoadMore(false);
        }
    }

    /**
     * Posting through mHandler runs the dialog work on the looper of the thread that built the
     * activity, whatever thread the network callback used.
     */
    private void showLoading(String msg) {
        Message msga = mHandler.obtainMessage();
        msga.what = 1;
        msga.obj = msg;
        mHandler.sendMessage(msga);
    }

    /**
     * Holds the one loading dialog on screen; the handler dismisses it before it shows a new
     * dialog or a toast.
     */
    XXToastLoading shoploading;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (shoploading != null) {
                        shoploading.dismiss();
                        shoploading = null;
                    }
                    shoploading = new XXToastLoading(context, msg.obj.toString());
                    shoploading.show();
                    break;
                case 2:
                    if (shoploading != null) {
                        shoploading.dismiss();
                        shoploading = null;
                    }
                    // A null or empty message only dismisses the dialog.
                    if (msg.obj != null && !msg.obj.equals("")) {
                        XXToast.showText(context, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Sends message 2, which first closes any loading dialog and then shows msg if it is not
     * empty.
     */
    final void showToast(String msg) {
        Message msga = mHandler.obtainMessage();
        msga.what = 2;
        msga.obj = msg;
        mHandler.sendMessage(msga);
    }
}
