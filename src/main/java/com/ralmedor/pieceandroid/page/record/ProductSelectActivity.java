/*
 * Lets the user pick a product from a searchable list, build a quantity on an on-screen
 * calculator, choose a date and submit one record to the server, then store it locally. onCreate
 * loads tips and products through DataLoad, fills the list and wires the keypad. Tapping a row
 * selects it by index and shows the calculator panel. Keypad keys edit formulastring, which
 * result() evaluates, and doConfirm either evaluates a pending expression or sends the quantity in
 * hundredths with the product id, date and remark through RecordNet.AddRecord. onResume reloads
 * local data and fetches the tip and product lists while their per-note loaded flags are unset.
 * The shared textTag, set by the two text boxes' focus listeners, decides whether list taps select
 * a row and what the shared text watcher does.
 */
package com.ralmedor.pieceandroid.page.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Adapter.record.ProductSelectListAdapter;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModelDB;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModelDB;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel_Helper;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.Event.SuccessEvent;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.page.mine.ProductEditActivity;
import com.ralmedor.pieceandroid.token.DataNet;
import com.ralmedor.pieceandroid.token.RecordNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for every keypad button and as the text watcher for both the search
 * box and the remark box; onTextChanged tells the two boxes apart only through textTag.
 */
public class ProductSelectActivity extends BaseActivity  implements View.OnClickListener, TextWatcher {
    private Context context;
    private Activity activity;

    //控件
    private RecyclerView productListView;
    private LinearLayout view_calc;
    private LinearLayout viewcalcnum;

    /**
     * Shows resultproductlist, which holds the same ProductModel objects as productlist, so
     * setting isselect on a shown row also sets it on the full list.
     */
    private ProductSelectListAdapter adapter;
    private RelativeLayout navleftview;
    private RelativeLayout viewright;

    private EditText txtsearch;
    private EditText txtcontext;
    private TextView txtnumval;
    private Button btnAdd;
    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btndate;
    private LinearLayout btndateview;
    private Button btnSub;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btndel;
    private Button btnMul;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btnDiv;
    private Button btnClear;
    private Button btnDian;
    private Button btnok;

    //Data
    private List<TipModel> tiplist=new ArrayList<>();
    private List<ProductModel> productlist=new ArrayList<>();
    private List<ProductModel> resultproductlist=new ArrayList<>();
    /**
     * Index in resultproductlist of the row selected before the latest tap, kept so its highlight
     * can be cleared; -1 when there is none.
     */
    private int refselectid=-1;
    /**
     * Index in resultproductlist of the selected product, or -1; doConfirm reads the product id
     * through it, so it must be reset whenever resultproductlist is rebuilt.
     */
    private int selectid=-1;
    /**
     * Record date in the same text form as dateUtils.GetDate; initTimePicker splits it on "-" into
     * year, month and day.
     */
    private String rilidate="";
    /**
     * Calculator text, starting at "0"; it holds one number or one number, one operator and an
     * optional second number, because every operator key evaluates any pending operator before
     * adding its own.
     */
    private String formulastring="0";
    /**
     * True while formulastring contains an operator, so the OK key evaluates ("=") instead of
     * submitting.
     */
    private boolean resultBool=false;//0 仅仅数字 1表达式

    //Data-Tools
    private int textTag=-1;//-1 默认 0搜索 1编辑

    /**
     * Callers must pass a non-null date, since onCreate calls equals on it; an empty string means
     * today.
     */
    public static void start(Context context,String date) {
        Intent intent = new Intent(context, ProductSelectActivity.class);
        intent.putExtra("date",date);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_select);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);

        context=this;
        activity=this;
        rilidate=getIntent().getStringExtra("date");
        // An empty date from the caller becomes today.
        if(rilidate.equals("")){
            rilidate= dateUtils.GetDate();
        }

        navleftview= findViewById(R.id.navleftview);
        navleftview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        viewright= findViewById(R.id.viewright);
        viewright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductEditActivity.start(context,"");
            }
        });

        productListView= findViewById(R.id.productListView);

        tiplist= DataLoad.getTipListNow(context);
        productlist= DataLoad.getProductListNow(context);
        // Copies every product into the shown list and clears any isselect flag, so no row starts
        // highlighted and selectid = -1 matches the list.
        for (ProductModel item:productlist){
            if(item.isselect){
                item.isselect=false;
            }
            resultproductlist.add(item);
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter=new ProductSelectListAdapter(context,resultproductlist,tiplist);
        productListView.setLayoutManager(manager);
        productListView.setAdapter(adapter);
        // Toggles selection only while no text box is focused. Example: row 2 selected, tap row 5
        // gives refselectid = 2, row 2 unhighlighted, row 5 highlighted and the calculator shown;
        // tapping row 5 again clears both indices and hides the calculator. A tap made while
        // textTag is not -1 only resets textTag, so the next tap selects.
        adapter.setOnItemClickListener(new ProductSelectListAdapter.OnItemClickListener() {
            @Override
            public void onitemClick(int postion) {
                if(textTag==-1){
                    if(postion!=selectid){
                        refselectid=selectid;
                        selectid=postion;
                        if(refselectid!=-1){
                            resultproductlist.get(refselectid).isselect=false;
                            adapter.notifyItemChanged(refselectid);
                        }
                        resultproductlist.get(selectid).isselect=true;
                        adapter.notifyItemChanged(selectid);

                        view_calc.setVisibility(View.VISIBLE);


                    }else{
                        refselectid=-1;
                        selectid=-1;
                        resultproductlist.get(postion).isselect=false;
                        adapter.notifyItemChanged(postion);

                        view_calc.setVisibility(View.GONE);

                    }
                }
                textTag=-1;
            }
        });
        view_calc=super.findViewById(R.id.view_calc);
        viewcalcnum=super.findViewById(R.id.viewcalcnum);
        txtsearch= findViewById(R.id.txtsearch);
        txtsearch.addTextChangedListener(this);
        // Focusing search drops the selection and hides the calculator first, because typing
        // rebuilds resultproductlist and the old index would then point at a different product.
        txtsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // While this is 0, onTextChanged filters the list and list taps do not select.
                    textTag=0;
                    refselectid=-1;
                    if(selectid!=-1){
                        resultproductlist.get(selectid).isselect=false;
                        adapter.notifyItemChanged(selectid);
                        selectid=-1;
                    }
                    view_calc.setVisibility(View.GONE);
                }else{
                    textTag=-1;
                }
            }
        });

        txtcontext= findViewById(R.id.txtcontext);
        txtcontext.addTextChangedListener(this);
        // While the remark is focused the keypad rows are hidden and textTag = 1 makes
        // onTextChanged cap the remark length; losing focus shows the keypad again.
        txtcontext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    textTag=1;
                    viewcalcnum.setVisibility(View.GONE);

                }else{
                    textTag=-1;
                    viewcalcnum.setVisibility(View.VISIBLE);
                }
            }
        });

        txtnumval= findViewById(R.id.txtnumval);

        btnAdd= findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        btn1= findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        btn2= findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        btn3= findViewById(R.id.btn3);
        btn3.setOnClickListener(this);
        btndate= findViewById(R.id.btndate);
        btndate.setOnClickListener(this);
        btndateview= findViewById(R.id.btndateview);
        btnSub= findViewById(R.id.btnSub);
        btnSub.setOnClickListener(this);
        btn4= findViewById(R.id.btn4);
        btn4.setOnClickListener(this);
        btn5= findViewById(R.id.btn5);
        btn5.setOnClickListener(this);
        btn6= findViewById(R.id.btn6);
        btn6.setOnClickListener(this);
        btndel= findViewById(R.id.btndel);
        btndel.setOnClickListener(this);
        btnMul= findViewById(R.id.btnMul);
        btnMul.setOnClickListener(this);
        btn7= findViewById(R.id.btn7);
        btn7.setOnClickListener(this);
        btn8= findViewById(R.id.btn8);
        btn8.setOnClickListener(this);
        btn9= findViewById(R.id.btn9);
        btn9.setOnClickListener(this);
        btnDiv= findViewById(R.id.btnDiv);
        btnDiv.setOnClickListener(this);
        btnClear= findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        btn0= findViewById(R.id.btn0);
        btn0.setOnClickListener(this);
        btnDian= findViewById(R.id.btnDian);
        btnDian.setOnClickListener(this);
        btnok= findViewById(R.id.btnok);
        btnok.setOnClickListener(this);

        // Today's date shows as btndateview with blank button text; any other date is written on
        // the button instead. reloaddata and the picker callback repeat this rule.
        if(dateUtils.GetDate().equals(rilidate)){
            btndate.setText("");
            btndateview.setVisibility(View.VISIBLE);
        }else{
            btndate.setText(rilidate);
            btndateview.setVisibility(View.GONE);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has just loaded the lists, so only later
        // resumes reload.
        if(!isFirstLoad){
            reloaddata();
        }else{
            isFirstLoad=false;
        }

        if(netUtil.isNetwork(context)){
            String noteID= XXConfig.getNoteID(context);
            // Each flag becomes 1 when DataLoad reports that list as not yet loaded for this note,
            // and the request is made only if at least one of them is 1.
            int isloadtip=DataLoad.getIsLoadTip(noteID)?0:1;
            int isloadproduct=DataLoad.getIsLoadProduct(noteID)?0:1;
            if(isloadproduct==1||isloadtip==1){
                //请求数据
                DataNet.GetDataList(noteID, 0, isloadtip, isloadproduct, 0, "", "", context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject obj=(JSONObject)responseObj;
                        try{
                            if(obj.getBoolean("status")){

                                JSONArray tiplist=null;
                                JSONArray productlist=null;

                                // Only the lists that were requested are read from the response;
                                // the other stays null for NetToSelf.
                                if(isloadtip==1){
                                    tiplist=obj.getJSONObject("data").getJSONArray("tiplist");
                                }

                                if(isloadproduct==1){
                                    productlist=obj.getJSONObject("data").getJSONArray("productlist");
                                }

                                // The loaded flags are set only after NetToSelf succeeds, so a
                                // failed request, a false status or a JSON exception leaves them
                                // unset and the next onResume asks again.
                                NetDB.NetToSelf(context, noteID, "", "", null, null, tiplist, productlist, null, null, new DisposeDataListener() {
                                    @Override
                                    public void onSuccess(Object responseObj) {
                                        // The boolean is true when the local lists already
                                        // matched, so they are reloaded only when it is false.
                                        boolean unchanged=(boolean)responseObj;
                                        if(!unchanged){
                                            reloaddata();
                                        }
                                        if(isloadtip==1){
                                            DataLoad.setIsLoadTip(noteID);
                                        }
                                        if(isloadproduct==1){
                                            DataLoad.setIsLoadProduct(noteID);
                                        }
                                    }
                                    @Override
                                    public void onFailure(Object reasonObj) {
                                    }
                                });
                            }
                        }catch (Exception e){

                        }
                    }
                    @Override
                    public void onFailure(Object reasonObj) {
                    }
                });
            }
        }else{
            XXToast.showText(context,"网络异常,请检查网络");
        }
    }
    /**
     * Re-reads tips and products, rebuilds the shown list with every selection flag cleared, and
     * resets selectid and refselectid with the calculator hidden, since old indices may no longer
     * match the new list. It also refreshes the date button.
     */
    private void reloaddata(){
        tiplist= DataLoad.getTipListNow(context);
        productlist= DataLoad.getProductListNow(context);
        if(resultproductlist.size()>0){
            resultproductlist.clear();
        }
        for (ProductModel item:productlist){
            if(item.isselect){
                item.isselect=false;
            }
            resultproductlist.add(item);
        }
        adapter.SetData(resultproductlist,tiplist);
        adapter.notifyDataSetChanged();

        selectid=-1;
        refselectid=-1;
        view_calc.setVisibility(View.GONE);

        if(dateUtils.GetDate().equals(rilidate)){
            btndate.setText("");
            btndateview.setVisibility(View.VISIBLE);
        }else{
            btndate.setText(rilidate);
            btndateview.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // Digit keys go to numclick with their digit; operator, dot, delete, clear, date and OK
        // keys each go to their own handler.
        switch (v.getId()) {
            case R.id.btnAdd:
                numAdd();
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
            case R.id.btndate:
                initTimePicker();
                break;
            case R.id.btnSub:
                numSub();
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
            case R.id.btndel:
                numDelete();
                break;
            case R.id.btnMul:
                numMul();
                break;
            case R.id.btn7:
                numclick("7");
                break;
            case R.id.btn8:
                numclick("8");
                break;
            case R.id.btn9:
                numclick("9");
                break;
            case R.id.btnDiv:
                numDiv();
                break;
            case R.id.btnClear:
                numClear();
                break;
            case R.id.btn0:
                numclick("0");
                break;
            case R.id.btnDian:
                doBtnDian();
                break;
            case R.id.btnok:
                doConfirm();
                break;
        }
    }
    /**
     * Appends a digit to the operand after the last operator. A lone "0" operand is replaced
     * instead of extended, e.g. "12+0" with 5 gives "12+5", and the starting "0" with 7 gives "7".
     */
    private void numclick(String value){
        String tempNumber=formulastring;
        String sourcenum=formulastring;
        // Each step keeps the text after the last occurrence of one operator; with at most one
        // operator present this leaves the current operand, e.g. "12+0" gives "0" and "12+" gives
        // "".
        if(tempNumber.contains("+")){
            tempNumber=tempNumber.substring(tempNumber.lastIndexOf("+"),tempNumber.length()).replace("+","");
        }
        if(tempNumber.contains("-")){
            tempNumber=tempNumber.substring(tempNumber.lastIndexOf("-"),tempNumber.length()).replace("-","");
        }
        if(tempNumber.contains("×")){
            tempNumber=tempNumber.substring(tempNumber.lastIndexOf("×"),tempNumber.length()).replace("×","");
        }
        if(tempNumber.contains("÷")){
            tempNumber=tempNumber.substring(tempNumber.lastIndexOf("÷"),tempNumber.length()).replace("÷","");
        }
        if(tempNumber.equals("0")){
            formulastring=sourcenum.substring(0,sourcenum.length()-1)+value;
        }else{
            // After appending, the new operand is checked: more than two decimals or an integer
            // above 999999.99 drops the digit just added, e.g. "3.45" with 6 stays "3.45" and
            // "999999" with 9 stays "999999".
            formulastring=formulastring+value;
            tempNumber=formulastring;
            if(tempNumber.contains("+")){
                tempNumber=tempNumber.substring(tempNumber.lastIndexOf("+"),tempNumber.length()).replace("+","");
            }
            if(tempNumber.contains("-")){
                tempNumber=tempNumber.substring(tempNumber.lastIndexOf("-"),tempNumber.length()).replace("-","");
            }
            if(tempNumber.contains("×")){
                tempNumber=tempNumber.substring(tempNumber.lastIndexOf("×"),tempNumber.length()).replace("×","");
            }
            if(tempNumber.contains("÷")){
                tempNumber=tempNumber.substring(tempNumber.lastIndexOf("÷"),tempNumber.length()).replace("÷","");
            }
            // Only the digits after the dot are counted here; the integer limit is checked only
            // for operands without a dot.
            if(tempNumber.contains(".")){
                int decmlen=tempNumber.substring(tempNumber.lastIndexOf("."),tempNumber.length()).replace(".","").length();
                if(decmlen>2){
                    formulastring=formulastring.substring(0,formulastring.length()-1);
                }

            }else{
                if(Double.parseDouble(tempNumber)>999999.99)
                {
                    formulastring=formulastring.substring(0,formulastring.length()-1);
                }
            }

        }
        //判断是否小于0-
        if(formulastring.contains("-")){
            // A subtraction whose right side exceeds its left loses the new digit, since results
            // must stay at or above 0: "5-" with 9 splits into 5 and 9 and goes back to "5-". A
            // bare "5-" splits into one part, because String.split drops the trailing empty part,
            // and is left alone.
            String[] arr=formulastring.split("[-]");
            if(arr.length==2){
                if(Double.parseDouble(arr[0])<Double.parseDouble(arr[1])){
                    formulastring=formulastring.substring(0,formulastring.length()-1);
                    XXToast.showText(context,"结果不可小于0");
                }
            }
        }
        loadnumOrigin();


    }

    /**
     * Puts "+" after the current value. A trailing "-", "×" or "÷" is swapped for "+" ("8×" gives
     * "8+"), a trailing "+" is left as is, and a trailing dot is dropped ("5." gives "5+"). A
     * complete expression is evaluated first, so "3+4" gives "7+". btnstatus then turns the OK key
     * into "=".
     */
    private void numAdd(){
        String endtext=formulastring.substring(formulastring.length()-1,formulastring.length());
        if(endtext.equals("+")||endtext.equals("-")||endtext.equals("×")||endtext.equals("÷")||endtext.equals(".")){
            if(endtext.equals("-")||endtext.equals("÷")||endtext.equals("×")){
                formulastring=formulastring.substring(0,formulastring.length()-1)+"+";
            }else if(endtext.equals(".")){
                boolean isaddQ=formulastring.contains("+");
                boolean issubQ=formulastring.contains("-");
                boolean ismulQ=formulastring.contains("×");
                boolean isdivQ=formulastring.contains("÷");
                // With an operator present, result() removes the trailing dot and evaluates before
                // "+" is added.
                if(isaddQ||issubQ||ismulQ||isdivQ){
                    result();
                    formulastring=formulastring+"+";
                }else{
                    formulastring=formulastring.substring(0,formulastring.length()-1)+"+";
                }
            }
        }else{
            boolean isaddQ=formulastring.contains("+");
            boolean issubQ=formulastring.contains("-");
            boolean ismulQ=formulastring.contains("×");
            boolean isdivQ=formulastring.contains("÷");
            if(isaddQ||issubQ||ismulQ||isdivQ){
                result();
                formulastring=formulastring+"+";
            }else{
                formulastring=formulastring+"+";
            }
        }
        btnstatus();
        loadnumOrigin();
    }
    /**
     * Same pattern as numAdd with "-", but refuses whenever the left value is "0", "0.0" or
     * "0.00", since the result could only go below 0. Example: "0+" stays "0+" with a toast; "3+4"
     * gives "7-".
     */
    private void numSub(){
        String endtext=formulastring.substring(formulastring.length()-1,formulastring.length());
        if(endtext.equals("+")||endtext.equals("-")||endtext.equals("×")||endtext.equals("÷")||endtext.equals(".")){
            if(endtext.equals("+")||endtext.equals("÷")||endtext.equals("×")){
                String num=formulastring.substring(0,formulastring.length()-1);
                if(num.equals("0")||num.equals("0.0")||num.equals("0.00")){
                    XXToast.showText(context,"结果不可小于0");
                }else {
                    formulastring=formulastring.substring(0,formulastring.length()-1)+"-";
                }
            }else if(endtext.equals(".")){
                boolean isaddQ=formulastring.contains("+");
                boolean issubQ=formulastring.contains("-");
                boolean ismulQ=formulastring.contains("×");
                boolean isdivQ=formulastring.contains("÷");
                if(isaddQ||issubQ||ismulQ||isdivQ){
                    result();
                    // The pending expression is evaluated before the zero check, so "5-5." becomes
                    // "0" and then the minus is refused.
                    if(formulastring.equals("0")||formulastring.equals("0.0")||formulastring.equals("0.00")){
                        XXToast.showText(context,"结果不可小于0");
                    }else{
                        formulastring=formulastring+"-";
                    }

                }else{
                    String num=formulastring.substring(0,formulastring.length()-1);
                    if(num.equals("0")||num.equals("0.0")||num.equals("0.00")){
                        XXToast.showText(context,"结果不可小于0");
                    }else {
                        formulastring=formulastring.substring(0,formulastring.length()-1)+"-";
                    }
                }
            }
        }else{
            boolean isaddQ=formulastring.contains("+");
            boolean issubQ=formulastring.contains("-");
            boolean ismulQ=formulastring.contains("×");
            boolean isdivQ=formulastring.contains("÷");
            if(isaddQ||issubQ||ismulQ||isdivQ){
                result();
            }
            // A complete expression has already been reduced by result() here, so "2-2" shows "0"
            // with the toast and no minus added.
            if(formulastring.equals("0")||formulastring.equals("0.0")||formulastring.equals("0.00")){
                XXToast.showText(context,"结果不可小于0");
            }else{
                formulastring=formulastring+"-";
            }
        }
        btnstatus();
        loadnumOrigin();
    }
    /**
     * Same pattern as numAdd with "×": a trailing "+", "-" or "÷" is swapped, a trailing "×" is
     * kept, a trailing dot is dropped or the expression evaluated, and "6+2" gives "8×".
     */
    private void numMul(){
        String endtext=formulastring.substring(formulastring.length()-1,formulastring.length());
        if(endtext.equals("+")||endtext.equals("-")||endtext.equals("×")||endtext.equals("÷")||endtext.equals(".")){
            if(endtext.equals("-")||endtext.equals("+")||endtext.equals("÷")){
                formulastring=formulastring.substring(0,formulastring.length()-1)+"×";
            }else if(endtext.equals(".")){
                boolean isaddQ=formulastring.contains("+");
                boolean issubQ=formulastring.contains("-");
                boolean ismulQ=formulastring.contains("×");
                boolean isdivQ=formulastring.contains("÷");
                if(isaddQ||issubQ||ismulQ||isdivQ){
                    result();
                    formulastring=formulastring+"×";
                }else{
                    formulastring=formulastring.substring(0,formulastring.length()-1)+"×";
                }
            }
        }else{
            boolean isaddQ=formulastring.contains("+");
            boolean issubQ=formulastring.contains("-");
            boolean ismulQ=formulastring.contains("×");
            boolean isdivQ=formulastring.contains("÷");
            if(isaddQ||issubQ||ismulQ||isdivQ){
                result();
                formulastring=formulastring+"×";
            }else{
                formulastring=formulastring+"×";
            }
        }
        btnstatus();
        loadnumOrigin();
    }
    /**
     * Same pattern with "÷"; a zero divisor is caught later in result(), not when the operator is
     * typed.
     */
    private void numDiv(){
        String endtext=formulastring.substring(formulastring.length()-1,formulastring.length());
        if(endtext.equals("+")||endtext.equals("-")||endtext.equals("×")||endtext.equals("÷")||endtext.equals(".")){
            if(endtext.equals("-")||endtext.equals("+")||endtext.equals("×")){
                formulastring=formulastring.substring(0,formulastring.length()-1)+"÷";
            }else if(endtext.equals(".")){
                boolean isaddQ=formulastring.contains("+");
                boolean issubQ=formulastring.contains("-");
                boolean ismulQ=formulastring.contains("×");
                boolean isdivQ=formulastring.contains("÷");
                if(isaddQ||issubQ||ismulQ||isdivQ){
                    result();
                    formulastring=formulastring+"÷";
                }else{
                    formulastring=formulastring.substring(0,formulastring.length()-1)+"÷";
                }
            }
        }else{
            boolean isaddQ=formulastring.contains("+");
            boolean issubQ=formulastring.contains("-");
            boolean ismulQ=formulastring.contains("×");
            boolean isdivQ=formulastring.contains("÷");
            if(isaddQ||issubQ||ismulQ||isdivQ){
                result();
                formulastring=formulastring+"÷";
            }else{
                formulastring=formulastring+"÷";
            }

        }
        btnstatus();
        loadnumOrigin();
    }
    /**
     * Adds a decimal point only if the current operand has none: after an operator it adds "0."
     * ("3+" gives "3+0."), after a digit it adds "." ("12" gives "12."). Any other trailing
     * character leaves the text unchanged.
     */
    private void doBtnDian(){
        String tempNumber=formulastring;
        if(tempNumber.contains("+")){
            tempNumber=tempNumber.substring(tempNumber.lastIndexOf("+"),tempNumber.length()).replace("+","");
        }
        if(tempNumber.contains("-")){
            tempNumber=tempNumber.substring(tempNumber.lastIndexOf("-"),tempNumber.length()).replace("-","");
        }
        if(tempNumber.contains("×")){
            tempNumber=tempNumber.substring(tempNumber.lastIndexOf("×"),tempNumber.length()).replace("×","");
        }
        if(tempNumber.contains("÷")){
            tempNumber=tempNumber.substring(tempNumber.lastIndexOf("÷"),tempNumber.length()).replace("÷","");
        }
        if(!tempNumber.contains(".")){
            String endtext=formulastring.substring(formulastring.length()-1,formulastring.length());
            if(endtext.equals("+")||endtext.equals("-")||endtext.equals("×")||endtext.equals("÷")){
                formulastring=formulastring+"0.";
            }else if(endtext.equals("0")||endtext.equals("1")||endtext.equals("2")||endtext.equals("3")||endtext.equals("4")||
                    endtext.equals("5")||endtext.equals("6")||endtext.equals("7")||endtext.equals("8")||endtext.equals("9")){
                formulastring=formulastring+".";
            }
        }

        loadnumOrigin();
    }
    /**
     * Removes the last character; removing the only character leaves "0", so formulastring is
     * never empty. btnstatus runs because the removed character may have been the operator.
     */
    private void numDelete(){
        formulastring=formulastring.substring(0,formulastring.length()-1);
        if(formulastring.equals("")){
            formulastring="0";
        }
        btnstatus();
        loadnumOrigin();
    }
    /**
     * Resets to the starting "0" and restores the OK key to its submit form.
     */
    private void numClear(){
        formulastring="0";
        btnstatus();
        loadnumOrigin();
    }
    private void loadnumOrigin(){
        txtnumval.setText(formulastring);

    }
    /**
     * Callers must run this after any edit that can add or remove an operator. The OK key shows
     * "=" at 22sp with resultBool true while an operator is present, otherwise "完成" at 14sp with
     * resultBool false.
     */
    private void btnstatus(){
        boolean isaddQ=formulastring.contains("+");
        boolean issubQ=formulastring.contains("-");
        boolean ismulQ=formulastring.contains("×");
        boolean isdivQ=formulastring.contains("÷");
        if(isaddQ||issubQ||ismulQ||isdivQ){
            btnok.setText("=");
            btnok.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            resultBool=true;
        }else{
            btnok.setText("完成");
            btnok.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            resultBool=false;
        }
    }
    /**
     * Evaluates formulastring in place. A trailing operator or dot is removed first, then the
     * first operator found in the order +, -, ×, ÷ decides the split, and the expression is
     * computed only when the split gives exactly two parts.
     */
    private void result(){
        String endtext=formulastring.substring(formulastring.length()-1,formulastring.length());
        if(endtext.equals("+")||endtext.equals("-")||endtext.equals("×")||endtext.equals("÷")||endtext.equals(".")){
            formulastring=formulastring.substring(0,formulastring.length()-1);
        }
        boolean isaddQ=formulastring.contains("+");
        boolean issubQ=formulastring.contains("-");
        boolean ismulQ=formulastring.contains("×");
        boolean isdivQ=formulastring.contains("÷");

        if(isaddQ||issubQ||ismulQ||isdivQ){
            // Addition and subtraction are exact BigDecimal results, e.g. "0.1+0.2" gives "0.3"
            // before numberUtil.delete0.
            if(isaddQ){
                String[] arr=formulastring.split("[+]");
                if(arr.length==2){
                    BigDecimal b1 = new BigDecimal(arr[0]);
                    BigDecimal b2 = new BigDecimal(arr[1]);
                    formulastring=numberUtil.delete0(b1.add(b2).toPlainString());
                }
            }else if(issubQ){
                String[] arr=formulastring.split("[-]");
                if(arr.length==2){
                    BigDecimal b1 = new BigDecimal(arr[0]);
                    BigDecimal b2 = new BigDecimal(arr[1]);
                    formulastring=numberUtil.delete0(b1.subtract(b2).toPlainString());
                }
            }else if(ismulQ){
                // Multiplication is formatted to two decimals with US symbols, so a comma never
                // appears in the text that is parsed later. DecimalFormat rounds half-even, so
                // "1.25×1.5" = 1.875 becomes "1.88".
                String[] arr=formulastring.split("[×]");
                if(arr.length==2){
                    DecimalFormat decimalFormat=new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    BigDecimal b1 = new BigDecimal(arr[0]);
                    BigDecimal b2 = new BigDecimal(arr[1]);
                    formulastring=numberUtil.delete0(decimalFormat.format(b1.multiply(b2)));
                }
            }else if(isdivQ){
                String[] arr=formulastring.split("[÷]");
                if(arr.length==2){
                    // Any divisor that parses to zero, such as "0" or "0.00", sets the value to
                    // "0" with a toast instead of dividing.
                    if(Double.parseDouble(arr[1])==0){
                        formulastring="0";
                        XXToast.showText(context,"不能除以0,变更为0");
                    }else{
                        try{
                            // The MathContext is needed because BigDecimal.divide throws on a
                            // non-terminating quotient without one. 10 significant digits rounded
                            // up turn "10÷3" into 3.333333334, then "3.33" after formatting. The
                            // catch falls back to double division.
                            MathContext mathContext=new MathContext(10, RoundingMode.UP);
                            DecimalFormat decimalFormat=new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
                            BigDecimal b1 = new BigDecimal(arr[0]);
                            BigDecimal b2 = new BigDecimal(arr[1]);
                            formulastring=numberUtil.delete0(decimalFormat.format(b1.divide(b2,mathContext)));
                        }catch (Exception e){
                            DecimalFormat decimalFormat=new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
                            formulastring=numberUtil.delete0(decimalFormat.format(Double.parseDouble(arr[0])/Double.parseDouble(arr[1])));
                        }
                    }
                }
            }
        }
        // The value is capped at 999999.99 with a toast, e.g. "999999×2" gives 1999998.00 and
        // becomes "999999.99".
        if(Double.parseDouble(formulastring)>999999.99)
        {
            formulastring="999999.99";
            XXToast.showText(context,"数量最大999999.99");
        }
    }
    /**
     * With an operator pending, OK acts as "=" and only evaluates. Otherwise the value is sent as
     * an integer count of hundredths: "2.5" times 100 is "250.0", the part before the dot gives
     * 250, and "0" or "0.00" gives 0 and is refused.
     */
    private void doConfirm(){
        if(resultBool){
            result();
            btnstatus();
            loadnumOrigin();
        }else {
            BigDecimal b1 = new BigDecimal(formulastring);
            BigDecimal b2 = new BigDecimal(100);
            String[] quantityList=b1.multiply(b2).toPlainString().split("[.]");
            int quantity=Integer.parseInt(quantityList[0]);
            if(quantity>0){
                if(netUtil.isNetwork(context)){
                    // btnFlag blocks a second submit while one is in flight; every failure path
                    // sets it back to true so the user can retry.
                    if(btnFlag){
                        btnFlag=false;
                        showToast(1,"请稍等...");
                        //产品id
                        final String proid=resultproductlist.get(selectid).id;
                        final String recorddate=rilidate;
                        final String remark=txtcontext.getText().toString();

                        RecordNet.AddRecord(proid, quantity, recorddate, remark, context, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject obj=(JSONObject)responseObj;
                                try{
                                    if(obj.getBoolean("status")){
                                        RecordModel recordModel=RecordModelDB.NetToModel(obj.getJSONObject("data"));
                                        // The record is saved locally from the server's reply; a
                                        // failed local insert reports an error and keeps the page
                                        // open.
                                        if(RecordModelDB.Insert(context,recordModel,null)){
                                            if(selectid>=0&&selectid<resultproductlist.size()){
                                                resultproductlist.get(selectid).isselect=false;
                                            }
                                            btnFlag=true;
                                            showToast(2,"");
                                            // SuccessEvent(false) is posted only when
                                            // XXToken.isshowad returns true; the page closes
                                            // either way.
                                            if(XXToken.isshowad(context)){
                                                EventBus.getDefault().post(new SuccessEvent(false));
                                            }
                                            activity.finish();
                                        }else{
                                            btnFlag=true;
                                            showToast(2,"添加出错了");
                                        }
                                    }else{
                                        // The "proisdel" message means the server no longer has
                                        // this product. The page then calls
                                        // DataLoad.deleteAllLoad, deletes the product locally and,
                                        // only if that delete succeeds, deletes its records
                                        // matched by proid and reloads records before closing.
                                        if(obj.getString("message").equals("proisdel")){
                                            btnFlag=true;
                                            showToast(2,"当前产品不存在");
                                            DataLoad.deleteAllLoad();

                                            if(ProductModelDB.Delete(context,proid,null)){
                                                RecordModel_Helper recordModel_helper=new RecordModel_Helper(context);
                                                String where="proid=?";
                                                String[] arr={proid};
                                                recordModel_helper.DeleteByWhere(where,arr,null);

                                                DataLoad.LoadRecord(context);
                                            }

                                            activity.finish();
                                        }else{
                                            btnFlag=true;
                                            showToast(2,"添加出错了");
                                        }
                                    }
                                }catch (Exception e){
                                    btnFlag=true;
                                    showToast(2,"添加出错了");
                                }
                            }
                            @Override
                            public void onFailure(Object reasonObj) {
                                btnFlag=true;
                                showToast(2,"添加出错了");
                            }
                        });
                    }




                }else{
                    XXToast.showText(context,"网络异常,请检查网络");
                }



            }else{
                XXToast.showText(context,"数量必须大于0");
            }
        }
    }
    /**
     * Builds a three-level year, month and day picker covering 2020 to today and opens it at
     * rilidate. The starting positions are offsets from 2020, month − 1 and day − 1, e.g. the
     * third month of 2021 gives year position 1 and month position 2.
     */
    private void initTimePicker() {
        List<String> YearList=new ArrayList<>();
        List<List<String>> MonthList=new ArrayList<>();
        List<List<List<String>>> DayList=new ArrayList<>();
        if(rilidate.equals("")){
            rilidate= dateUtils.GetDate();
        }
        int selectY=0;
        int selectM=0;
        int selectD=0;
        String[] seltdatearr=rilidate.split("[-]");
        // A date that does not split into three parts leaves the three values at 0, so the
        // positions come out negative.
        if(seltdatearr.length==3){
            selectY= Integer.parseInt(seltdatearr[0]);
            selectM= Integer.parseInt(seltdatearr[1]);
            selectD= Integer.parseInt(seltdatearr[2]);
        }

        int YearPos=selectY-2020;
        int MonthPos=selectM-1;
        int DayPos=selectD-1;

        String now = dateUtils.GetDate();
        String[] timenum = now.split("[-]");
        if(timenum.length==3){
            int endyear = Integer.parseInt(timenum[0]);
            int endmouth = Integer.parseInt(timenum[1]);
            int endday = Integer.parseInt(timenum[2]);

            // years from 2020 up to today, months and days cut off at today
            for(int year=2020;year<=endyear;year++){
                YearList.add(String.valueOf(year));
                List<String> monthlist=new ArrayList<>();
                List<List<String>> daylist=new ArrayList<>();
                for(int month=1;month<=12;month++){
                    String monthtxt=String.valueOf(month);
                    if(month<10){
                        monthtxt="0"+monthtxt;
                    }
                    monthlist.add(monthtxt);

                    //day
                    List<String> daypartlist=new ArrayList<>();
                    // The month length is the day field of the month's last day: the text before
                    // the first space, split on "-", third part.
                    String endTimeString=dateUtils.getTimes(dateUtils.getEndDayofMonth(year,month));
                    String[] timenum2 = endTimeString.split("[ ]");
                    int maxday=Integer.parseInt(timenum2[0].split("[-]")[2]);
                    for(int day=1;day<=maxday;day++){
                        String daytxt=String.valueOf(day);
                        if(day<10){
                            daytxt="0"+daytxt;
                        }
                        daypartlist.add(daytxt);
                        // Stops the day list at today, so future days of the current month never
                        // appear.
                        if(year==endyear&&month==endmouth&&day==endday)
                        {
                            break;
                        }
                    }
                    daylist.add(daypartlist);

                    // Stops the month list at the current month; the day list for this month was
                    // added just before, so the two lists stay the same length.
                    if(year==endyear&&month==endmouth){
                        break;
                    }
                }
                MonthList.add(monthlist);
                DayList.add(daylist);
            }
        }

        // Picker positions map back to values by adding 1 and padding to two digits, e.g.
        // positions (0, 8, 0) give the first year with month "09" and day "01". This works because
        // month and day lists start at 1 for every year.
        OptionsPickerView timeSelector= new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String monstr=(options2+1)<10?"0":"";
                monstr+=(options2+1);
                String daystr=(options3+1)<10?"0":"";
                daystr+=(options3+1);
                rilidate=YearList.get(options1)+"-"+monstr+"-"+daystr;

                if(dateUtils.GetDate().equals(rilidate)){
                    btndate.setText("");
                    btndateview.setVisibility(View.VISIBLE);
                }else{
                    btndate.setText(rilidate);
                    btndateview.setVisibility(View.GONE);
                }
            }
        })
                .setSelectOptions(YearPos,MonthPos,DayPos)
                .setOutSideCancelable(true)
                .setCancelColor(Color.parseColor("#40000000"))
                .setSubmitColor(ContextCompat.getColor(context, R.color.coloractivate))
                .build();
        timeSelector.setPicker(YearList,MonthList,DayList);
        timeSelector.show();

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    /**
     * The one watcher serves both boxes. With search focused, the shown list is rebuilt from
     * productlist, keeping titles that contain the typed text (case-sensitive) or every product
     * when the text is empty. With the remark focused, text longer than 20 characters is cut back
     * to 20 and the cursor moved to the end; the setText call fires this method again, but with 20
     * characters it changes nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(textTag==0){
            resultproductlist.clear();
            if(s.toString().equals("")){
                for (int i=0;i<productlist.size();i++){
                    resultproductlist.add(productlist.get(i));
                }
            }else{
                for (int i=0;i<productlist.size();i++){
                    if(productlist.get(i).title.contains(s.toString())){
                        resultproductlist.add(productlist.get(i));
                    }
                }
            }
            // No selection survives this rebuild, because focusing search already cleared it.
            adapter.SetData(resultproductlist,tiplist);
            adapter.notifyDataSetChanged();
        }else if(textTag==1){
            if(s.toString().length()>20){
                txtcontext.setText(s.toString().substring(0,20));
                txtcontext.setSelection(txtcontext.getText().length());
            }
        }
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * On each finger-down outside the focused text box, the keyboard is hidden and both boxes lose
     * focus; their focus listeners then reset textTag and bring back the keypad. The event is
     * still passed on, so the tap also reaches its target.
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
     * Returns true only when a text box has focus and the touch lies outside its window bounds;
     * the strict comparisons count a touch on the edge as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Focus is cleared from both boxes even when token is null, so textTag returns to -1 whether
     * or not there is a keyboard to hide.
     */
    private void hideKeyboard(IBinder token) {
        txtsearch.clearFocus();
        txtcontext.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //toast重用
    private void showToast(int tag,String message){
        // Tag 1 opens a loading popup with the message; tag 2 closes it and shows the message as a
        // toast when it is not empty. Both go through mHandler.
        Message msg = mHandler.obtainMessage();
        msg.what = tag;
        msg.obj=message;
        mHandler.sendMessage(msg);
    }
    /**
     * The loading popup currently shown, or null; tag 2 dismisses and clears it.
     */
    XXToastLoading xxtoastloading;
    /**
     * Built with the no-argument constructor while the activity is created, so it uses that
     * thread's looper and handles the popups there, whatever thread calls showToast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replaces the stored popup with a new one showing the message.
                case 1:
                    if(xxtoastloading!=null){
                        xxtoastloading=null;
                    }
                    xxtoastloading=new XXToastLoading(context,msg.obj.toString());
                    xxtoastloading.show();
                    break;
                case 2:
                    if(xxtoastloading!=null){
                        xxtoastloading.dismiss();
                        xxtoastloading=null;
                    }
                    // An empty message closes the loading popup without a toast, as on a
                    // successful submit.
                    if(msg.obj!=null&&!msg.obj.equals("")){
                        XXToast.showText(context,msg.obj.toString());
                    }
                    break;
            }
        }
    };

}
