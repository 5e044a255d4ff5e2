/*
 * Edits the member's base amount and the date it applies from. The amount is stored locally
 * through AmountData_Helper in hundredths and, when the member is logged in, also sent through
 * XXPiece.SetAmount. Each onResume reloads the records, fills the field from the first record,
 * derives a default date from the account day in XXToken, and lists up to ten records. The text
 * watcher keeps input to two decimals and shows the save button as active only when the value
 * differs from the first record. doSave inserts a record only in that case, a bottom sheet offers
 * two dates, and touches outside the field hide the keyboard.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.basepage.StatusBarCompat;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.baselib.utils.DateUtils;
import com.ralmedor.baselib.utils.NavigationUtils;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Adapter.AmountListAdapter;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.data.AmountDataModel;
import com.ralmedor.pieceandroid.data.AmountData_Helper;
import com.ralmedor.pieceandroid.token.XXDataConfig;
import com.ralmedor.pieceandroid.token.XXPiece;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class AmountActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText txtamount;
    private RelativeLayout view_date;
    private TextView txtdateval;
    private Button btndo;
    private RecyclerView amountListView;

    private Activity activity;
    private Context context;
    /**
     * Refilled by reloaddata. Element 0 serves as the current amount for the watcher and for
     * doSave, and an empty list makes any non-empty input count as new.
     */
    private ArrayList<AmountDataModel> amountlist=new ArrayList<>();
    private AmountListAdapter adapter;


    /**
     * Holds the date sheet only while it is shown: every sheet button dismisses it and sets it to
     * null, and doSelect builds a fresh one each time.
     */
    private Dialog dialog;
    private View inflate;// 底部上啦框布局
    private TextView btnDate1;// 选择日期的文本
    private TextView btnDate2;// 选择日期的文本
    private TextView btnCancel;// 取消
    /**
     * Shared by the three sheet buttons. A date button copies its text into txtdateval, which
     * doSave stores as the record date; cancel leaves the date unchanged.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnDate1:
                    //设置点击目的
                    txtdateval.setText(btnDate1.getText());
                    dialog.dismiss();
                    dialog = null;
                    break;
                case R.id.btnDate2:
                    //设置点击目的
                    txtdateval.setText(btnDate2.getText());
                    dialog.dismiss();
                    dialog = null;
                    break;
                case R.id.btnCancel:
                    dialog.dismiss();
                    dialog = null;
                    break;
                default:
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, AmountActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        StatusBarCompat.SetFull(this);
        setContentView(R.layout.activity_amount);

        activity=this;
        context=this;

        initView();
    }

    private void initView() {
        // The spacer takes the height from StatusBarUtil.getStatusBarHeight, and commbottomline
        // below takes NavigationUtils.barHeight, so both follow the device's bars.
        view_statusbar = findViewById(R.id.view_statusbar);
        ViewGroup.LayoutParams lp=view_statusbar.getLayoutParams();
        lp.height= StatusBarUtil.getStatusBarHeight(AmountActivity.this);
        view_statusbar.setLayoutParams(lp);
        view_navigationbar= super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("底薪设置","#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback(){
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        txtamount= super.findViewById(R.id.txtamount);
        // The activity is its own watcher, so onTextChanged also runs for the setText call in
        // reloaddata.
        txtamount.addTextChangedListener(this);
        view_date = super.findViewById(R.id.view_date);
        view_date.setOnClickListener(this);
        txtdateval= super.findViewById(R.id.txtdateval);
        btndo= super.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);
        amountListView=findViewById(R.id.amountListView);
        commbottomline=findViewById(R.id.commbottomline);
        ViewGroup.LayoutParams blp=commbottomline.getLayoutParams();
        blp.height= NavigationUtils.barHeight(getWindowManager(),context);
        commbottomline.setLayoutParams(blp);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here instead of in onCreate refreshes the field, the date and the list each
        // time the screen returns.
        reloaddata();
    }

    private void reloaddata() {
        ArrayList<AmountDataModel> olist=new AmountData_Helper(context).GetList(XXToken.getMemberid(context),2,null);
        amountlist=olist;
        if(olist.size()>0){
            DecimalFormat decimalFormat=new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            // Stored hundredths back to a decimal string, e.g. 1250 becomes 12.50 before
            // numberUtil.delete0.
            txtamount.setText(numberUtil.delete0(decimalFormat.format(olist.get(0).amount*0.01)));
            txtamount.setSelection(txtamount.getText().length());
        }

        // Default date is the account day of this month, or of the previous month when today comes
        // before it, read in GMT+8. With account day 15 on the 10th of month 1, m drops to 0,
        // wraps to 12, and y falls by one. The m==12 check only matches after that wrap, because
        // m-1 is otherwise at most 11.
        Calendar date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int y=date.get(Calendar.YEAR);
        int m=date.get(Calendar.MONTH)+1;
        int d=date.get(Calendar.DAY_OF_MONTH);
        int laseday=XXToken.getInstance(context).accountdate;
        if(laseday>1){
            if(d<laseday){
                m=m-1;
                if(m==0){
                    m=12;
                }
                if(m==12){
                    y=y-1;
                }
            }
        }else {
            // An account day of 0 or 1 collapses to the first of the current month, written by the
            // else branch below.
            laseday=1;
        }
        if(laseday>1){
            txtdateval.setText(y + "-" + (m < 10 ? "0" : "") + m + "-" + (laseday < 10 ? "0" : "") + (laseday));
        }else {
            txtdateval.setText(y + "-" + (m<10?"0":"") + m + "-01");
        }

        ArrayList<AmountDataModel> data=new ArrayList<>();
        // At most ten records are shown, because the loop breaks after adding index 9.
        for (int i=0;i<amountlist.size();i++){
            data.add(amountlist.get(i));
            if(i==9){
                break;
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // A new adapter replaces the old one on every reload.
        adapter=new AmountListAdapter(context,data);
        amountListView.setLayoutManager(layoutManager);
        amountListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btndo:
                doSave();
                break;
            case R.id.view_date:
                doSelect();
                break;
        }
    }

    private void doSave() {
        // 校验数据
        String num=txtamount.getText().toString().trim();
        // Empty input saves nothing and leaves the screen open.
        if(num.equals("")){
            return;
        }

        // 开始保存
        {
            double _amount=Double.parseDouble(num.equals("0.")?"0":num);
            // Converted to hundredths by rounding to the nearest integer after multiplying by 100.
            int iamount=(int)Math.round(_amount*100);

            boolean isadd=true;
            // A value equal to the first record counts as no change, so there is no insert, no
            // server call, and the activity stays open.
            if(amountlist.size()>0 && iamount==amountlist.get(0).amount){
                isadd=false;
            }
            if(isadd){
                // 有新的底薪
                final AmountDataModel model=new AmountDataModel();
                // iservice starts at 0 and becomes 1 only after the server answers Status true, so
                // 0 marks a record the server has not confirmed.
                model.id= XXDataConfig.getGuid(context);
                model.memberid=XXToken.getMemberid(context);
                model.amount=iamount;
                model.date=txtdateval.getText().toString();
                model.createdate= DateUtils.GetDateNow();
                model.updatedate=model.createdate;
                model.iservice=0;
                // Finishing depends only on the local insert. The server call runs asynchronously,
                // so its callback can arrive after finish, and a failed or unparsable response
                // leaves iservice at 0.
                if(new AmountData_Helper(context).Insert(model,null)>0){
                    // 成功
                    if(XXToken.isLogin(context)){
                        XXPiece.SetAmount(model, context, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject obj=(JSONObject)responseObj;
                                try {
                                    if(obj.getBoolean("Status")){
                                        JSONObject data=obj.getJSONObject("Data");

                                        model.iservice=1;
                                        if(new AmountData_Helper(context).Update(model,null)>0){
                                            // The last edit time now lives in XXDataConfig alone, so
                                            // it is always advanced to the server's.
                                            if(XXDataConfig.GetLaseTime(context).equals(XXDataConfig.GetLaseTime(context))){
                                                // serviceUpdatedate from the response Data becomes
                                                // lasteditdate before both XXToken.Save and
                                                // XXDataConfig.Save run.
                                                String lasetime=data.getString("serviceUpdatedate");
                                                XXDataConfig.getInstance(context).lasteditdate=lasetime;
                                                XXToken.Save(context);
                                                XXDataConfig.getInstance(context).lasteditdate=lasetime;
                                                XXDataConfig.Save(context);
                                            }

                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                    }

                    AmountActivity.this.activity.finish();
                }

            }
        }
    }

    private void doSelect() {
        // 获取日期选择
        Calendar date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        final int y=date.get(Calendar.YEAR);
        final int m=date.get(Calendar.MONTH)+1;
        final int d=date.get(Calendar.DAY_OF_MONTH);
        final int laseday=XXToken.getInstance(context).accountdate;
        // The sheet opens only when the account day is above 1 and today comes before it;
        // otherwise a tap on the date row does nothing and the reloaddata default stays.
        if(laseday>1){
            if(d<laseday){
                ArrayList<String> dlist=new ArrayList<>();
                int m1=m-1;
                if(m1==0)
                {
                    m1=12;
                }
                int y1=y;
                if(m1==12){
                    y1=y1-1;
                }
                // Offers two choices, both zero-padded: the account day in the previous month,
                // using the same month-1 wrap as reloaddata, and the account day in the current
                // month.
                dlist.add(y1+"-"+(m1<10?"0":"")+m1+"-"+(laseday<10?"0":"")+laseday);
                dlist.add(y+"-"+(m<10?"0":"")+m+"-"+(laseday<10?"0":"")+laseday);

                dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
                inflate = LayoutInflater.from(this).inflate(R.layout.dialog_sheet_amountdate, null);
                btnCancel = inflate.findViewById(R.id.btnCancel);
                btnDate1 = inflate.findViewById(R.id.btnDate1);
                btnDate1.setText(dlist.get(0));
                btnDate2 = inflate.findViewById(R.id.btnDate2);
                btnDate2.setText(dlist.get(1));

                btnCancel.setOnClickListener(onClickListener);
                btnDate1.setOnClickListener(onClickListener);
                btnDate2.setOnClickListener(onClickListener);
                dialog.setContentView(inflate);
                Window dialogWindow = dialog.getWindow();
                // Anchored to the bottom and stretched to full width, so it appears as an action
                // sheet.
                dialogWindow.setGravity(Gravity.BOTTOM);
                getWindowManager();
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(p);     //设置生效
                dialog.show();
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank input gets the normal background, but the button stays clickable either way,
        // because doSave does its own checks.
        if(s.toString().trim().equals("")){
            btndo.setBackgroundResource(R.drawable.shape_btn_normal);
        }else {
            String val=s.toString().trim();
            // A lone dot is cleared, and that setText calls this watcher again with empty text.
            if(val.equals(".")){
                txtamount.setText("");
                txtamount.setSelection(txtamount.getText().length());
                val="";
            }else {
                if(!val.equals("")){
                    String[] vals=val.split("[.]");
                    // Input with more than two decimals is rounded to two by DecimalFormat, whose
                    // default mode is half-even, so 1.239 becomes 1.24. The setText runs this
                    // method again, which then finds two decimals and stops.
                    if(vals.length==2 && vals[1].length()>2){
                        DecimalFormat decimalFormat=new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        val=decimalFormat.format(Double.parseDouble(val));
                        txtamount.setText(val);
                        txtamount.setSelection(txtamount.getText().length());
                    }
                }
            }

            if(val.equals("")){
                btndo.setBackgroundResource(R.drawable.shape_btn_normal);
            }else{
                if(amountlist.size()==0){
                    btndo.setBackgroundResource(R.drawable.shape_btn_active);
                } else{
                    // 判断底薪是否有变
                    int _amount=(int)(Double.parseDouble(val)*100);
                    if(_amount==amountlist.get(0).amount){
                        btndo.setBackgroundResource(R.drawable.shape_btn_normal);
                    }else{
                        btndo.setBackgroundResource(R.drawable.shape_btn_active);
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //获取InputMethodManager,隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // Focus is cleared first, so the field gives up the cursor as well as the keyboard.
        txtamount.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    //点击edittext之外的控件隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and every event is still passed to super, so the tapped
        // view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // A null or non-EditText focus returns false, which keeps getWindowToken from being called
        // on null. The bounds use window coordinates with strict comparisons, so a touch exactly
        // on an edge counts as outside.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

}
