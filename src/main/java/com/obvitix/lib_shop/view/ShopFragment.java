/*
 * Builds the shop home screen: it inflates the layout, wires the navigation, search and channel
 * entries to other screens, and hosts eleven category pages in a ViewPager2 whose tab row is kept
 * in step with the pager through changeTab. Two channel entries fetch a link from the network,
 * then open it in an installed app or a web page, or fall back to a toast. Loading dialogs and
 * toasts are never shown directly: showLoading and showToast post messages to mHandler, which owns
 * the single shoploading dialog and drops messages once the fragment has no view. onResume
 * refreshes two ShopConfig string flags from the network, skipping each request once its flag
 * already reads "true".
 */
package com.obvitix.lib_shop.view;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.api.UrlRequest;
import com.obvitix.lib_shop.api.mine.MineNet;
import com.obvitix.lib_shop.api.shop.elm.ElmNet;
import com.obvitix.lib_shop.api.shop.mt.MtNet;
import com.obvitix.lib_shop.api.shop.pdd.PddNet;
import com.obvitix.lib_shop.common.ShopConfig;
import com.obvitix.lib_shop.common.ShopTools;
import com.obvitix.lib_shop.view.home.Shop_JD_Activity;
import com.obvitix.lib_shop.view.home.Shop_PDD_Activity;
import com.obvitix.lib_shop.view.home.Shop_TB_Activity;
import com.obvitix.lib_shop.view.home.adapter.ViewPageAdapter;
import com.obvitix.lib_shop.view.home.adapter.ViewPageFragment;
import com.obvitix.lib_shop.view.mine.ShopMineActivity;
import com.obvitix.lib_shop.view.search.ShopSearchActivity;
import com.obvitix.lib_shop.view.web.ShopWebActivity;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.assembly.toast.XXToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout view_nav;
    private RelativeLayout view_nav_help;
    private RelativeLayout view_nav_mine;
    private LinearLayout view_search;
    private TextView txtsearchtip;
    private LinearLayout view_cannel_tb;
    private LinearLayout view_cannel_jd;
    private LinearLayout view_cannel_pdd;
    private LinearLayout view_cannel_mt;
    private LinearLayout view_cannel_elm;
    private LinearLayout l_tuijian;
    private TextView l_tuijian_text;
    private View l_tuijian_line;
    private LinearLayout l_nvzhuang;
    private TextView l_nvzhuang_text;
    private View l_nvzhuang_line;
    private LinearLayout l_meizhuang;
    private TextView l_meizhuang_text;
    private View l_meizhuang_line;
    private LinearLayout l_meishi;
    private TextView l_meishi_text;
    private View l_meishi_line;
    private LinearLayout l_muyin;
    private TextView l_muyin_text;
    private View l_muyin_line;
    private LinearLayout l_xiebao;
    private TextView l_xiebao_text;
    private View l_xiebao_line;
    private LinearLayout l_neiyi;
    private TextView l_neiyi_text;
    private View l_neiyi_line;
    private LinearLayout l_shuma;
    private TextView l_shuma_text;
    private View l_shuma_line;
    private LinearLayout l_jiaju;
    private TextView l_jiaju_text;
    private View l_jiaju_line;
    private LinearLayout l_nanzhuang;
    private TextView l_nanzhuang_text;
    private View l_nanzhuang_line;
    private LinearLayout l_yundong;
    private TextView l_yundong_text;
    private View l_yundong_line;
    /**
     * Pager whose positions 0 to 10 match the order of the tab rows handled in changeTab.
     */
    private ViewPager2 viewPager2;
    /**
     * The loading dialog currently on screen, or null; only mHandler and onDestroyView create,
     * dismiss or clear it, so at most one is referenced at a time.
     */
    XXToastLoading shoploading;
    /**
     * Host context, captured in onCreate and used later by click listeners, link launches and
     * mHandler.
     */
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; every later use of context relies on this value rather than asking
        // the fragment again.
        context=getContext();
    }

    /**
     * Looks up the running Application through reflection, first with
     * ActivityThread.currentApplication and then with AppGlobals.getInitialApplication; any
     * exception from either lookup is swallowed, so the result is null when both fail.
     */
    public static Application getCurApplication() {
        Application app = null;
        //使用currentApplication
        try {
            Class<?> localClass = Class.forName("android.app.ActivityThread");
            Method getMethod = localClass.getDeclaredMethod("currentApplication");
            getMethod.setAccessible(true);
            app = (Application) getMethod.invoke(null);
        } catch (Exception ignored) {
        }
        // The second lookup runs only when the first threw or returned null.
        if (app != null) return app;
        //使用getInitialApplication
        try {
            Class<?> localClass = Class.forName("android.app.AppGlobals");
            Method getMethod = localClass.getDeclaredMethod("getInitialApplication");
            getMethod.setAccessible(true);
            app = (Application) getMethod.invoke(null);
        } catch (Exception ignored) {
        }
        return app;
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and no layout params from
        // container are applied to its root.
        View v = inflater.inflate(R.layout.shop_fragment_home, null);
        view_nav= v.findViewById(R.id.view_nav);
        view_nav.setVisibility(View.VISIBLE);
        view_nav_help= v.findViewById(R.id.view_nav_help);
        view_nav_help.setOnClickListener(v1 -> ShopWebActivity.start(context,"省钱攻略",UrlRequest.helpurl));
        view_nav_mine= v.findViewById(R.id.view_nav_mine);
        // ShopConfig.isamount decides whether the mine entry is shown; its click listener is
        // attached either way.
        if(ShopConfig.isamount){
            view_nav_mine.setVisibility(View.VISIBLE);
        }else{
            view_nav_mine.setVisibility(View.GONE);
        }
        view_nav_mine.setOnClickListener(v1 -> ShopMineActivity.start(context));
        view_search= v.findViewById(R.id.view_search);
        view_search.setOnClickListener(view1 -> ShopSearchActivity.start(context,"tb"));
        txtsearchtip= v.findViewById(R.id.txtsearchtip);
        // The search hint embeds the app name that ShopTools returns for this context.
        txtsearchtip.setText("1.复制商品链接  2.打开"+ ShopTools.getAppName(context)+"  3.领取下单,获得返现");
        view_cannel_tb= v.findViewById(R.id.view_cannel_tb);
        view_cannel_tb.setOnClickListener(view -> Shop_TB_Activity.start(context));
        view_cannel_jd= v.findViewById(R.id.view_cannel_jd);
        view_cannel_jd.setOnClickListener(view -> Shop_JD_Activity.start(context));
        view_cannel_pdd= v.findViewById(R.id.view_cannel_pdd);
        view_cannel_pdd.setOnClickListener(view -> Shop_PDD_Activity.start(context));
        // view_cannel_jd gets its listener above but is hidden when ShopConfig.isjd is false.
        if(!ShopConfig.isjd){
            view_cannel_jd.setVisibility(View.GONE);
        }
        view_cannel_mt= v.findViewById(R.id.view_cannel_mt);
        // Shows a loader, then asks MtNet for a link pair. On a true "status" it reads "mtlinkapp"
        // and "mtlinkh5" from "data": an empty app link gives an error toast, an installed app
        // with the given package gets the app link through ACTION_VIEW, otherwise a non-empty web
        // link opens in ShopWebActivity. A missing key or wrong type throws into the catch, which
        // shows an error toast.
        view_cannel_mt.setOnClickListener(view -> {
            showLoading("加载中...");
            MtNet.UrlLink(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject obj = (JSONObject) responseObj;
                    try {
                        if(obj.getBoolean("status")) {
                            // An empty message only dismisses the loader; mHandler shows no toast
                            // for empty text, so every branch here still ends with the loader
                            // gone.
                            showToast("");
                            JSONObject s = obj.getJSONObject("data");
                            String mtlinkapp = s.getString("mtlinkapp");
                            String mtlinkh5 = s.getString("mtlinkh5");
                            if (mtlinkapp.equals("")) {
                                showToast("出错了，请重试!");
                            } else {
                                // The app link is used only when ShopTools reports that this
                                // package is installed; otherwise the web link is the fallback.
                                if (ShopTools.checkHasApp(context, "com.sankuai.meituan")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mtlinkapp));
                                    startActivity(intent);
                                } else {
                                    if (!mtlinkh5.equals("")) {
                                        ShopWebActivity.start(context, "美团发红包啦", mtlinkh5);
                                    } else {
                                        showToast("暂不可用");
                                    }
                                }
                            }
                        }else{
                            showToast("出错了，请重试");
                        }
                    }catch (Exception e){
                        showToast("出错了，请重试");
                    }
                }
                @Override
                public void onFailure(Object reasonObj) {
                    // Network failure also goes through showToast, which dismisses the loader
                    // before showing the text.
                    showToast("发生错误");
                }
            });

        });
        view_cannel_elm= v.findViewById(R.id.view_cannel_elm);
        // Same flow as view_cannel_mt with the "elmlinkapp" and "elmlinkh5" keys, but the app link
        // is started with FLAG_ACTIVITY_NEW_TASK and the web fallback is handed to an external
        // ACTION_VIEW handler instead of ShopWebActivity.
        view_cannel_elm.setOnClickListener(view -> {
            showLoading("加载中...");
            ElmNet.UrlLink(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject obj = (JSONObject) responseObj;
                    try {
                        if(obj.getBoolean("status")) {
                            // Hides the loader without a toast before the link is examined.
                            showToast("");
                            JSONObject s = obj.getJSONObject("data");
                            String elmlinkapp = s.getString("elmlinkapp");
                            String elmlinkh5 = s.getString("elmlinkh5");
                            if (elmlinkapp.equals("")) {
                                showToast("出错了，请重试!");
                            } else {
                                // Chooses between the app link and the web link by whether an app
                                // with this package is installed.
                                if (ShopTools.checkHasApp(context, "com.taobao.taobao")) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(elmlinkapp));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    if (!elmlinkh5.equals("")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(elmlinkh5));
                                        startActivity(intent);
                                    } else {
                                        showToast("暂不可用");
                                    }
                                }
                            }
                        }else{
                            showToast("出错了，请重试");
                        }
                    }catch (Exception e){
                        showToast("出错了，请重试");
                    }
                }
                @Override
                public void onFailure(Object reasonObj) {
                    showToast("发生错误");
                }
            });

        });

        // Each category tab has a clickable container, a text whose colour marks selection and an
        // underline shown only for the selected tab; changeTab and setDef drive the last two.
        l_tuijian= v.findViewById(R.id.l_tuijian);
        l_tuijian_text= v.findViewById(R.id.l_tuijian_text);
        l_tuijian_line= v.findViewById(R.id.l_tuijian_line);
        l_nvzhuang= v.findViewById(R.id.l_nvzhuang);
        l_nvzhuang_text= v.findViewById(R.id.l_nvzhuang_text);
        l_nvzhuang_line= v.findViewById(R.id.l_nvzhuang_line);
        l_meizhuang= v.findViewById(R.id.l_meizhuang);
        l_meizhuang_text= v.findViewById(R.id.l_meizhuang_text);
        l_meizhuang_line= v.findViewById(R.id.l_meizhuang_line);
        l_meishi= v.findViewById(R.id.l_meishi);
        l_meishi_text= v.findViewById(R.id.l_meishi_text);
        l_meishi_line= v.findViewById(R.id.l_meishi_line);
        l_muyin= v.findViewById(R.id.l_muyin);
        l_muyin_text= v.findViewById(R.id.l_muyin_text);
        l_muyin_line= v.findViewById(R.id.l_muyin_line);
        l_xiebao= v.findViewById(R.id.l_xiebao);
        l_xiebao_text= v.findViewById(R.id.l_xiebao_text);
        l_xiebao_line= v.findViewById(R.id.l_xiebao_line);
        l_neiyi= v.findViewById(R.id.l_neiyi);
        l_neiyi_text= v.findViewById(R.id.l_neiyi_text);
        l_neiyi_line= v.findViewById(R.id.l_neiyi_line);
        l_shuma= v.findViewById(R.id.l_shuma);
        l_shuma_text= v.findViewById(R.id.l_shuma_text);
        l_shuma_line= v.findViewById(R.id.l_shuma_line);
        l_jiaju= v.findViewById(R.id.l_jiaju);
        l_jiaju_text= v.findViewById(R.id.l_jiaju_text);
        l_jiaju_line= v.findViewById(R.id.l_jiaju_line);
        l_nanzhuang= v.findViewById(R.id.l_nanzhuang);
        l_nanzhuang_text= v.findViewById(R.id.l_nanzhuang_text);
        l_nanzhuang_line= v.findViewById(R.id.l_nanzhuang_line);
        l_yundong= v.findViewById(R.id.l_yundong);
        l_yundong_text= v.findViewById(R.id.l_yundong_text);
        l_yundong_line= v.findViewById(R.id.l_yundong_line);
        // All eleven containers share this fragment as listener, so taps arrive in onClick and are
        // routed by view id.
        l_tuijian.setOnClickListener(this);
        l_nvzhuang.setOnClickListener(this);
        l_meizhuang.setOnClickListener(this);
        l_meishi.setOnClickListener(this);
        l_muyin.setOnClickListener(this);
        l_xiebao.setOnClickListener(this);
        l_neiyi.setOnClickListener(this);
        l_shuma.setOnClickListener(this);
        l_jiaju.setOnClickListener(this);
        l_nanzhuang.setOnClickListener(this);
        l_yundong.setOnClickListener(this);
        viewPager2= v.findViewById(R.id.pager);

        // The order of this list fixes each page's position; it must stay in the same order as the
        // id-to-position and position-to-tab branches in changeTab, or taps and highlights land on
        // the wrong page.
        List<Fragment> list = new ArrayList<>();
        list.add(ViewPageFragment.newInstance("tuijian"));
        list.add(ViewPageFragment.newInstance("nvzhuang"));
        list.add(ViewPageFragment.newInstance("meizhuang"));
        list.add(ViewPageFragment.newInstance("meishi"));
        list.add(ViewPageFragment.newInstance("muyin"));
        list.add(ViewPageFragment.newInstance("xiebao"));
        list.add(ViewPageFragment.newInstance("neiyi"));
        list.add(ViewPageFragment.newInstance("shuma"));
        list.add(ViewPageFragment.newInstance("jiaju"));
        list.add(ViewPageFragment.newInstance("nanzhuang"));
        list.add(ViewPageFragment.newInstance("yundong"));

        // Pages are hosted through this fragment's child fragment manager and tied to its view
        // lifecycle.
        ViewPageAdapter mAdapter = new ViewPageAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle(), list);
        viewPager2.setAdapter(mAdapter);
        // onPageSelected fires for swipes and for setCurrentItem calls alike, so both user swipes
        // and tab taps end with the tab row highlighted through changeTab(position).
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        return v;
    }

    /**
     * Flags are cached in static ShopConfig strings, so a value of "true" set here persists for
     * later resumes and other screens reading ShopConfig.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onResume() {
        super.onResume();
        // Queries only while the flag is not "true". A "bind" of 1 stores "true", any other number
        // stores "false"; a failure or a missing key leaves the flag unchanged, so the request
        // repeats on the next resume.
        if(!ShopConfig.PddIsShowquan.equals("true")){
            //判断是否可以显示券
            PddNet.GetShowQuan(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject obj = (JSONObject) responseObj;
                    try {
                        JSONObject pdd = obj.getJSONObject("authority_query_response");
                        int isshowquan = pdd.getInt("bind");
                        if(isshowquan==1){
                            ShopConfig.PddIsShowquan="true";
                        }else{
                            ShopConfig.PddIsShowquan="false";
                        }
                    }catch (Exception e){
                    }
                }
                @Override
                public void onFailure(Object reasonObj) {
                }
            });
        }
        // Queries only while the flag is not "true". With a true "status", a non-empty
        // "tb_relation_id" stores "true" and an empty one stores "false"; a false status, a
        // failure or a parse error leaves the flag as it was.
        if(!ShopConfig.TbIsShowquan.equals("true")){
            //判断淘宝是否可以显示券
            MineNet.GetMineInfo(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject obj = (JSONObject) responseObj;
                    try {
                        if(obj.getBoolean("status")){
                            JSONObject jobj = obj.getJSONObject("data");
                            String tb_relation = jobj.getString("tb_relation_id");
                            if(tb_relation.equals("")){
                                ShopConfig.TbIsShowquan="false";
                            }else{
                                ShopConfig.TbIsShowquan="true";
                            }
                        }
                    }catch (Exception e){
                    }
                }
                @Override
                public void onFailure(Object reasonObj) {
                }
            });
        }
    }

    @SuppressLint("ResourceAsColor")
    private void setDef(){
        // Resets all eleven tabs to the unselected text colour and hides every underline;
        // changeTab calls it right before highlighting one tab, so exactly one tab ends up marked.
        l_tuijian_text.setTextColor(Color.parseColor("#838383"));
        l_tuijian_line.setVisibility(View.GONE);
        l_nvzhuang_text.setTextColor(Color.parseColor("#838383"));
        l_nvzhuang_line.setVisibility(View.GONE);
        l_meizhuang_text.setTextColor(Color.parseColor("#838383"));
        l_meizhuang_line.setVisibility(View.GONE);
        l_meishi_text.setTextColor(Color.parseColor("#838383"));
        l_meishi_line.setVisibility(View.GONE);
        l_muyin_text.setTextColor(Color.parseColor("#838383"));
        l_muyin_line.setVisibility(View.GONE);
        l_xiebao_text.setTextColor(Color.parseColor("#838383"));
        l_xiebao_line.setVisibility(View.GONE);
        l_neiyi_text.setTextColor(Color.parseColor("#838383"));
        l_neiyi_line.setVisibility(View.GONE);
        l_shuma_text.setTextColor(Color.parseColor("#838383"));
        l_shuma_line.setVisibility(View.GONE);
        l_jiaju_text.setTextColor(Color.parseColor("#838383"));
        l_jiaju_line.setVisibility(View.GONE);
        l_nanzhuang_text.setTextColor(Color.parseColor("#838383"));
        l_nanzhuang_line.setVisibility(View.GONE);
        l_yundong_text.setTextColor(Color.parseColor("#838383"));
        l_yundong_line.setVisibility(View.GONE);
    }

    // Receives either a tab view id (switches the page) or a page position (highlights the tab)
    @SuppressLint("ResourceAsColor")
    private void changeTab(int select){
        // A tap arrives as a view id and only moves the pager; the highlight comes back as a
        // position. For example, tapping l_meizhuang calls setCurrentItem(2), the pager calls
        // onPageSelected(2), and changeTab(2) runs setDef and then colours l_meizhuang_text and
        // shows l_meizhuang_line.
        if(select==R.id.l_tuijian){
            viewPager2.setCurrentItem(0);
        }else if(select==0){
            setDef();
            l_tuijian_text.setTextColor(Color.parseColor("#EA5404"));
            l_tuijian_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_nvzhuang){
            viewPager2.setCurrentItem(1);
        }else if(select==1){
            setDef();
            l_nvzhuang_text.setTextColor(Color.parseColor("#EA5404"));
            l_nvzhuang_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_meizhuang){
            viewPager2.setCurrentItem(2);
        }else if(select==2){
            setDef();
            l_meizhuang_text.setTextColor(Color.parseColor("#EA5404"));
            l_meizhuang_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_meishi){
            viewPager2.setCurrentItem(3);
        }else if(select==3){
            setDef();
            l_meishi_text.setTextColor(Color.parseColor("#EA5404"));
            l_meishi_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_muyin){
            viewPager2.setCurrentItem(4);
        }else if(select==4){
            setDef();
            l_muyin_text.setTextColor(Color.parseColor("#EA5404"));
            l_muyin_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_xiebao){
            viewPager2.setCurrentItem(5);
        }else if(select==5){
            setDef();
            l_xiebao_text.setTextColor(Color.parseColor("#EA5404"));
            l_xiebao_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_neiyi){
            viewPager2.setCurrentItem(6);
        }else if(select==6){
            setDef();
            l_neiyi_text.setTextColor(Color.parseColor("#EA5404"));
            l_neiyi_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_shuma){
            viewPager2.setCurrentItem(7);
        }else if(select==7){
            setDef();
            l_shuma_text.setTextColor(Color.parseColor("#EA5404"));
            l_shuma_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_jiaju){
            viewPager2.setCurrentItem(8);
        }else if(select==8){
            setDef();
            l_jiaju_text.setTextColor(Color.parseColor("#EA5404"));
            l_jiaju_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_nanzhuang){
            viewPager2.setCurrentItem(9);
        }else if(select==9){
            setDef();
            l_nanzhuang_text.setTextColor(Color.parseColor("#EA5404"));
            l_nanzhuang_line.setVisibility(View.VISIBLE);
        }else if(select==R.id.l_yundong){
            viewPager2.setCurrentItem(10);
        }else if(select==10){
            setDef();
            l_yundong_text.setTextColor(Color.parseColor("#EA5404"));
            l_yundong_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the eleven tab containers register this listener; the id check keeps any other id
        // from reaching changeTab.
        int c=v.getId();
        if(c==R.id.l_tuijian ||
                c==R.id.l_nvzhuang ||
                c==R.id.l_meizhuang ||
                c==R.id.l_meishi ||
                c==R.id.l_muyin ||
                c==R.id.l_xiebao ||
                c==R.id.l_neiyi ||
                c==R.id.l_shuma ||
                c==R.id.l_jiaju ||
                c==R.id.l_nanzhuang ||
                c==R.id.l_yundong){
            int select=v.getId();
            changeTab(select);
        }

    }


    /**
     * Posts message 1 carrying the text; mHandler dismisses any existing dialog before showing a
     * new one, so repeated taps do not stack loaders.
     */
    private void showLoading(String content) {
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = content;
        mHandler.sendMessage(msg);
    }

    /**
     * Posts message 2; mHandler always dismisses the loader first and shows a toast only for
     * non-null, non-empty text, which is why the network callbacks pass an empty string to just
     * hide the loader.
     */
    final void showToast(String content){
        Message msg = mHandler.obtainMessage();
        msg.what = 2;
        msg.obj = content;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroyView() {
        // Drops any queued loading or toast messages and dismisses the open dialog, so no dialog
        // stays up or gets created after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        if(shoploading!=null){
            shoploading.dismiss();
            shoploading=null;
        }
        super.onDestroyView();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getView() is null before onCreateView returns and after onDestroyView, so messages
            // in those windows are ignored.
            if(getView()==null) return;
            switch (msg.what) {
                case 1:
                    // The previous loader is dismissed before a new one replaces it, keeping
                    // shoploading the only live dialog.
                    if(shoploading!=null){
                        shoploading.dismiss();
                        shoploading=null;
                    }
                    shoploading=new XXToastLoading(context,msg.obj.toString());
                    shoploading.show();
                    break;
                case 2:
                    // Whatever the text, the loader is closed first, so any showToast call ends a
                    // pending showLoading.
                    if(shoploading!=null){
                        shoploading.dismiss();
                        shoploading=null;
                    }
                    // Empty or null text means only the loader is dismissed; no toast appears.
                    if(msg.obj!=null&&!msg.obj.equals("")){
                        XXToast.showText(context,msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
