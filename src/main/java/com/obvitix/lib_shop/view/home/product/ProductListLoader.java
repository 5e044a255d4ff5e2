/*
 * Drives a goods grid for any page that supplies a PageRequest: the loader owns the list, the
 * adapter, the refresh layout and a single loading dialog. loadData parses a reply into
 * ProductModel objects and changes productlist and page only after the whole page has parsed. A
 * tapped item is opened by its channel type through openProduct, openPdd or linkListener, whose
 * reply handlers close the tap's dialog through showToast.
 */
package com.obvitix.lib_shop.view.home.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.api.shop.jd.JdNet;
import com.obvitix.lib_shop.api.shop.pdd.PddNet;
import com.obvitix.lib_shop.api.shop.tb.TbNet;
import com.obvitix.lib_shop.common.ShopConfig;
import com.obvitix.lib_shop.common.ShopTools;
import com.obvitix.lib_shop.model.ProductModel;
import com.obvitix.lib_shop.view.home.product.adapter.ProductAdapter;
import com.obvitix.lib_shop.view.web.ShopWebActivity;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The goods grid of a page whose layout holds refreshLayout and productListView: loads pages of
 * {status, data:{list}} replies (pull down reloads page 1, load more appends the next page, an
 * empty page ends it) and opens a tapped item through its channel's link, as Shop_PDD_Activity
 * does for Pinduoduo.
 */
public class ProductListLoader {
    /**
     * Requests one page number; the owning page picks the endpoint, such as TbNet.GetProList with
     * a category.
     */
    public interface PageRequest { void load(int page, DisposeDataListener listener);}

    private Context context;
    private PageRequest request;
    /**
     * The list handed to ProductAdapter; it is changed in place, and each change is followed by a
     * notify call.
     */
    private ArrayList<ProductModel> productlist = new ArrayList<>();
    private ProductAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Last page that parsed; load more asks for page + 1, so after a failed load-more the next
     * attempt asks for the same page again.
     */
    private int page = 1;
    private XXToastLoading shoploading;

    public ProductListLoader(Context context, View root, PageRequest request) {
        this.context = context;
        this.request = request;
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // Pull-down reloads page 1 without the loading dialog that load shows.
        refreshLayout.setOnRefreshListener(refreshlayout -> loadData(1));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnLoadMoreListener(refreshlayout -> loadData(page + 1));
        RecyclerView productListView = root.findViewById(R.id.productListView);
        productListView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ProductAdapter(context, productlist);
        productListView.setAdapter(adapter);
        // The position indexes productlist; the dialog opened here stays until the item's reply
        // handler calls showToast.
        adapter.setOnItemClickListener(position -> {
            showLoading("加载中...");
            openProduct(productlist.get(position));
        });
    }

    /**
     * Loads the first page, with a loading dialog.
     */
    public void load() {
        showLoading("正在加载...");
        loadData(1);
    }

    private void loadData(int newpage) {
        request.load(newpage, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject responseObject = (JSONObject) responseObj;
                try {
                    // A false status fails the load and leaves the current list untouched.
                    if (!responseObject.getBoolean("status")) {
                        finish(false, "发生错误,请重试");
                        return;
                    }
                    JSONArray goodsArr = responseObject.getJSONObject("data").getJSONArray("list");
                    // Items are parsed into their own list first, so a missing field in any item
                    // fails the whole page before productlist or page changes.
                    ArrayList<ProductModel> parsed = new ArrayList<>();
                    for (int i = 0; i < goodsArr.length(); i++) {
                        JSONObject goodsObj = goodsArr.getJSONObject(i);
                        // Each item carries its own channel name and type, so one list may mix
                        // channels, and openProduct dispatches per item.
                        parsed.add(ProductModel.fromJson(goodsObj, goodsObj.getString("cannel"), goodsObj.getString("channeltype")));
                    }
                    // Page 1, from load or pull-down, replaces the list; later pages append.
                    if (newpage == 1) {
                        productlist.clear();
                    }
                    productlist.addAll(parsed);
                    if (newpage == 1) {
                        adapter.notifyDataSetChanged();
                        // Re-enables load more after an earlier empty page ended the list.
                        refreshLayout.setNoMoreData(false);
                        // An empty first page shows the no-goods message instead of nothing.
                        finish(true, goodsArr.length() > 0 ? "" : "暂无商品");
                    } else if (goodsArr.length() > 0) {
                        // The new items sit at the end: with 20 shown and 10 added, size is 30, so
                        // the range starts at 30 - 10 = 20 and spans 10.
                        adapter.notifyItemRangeInserted(productlist.size() - goodsArr.length(), goodsArr.length());
                        finish(true, "");
                    } else {
                        // An empty later page stops load more until the next page-1 load, and
                        // closes any dialog without a message.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        showToast("");
                    }
                    // Reached only when the reply parsed; an empty later page still becomes the
                    // current page.
                    page = newpage;
                } catch (Exception e) {
                    finish(false, "发生错误,请重试");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                finish(false, "发生错误,请重试");
            }
        });
    }

    /**
     * Both the refresh and the load-more are ended, since the loader does not record which gesture
     * started the request.
     */
    private void finish(boolean success, String msg) {
        refreshLayout.finishRefresh(success);
        refreshLayout.finishLoadMore(success);
        showToast(msg);
    }

    /**
     * Pinduoduo goes through its authority check and promotion link into the Pinduoduo app;
     * Taobao and JD through their links into their apps, or as a web page when the app is absent.
     */
    private void openProduct(ProductModel model) {
        // Any channel type other than pinduoduo or taobao takes the JD branch.
        if (model.channeltype.equals("pinduoduo")) {
            // The authority result is kept in ShopConfig, so after a "true" later taps skip the
            // query.
            if (ShopConfig.PddIsShowquan.equals("true")) {
                openPdd(model);
            } else {
                PddNet.GetShowQuan(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            int bind = ((JSONObject) responseObj).getJSONObject("authority_query_response").getInt("bind");
                            // Only "true" skips the query next time, so a member who is not
                            // authorised is queried again on each tap.
                            ShopConfig.PddIsShowquan = bind == 1 ? "true" : "false";
                            openPdd(model);
                        } catch (Exception e) {
                            showToast("出错了,请重试!");
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        showToast("出错了,请重试!");
                    }
                });
            }
        } else if (model.channeltype.equals("taobao")) {
            // The package names are the ones checkHasApp looks for before the app link is opened.
            TbNet.GetTbLink(model.goods_sign, linkListener(model, "tb", "com.taobao.taobao"));
        } else {
            JdNet.GetJdLink(model.goods_sign, linkListener(model, "jd", "com.jingdong.app.mall"));
        }
    }

    private void openPdd(ProductModel model) {
        PddNet.GetPddLink(model.goods_sign, model.search_id, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // Closes the tap's loading dialog before the link is read.
                    showToast("");
                    JSONArray goodsArr = ((JSONObject) responseObj).getJSONObject(
                            "goods_promotion_url_generate_response").getJSONArray("goods_promotion_url_list");
                    // An empty list yields "", which takes the error branch below.
                    String schema_url = goodsArr.length() > 0 ? goodsArr.getJSONObject(0).getString("schema_url") : "";
                    if (schema_url.equals("")) {
                        showToast("出错了，请重试!");
                    } else if (ShopTools.checkHasApp(context, "com.xunmeng.pinduoduo")) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schema_url)));
                    } else {
                        showToast("未安装拼多多应用，请先安装");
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

    /**
     * Reads {status, data:{<key>linkapp, <key>linkh5}}: the app link when the app is installed,
     * else the h5 link in ShopWebActivity.
     */
    private DisposeDataListener linkListener(ProductModel model, String key, String packageName) {
        return new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject obj = (JSONObject) responseObj;
                try {
                    // A false status goes straight to showToast, which both closes the tap's
                    // dialog and shows the error.
                    if (!obj.getBoolean("status")) {
                        showToast("出错了，请重试");
                        return;
                    }
                    showToast("");
                    String linkapp = obj.getJSONObject("data").getString(key + "linkapp");
                    String linkh5 = obj.getJSONObject("data").getString(key + "linkh5");
                    // Example: with linkapp set but the app missing, a non-empty linkh5 opens in
                    // ShopWebActivity titled with the goods name; with both links empty, the
                    // unavailable message shows.
                    if (!linkapp.equals("") && ShopTools.checkHasApp(context, packageName)) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkapp)));
                    } else if (!linkh5.equals("")) {
                        ShopWebActivity.start(context, model.goods_name, linkh5);
                    } else {
                        showToast("暂不可用");
                    }
                } catch (Exception e) {
                    showToast("出错了，请重试");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast("发生错误");
            }
        };
    }

    // Callbacks come on the main thread, so the dialog and toasts are handled directly.
    private void showLoading(String msg) {
        // A second showLoading closes the earlier dialog, so only one is referenced and shown.
        if (shoploading != null) {
            shoploading.dismiss();
        }
        shoploading = new XXToastLoading(context, msg);
        shoploading.show();
    }

    /**
     * Closes the loading dialog; shows msg unless it is empty.
     */
    private void showToast(String msg) {
        if (shoploading != null) {
            shoploading.dismiss();
            // Cleared so a later call does not dismiss the same dialog twice.
            shoploading = null;
        }
        // msg must not be null; an empty msg only closes the dialog.
        if (!msg.equals("")) {
            XXToast.showText(context, msg);
        }
    }
}
