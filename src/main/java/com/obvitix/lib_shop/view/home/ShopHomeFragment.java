/*
 * Runs a shopping home screen with a search bar, a row of channel shortcuts, and eleven category
 * tabs kept in step with a ViewPager2 of ViewPageFragment pages. Two of the channels fetch a deep
 * link over the network, then open it in an installed app or fall back to a web page, with a
 * loading dialog shown while they wait. All loading-dialog and toast display goes through mHandler
 * by way of showLoading and showToast, so network callbacks post messages instead of touching
 * views themselves. Tab clicks and page swipes both end in changeTab, which either moves the pager
 * or repaints the tab strip. onResume requests the user's info until one reply reports success.
 */
package com.obvitix.lib_shop.view.home;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.api.mine.MineNet;
import com.obvitix.lib_shop.api.shop.elm.ElmNet;
import com.obvitix.lib_shop.api.shop.mt.MtNet;
import com.obvitix.lib_shop.common.ShopConfig;
import com.obvitix.lib_shop.common.ShopTools;
import com.obvitix.lib_shop.view.home.adapter.ViewPageAdapter;
import com.obvitix.lib_shop.view.home.adapter.ViewPageFragment;
import com.obvitix.lib_shop.view.search.ShopSearchActivity;
import com.obvitix.lib_shop.view.web.ShopWebActivity;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.assembly.toast.XXToast;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopHomeFragment extends Fragment implements View.OnClickListener {
    Context context;
    /**
     * The single loading dialog currently on screen, or null. Only the handler and onDestroyView
     * create or dismiss it, and each new dialog replaces the old one.
     */
    XXToastLoading shoploading;
    private LinearLayout view_search;
    private TextView txtsearchtip;
    private LinearLayout view_cannel_tb;
    private LinearLayout view_cannel_jd;
    private LinearLayout view_cannel_pdd;
    private LinearLayout view_cannel_mt;
    private LinearLayout view_cannel_elm;
    /**
     * Each category tab is a triple: a container that takes clicks, a label that is recoloured,
     * and an underline shown only on the selected tab. The eleven triples follow the same order as
     * the pager pages.
     */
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

    private ViewPager2 viewPager2;

    /**
     * Becomes true only after GetMineInfo answers with status true, and is never reset. While it
     * stays false, every onResume sends the request again.
     */
    boolean userinit = false;

    @Override
    public void onDestroyView() {
        // Dropping queued messages and the dialog here stops a pending showLoading from opening a
        // dialog after the view is gone. handleMessage also checks getView() for any message that
        // still arrives.
        mHandler.removeCallbacksAndMessages(null);
        if (shoploading != null) {
            shoploading.dismiss();
            shoploading = null;
        }
        super.onDestroyView();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getView() == null) return;
            switch (msg.what) {
                // Any existing dialog is dismissed first, so at most one stays on screen. msg.obj
                // must be non-null because toString is called on it.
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
                    // Null or empty text only closes the loading dialog. The success paths below
                    // call showToast("") for exactly this reason.
                    if (msg.obj != null && !(msg.obj.equals(""))) {
                        XXToast.showText(context, msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; the click listeners, network callbacks and handler all use this
        // field rather than calling getContext() again.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_fragment_home, null);
        view_search = view.findViewById(R.id.view_search);
        // The search bar always opens the search screen with the "tb" argument, whichever channel
        // the user means to search.
        view_search.setOnClickListener(l -> ShopSearchActivity.start(context, "tb"));
        txtsearchtip = view.findViewById(R.id.txtsearchtip);
        // The three-step hint includes the app name returned by ShopTools.getAppName.
        txtsearchtip.setText("1.复制商品链接  2.打开" + ShopTools.getAppName(context) + "  3.领取下单,获得返现");
        view_cannel_tb = view.findViewById(R.id.view_cannel_tb);
        view_cannel_tb.setOnClickListener(l -> {
            Shop_TB_Activity.start(context);
        });
        view_cannel_jd = view.findViewById(R.id.view_cannel_jd);
        view_cannel_jd.setOnClickListener(l -> {
            Shop_JD_Activity.start(context);
        });
        // When ShopConfig.isjd is false the shortcut is hidden with GONE, so its listener, though
        // attached, cannot be reached by a tap.
        if (!ShopConfig.isjd) {
            view_cannel_jd.setVisibility(View.GONE);
        }
        view_cannel_pdd = view.findViewById(R.id.view_cannel_pdd);
        view_cannel_pdd.setOnClickListener(l -> {
            Shop_PDD_Activity.start(context);
        });
        view_cannel_mt = view.findViewById(R.id.view_cannel_mt);
        view_cannel_mt.setOnClickListener(l -> {
            // The dialog opens before the request. Every outcome below, including onFailure and
            // the catch, calls showToast, and that call is what closes the dialog.
            showLoading("加载中...");
            MtNet.UrlLink(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject json = (JSONObject) responseObj;

                    try {
                        // A false status gives an error toast. A missing "data", "mtlinkapp" or
                        // "mtlinkh5" makes getString throw, which lands in the catch and gives the
                        // same toast.
                        if (json.getBoolean("status")) {
                            showToast("");
                            JSONObject datajson = json.getJSONObject("data");
                            String mtlinkapp = datajson.getString("mtlinkapp");
                            String mtlinkh5 = datajson.getString("mtlinkh5");

                            // An empty mtlinkapp gives an error even when mtlinkh5 is set.
                            // Example: with a non-empty app link and the checked package
                            // installed, the app link opens through ACTION_VIEW; with the package
                            // missing and a non-empty mtlinkh5, ShopWebActivity opens that page
                            // inside this app; with both fallbacks absent, the user sees the
                            // "unavailable" toast.
                            if (!mtlinkapp.equals("")) {
                                if (ShopTools.checkHasApp(context, "com.sankuai.meituan")) {
                                    // If no activity handles this URI, startActivity throws inside
                                    // the try, and the catch shows the error toast. The dialog was
                                    // already closed by the empty showToast above.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mtlinkapp));
                                    startActivity(intent);
                                } else {
                                    if (!mtlinkh5.equals("")) {
                                        ShopWebActivity.start(context, "美团发红包啦", mtlinkh5);
                                    } else {
                                        showToast("暂不可用");
                                    }
                                }
                            } else {
                                showToast("出错了，请重试!");
                            }

                        } else {
                            showToast("出错了，请重试");
                        }
                    } catch (Exception ex) {
                        showToast("出错了，请重试");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    // A transport-level failure shows a generic error toast, which also closes the
                    // loading dialog.
                    showToast("发生错误");
                }
            });
        });
        view_cannel_elm = view.findViewById(R.id.view_cannel_elm);
        view_cannel_elm.setOnClickListener(l -> {
            showLoading("加载中...");
            ElmNet.UrlLink(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    // The cast runs before the try, so only failures after this point reach the
                    // error toast below.
                    JSONObject json = (JSONObject) responseObj;

                    try {
                        if (json.getBoolean("status")) {
                            showToast("");
                            JSONObject datajson = json.getJSONObject("data");
                            String elmlinkapp = datajson.getString("elmlinkapp");
                            String elmlinkh5 = datajson.getString("elmlinkh5");

                            // Mirrors the channel above, with one difference: the H5 fallback
                            // opens through an external ACTION_VIEW intent instead of
                            // ShopWebActivity.
                            if (!elmlinkapp.equals("")) {
                                if (ShopTools.checkHasApp(context, "com.taobao.taobao")) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(elmlinkapp);
                                    intent.setData(content_url);
                                    // Only the app-link intent gets FLAG_ACTIVITY_NEW_TASK; the H5
                                    // intent at the fallback is sent without it.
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
                            } else {
                                showToast("出错了，请重试!");
                            }

                        } else {
                            showToast("出错了，请重试");
                        }
                    } catch (Exception ex) {
                        // This also catches a throwing startActivity on either branch above, after
                        // the dialog has already been closed.
                        showToast("出错了，请重试");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    showToast("发生错误");
                }
            });
        });


        l_tuijian = view.findViewById(R.id.l_tuijian);
        l_tuijian_text = view.findViewById(R.id.l_tuijian_text);
        l_tuijian_line = view.findViewById(R.id.l_tuijian_line);

        l_nvzhuang = view.findViewById(R.id.l_nvzhuang);
        l_nvzhuang_text = view.findViewById(R.id.l_nvzhuang_text);
        l_nvzhuang_line = view.findViewById(R.id.l_nvzhuang_line);

        l_meizhuang = view.findViewById(R.id.l_meizhuang);
        l_meizhuang_text = view.findViewById(R.id.l_meizhuang_text);
        l_meizhuang_line = view.findViewById(R.id.l_meizhuang_line);

        l_meishi = view.findViewById(R.id.l_meishi);
        l_meishi_text = view.findViewById(R.id.l_meishi_text);
        l_meishi_line = view.findViewById(R.id.l_meishi_line);

        l_muyin = view.findViewById(R.id.l_muyin);
        l_muyin_text = view.findViewById(R.id.l_muyin_text);
        l_muyin_line = view.findViewById(R.id.l_muyin_line);

        l_xiebao = view.findViewById(R.id.l_xiebao);
        l_xiebao_text = view.findViewById(R.id.l_xiebao_text);
        l_xiebao_line = view.findViewById(R.id.l_xiebao_line);

        l_neiyi = view.findViewById(R.id.l_neiyi);
        l_neiyi_text = view.findViewById(R.id.l_neiyi_text);
        l_neiyi_line = view.findViewById(R.id.l_neiyi_line);

        l_shuma = view.findViewById(R.id.l_shuma);
        l_shuma_text = view.findViewById(R.id.l_shuma_text);
        l_shuma_line = view.findViewById(R.id.l_shuma_line);


        l_jiaju = view.findViewById(R.id.l_jiaju);
        l_jiaju_text = view.findViewById(R.id.l_jiaju_text);
        l_jiaju_line = view.findViewById(R.id.l_jiaju_line);

        l_nanzhuang = view.findViewById(R.id.l_nanzhuang);
        l_nanzhuang_text = view.findViewById(R.id.l_nanzhuang_text);
        l_nanzhuang_line = view.findViewById(R.id.l_nanzhuang_line);

        l_yundong = view.findViewById(R.id.l_yundong);
        l_yundong_text = view.findViewById(R.id.l_yundong_text);
        l_yundong_line = view.findViewById(R.id.l_yundong_line);


        // All eleven containers share this fragment's onClick, which passes their view ids to
        // changeTab.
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


        viewPager2 = view.findViewById(R.id.pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order of this list fixes each page index: tuijian is 0 and yundong is 10. changeTab
        // maps every tab id and every index with the same numbers, so reordering pages here needs
        // the matching change there.
        fragments.add(ViewPageFragment.newInstance("tuijian"));
        fragments.add(ViewPageFragment.newInstance("nvzhuang"));
        fragments.add(ViewPageFragment.newInstance("meizhuang"));
        fragments.add(ViewPageFragment.newInstance("meishi"));
        fragments.add(ViewPageFragment.newInstance("muyin"));
        fragments.add(ViewPageFragment.newInstance("xiebao"));
        fragments.add(ViewPageFragment.newInstance("neiyi"));
        fragments.add(ViewPageFragment.newInstance("shuma"));
        fragments.add(ViewPageFragment.newInstance("jiaju"));
        fragments.add(ViewPageFragment.newInstance("nanzhuang"));
        fragments.add(ViewPageFragment.newInstance("yundong"));
        // The adapter receives the child fragment manager and the view's lifecycle, not the
        // fragment's own lifecycle.
        ViewPageAdapter viewPagerAdapter = new ViewPageAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle(), fragments);
        viewPager2.setAdapter(viewPagerAdapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every page change, whether from a swipe or from setCurrentItem after a tab
                // click, arrives here with the page index. This is the only path that repaints the
                // tab highlight.
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once userinit is set, later resumes skip the request entirely.
        if (!userinit) {
            loaddata();
        }
    }

    private void loaddata() {
        MineNet.GetMineInfo(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject json = (JSONObject) responseObj;
                try {
                    if (json.getBoolean("status")) {
                        // Only a true status sets the flag. A false status, a parse exception or
                        // onFailure leaves it false with no message to the user, so the retry on
                        // the next resume happens silently.
                        userinit = true;
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    private void setDef() {
        // Puts all eleven tabs back to the unselected colour and hides their underlines. changeTab
        // calls this before highlighting one tab, so exactly one tab shows as selected afterwards.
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

    // Takes either a tab view id (switches the page) or a page index (highlights the tab)
    private void changeTab(int i) {
        // Example: a tap on l_meishi calls changeTab(R.id.l_meishi), which runs setCurrentItem(3);
        // the pager then fires onPageSelected(3), which calls changeTab(3), and that resets every
        // tab and highlights meishi. Each tab id is tested just before its index, so a value
        // counts as an index only if it matches none of the ids tested earlier. Any value matching
        // no branch does nothing.
        if (i == R.id.l_tuijian) {
            viewPager2.setCurrentItem(0);
        } else if (i == 0) {
            setDef();
            l_tuijian_text.setTextColor(Color.parseColor("#EA5404"));
            l_tuijian_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_nvzhuang) {
            viewPager2.setCurrentItem(1);
        } else if (i == 1) {
            setDef();
            l_nvzhuang_text.setTextColor(Color.parseColor("#EA5404"));
            l_nvzhuang_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_meizhuang) {
            viewPager2.setCurrentItem(2);
        } else if (i == 2) {
            setDef();
            l_meizhuang_text.setTextColor(Color.parseColor("#EA5404"));
            l_meizhuang_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_meishi) {
            viewPager2.setCurrentItem(3);
        } else if (i == 3) {
            setDef();
            l_meishi_text.setTextColor(Color.parseColor("#EA5404"));
            l_meishi_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_muyin) {
            viewPager2.setCurrentItem(4);
        } else if (i == 4) {
            setDef();
            l_muyin_text.setTextColor(Color.parseColor("#EA5404"));
            l_muyin_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_xiebao) {
            viewPager2.setCurrentItem(5);
        } else if (i == 5) {
            setDef();
            l_xiebao_text.setTextColor(Color.parseColor("#EA5404"));
            l_xiebao_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_neiyi) {
            viewPager2.setCurrentItem(6);
        } else if (i == 6) {
            setDef();
            l_neiyi_text.setTextColor(Color.parseColor("#EA5404"));
            l_neiyi_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_shuma) {
            viewPager2.setCurrentItem(7);
        } else if (i == 7) {
            setDef();
            l_shuma_text.setTextColor(Color.parseColor("#EA5404"));
            l_shuma_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_jiaju) {
            viewPager2.setCurrentItem(8);
        } else if (i == 8) {
            setDef();
            l_jiaju_text.setTextColor(Color.parseColor("#EA5404"));
            l_jiaju_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_nanzhuang) {
            viewPager2.setCurrentItem(9);
        } else if (i == 9) {
            setDef();
            l_nanzhuang_text.setTextColor(Color.parseColor("#EA5404"));
            l_nanzhuang_line.setVisibility(View.VISIBLE);
        } else if (i == R.id.l_yundong) {
            viewPager2.setCurrentItem(10);
        } else if (i == 10) {
            setDef();
            l_yundong_text.setTextColor(Color.parseColor("#EA5404"));
            l_yundong_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the eleven tab ids are forwarded. Clicks on any other view that uses this listener
        // are ignored.
        if (i == R.id.l_tuijian || i == R.id.l_nvzhuang || i == R.id.l_meizhuang ||
                i == R.id.l_meishi || i == R.id.l_muyin || i == R.id.l_xiebao ||
                i == R.id.l_neiyi || i == R.id.l_shuma || i == R.id.l_jiaju ||
                i == R.id.l_nanzhuang || i == R.id.l_yundong) {
            changeTab(i);
        }
    }

    /**
     * Posts a what=1 message instead of showing the dialog directly, so network callbacks can call
     * this and the dialog is still built on the handler's thread.
     */
    private void showLoading(String text) {
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = text;
        mHandler.sendMessage(message);
    }

    /**
     * Posts a what=2 message. It always closes the loading dialog and shows a toast only for
     * non-empty text, so showToast("") is the way to close the dialog silently.
     */
    final void showToast(String str) {
        Message message = mHandler.obtainMessage();
        message.what = 2;
        message.obj = str;
        mHandler.sendMessage(message);
    }
}
