/*
 * Lets the user view and change the day of the month on which an attendance period starts, stored
 * as accountdate on the XXToken instance. onResume copies the stored day into selval and the
 * label. The picker dialog updates selval and the button style, and the button commits the choice.
 * Committing saves locally when not logged in, or calls XXPiece.EditAccountdate first when logged
 * in, and both paths clear recordsquaredate before saving. Feedback from the commit goes through
 * mHandler codes 1 (show loading), 2 (show error text) and 3 (finish page).
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.basepage.StatusBarCompat;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXPiece;
import com.ralmedor.pieceandroid.token.XXToken;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the period row and the submit button, and onClick tells them
 * apart by view id.
 */
public class KaoqinActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private Context context;
    private RelativeLayout view_select;
    private TextView txtval;
    private Button btndo;
    /**
     * Day picked but not yet committed, from 1 to 28 when chosen in the dialog; reloaddata resets
     * it to the stored accountdate.
     */
    private int selval = 0;
    /**
     * Pending pick inside the open dialog; -1 means no item has been tapped since the dialog
     * opened.
     */
    private int tempselval=-1;
    /**
     * Non-null only while a loading toast is showing, so message code 1 never stacks a second
     * toast.
     */
    XXToastLoading xxtoastloading;

    public static void start(Context context) {
        context.startActivity(new Intent(context, KaoqinActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        StatusBarCompat.SetFull(this);
        setContentView(R.layout.activity_kaoqin);
        activity = this;
        context = this;

        // Runs after setContentView because the findViewById calls in initView need the inflated
        // layout.
        initView();
    }

    private void initView() {

        view_statusbar = super.findViewById(R.id.view_statusbar);
        ViewGroup.LayoutParams layoutParams = view_statusbar.getLayoutParams();
        // Sizes the placeholder view to the real status bar height so the content below starts
        // under the bar.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        view_statusbar.setLayoutParams(layoutParams);

        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("考勤周期", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        view_select = super.findViewById(R.id.view_select);
        view_select.setOnClickListener(this);
        txtval = super.findViewById(R.id.txtval);
        btndo = super.findViewById(R.id.btndo);
        // Starts in the normal style; it switches to active only after a dialog pick that differs
        // from the stored day.
        btndo.setBackgroundResource(R.drawable.shape_btn_normal);
        btndo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume discards any uncommitted pick and shows the stored day again.
        reloaddata();
    }

    //数据刷新
    public void reloaddata() {
        int val = XXToken.getInstance(context).accountdate;

        selval = val;
        // Day d runs to day d-1 of next month, so 15 shows "15号-下月14号"; 1, or any value not above
        // 1, shows the whole calendar month.
        if (val > 1)
            txtval.setText(val + "号-下月" + (val - 1) + "号");
        else
            txtval.setText("1号-本月月底");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_select:
                DateSelectDialog();
                break;
            case R.id.btndo:
                doset();
                break;
        }

    }

    //提交考勤周期的修改
    private void doset() {
        //如果点击和提交后的一样，则不用提交
        if (selval == XXToken.getInstance(context).accountdate)
            return;

        //如果用户已经登录，则使用网络接口去修改，
        // 否则直接修改本地数据，然后退出页面
        if (XXToken.isLogin(context)) {
            //显示加载
            Message msg_a = mHandler.obtainMessage();
            msg_a.what = 1;
            mHandler.sendMessage(msg_a);
            // The callbacks post messages to mHandler instead of touching views, so all UI work
            // runs on the thread that created mHandler.
            XXPiece.EditAccountdate(selval, context, new DisposeDataListener() {

                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject jobj = (JSONObject) responseObj;
                    try {
                        // Only a true Status counts as success; a missing Status key throws, and
                        // the catch reports it the same way as false.
                        boolean mstatus = jobj.getBoolean("Status");
                        if (mstatus) {

                            XXToken.getInstance(context).accountdate = selval;
                            // The stored date is cleared together with the new accountdate before
                            // Save, on both the online and offline paths.
                            XXToken.getInstance(context).recordsquaredate = "";
                            XXToken.Save(context);
                            //修改成功，退出页面
                            Message msg_a = mHandler.obtainMessage();
                            msg_a.what = 3;
                            mHandler.sendMessage(msg_a);

                        } else {
                            //失败，显示文本提示
                            Message msg_a = mHandler.obtainMessage();
                            msg_a.what = 2;
                            msg_a.obj = "修改失败";
                            mHandler.sendMessage(msg_a);
                        }

                    } catch (Exception ex) {
                        //失败，显示文本提示
                        Message msg_a = mHandler.obtainMessage();
                        msg_a.what = 2;
                        msg_a.obj = "修改失败";
                        mHandler.sendMessage(msg_a);
                    }

                }

                @Override
                public void onFailure(Object reasonObj) {
                    //失败，显示文本提示
                    Message msg_a = mHandler.obtainMessage();
                    msg_a.what = 2;
                    msg_a.obj = "修改失败";
                    mHandler.sendMessage(msg_a);
                }
            });

        } else {
            // Not logged in: the change is written locally with no request, and the page then
            // finishes through code 3.
            XXToken.getInstance(context).accountdate = selval;
            XXToken.getInstance(context).recordsquaredate = "";
            XXToken.Save(context);
            //修改成功，退出页面
            Message msg_a = mHandler.obtainMessage();
            msg_a.what = 3;
            mHandler.sendMessage(msg_a);
        }
    }

    private void DateSelectDialog() {

        // Item index i maps to day i+1, so the 28 entries cover days 1 to 28.
        final String items[] = {"1号-本月月底",
                "2号-下月1号", "3号-下月2号", "4号-下月3号", "5号-下月4号",
                "6号-下月5号", "7号-下月6号", "8号-下月7号", "9号-下月8号",
                "10号-下月9号", "11号-下月10号", "12号-下月11号", "13号-下月12号",
                "14号-下月13号", "15号-下月14号", "16号-下月15号", "17号-下月16号",
                "18号-下月17号", "19号-下月18号", "20号-下月19号", "21号-下月20号",
                "22号-下月21号", "23号-下月22号", "24号-下月23号", "25号-下月24号",
                "26号-下月25号", "27号-下月26号", "28号-下月27号"};




        // Reset on every opening so a pick from an earlier dialog is not reused.
        tempselval=-1;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择考勤周期");
        // The checked item is always index 0 whatever the stored day is; tapping index 4 sets
        // tempselval to 5.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                tempselval=which+1;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Confirming without a tap takes the item shown as checked, index 0, which is day
                // 1.
                if(tempselval==-1)
                    tempselval=1;

                selval=tempselval;

                if(tempselval>1)
                    txtval.setText(tempselval+"号-下月"+(tempselval-1)+"号");
                else
                    txtval.setText("1号-本月月底");

                // The active style marks a pick that differs from the stored day; doset repeats
                // this comparison before it submits.
                if (tempselval==XXToken.getInstance(context).accountdate)
                    btndo.setBackgroundResource(R.drawable.shape_btn_normal);
                else
                    btndo.setBackgroundResource(R.drawable.shape_btn_active);

            }
        });
        builder.show();
    }


    //接收消息
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://显示加载

                    if (xxtoastloading == null) {
                        xxtoastloading = new XXToastLoading(context,
                                "请稍等...");
                        xxtoastloading.show();
                    }
                    break;
                case 2://显示文本提示
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }

                    // Code 2 needs a non-null msg.obj; each sender in this class sets it to the
                    // failure text.
                    XXToast.showText(context,msg.obj.toString());
                    break;
                case 3://退出页面返回
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    // The loading toast is dismissed first so it does not outlive the finished
                    // page.
                    activity.finish();
                    break;
            }
        }
    };
}
