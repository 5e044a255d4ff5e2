/*
 * Shows a profile panel, fed from locally stored login, config and cache state: nickname, avatar,
 * VIP badge, the selected note's title, the account period, a notice-count badge, menu rows that
 * open other screens, and a bottom banner ad. Each resume re-renders from local state when
 * DataLoad.pagename is "mine". If the user is logged in and online, it also requests the server
 * lists not yet loaded for the current note, hands them to NetDB, and re-renders when the result
 * reports a change. EventBus events refresh the badge and the panel. A Handler shows or dismisses
 * a loading toast on request.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.view.ShopActivity;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.glide.GlideRoundTransform;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.Dialog.ShareDialog;
import com.ralmedor.pieceandroid.Event.NoticeEvent;
import com.ralmedor.pieceandroid.Event.UserInfoEvent;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.page.LoginActivity;
import com.ralmedor.pieceandroid.token.DataNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every menu row and as the listener for its own banner view; all
 * ad callbacks at the end are empty.
 */
public class MineFragment extends Fragment implements View.OnClickListener, UnifiedBannerADListener {
    /**
     * Set from getActivity() in onCreate and passed to every token, config, Glide and start call
     * below.
     */
    private Context context;
    ViewGroup bannerContainer;

    private LinearLayout viewmyinfo;
    private ImageView headimg;
    private TextView txtnickname;
    private TextView txtinfo;
    private LinearLayout btnNote;
    private LinearLayout btnAccount;
    private LinearLayout btnProduct;
    private LinearLayout btnProductTip;
    private LinearLayout btnQuestion;
    private LinearLayout btnCommit;
    private LinearLayout btnShare;
    private LinearLayout btnSet;
    private LinearLayout btnCustomer;
    private TextView txtnoteval;
    private TextView txtaccountval;
    private LinearLayout btnvipbox;
    private TextView viptip;
    private TextView btnjianyi;
    private TextView btnjianyitip;

    /**
     * Current banner, or null when none exists; it always lives inside bannerContainer when
     * non-null.
     */
    UnifiedBannerView bv;

    /**
     * Toast currently on screen; message 1 replaces it and message 2 dismisses and clears it.
     */
    XXToastLoading xxtoastloading;
    //1: 显示加载提示  2: 关闭加载提示并显示消息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (xxtoastloading != null) {
                    xxtoastloading = null;
                }
                // Message 1 requires a non-null obj, because its text comes from toString().
                xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                xxtoastloading.show();
            } else if (msg.what == 2) {
                if (xxtoastloading != null) {
                    xxtoastloading.dismiss();
                    xxtoastloading = null;
                }
                // A null or empty obj closes the loading toast without showing any text.
                if (msg.obj != null && !msg.obj.equals("")) {
                    XXToast.showText(context, msg.obj.toString());
                }
            }
        }
    };


    /**
     * Applies the same badge rule as onResume: 150 shows "99", 7 shows "7", and 0 or less hides
     * the badge. EventBus delivers on the posting thread by default, so the event must be posted
     * on the main thread because this touches views.
     */
    @Subscribe
    public void onEventMainThread(NoticeEvent event) {
        int noticecount = XXConfig.getNoticecount(context);
        if (noticecount > 0) {
            if (noticecount > 99) {
                btnjianyitip.setText("99");
            } else {
                btnjianyitip.setText(String.valueOf(noticecount));
            }
            btnjianyitip.setVisibility(View.VISIBLE);
        } else {
            btnjianyitip.setVisibility(View.GONE);
        }
    }

    /**
     * Re-renders only while the shared page name is "mine", the same gate onResume uses.
     */
    @Subscribe
    public void onEventMainThread(UserInfoEvent event) {
        if(DataLoad.pagename.equals("mine")) {
            loadAllData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The subscription lasts from onCreate to onDestroy, longer than the view. Handlers can
        // therefore run after onDestroyView, using the views kept from the last onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Detaches and destroys the banner before the view goes away. Nulling bv lets the next
        // loadBannerAd start from an empty container.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the inflated root are not applied.
        View view = inflater.inflate(R.layout.fragment_mine, null);

        bannerContainer = view.findViewById(R.id.bannerContainer);

        viewmyinfo = view.findViewById(R.id.viewmyinfo);
        viewmyinfo.setOnClickListener(this);

        headimg = view.findViewById(R.id.headimg);
        txtnickname = view.findViewById(R.id.txtnickname);
        txtinfo = view.findViewById(R.id.txtinfo);
        btnjianyi = view.findViewById(R.id.btnjianyi);
        btnjianyitip = view.findViewById(R.id.btnjianyitip);
        btnjianyi.setOnClickListener(this);
        viptip = view.findViewById(R.id.viptip);
        viptip.setOnClickListener(this);
        btnvipbox = view.findViewById(R.id.btnvipbox);
        btnvipbox.setOnClickListener(this);

        btnNote = view.findViewById(R.id.btnNote);
        btnNote.setOnClickListener(this);
        btnAccount = view.findViewById(R.id.btnAccount);
        btnAccount.setOnClickListener(this);
        btnProduct = view.findViewById(R.id.btnProduct);
        btnProduct.setOnClickListener(this);

        btnProductTip = view.findViewById(R.id.btnProductTip);
        btnProductTip.setOnClickListener(this);

        btnQuestion = view.findViewById(R.id.btnQuestion);
        btnQuestion.setOnClickListener(this);
        btnCommit = view.findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(this);
        btnShare = view.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        btnSet = view.findViewById(R.id.btnSet);
        btnSet.setOnClickListener(this);
        btnCustomer = view.findViewById(R.id.btnCustomer);
        btnCustomer.setOnClickListener(this);

        // These two rows only display values and get no click listener; loadAllData fills them.
        txtnoteval = view.findViewById(R.id.txtnoteval);
        txtaccountval = view.findViewById(R.id.txtaccountval);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both local re-render and server fetch are skipped unless this page is the active one.
        if(DataLoad.pagename.equals("mine")) {
            loadAllData();
            loadServiceData();
        }

        //通知数量
        int noticecount = XXConfig.getNoticecount(context);
        if (noticecount > 0) {
            if (noticecount > 99) {
                btnjianyitip.setText("99");
            } else {
                btnjianyitip.setText(String.valueOf(noticecount));
            }
            btnjianyitip.setVisibility(View.VISIBLE);
        } else {
            btnjianyitip.setVisibility(View.GONE);
        }

        //广告
        loadBannerAd();
    }

    /**
     * Reads only local token, config and DataLoad state, with no network. It is called on resume,
     * on UserInfoEvent, and after a server fetch reports changed data.
     */
    public void loadAllData() {
        boolean islogin = XXToken.isLogin(context);
        boolean isvip = XXToken.isVip(context);
        if (islogin) {
            txtnickname.setText(XXToken.getInstance(context).nickname);
            txtinfo.setVisibility(View.GONE);
            viptip.setVisibility(View.VISIBLE);
            if (isvip) {
                String vipdate = XXToken.getVipdate(context);
                dateUtils.DiffDay(vipdate, "");
                // Both states show the same "VIP" text and differ only in background. For a VIP
                // the upgrade box is hidden, and for a non-VIP it is shown.
                viptip.setText("VIP");
                viptip.setBackgroundResource(R.drawable.bg_act_4);
                btnvipbox.setVisibility(View.GONE);
            } else {
                viptip.setText("VIP");
                viptip.setBackgroundResource(R.drawable.bg_vip_normal);
                btnvipbox.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged out, the name row shows the sign-in prompt, the hint line appears and the VIP
            // badge is hidden.
            txtnickname.setText("登入/注册");
            txtinfo.setVisibility(View.VISIBLE);
            viptip.setVisibility(View.GONE);
            btnvipbox.setVisibility(View.VISIBLE);
        }

        //头像
        String headimgurl = XXToken.getInstance(context).headimg;
        // The short-circuit means the stored url is never read when logged out. When logged in it
        // must be non-null, or equals throws.
        if (!islogin || headimgurl.equals("")) {
            // Both branches use identical caching and rounding; only the image source differs, the
            // bundled default or the stored url.
            Glide.with(context)
                    .load(R.mipmap.icon_def_headimg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .apply(new RequestOptions().transform(new GlideRoundTransform(context, 0x08))).into(headimg);
        } else {
            Glide.with(context)
                    .load(headimgurl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .apply(new RequestOptions().transform(new GlideRoundTransform(context, 0x08))).into(headimg);
        }

        //账户
        boolean islogin_springState = XXToken.isLogin(context);
        if (islogin_springState) {
            String noteID = XXConfig.getNoteID(context);
            // Title of the note whose id is stored in config; if no local note matches, the row is
            // blank.
            NoteModel notemodel = DataLoad.getNoteById(noteID, context);
            if (notemodel != null) {
                txtnoteval.setText(notemodel.title);
            } else {
                txtnoteval.setText("");
            }

            int acc_day = DataLoad.getAccountDate(context);
            // A start day above 1 wraps into the next month, e.g. 15 gives "15号-下月14号". A value of
            // 1, 0 or less falls to the calendar-month text.
            if (acc_day > 1) {
                String showacc_day = String.valueOf(acc_day) + "号-下月" + String.valueOf(acc_day - 1) + "号";
                txtaccountval.setText(showacc_day);
            } else {
                txtaccountval.setText("1号-本月月底");
            }
        } else {
            // When logged out both value rows are cleared, so stale text from an earlier login is
            // not left behind.
            txtnoteval.setText("");
            txtaccountval.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewmyinfo:
                goLoginPage();
                break;
            case R.id.btnvipbox:
            // Both the VIP badge and the upgrade box open the same screen.
            case R.id.viptip:
                goVipPage();
                break;
            case R.id.btnNote:
                goNotePage();
                break;
            case R.id.btnAccount:
                goKaoqinPage();
                break;
            case R.id.btnProduct:
                goProductPage();
                break;
            case R.id.btnProductTip:
        goTipPage();
                break;
            case R.id.btnQuestion:
                goQuestionPage();
                break;
            case R.id.btnCommit:
                goCommit();
                break;
            case R.id.btnShare:
                goShareDialog();
                break;
            case R.id.btnjianyi:
                goShopPage();
                break;
            case R.id.btnSet:
                // Settings and customer rows open without a login check, unlike most other rows.
                SetActivity.start(context);
                break;
            case R.id.btnCustomer:
                CustomerActivity.start(context);
                break;
        }
    }

    /**
     * The profile row opens login when signed out and the personal info screen when signed in.
     */
    private void goLoginPage(){
        if(!XXToken.isLogin(context)){
            LoginActivity.start(context);
        }else{
            MineinfoActivity.start(context);
        }
    }

    /**
     * Like the other go* helpers below, this sends a signed-out user to login instead of the
     * target screen.
     */
    private void goVipPage(){
        if(XXToken.isLogin(context)){
            VipActivity.start(context);
        }else{
            LoginActivity.start(context);
        }
    }

    private void goNotePage(){
        if(XXToken.isLogin(context)){
            NoteActivity.start(context);
        }else{
            LoginActivity.start(context);
        }
    }

    private void goKaoqinPage(){
        if(XXToken.isLogin(context)){
            AccountdateActivity.start(context);
        }else{
            LoginActivity.start(context);
        }
    }

    private void goProductPage(){
        if(XXToken.isLogin(context)){
            ProductActivity.start(context);
        }else{
            LoginActivity.start(context);
        }
    }

    private void goTipPage(){
        if(XXToken.isLogin(context)){
            TipActivity.start(context);
        }else{
            LoginActivity.start(context);
        }
    }

    private void goCommit(){
        // Opens the store listing for this app's own package. If nothing on the device handles the
        // market scheme, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void goQuestionPage(){
        if(XXToken.isLogin(context)){
            QuestionActivity.start(context);
        }else{
            LoginActivity.start(context);
        }
    }

    private void goShopPage(){
        if(XXToken.isLogin(context)){
            ShopActivity.start(context);
        }else{
            LoginActivity.start(context);
        }
    }

    /**
     * Kept between taps and cleared only by onCancel, so later taps reuse one dialog until it is
     * cancelled.
     */
    private ShareDialog sharedialog;
    private void goShareDialog(){
        if(sharedialog==null){
            sharedialog = new ShareDialog(context, getActivity());
            sharedialog.setOnItemClickListener(new ShareDialog.onClickListener() {
                @Override
                public void onCancel() {
                    sharedialog.dismiss();
                    sharedialog = null;
                }
            });
        }
        sharedialog.show();
    }

    /*************************数据加载处理************************/
    private void loadServiceData() {
        if (!XXToken.isLogin(context)) {
            return;
        }

        boolean isnet = netUtil.isNetwork(context);
        if (isnet) {
            String setLoad_noteID = XXConfig.getNoteID(context);
            final String noteID = setLoad_noteID;

            // Each flag is the inverse of its loaded marker, so true means "still needs fetching".
            final boolean isloadnote = DataLoad.IsLoadNote ? false : true;
            final boolean isloadtip = DataLoad.getIsLoadTip(noteID) ? false : true;
            final boolean isloadproduct = DataLoad.getIsLoadProduct(noteID) ? false : true;
            final boolean isloadrecord = DataLoad.getIsLoadRecord(noteID) ? false : true;

            // When all four lists are already loaded, no request is made.
            final boolean isload = (isloadnote || isloadproduct || isloadtip || isloadrecord);

            if (isload) {
                // The range is captured now, so the callback can tell whether the user changed the
                // note or start date while waiting.
                final String stime = DataLoad.startdate;
                final String etime = DataLoad.enddate;

                // Each list request is sent as 1 or 0; the arrays read in onSuccess must match
                // these choices.
                DataNet.GetDataList(noteID, (isloadnote ? 1 : 0), (isloadtip ? 1 : 0), (isloadproduct ? 1 : 0), (isloadrecord ? 1 : 0), stime, etime, context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        JSONObject jsonObjectobj = (JSONObject) o;
                        try {
                            // A false status, a missing array or a parse error ends here without
                            // setting any loaded flag, so the next resume asks again.
                            if (jsonObjectobj.getBoolean("status")) {
                                // Lists that were not requested are passed on as null.
                                JSONArray notearray = isloadnote ? jsonObjectobj.getJSONObject("data").getJSONArray("notelist") : null;
                                JSONArray tiparray = isloadtip ? jsonObjectobj.getJSONObject("data").getJSONArray("tiplist") : null;
                                JSONArray productarray = isloadproduct ? jsonObjectobj.getJSONObject("data").getJSONArray("productlist") : null;
                                JSONArray recordarray = isloadrecord ? jsonObjectobj.getJSONObject("data").getJSONArray("recordlist") : null;
                                JSONArray addsubamountarray = isloadrecord ? jsonObjectobj.getJSONObject("data").getJSONArray("recordaddsubmonthlist") : null;
                                NetDB.NetToSelf(context, noteID, stime, etime, null, notearray, tiparray, productarray, recordarray, addsubamountarray, new DisposeDataListener() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        boolean unchanged = (boolean) o;
                                        // A false result means the stored data changed; the panel
                                        // is re-rendered only in that case.
                                        if (!unchanged) {
                                            String current_noteid = XXConfig.getNoteID(context);
                                            String current_setLoad_timestart = DataLoad.startdate;

                                            // Skips re-rendering if the current note or start date
                                            // differs from the ones requested, e.g. the user
                                            // switched notes mid-request.
                                            if (noteID.equals(current_noteid) && stime.equals(current_setLoad_timestart)) {
                                                loadAllData();
                                            }
                                        }

                                        // Flags are set only after NetToSelf succeeds. The record
                                        // flag is keyed by note id and start date, so a new date
                                        // range fetches records again.
                                        if (isloadnote) {
                                            DataLoad.IsLoadNote = true;
                                        }
                                        if (isloadtip) {
                                            DataLoad.setIsLoadTip(noteID);
                                        }
                                        if (isloadproduct) {
                                            DataLoad.setIsLoadProduct(noteID);
                                        }
                                        if (isloadrecord) {
                                            DataLoad.setIsLoadRecord(noteID, stime);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object o) {
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                    }
                });
            }
        }
    }


    //广告
    public void loadBannerAd(){
        // When ads are enabled, any existing banner is destroyed and replaced by a new one that
        // starts loading at once. When disabled, the banner is removed and the container hidden.
        if(XXToken.isshowad(context)){
            //显示
            String posId_bannerbottom = AdConfig.tengxun_bottom_line;

            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }

            // Built with this fragment as listener, so load results arrive in the empty callbacks
            // below.
            this.bv = new UnifiedBannerView(getActivity(), posId_bannerbottom, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();
        }else{
            //隐藏
            if(bv!=null){
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
        }
    }
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with a 6.4:1 ratio: a width of 1080 gives 1080 / 6.4 = 168.75, rounded
        // to a height of 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
    /**
     * None of these callbacks change the container, so it stays visible even when no ad is
     * delivered.
     */
    @Override
    public void onADReceive() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADLeftApplication() {

    }
}
