/*
 * Lets the user pick a product from a searchable list, type a quantity on an on-screen keypad, and
 * save that quantity as a record for a chosen day. onResume reloads the products and the list
 * passed to the adapter, then resets the selection and hides the keypad. Tapping a row selects it
 * and shows the keypad. Keypad buttons edit formulastring, the expression shown on screen. While
 * that expression contains + or -, the OK button evaluates it; otherwise OK stores the value in
 * hundredths as a local record, sends it to the server when logged in, and closes the page.
 */
package com.ralmedor.pieceandroid.page.piece;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.ralmedor.baselib.assembly.navigation.NavigationBarRightTextView;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.basepage.StatusBarCompat;
import com.ralmedor.baselib.net.listener.DisposeDataListener;
import com.ralmedor.baselib.utils.DateUtils;
import com.ralmedor.baselib.utils.NavigationUtils;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.baselib.utils.StringUtils;
import com.ralmedor.pieceandroid.Adapter.ProductListAdapter;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.data.ProductDataModel;
import com.ralmedor.pieceandroid.data.ProductData_Helper;
import com.ralmedor.pieceandroid.data.RecordDataModel;
import com.ralmedor.pieceandroid.data.RecordData_Helper;
import com.ralmedor.pieceandroid.data.TipDataModel;
import com.ralmedor.pieceandroid.data.TipData_Helper;
import com.ralmedor.pieceandroid.page.mine.ProductAddActivity;
import com.ralmedor.pieceandroid.token.XXDataConfig;
import com.ralmedor.pieceandroid.token.XXPiece;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class ProductSelectActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Held so the anonymous listeners below can finish this page; it is set in onCreate before
     * initView creates any of them.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏字体设置为深色
        StatusBarUtil.statusBarLightMode(this);
        StatusBarCompat.SetFull(this);
        setContentView(R.layout.activity_product_select);
        activity = this;
        context = this;
        // rilidate is the record date as a yyyy-MM-dd string. An empty value is replaced with
        // today in reloaddata.
        rilidate = getIntent().getStringExtra("date");

        // initView must run before the first onResume, because reloaddata uses the adapter, the
        // date views and view_calc that it wires up.
        initView();
    }

    private Context context;

    /**
     * Opens the page for a given day. An empty date string means today, since reloaddata treats ""
     * that way.
     */
    public static void start(Context context, String date) {
        Intent intent = new Intent(context, ProductSelectActivity.class);
        intent.putExtra("date",date);
        context.startActivity(intent);
    }

    private NavigationBarRightTextView view_navigationbar;
    private TextView txttipword;
    private EditText txtsearch;
    private EditText txtcontext;
    private RecyclerView productListView;
    private ProductListAdapter adapter;
    /**
     * list holds every product loaded in reloaddata. resultlist is the subset matching the search
     * text, and it is the list the adapter draws.
     */
    private ArrayList<ProductDataModel> list = new ArrayList<>();
    /**
     * This same instance is given to the adapter. It is cleared and refilled in place, never
     * reassigned, so adapter positions stay tied to it.
     */
    private ArrayList<ProductDataModel> resultlist = new ArrayList<>();
    private ArrayList<TipDataModel> tiplist = new ArrayList<>();
    /**
     * Index of the previously selected row in resultlist, or -1 for none. The click handler uses
     * it to clear the old highlight.
     */
    private int refselectid = -1;
    /**
     * Index in resultlist of the selected product, or -1 when nothing is selected. doConfirm reads
     * resultlist.get(selectid) to find the product id.
     */
    private int selectid = -1;

    private LinearLayout view_calc;
    private TextView txtnumval;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btnsub;
    private Button btnadd;
    private Button btndel;
    private Button btndate;
    private Button btndian;
    private Button btn0;
    private Button btnok;
    private LinearLayout btndateview;

    private void initView() {
        // The placeholder view is resized to the status bar height so content starts below the bar
        // in full-screen mode.
        view_statusbar = findViewById(R.id.view_statusbar);
        ViewGroup.LayoutParams params = view_statusbar.getLayoutParams();
        params.height = StatusBarUtil.getStatusBarHeight(this);
        view_statusbar.setLayoutParams(params);

        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("产品选择","#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setRight("添加产品","#FFFFFFFF", R.drawable.shape_btn_active_12);
        view_navigationbar.setClickCallback(new NavigationBarRightTextView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }

            @Override
            public void onRightClick() {
                // Opens the add-product page. When the user returns, onResume reloads the list, so
                // a new product shows up.
                ProductAddActivity.start(context,"");
            }
        });

        txttipword = findViewById(R.id.txttipword);

        txtsearch = findViewById(R.id.txtsearch);
        txtsearch.addTextChangedListener(this);
        // When the search box gains focus, the selection is cleared and the keypad hidden.
        // Filtering then rebuilds resultlist, and this stops selectid from pointing at a row that
        // has moved or gone.
        txtsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    refselectid = -1;
                    if (selectid != -1){
                        resultlist.get(selectid).isselect = false;
                        adapter.notifyItemChanged(selectid);
                        selectid = -1;
                    }
                    view_calc.setVisibility(View.GONE);
                }
            }
        });
        txtcontext = findViewById(R.id.txtcontext);

        productListView = findViewById(R.id.productListView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        adapter = new ProductListAdapter(context,resultlist,tiplist);
        productListView.setLayoutManager(manager);
        productListView.setAdapter(adapter);

        // A tap on the already selected row does nothing. Otherwise the old row is unhighlighted
        // and the new one highlighted, each redrawn through notifyItemChanged. The keypad is shown
        // only here, after selectid has been set.
        adapter.setOnItemClickListener(new ProductListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position != selectid){
                    refselectid = selectid;
                    selectid = position;

                    if (refselectid != -1){
                        resultlist.get(refselectid).isselect = false;
                        adapter.notifyItemChanged(refselectid,null);
                    }
                    resultlist.get(selectid).isselect = true;
                    adapter.notifyItemChanged(selectid, null);

                    view_calc.setVisibility(View.VISIBLE);
                }
            }
        });

        view_calc = super.findViewById(R.id.view_calc);

        txtnumval = findViewById(R.id.txtnumval);
        btn7 = findViewById(R.id.btn7);
        btn7.setOnClickListener(ProductSelectActivity.this);
        btn8 = findViewById(R.id.btn8);
        btn8.setOnClickListener(ProductSelectActivity.this);
        btn9 = findViewById(R.id.btn9);
        btn9.setOnClickListener(ProductSelectActivity.this);
        btndate = findViewById(R.id.btndate);
        btndateview = findViewById(R.id.btndateview);
        btndate.setOnClickListener(ProductSelectActivity.this);

        btn4 = findViewById(R.id.btn4);
        btn4.setOnClickListener(ProductSelectActivity.this);
        btn5 = findViewById(R.id.btn5);
        btn5.setOnClickListener(ProductSelectActivity.this);
        btn6 = findViewById(R.id.btn6);
        btn6.setOnClickListener(ProductSelectActivity.this);
        btnadd = findViewById(R.id.btnadd);
        btnadd.setOnClickListener(ProductSelectActivity.this);

        btn1 = findViewById(R.id.btn1);
        btn1.setOnClickListener(ProductSelectActivity.this);
        btn2 = findViewById(R.id.btn2);
        btn2.setOnClickListener(ProductSelectActivity.this);
        btn3 = findViewById(R.id.btn3);
        btn3.setOnClickListener(ProductSelectActivity.this);
        btnsub = findViewById(R.id.btnsub);
        btnsub.setOnClickListener(ProductSelectActivity.this);

        btndian = findViewById(R.id.btndian);
        btndian.setOnClickListener(ProductSelectActivity.this);

        btn0 = findViewById(R.id.btn0);
        btn0.setOnClickListener(ProductSelectActivity.this);

        btndel = findViewById(R.id.btndel);
        btndel.setOnClickListener(ProductSelectActivity.this);

        btnok = findViewById(R.id.btnok);
        btnok.setOnClickListener(ProductSelectActivity.this);

        // The bottom spacer gets the navigation bar height, so the keypad is not covered by the
        // system buttons.
        commbottomline = findViewById(R.id.commbottomline);
        ViewGroup.LayoutParams params2 = commbottomline.getLayoutParams();
        params2.height = NavigationUtils.barHeight(getWindowManager(),context);
        commbottomline.setLayoutParams(params2);
    }

    /**
     * Runs on every resume. It normalises the date, refreshes the date button, reloads data for
     * the current member, and resets the selection.
     */
    private void reloaddata(){
        if (rilidate.equals("")){ rilidate = DateUtils.GetDate(); }
        // For today the button text is blank and btndateview is shown. For any other day the date
        // itself is shown and btndateview is hidden. The picker callback applies the same rule.
        if (DateUtils.GetDate().equals(rilidate)){
            btndate.setText("");
            btndateview.setVisibility(View.VISIBLE);
        }else{
            btndate.setText(rilidate);
            btndateview.setVisibility(View.GONE);
        }

        String memberid = XXToken.GetMemberid(context);
        //拉取产品
        ProductData_Helper productData_helper = new ProductData_Helper(context);
        list = productData_helper.GetList(memberid,1,2,null);
        //拉取定标
        TipData_Helper tipdata_helper = new TipData_Helper(context);
        tiplist = tipdata_helper.GetList(memberid,2,null);

        // A fresh copy of list goes into resultlist, so any earlier search filter is dropped. The
        // search box text is not cleared here.
        resultlist.clear();
        for (int i=0; i<list.size(); i++){
            resultlist.add(list.get(i));
        }
        // The empty-state hint is shown only when the member has no products at all, not when a
        // search matches nothing.
        if (list.size() > 0){
            txttipword.setVisibility(View.GONE);
        }else{
            txttipword.setVisibility(View.VISIBLE);
        }
        adapter.SetData(resultlist,tiplist);
        adapter.notifyDataSetChanged();

        // Indices from before the reload may no longer match the new rows, so the selection and
        // keypad are reset.
        selectid = -1;
        refselectid = -1;
        view_calc.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloaddata();

    }

    /**
     * True while formulastring contains + or -. doConfirm then evaluates instead of saving;
     * btnstatus keeps this in step with the OK button label.
     */
    private boolean resultBool = false;
    /**
     * Never empty. doDel puts "0" back when the last character is removed, and the
     * substring(length-1) calls elsewhere rely on at least one character.
     */
    private String formulastring = "0";
    private String rilidate = "";

    /**
     * Single click handler for the whole keypad. Digits go to numclick, operators and the decimal
     * point to their own methods, the date key opens the picker, and OK goes to doConfirm.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn7:
                numclick("7");
                break;
            case R.id.btn8:
                numclick("8");
                break;
            case R.id.btn9:
                numclick("9");
                break;
            case R.id.btndate:
                initTimePicker();
                break;

            case R.id.btn4:
                numclick("4");
                break;
            case R.id.btn5:
                numclick("5");
                break;
            case R.id.btn6:
                numclick("6");
                break;
            case R.id.btnadd:
                doAdd();
                break;

            case R.id.btn1:
                numclick("1");
                break;
            case R.id.btn2:
                numclick("2");
                break;
            case R.id.btn3:
                numclick("3");
                break;
            case R.id.btnsub:
                doSub();
                break;

            case R.id.btndian:
                doBtnDian();
                break;

            case R.id.btn0:
                numclick("0");
                break;

            case R.id.btndel:
                doDel();
                break;
            case R.id.btnok:
                doConfirm();
                break;
        }
    }

    /**
     * newstr is cut down to the operand after the last + or -, keeping the operator as its first
     * character. Only a formula that is exactly "0" has its leading zero replaced. For example,
     * "0" plus 5 gives "5", and "12+" plus 3 gives "12+3".
     */
    private void numclick(String num){
        String newstr = formulastring;
        if (newstr.contains("+")){
            newstr = newstr.substring(newstr.lastIndexOf("+"),newstr.length());
        }
        if (newstr.contains("-")){
            newstr = newstr.substring(newstr.lastIndexOf("-"),newstr.length());
        }

        if (newstr.equals("0")){
            formulastring = formulastring.substring(0,formulastring.length()-1) + num;
        } else {
            // The digit is appended first and then removed again if it breaks a limit. The operand
            // may have at most two decimals, so ".123" is longer than 3 characters and is trimmed.
            // An operand without a decimal point is trimmed once its value exceeds 999999.
            formulastring = formulastring + num;

            //两位小数保留计算
            newstr = formulastring;
            if (newstr.contains("+")){
                newstr = newstr.substring(newstr.lastIndexOf("+"),newstr.length());
            }
            if (newstr.contains("-")){
                newstr = newstr.substring(newstr.lastIndexOf("-"),newstr.length());
            }

            if (newstr.contains(".")){
                String fc = newstr.substring(newstr.lastIndexOf("."),newstr.length());
                if (fc.length() > 3){
                    formulastring = formulastring.substring(0,formulastring.length()-1);
                }
            }else{
                if (Integer.parseInt(newstr) > 999999){
                    formulastring = formulastring.substring(0,formulastring.length()-1);
                }
            }
        }

        // This keeps a subtraction from going negative. For "5-7", split gives 5 and 7; since 5 <
        // 7 the 7 is dropped, leaving "5-", and a toast says the result cannot be below 0. With a
        // trailing "-" the split returns only one part, so nothing is checked.
        if (formulastring.contains("-")){
            String[] arr2 = formulastring.split("[-]");
            if (arr2.length == 2){
                if (Double.parseDouble(arr2[0]) < Double.parseDouble(arr2[1])){
                    formulastring = formulastring.substring(0,formulastring.length()-1);
                    XXToast.showText(context,"结果不可小于0");
                }
            }
        }

        loadnumOrigin();
    }

    /**
     * A trailing "+" is left alone, and a trailing "-" is swapped for "+". For a trailing ".", the
     * pending operation is evaluated and "+" appended if an operator exists; otherwise the dot
     * becomes "+", so "3." turns into "3+".
     */
    private void doAdd(){
        String endstr = formulastring.substring(formulastring.length() - 1, formulastring.length());
        if (endstr.equals("+") || endstr.equals("-") || endstr.equals(".")) {
            if (endstr.equals("-")){
                formulastring = formulastring.substring(0,formulastring.length()-1) + "+";
            }else if (endstr.equals(".")){
                Boolean x = false, y = false;
                if (formulastring.contains("+")) {
                    x = true;
                }
                if (formulastring.contains("-")) {
                    y = true;
                }
                if (x || y) {
                    result();
                    formulastring = formulastring + "+";
                }else{
                    formulastring = formulastring.substring(0,formulastring.length()-1) + "+";
                }
            }
        } else {
            Boolean x = false, y = false;
            if (formulastring.contains("+")) {
                x = true;
            }
            if (formulastring.contains("-")) {
                y = true;
            }
            // Before another operator is added, any pending operation is folded into one value. So
            // "3+2" followed by + becomes the sum and then "+".
            if (x || y) {
                result();
                formulastring = formulastring + "+";
            }else{
                formulastring = formulastring + "+";
            }
        }
        // Called after the operator change so the OK button switches to "=" as soon as the formula
        // holds + or -.
        btnstatus();
        loadnumOrigin();
    }

    /**
     * Mirrors doAdd for minus, but it refuses to subtract from zero. When the value before the
     * operator is "0", "0.0" or "0.00", it shows the "cannot be below 0" toast and leaves the
     * formula as it was.
     */
    private void doSub(){
        String endstr = formulastring.substring(formulastring.length() - 1, formulastring.length());
        if (endstr.equals("+") || endstr.equals("-") || endstr.equals(".")) {
            // A trailing "+" is replaced by "-" only if the left operand is nonzero. For example,
            // "4+" becomes "4-", while "0+" stays and shows the toast.
            if (endstr.equals("+")){
                String calculateval = formulastring.substring(0,formulastring.length()-1);
                if ( calculateval .equals("0") || calculateval.equals("0.0") || calculateval.equals("0.00") ) {
                    XXToast.showText(context,"结果不可小于0");
                }else {
                    formulastring = formulastring.substring(0, formulastring.length() - 1) + "-";
                }
            }else if (endstr.equals(".")){
                Boolean x = false, y = false;
                if (formulastring.contains("+")) {
                    x = true;
                }
                if (formulastring.contains("-")) {
                    y = true;
                }
                if (x || y) {
                    result();

                    String calculateval = formulastring.substring(0,formulastring.length()-1);
                    if ( calculateval .equals("0") || calculateval.equals("0.0") || calculateval.equals("0.00") ) {
                        XXToast.showText(context,"结果不可小于0");
                    }else {
                        formulastring = formulastring.substring(0, formulastring.length() - 1) + "-";
                    }
                }else {
                    String calculateval = formulastring.substring(0,formulastring.length()-1);
                    if ( calculateval.equals("0") || calculateval.equals("0.0") || calculateval.equals("0.00") ) {
                        XXToast.showText(context,"结果不可小于0");
                    }else {
                        formulastring = formulastring.substring(0, formulastring.length() - 1) + "-";
                    }
                }
            }
        } else {
            // With no trailing operator, any pending operation is evaluated first. The zero check
            // then looks at the single remaining value before "-" is appended.
            Boolean x = false, y = false;
            if (formulastring.contains("+")) {
                x = true;
            }
            if (formulastring.contains("-")) {
                y = true;
            }
            if (x || y) {
                result();
            }
            if (formulastring.equals("0") || formulastring.equals("0.0") || formulastring.equals("0.00") ) {
                XXToast.showText(context,"结果不可小于0");
            }else {
                formulastring = formulastring + "-";
            }
        }
        btnstatus();
        loadnumOrigin();
    }

    /**
     * Adds a decimal point only if the current operand has none. Right after an operator it
     * inserts "0." so that "12+" becomes "12+0.". After a digit it appends ".". After a trailing
     * dot it does nothing.
     */
    private void doBtnDian(){
        String newstr = formulastring;
        if (newstr.contains("+")){
            newstr = newstr.substring(newstr.lastIndexOf("+"),newstr.length());
        }
        if (newstr.contains("-")){
            newstr = newstr.substring(newstr.lastIndexOf("-"),newstr.length());
        }

        if (!newstr.contains(".")){
            String checkstr = formulastring.substring(formulastring.length() - 1, formulastring.length());
            if (checkstr.equals("+") || checkstr.equals("-")){
                formulastring = formulastring + "0.";
            } else if (checkstr.equals("0") || checkstr.equals("1") ||
                    checkstr.equals("2") || checkstr.equals("3") ||
                    checkstr.equals("4") || checkstr.equals("5") ||
                    checkstr.equals("6") || checkstr.equals("7") ||
                    checkstr.equals("8") || checkstr.equals("9")){
                formulastring = formulastring + ".";
            }
        }
        loadnumOrigin();
    }

    //删除
    private void doDel(){
        formulastring = formulastring.substring(0,formulastring.length()-1);
        if (formulastring.equals("")){
            formulastring = "0";
        }
        btnstatus();
        loadnumOrigin();
    }

    //显示当前算式
    private void loadnumOrigin(){
        txtnumval.setText(formulastring);
    }

    /**
     * Sets the OK label and resultBool from whether the formula still holds + or -. Every path
     * that adds or removes an operator must call it.
     */
    private void btnstatus(){
        Boolean x = false, y = false;
        if (formulastring.contains("+")) {
            x = true;
        }
        if (formulastring.contains("-")) {
            y = true;
        }
        if (x || y){
            btnok.setText("=");
            resultBool = true;
        }else{
            btnok.setText("完成");
            resultBool = false;
        }
    }
    /**
     * A trailing operator is dropped first, so "7+" reduces to "7". The formula is then split on +
     * or -; only when exactly two operands come out is it replaced by their sum or difference,
     * formatted to two decimals and passed through StringUtils.deleteO.
     */
    private void result(){
        String endstr = formulastring.substring(formulastring.length() - 1, formulastring.length());
        if (endstr.equals("+") || endstr.equals("-")) {
            formulastring = formulastring.substring(0,formulastring.length()-1);
        }
        Boolean x = false, y = false;
        if (formulastring.contains("+")) {
            x = true;
        }
        if (formulastring.contains("-")) {
            y = true;
        }
        if (x || y) {
            // + is checked before -, so a formula with a + is always split on +.
            if (x) {
                String[] arr = formulastring.split("[+]");
                if (arr.length == 2) {
                    DecimalFormat df=new DecimalFormat("#0.00");
                    String strval = df.format( Double.parseDouble(arr[0]) + Double.parseDouble(arr[1]) );
                    formulastring = StringUtils.deleteO(strval);
                }
            } else if (y) {
                String[] arr2 = formulastring.split("[-]");
                if (arr2.length == 2) {
                    DecimalFormat df=new DecimalFormat("#0.00");
                    String strval = df.format( Double.parseDouble(arr2[0]) - Double.parseDouble(arr2[1]) );
                    formulastring = StringUtils.deleteO(strval);
                }
            }

            if (formulastring.contains(".")){
                String endstr2 = formulastring.substring(formulastring.lastIndexOf("."), formulastring.length());
                if (endstr2.equals("0") || endstr2.equals("00")) {
                    formulastring = formulastring.split("[.]")[0];
                }
            }
        }
    }
    /**
     * With an operator present this only evaluates and shows the result. Otherwise the value is
     * scaled to hundredths using US symbols, so the decimal separator is always ".": "2.5" becomes
     * "250.00", the fraction is cut off, and 250 is stored in num.
     */
    private void doConfirm(){
        if (resultBool){
            result();
            btnstatus();
            loadnumOrigin();
        }else{
            //数量
            DecimalFormat df=new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            String strval = df.format( Double.parseDouble(formulastring) * 100 );
            strval = strval.split("[.]")[0];
            int numint = Integer.parseInt(strval);
            // A zero quantity is rejected with a toast and the page stays open.
            if (numint > 0) {
                String hsdate = rilidate;
                String info = txtcontext.getText().toString();

                final RecordDataModel model = new RecordDataModel();
                // A new id is made for each save, so every confirm inserts a new record and never
                // edits an existing one. The date string doubles as the source of datestamp,
                // parsed as yyyy-MM-dd.
                model.id = XXDataConfig.getGuid(context);
                model.memberid = XXToken.GetMemberid(context);
                model.date = hsdate;
                model.datestamp = Integer.parseInt(DateUtils.date2TimeStamp(hsdate,"yyyy-MM-dd"));
                // Relies on selectid being a valid index. The keypad holding OK is shown only
                // after a row click sets it, and is hidden whenever the selection is reset.
                model.proid = resultlist.get(selectid).id;
                model.num = numint;
                model.info = info;
                model.createdate = DateUtils.GetDateNow();
                model.updatedate = model.createdate;
                // iservice 0 marks the record as saved only locally. The server callback sets it
                // to 1 after a successful upload.
                model.iservice = 0;
                RecordData_Helper helper2 = new RecordData_Helper(context);
                // The server is contacted only after the local insert reports a positive result,
                // and only when a member is logged in.
                long result2 = helper2.Insert(model,null);
                if (result2 > 0){
                    if (XXToken.isLogin(context)){
                        XXPiece.EditRecord(model,context,new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject jsonobj = (JSONObject) responseObj;

                                try {
                                    boolean Status = jsonobj.getBoolean("Status");
                                    // After a successful upload the local copy is marked as
                                    // synced. If the token and data config hold the same last-edit
                                    // time, both are moved to the server's serviceUpdatedate so
                                    // they stay equal.
                                    if (Status){
                                        JSONObject Data = jsonobj.getJSONObject("Data");

                                        model.iservice = 1;
                                        RecordData_Helper helper2 = new RecordData_Helper(context);
                                        long result2 = helper2.Update(model,null);
                                        if (result2 > 0) {
                                            String laseditdate = XXToken.getLaseTime(context);
                                            String laseditdate2 = XXDataConfig.GetLaseTime(context);
                                            if (laseditdate.equals(laseditdate2)){
                                                String lastdate = Data.getString("serviceUpdatedate");
                                                laseditdate = lastdate;
                                                XXToken.getInstance(context).lasteditdate = laseditdate;
                                                XXToken.Save(context);
                                                laseditdate2 = lastdate;
                                                XXDataConfig.getInstance(context).lasteditdate = laseditdate2;
                                                XXDataConfig.Save(context);
                                            }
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
                // Runs as soon as the local insert is done, before the network reply arrives. The
                // callback then works only with the captured model and context.
                activity.finish();
            }else{
                XXToast.showText(context,"数量必须大于0");
            }
        }
    }

    //选择日期
    private TimePickerView pvTime;
    /**
     * Builds the date picker. Today, read in GMT+8, is the latest day allowed, and the wheel
     * starts at rilidate when it parses into three parts. Calendar months count from 0, so month 3
     * in the string becomes Calendar month 2.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        Calendar selectedDate2 = Calendar.getInstance();
        String[] arr = rilidate.split("[-]");
        if (arr.length == 3){
            selectedDate2.set(Integer.parseInt(arr[0]),Integer.parseInt(arr[1])-1,Integer.parseInt(arr[2]));
        }
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000,1,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year,month,day);
        // Only year, month and day wheels are shown. Choosing a day updates rilidate and the date
        // button with the same today/other-day rule as reloaddata.
        pvTime = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String newdate = DateUtils.getTimes(date);
                rilidate = newdate;
                if (DateUtils.GetDate().equals(DateUtils.getTimes(date))){
                    btndate.setText("");
                    btndateview.setVisibility(View.VISIBLE);
                }else{
                    btndate.setText(DateUtils.getTimes(date));
                    btndateview.setVisibility(View.GONE);
                }
            }
        }).setSubmitColor(Color.parseColor("#D9000000"))
                .setCancelColor(Color.parseColor("#80000000"))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("","","","","","")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate2)
                .setRangDate(startDate, endDate)
                .setDecorView(null).build();
        pvTime.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Rebuilds resultlist on every keystroke. An empty query restores all products; otherwise only
     * products whose title contains the text, case-sensitively, are kept. Filtering always starts
     * from list, so deleting characters brings rows back.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals("")){

            resultlist.clear();
            for (int i=0; i<list.size(); i++){
                resultlist.add(list.get(i));
            }
            adapter.SetData(resultlist,tiplist);
            adapter.notifyDataSetChanged();

        }else{

            resultlist.clear();
            for (int i=0; i<list.size(); i++){
                if (list.get(i).title.contains(s.toString())){
                    resultlist.add(list.get(i));
                }
            }
            adapter.SetData(resultlist,tiplist);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * On each touch-down, the keyboard is hidden if the focused view is a text field and the touch
     * falls outside it. The event is still passed on, so the tapped view gets its click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused field's position in the window using strict
     * bounds, so a touch exactly on an edge counts as outside. A view that is not an EditText, or
     * null, returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 焦点不是EditText则忽略
        return false;
    }

    /**
     * Both text fields lose focus, not just the one under the token. The keyboard is then closed
     * only if a window token and the input service are available.
     */
    private void hideKeyboard(IBinder token) {
        txtsearch.clearFocus();
        txtcontext.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
