/*
 * Shows the signed-in user's profile (nickname, avatar and membership status) and offers log-out
 * and account-deregistration flows, with an optional banner ad at the bottom. onCreate only wires
 * views and click handlers. onResume re-reads everything from XXToken and rebuilds the banner, so
 * the screen reflects the stored values each time it returns to the foreground. Both the log-out
 * sheet and the two-step deregistration sheets end in doLoginout, which wipes the stored identity
 * and local tables, reloads data and closes the screen. The banner view bv is shared between
 * loadBannerAd and onDestroy, which both destroy it.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.glide.GlideRoundTransform;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.sheetDialog.XXSheetBaseDialog;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel_Helper;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel_Helper;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel_Helper;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel_Helper;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel_Helper;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

public class MineinfoActivity extends BaseActivity implements View.OnClickListener, UnifiedBannerADListener {

    /**
     * Launches the screen with a plain intent and no extras; everything shown is read from
     * XXToken.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MineinfoActivity.class);
        context.startActivity(intent);
    }

    private Context context;
    private Activity activity;
    private LinearLayout btnHeadimg;
    private LinearLayout btnNickname;
    private ImageView headimg;
    private TextView txtnickname;
    private TextView txt_vip;
    private TextView btnLoginOut;
    private TextView btnRegOut;
    /**
     * Loading toast driven by mHandler; null means none is currently showing, which keeps message
     * 1 from stacking a second one.
     */
    XXToastLoading xxtoastloading;

    ViewGroup bannerContainer;
    /**
     * Current banner; replaced on each resume while ads are enabled and destroyed in onDestroy.
     */
    UnifiedBannerView bv;

    /**
     * Confirmation sheets are built lazily and set back to null on every choice, so the next tap
     * builds a fresh dialog.
     */
    XXSheetBaseDialog LoginOutSheet;
    XXSheetBaseDialog RegOutSheet;
    XXSheetBaseDialog RegOutComSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineinfo);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);

        bannerContainer = super.findViewById(R.id.bannerContainer);
        activity = this;
        context = this;

        // view_navigationbar is not declared here, so it comes from BaseActivity; its back arrow
        // just finishes this screen.
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("我的信息", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        btnHeadimg = findViewById(R.id.btnHeadimg);
        btnHeadimg.setOnClickListener(this);
        btnNickname = findViewById(R.id.btnNickname);
        btnNickname.setOnClickListener(this);
        headimg = findViewById(R.id.headimg);
        txtnickname = findViewById(R.id.txtnickname);
        LinearLayout view_vip = findViewById(R.id.view_vip);
        // The membership row opens VipActivity; the status text is refreshed in onResume rather
        // than here.
        view_vip.setOnClickListener(v->{
            VipActivity.start(context);
        });
        txt_vip = findViewById(R.id.txt_vip);

        btnLoginOut = findViewById(R.id.btnLoginOut);
        btnLoginOut.setOnClickListener(this);
        btnRegOut = findViewById(R.id.btnRegOut);
        btnRegOut.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume, not onCreate, so a nickname or avatar stored while another screen was
        // on top appears when the user comes back.
        txtnickname.setText(XXToken.getNickname(context));
        String headimgstr = XXToken.getHeadimg(context);
        // An empty stored URL falls back to the bundled default avatar; both branches use the same
        // rounded transform with radius 4 and no fade animation.
        if (!headimgstr.equals("")) {
            Glide.with(context).load(headimgstr)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .apply(new RequestOptions().transform(new GlideRoundTransform(context, 4)))
                    .into(headimg);
        } else {
            Glide.with(context).load(R.mipmap.icon_def_headimg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .apply(new RequestOptions().transform(new GlideRoundTransform(context, 4)))
                    .into(headimg);
        }
        // vipval 1 shows the first ten characters of vipdate plus the expiry suffix, so vipdate
        // must hold at least ten characters; 0, 2 and 100 map to fixed labels, and any other value
        // leaves the text empty.
        String vipstr = "";
        if (XXToken.getInstance(context).vipval == 1) {
            vipstr = XXToken.getInstance(context).vipdate.substring(0, 10)+"到期";
        } else if (XXToken.getInstance(context).vipval == 0) {
            vipstr = "未开通";
        } else if (XXToken.getInstance(context).vipval == 2) {
            vipstr = "已过期";
        } else if (XXToken.getInstance(context).vipval == 100) {
            vipstr = "永久会员";
        }
        txt_vip.setText(vipstr);
        // Called on every resume, so the previous banner is torn down and a new one is requested
        // each time.
        loadBannerAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadimg:
                // Tapping the avatar only shows a toast; changing it is not offered.
                XXToast.showText(context, "暂不支持更换头像");
                break;
            case R.id.btnNickname:
                NickNameActivity.start(context);
                break;
            case R.id.btnLoginOut:
                doLogoutSheet();
                break;
            case R.id.btnRegOut:
                doRegoutSheet();
                break;
        }
    }

    /*
     * 退出登录
     * */
    private void doLogoutSheet() {
        if (LoginOutSheet == null) {
            LoginOutSheet = new XXSheetBaseDialog(MineinfoActivity.this,"确认退出吗?");
            LoginOutSheet.setOnItemClickListener(new XXSheetBaseDialog.XXSheetBaseListener() {
                @Override
                public void onClick(int position) {
                    // Position 1 is the confirm item; any other position only closes the sheet.
                    if (position == 1){
                        LoginOutSheet.dismiss();
                        LoginOutSheet = null;
                        // The sheet is dismissed first because doLoginout finishes the activity.
                        doLoginout(context);
                    }else{
                        LoginOutSheet.dismiss();
                        LoginOutSheet = null;
                    }
                }
            });
        }
        LoginOutSheet.show();
    }

    private void doLoginout(Context context){
        // Clears the identity fields in memory, then Save persists them; vipval is not touched
        // here.
        XXToken.getInstance(context).id = "";
        XXToken.getInstance(context).token = "";
        XXToken.getInstance(context).nickname = "";
        XXToken.getInstance(context).headimg = "";
        XXToken.getInstance(context).vip = false;
        XXToken.Save(context);
        // Resets the current note id to "1" so it no longer points at the departed account's data.
        XXConfig.setNoteid("1",context);
        DataLoad.deleteAllLoad();
        // With "" as the argument, "id!=?" deletes every row whose id differs from the empty
        // string, emptying each of the five local tables.
        new NoteModel_Helper(context).DeleteByWhere("id!=?", new String[]{""},null);
        new TipModel_Helper(context).DeleteByWhere("id!=?",new String[]{""},null);
        new ProductModel_Helper(context).DeleteByWhere("id!=?",new String[]{""},null);
        new RecordModel_Helper(context).DeleteByWhere("id!=?",new String[]{""},null);
        new AddSubAmountModel_Helper(context).DeleteByWhere("id!=?",new String[]{""}, null);
        // Runs after the tables are cleared, so the reload starts from empty local data.
        DataLoad.ReloadData(context);
        activity.finish();
    }
    /*
    * 注销账户
    * */
    private void doRegoutSheet(){
        // First step of deregistration; confirming here only opens a second, stronger warning, and
        // only confirming both runs doLoginout.
        if (RegOutSheet == null) {
            RegOutSheet = new XXSheetBaseDialog(MineinfoActivity.this,"确认申请注销账户吗?");
            RegOutSheet.setOnItemClickListener(new XXSheetBaseDialog.XXSheetBaseListener() {
                @Override
                public void onClick(int position) {
                    if (position == 1){
                        RegOutSheet.dismiss();
                        RegOutSheet = null;
                        doRegoutComSheet();
                    }else{
                        RegOutSheet.dismiss();
                        RegOutSheet = null;
                    }
                }
            });
        }
        RegOutSheet.show();
    }
    private void doRegoutComSheet(){
        if (RegOutComSheet == null) {
            RegOutComSheet = new XXSheetBaseDialog(MineinfoActivity.this,"确认注销该账户的全部资料,不可恢复");
            // Same position rule as the other sheets: 1 confirms and runs the same local wipe as
            // log-out.
            RegOutComSheet.setOnItemClickListener(position -> {
                if (position == 1){
                    RegOutComSheet.dismiss();
                    RegOutComSheet = null;
                    doLoginout(context);
                }else{
                    RegOutComSheet.dismiss();
                    RegOutComSheet = null;
                }
            });
        }
        RegOutComSheet.show();
    }

    /*
    * 广告栏
    * */
    public void loadBannerAd() {
        // When ads are off, any existing banner is removed and destroyed and the container is
        // hidden, so nothing stays on screen.
        if (XXToken.isshowad(context)){
            String posID = AdConfig.tengxun_bottom_line;
            // The old banner is removed before creating a new one so the container never holds
            // more than one.
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            // This activity is passed as the listener, so the empty callbacks below receive the
            // banner's events.
            bv = new UnifiedBannerView(activity, posID, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();
        }else {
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
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }
    /**
     * Full screen width with a 6.4:1 ratio; a 1080 px wide screen gives 1080 / 6.4 = 168.75,
     * rounded to a 169 px height.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4F));
    }

    /**
     * The ad callbacks take no action; if onNoAD fires, the container set visible in loadBannerAd
     * stays visible but empty.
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
     * Message codes: 1 shows a loading toast with msg.obj as its text unless one is already up, 2
     * closes it and shows msg.obj as a toast, 3 only closes it; codes 1 and 2 need a non-null
     * msg.obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    if (xxtoastloading==null){
                        xxtoastloading = new XXToastLoading(context,msg.obj.toString());
                        xxtoastloading.show();
                    }
                    break;
                case 2:
                    if (xxtoastloading!=null){
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    XXToast.showText(context,msg.obj.toString());
                    break;
                case 3:
                    if (xxtoastloading!=null){
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    break;
            }
        }
    };
}
