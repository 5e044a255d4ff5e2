/*
 * Edits one saved record: it loads the record by the id passed in and shows its product, price,
 * optional tag, quantity, date and remark. The user can change the quantity with an on-screen
 * calculator, pick another date and edit the remark. The calculator keeps its whole expression as
 * text in formulastring. Each operator button first folds any pending expression into one number
 * through result(), so the operator buttons never leave two operators side by side. Confirm either
 * evaluates a pending expression or sends the quantity (in hundredths), date and remark to the
 * server, then updates the local database and closes. Delete goes through a confirmation sheet, a
 * server call and a local delete, while btnFlag blocks a second request until the callback resets
 * it and a Handler drives the loading toasts.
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.baselib.assembly.sheetDialog.XXSheetBaseDialog;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModelDB;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.Event.SuccessEvent;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.RecordNet;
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
import org.json.JSONObject;

/**
 * The activity is its own click listener for the keypad, delete and save buttons, and its own
 * TextWatcher for the remark field.
 */
public class RecordEditActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Activity activity;
    private Context context;

    private RelativeLayout navleftview;
    private LinearLayout viewmin;
    private TextView txtproductnamemin;
    private TextView txtamountmin;
    private LinearLayout viewmax;
    private TextView txtproductnamemax;
    private TextView txtamountmax;
    private RelativeLayout viewtipname;
    private TextView txttipname;
    private TextView btnviewdel;
    private TextView btnviewsuccess;

    private LinearLayout viewcalcnum;
    private EditText txtcontext;
    private TextView txtnumval;

    private Button btnAdd;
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
    private Button btn0;
    private Button btnDian;
    private Button btnok;


    //*************************************下面是自定义的数据
    private String id = "";
    //日历中选择的日期
    private String rilidate = "";
    /**
     * Holds the expression typed so far, for example "12.5", "12.5+" or "12.5+3". It starts at "0"
     * and is reset to "0" rather than "", because every keypad method reads its last character
     * with substring(length - 1).
     */
    private String formulastring = "0";//计算式最终显示的值
    /**
     * Stays null until onResume finds the record. initData reads it once to fill the screen.
     */
    private RecordModel editmodel;//记录数据
    /**
     * Set by btnstatus: true while formulastring contains an operator. doConfirm reads it to
     * choose between evaluating and saving.
     */
    private boolean resultBool = false;

    /**
     * The id extra is the key that onResume uses to look up the record, and the same id goes to
     * the edit and delete calls.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, RecordEditActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_edit);

        StatusBarUtil.setTransparent(this);

        StatusBarUtil.setLightMode(this);

        activity = this;
        context = this;

        // getStringExtra returns null when the extra is absent, and onResume then calls equals on
        // id.
        id = getIntent().getStringExtra("id");

        initView();
    }

    private void initView() {
        navleftview = this.findViewById(R.id.navleftview);
        navleftview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });


        viewmin = findViewById(R.id.viewmin);
        txtproductnamemin = findViewById(R.id.txtproductnamemin);
        txtamountmin = findViewById(R.id.txtamountmin);
        viewmax = findViewById(R.id.viewmax);
        txtproductnamemax = findViewById(R.id.txtproductnamemax);
        txtamountmax = findViewById(R.id.txtamountmax);
        viewtipname = findViewById(R.id.viewtipname);
        txttipname = findViewById(R.id.txttipname);
        btnviewdel = findViewById(R.id.btnviewdel);
        btnviewdel.setOnClickListener(this);
        btnviewsuccess = findViewById(R.id.btnviewsuccess);
        btnviewsuccess.setOnClickListener(this);
        viewcalcnum = super.findViewById(R.id.viewcalcnum);
        txtcontext = findViewById(R.id.txtcontext);
        txtcontext.addTextChangedListener(this);
        // The calculator keypad is hidden while the remark field has focus and is shown again when
        // focus leaves. hideKeyboard clears that focus, so tapping outside the field brings the
        // keypad back.
        txtcontext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewcalcnum.setVisibility(View.GONE);
                } else {
                    viewcalcnum.setVisibility(View.VISIBLE);
                }
            }
        });

        txtnumval = findViewById(R.id.txtnumval);

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);

        btn1 = findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        btn2 = findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        btn3 = findViewById(R.id.btn3);
        btn3.setOnClickListener(this);
        btndate = findViewById(R.id.btndate);
        btndate.setOnClickListener(this);
        btndateview = findViewById(R.id.btndateview);
        btnSub = findViewById(R.id.btnSub);
        btnSub.setOnClickListener(this);

        btn4 = findViewById(R.id.btn4);
        btn4.setOnClickListener(this);
        btn5 = findViewById(R.id.btn5);
        btn5.setOnClickListener(this);
        btn6 = findViewById(R.id.btn6);
        btn6.setOnClickListener(this);
        btndel = findViewById(R.id.btndel);
        btndel.setOnClickListener(this);

        btnMul = findViewById(R.id.btnMul);
        btnMul.setOnClickListener(this);

        btn7 = findViewById(R.id.btn7);
        btn7.setOnClickListener(this);

        btn8 = findViewById(R.id.btn8);
        btn8.setOnClickListener(this);

        btn9 = findViewById(R.id.btn9);
        btn9.setOnClickListener(this);

        btnDiv = findViewById(R.id.btnDiv);
        btnDiv.setOnClickListener(this);

        btnClear = findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        btn0 = findViewById(R.id.btn0);
        btn0.setOnClickListener(this);
        btnDian = findViewById(R.id.btnDian);
        btnDian.setOnClickListener(this);
        btnok = findViewById(R.id.btnok);
        btnok.setOnClickListener(this);
    }

    /**
     * Fills the screen from editmodel. The quantity is stored in hundredths and the product amount
     * in ten-thousandths. For example, num 1250 becomes "12.50" and then goes through
     * numberUtil.delete0 before it is shown. That text also becomes the starting formulastring, so
     * the calculator edits the saved quantity. A product with a non-empty tip id whose tip is
     * found shows the larger card with the tag name. Otherwise the smaller card shows only the
     * title and price.
     */
    private void initData() {
        if (editmodel != null) {
            rilidate = editmodel.date;
            // Setting the text here passes through onTextChanged, so a stored remark longer than
            // 20 characters is cut to 20.
            txtcontext.setText(editmodel.info);
            ProductModel productmodel = DataLoad.getProductById(editmodel.proid, context);
            if (productmodel != null) {
                TipModel tipmodel;
                String tipname = "";
                if (!productmodel.tipid.equals("")) {
                    tipmodel = DataLoad.getTipById(productmodel.tipid, context);
                    if (tipmodel != null) {
                        tipname = tipmodel.tipname;
                    }
                }
                // Locale.US keeps "." as the decimal separator, so the string can later be parsed
                // by BigDecimal in result() and doConfirm. The price line below formats with the
                // default locale.
                String nums = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(doubleUtils.mul(editmodel.num, 0.01));
                nums = numberUtil.delete0(nums);

                //实际金额处理
                String momey = new DecimalFormat("#0.0000").format(
                        doubleUtils.mul(productmodel.amount, 0.0001)
                );

                momey = numberUtil.delete0(momey);

                formulastring = nums;
                txtnumval.setText(nums);
                if (tipname.equals("")) {//标签名字为空
                    viewmin.setVisibility(View.VISIBLE);
                    viewmax.setVisibility(View.GONE);
                    txtproductnamemin.setText(productmodel.title);

                    txtamountmin.setText( "￥" + momey);
                } else {
                    viewmin.setVisibility(View.GONE);
                    viewmax.setVisibility(View.VISIBLE);
                    txtproductnamemax.setText(productmodel.title);

                    txtamountmax.setText( "￥" + momey);
                    txttipname.setText(tipname);
                }
            }
        }
        // Today's date leaves the date button blank and shows btndateview instead. Any other date
        // is written on the button. The date picker's callback repeats this same check.
        if (dateUtils.GetDate().equals(rilidate)) {
            btndate.setText("");
            btndateview.setVisibility(View.VISIBLE);
        } else {
            btndate.setText(rilidate);
            btndateview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record is loaded until one is found, so later resumes keep unsaved edits. A blank id
        // skips the lookup, and editmodel stays null.
        if (editmodel == null) {
            if (!id.equals("")) {
                editmodel = DataLoad.getRecordById(id, context);
            }
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        // The digit buttons all go through numclick with their digit. The four operator buttons,
        // delete, clear and point each have their own method. Both btnok and btnviewsuccess go to
        // doConfirm.
        switch (v.getId()) {
            case R.id.btnAdd:
                //说明：加法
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
                //说明：减法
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
                //说明：删除最后一位
                numDelete();
                break;
            case R.id.btnMul:
                //说明：乘法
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
                //说明：除法
                numDiv();
                break;
            case R.id.btnClear:
                //说明：清空计算式
                numClear();
                break;
            case R.id.btn0:
                numclick("0");
                break;
            case R.id.btnDian:
                //说明：点
                doBtnDian();
                break;
            case R.id.btnok:
                //说明：确认
                doConfirm();
                break;

            case R.id.btnviewdel:
                doDeleteSheet();
                break;
            case R.id.btnviewsuccess:
                doConfirm();
                break;
        }

    }

    /**
     * Kept only while the sheet is showing. The item listener sets it back to null, so the next
     * delete press builds a new sheet.
     */
    XXSheetBaseDialog deleteSheet;

    /**
     * The network is checked before the sheet opens, and doDelete checks it again when the user
     * confirms.
     */
    private void doDeleteSheet() {
        if (!netUtil.isNetwork(context)) {
            XXToast.showText(context, "网络异常,请检查网络");
            return;
        }

        if (deleteSheet == null) {
            deleteSheet = new XXSheetBaseDialog(this,
                    "删除当前记录,确认删除");
            deleteSheet.setOnItemClickListener(new XXSheetBaseDialog.XXSheetBaseListener() {
                @Override
                public void onClick(int position) {
                    deleteSheet.dismiss();
                    deleteSheet = null;
                    // Position 1 is the confirm item. Any other position only closes the sheet.
                    if (position == 1) {
                        //确认删除
                        doDelete();
                    }
                }
            });
        }
        deleteSheet.show();
    }

    /**
     * btnFlag is cleared before the request and set back to true in every callback branch, so
     * further delete presses do nothing while a request is pending.
     */
    private void doDelete() {
        if (!netUtil.isNetwork(context)) {
            return;
        }
        if (btnFlag) {
            btnFlag = false;
            showToast(1, "请稍等...");
            RecordNet.DelRecord(id, context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject json = (JSONObject) responseObj;
                    try {
                        boolean status = json.getBoolean("status");
                        // The record is removed locally only after the server reports success. If
                        // the local delete fails, the activity stays open and shows an error.
                        if (status) {
                            boolean flag = RecordModelDB.Delete(context, id, null);
                            if (flag) {
                                btnFlag = true;
                                showToast(2, "");
                                //删除本地数据成功
                                activity.finish();
                            } else {
                                btnFlag = true;
                                showToast(2, "删除出错了");
                            }


                        } else {
                            btnFlag = true;
                            //不成功
                            String message = json.getString("message");
                            // The message "isdel" means the server no longer has the record. The
                            // local copy is deleted, DataLoad.deleteAllLoad() is called, and the
                            // screen closes.
                            if (message.equals("isdel")) {
                                showToast(2, "当前记录不存在");
                                RecordModelDB.Delete(context, id, null);
                                DataLoad.deleteAllLoad();
                                activity.finish();
                            } else {
                                showToast(2, "删除出错了");
                            }
                        }

                    } catch (Exception e) {
                        btnFlag = true;
                        showToast(2, "删除出错了");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    btnFlag = true;
                    showToast(2, "删除出错了");
                }
            });
        }
    }

    /**
     * Appends one digit to the last operand. The operand is found by cutting after the last "+",
     * "-", "×" and "÷" in turn; substring keeps the operator and replace drops it. A lone "0"
     * operand is replaced instead of extended, so "5+0" with "3" gives "5+3", not "5+03".
     */
    private void numclick(String newstr) {
        //取出计算式中最后一个运算数

        String strdate = formulastring;
        if (strdate.contains("+")) {
            strdate = strdate.substring(strdate.lastIndexOf("+"), strdate.length()).replace("+", "");
        }
        if (strdate.contains("-")) {
            strdate = strdate.substring(strdate.lastIndexOf("-"), strdate.length()).replace("-", "");
        }
        if (strdate.contains("×")) {
            strdate = strdate.substring(strdate.lastIndexOf("×"), strdate.length()).replace("×", "");
        }
        if (strdate.contains("÷")) {
            strdate = strdate.substring(strdate.lastIndexOf("÷"), strdate.length()).replace("÷", "");
        }


        if (strdate.equals("0")) {
            //先把当前值的最后一个字符删除,把最新的拼上去
            formulastring = formulastring.substring(0, formulastring.length() - 1) + newstr;
        } else {
            // The digit is appended first and then removed again if the new operand breaks a
            // limit, so a rejected press leaves the expression as it was.
            formulastring = formulastring + newstr;
            //限制最后一个运算数:小数点后最多2位,整数不超过999999.99
            String strtemp = formulastring;
            if (strtemp.contains("+")) {
                strtemp = strtemp.substring(strtemp.lastIndexOf("+"), strtemp.length()).replace("+", "");
            }
            if (strtemp.contains("-")) {
                strtemp = strtemp.substring(strtemp.lastIndexOf("-"), strtemp.length()).replace("-", "");
            }
            if (strtemp.contains("×")) {
                strtemp = strtemp.substring(strtemp.lastIndexOf("×"), strtemp.length()).replace("×", "");
            }
            if (strtemp.contains("÷")) {
                strtemp = strtemp.substring(strtemp.lastIndexOf("÷"), strtemp.length()).replace("÷", "");
            }
            // Only the text after the point is measured. For example, "1.25" plus "9" gives
            // "1.259", which has three decimals, so the 9 is dropped.
            if (strtemp.contains(".")) {
                //先把最后一个 . 后面的值取出来,如果.后字符串长度>2  str = str - 1位
                strtemp = strtemp.substring(strtemp.lastIndexOf("."), strtemp.length()).replace(".", "");
                if (strtemp.length() > 2) {
                    formulastring = formulastring.substring(0, formulastring.length() - 1);
                }

            } else {
                //没有小数点时,如果当前运算数>999999.99 ,str-1位
                double dou = Double.parseDouble(strtemp);
                if (dou > 999999.99) {
                    formulastring = formulastring.substring(0, formulastring.length() - 1);
                }
            }
        }
        // This applies only when the expression has exactly two parts around "-". For example,
        // "5-6" has 5 < 6, so the 6 is removed, giving "5-", and a toast says the result cannot be
        // below 0.
        if (formulastring.contains("-")) {
            //减法结果不可小于0
            String[] str = formulastring.split("[-]");
            if (str.length == 2) {
                double start = Double.parseDouble(str[0]);
                double end = Double.parseDouble(str[1]);
                if (start < end) {
                    formulastring = formulastring.substring(0, formulastring.length() - 1);
                    XXToast.showText(context, "结果不可小于0");
                }
            }
        }

        loadnumOrigin();
    }

    /**
     * A trailing "-", "×" or "÷" is swapped for "+", and a trailing "+" is left alone. A trailing
     * "." is dropped. If another operator is present, result() is run first, because the split in
     * result() handles only two operands. For example, "3×4" with + becomes "12+".
     */
    private void numAdd() {
        String lastnum = formulastring.substring(formulastring.length() - 1, formulastring.length());//拿到最后一个字符
        if (lastnum.equals("+") || lastnum.equals("-") || lastnum.equals("×") || lastnum.equals("÷") || lastnum.equals(".")) {
            if (lastnum.equals("-") || lastnum.equals("÷") || lastnum.equals("×")) {
                formulastring = formulastring.substring(0, formulastring.length() - 1) + "+";
            } else if (lastnum.equals(".")) {
                boolean a = formulastring.contains("+");
                boolean b = formulastring.contains("-");
                boolean c = formulastring.contains("×");
                boolean d = formulastring.contains("÷");
                if (a || b || c || d) {
                    result();
                    formulastring = formulastring + "+";
                } else {
                    formulastring = formulastring.substring(0, formulastring.length() - 1) + "+";

                }
            }
        } else {
            boolean a = formulastring.contains("+");
            boolean b = formulastring.contains("-");
            boolean c = formulastring.contains("×");
            boolean d = formulastring.contains("÷");
            if (a || b || c || d) {
                result();
                formulastring = formulastring + "+";
            } else {
                formulastring = formulastring + "+";
            }
        }
        btnstatus();
        loadnumOrigin();
    }

    /**
     * Same flow as numAdd, but "-" is refused when the left operand is 0, 0.0 or 0.00, because the
     * result could only go below zero. For example, "0+" with - shows the toast and stays "0+".
     */
    private void numSub() {
        String lastnum = formulastring.substring(formulastring.length() - 1, formulastring.length());//拿到最后一个字符
        if (lastnum.equals("+") || lastnum.equals("-") || lastnum.equals("×") || lastnum.equals("÷") || lastnum.equals(".")) {
            if (lastnum.equals("+") || lastnum.equals("×") || lastnum.equals("÷")) {
                String temp = formulastring.substring(0, formulastring.length() - 1);
                if (temp.equals("0") || temp.equals("0.0") || temp.equals("0.00")) {
                    //不可小于0
                    XXToast.showText(context, "结果不可小于0");
                } else {
                    formulastring = formulastring.substring(0, formulastring.length() - 1) + "-";
                }

            } else if (lastnum.equals(".")) {
                boolean a = formulastring.contains("+");
                boolean b = formulastring.contains("-");
                boolean c = formulastring.contains("×");
                boolean d = formulastring.contains("÷");
                if (a || b || c || d) {
                    result();
                    // result() has already removed the trailing "." and folded the expression, so
                    // this checks the new left operand.
                    if (formulastring.equals("0") || formulastring.equals("0.0") || formulastring.equals("0.00")) {
                        //不可小于0
                        XXToast.showText(context, "结果不可小于0");
                    } else {
                        formulastring = formulastring + "-";
                    }

                } else {
                    String temp = formulastring.substring(0, formulastring.length() - 1);
                    if (temp.equals("0") || temp.equals("0.0") || temp.equals("0.00")) {
                        //不可小于0
                        XXToast.showText(context, "结果不可小于0");
                    } else {
                        formulastring = formulastring.substring(0, formulastring.length() - 1) + "-";
                    }

                }
            }
        } else {
            boolean a = formulastring.contains("+");
            boolean b = formulastring.contains("-");
            boolean c = formulastring.contains("×");
            boolean d = formulastring.contains("÷");
            if (a || b || c || d) {
                result();
            }
            if (formulastring.equals("0") || formulastring.equals("0.0") || formulastring.equals("0.00")) {
                //不可小于0
                XXToast.showText(context, "结果不可小于0");
            } else {
                formulastring = formulastring + "-";
            }

        }
        btnstatus();
        loadnumOrigin();
    }

    /**
     * Same flow as numAdd, using "×". A trailing "-", "+" or "÷" is replaced, and a trailing "×"
     * is left alone.
     */
    private void numMul() {
        String lastnum = formulastring.substring(formulastring.length() - 1, formulastring.length());//拿到最后一个字符
        if (lastnum.equals("+") || lastnum.equals("-") || lastnum.equals("×") || lastnum.equals("÷") || lastnum.equals(".")) {
            if (lastnum.equals("-") || lastnum.equals("+") || lastnum.equals("÷")) {
                formulastring = formulastring.substring(0, formulastring.length() - 1) + "×";
            } else if (lastnum.equals(".")) {
                boolean a = formulastring.contains("+");
                boolean b = formulastring.contains("-");
                boolean c = formulastring.contains("×");
                boolean d = formulastring.contains("÷");
                if (a || b || c || d) {
                    result();
                    formulastring = formulastring + "×";
                } else {
                    formulastring = formulastring.substring(0, formulastring.length() - 1) + "×";

                }
            }
        } else {
            boolean a = formulastring.contains("+");
            boolean b = formulastring.contains("-");
            boolean c = formulastring.contains("×");
            boolean d = formulastring.contains("÷");
            if (a || b || c || d) {
                result();
                formulastring = formulastring + "×";
            } else {
                formulastring = formulastring + "×";
            }
        }
        btnstatus();
        loadnumOrigin();
    }

    /**
     * Same flow as numAdd, using "÷". A trailing "-", "+" or "×" is replaced, and a trailing "÷"
     * is left alone.
     */
    private void numDiv() {
        String lastnum = formulastring.substring(formulastring.length() - 1, formulastring.length());//拿到最后一个字符
        if (lastnum.equals("+") || lastnum.equals("-") || lastnum.equals("×") || lastnum.equals("÷") || lastnum.equals(".")) {
            if (lastnum.equals("-") || lastnum.equals("+") || lastnum.equals("×")) {
                formulastring = formulastring.substring(0, formulastring.length() - 1) + "÷";
            } else if (lastnum.equals(".")) {
                boolean a = formulastring.contains("+");
                boolean b = formulastring.contains("-");
                boolean c = formulastring.contains("×");
                boolean d = formulastring.contains("÷");
                if (a || b || c || d) {
                    result();
                    formulastring = formulastring + "÷";
                } else {
                    formulastring = formulastring.substring(0, formulastring.length() - 1) + "÷";

                }
            }
        } else {
            boolean a = formulastring.contains("+");
            boolean b = formulastring.contains("-");
            boolean c = formulastring.contains("×");
            boolean d = formulastring.contains("÷");
            if (a || b || c || d) {
                result();
                formulastring = formulastring + "÷";
            } else {
                formulastring = formulastring + "÷";
            }
        }
        btnstatus();
        loadnumOrigin();
    }

    /**
     * A point is added only when the last operand has none yet. Right after an operator it adds
     * "0.", so "5+" becomes "5+0.". After a digit it adds just ".".
     */
    private void doBtnDian() {
        //没有小数点的时候才可以点
        String strtemp = formulastring;
        if (strtemp.contains("+")) {
            strtemp = strtemp.substring(strtemp.lastIndexOf("+"), strtemp.length()).replace("+", "");
        }
        if (strtemp.contains("-")) {
            strtemp = strtemp.substring(strtemp.lastIndexOf("-"), strtemp.length()).replace("-", "");
        }
        if (strtemp.contains("×")) {
            strtemp = strtemp.substring(strtemp.lastIndexOf("×"), strtemp.length()).replace("×", "");
        }
        if (strtemp.contains("÷")) {
            strtemp = strtemp.substring(strtemp.lastIndexOf("÷"), strtemp.length()).replace("÷", "");
        }
        if (strtemp.contains(".")) {
            //不可以点
        } else {
            String lastnum = formulastring.substring(formulastring.length() - 1, formulastring.length());//拿到最后一个字符
            if (lastnum.equals("+") || lastnum.equals("-") || lastnum.equals("×") || lastnum.equals("÷")) {
                formulastring = formulastring + "0.";
            } else if (lastnum.equals("0")
                    || lastnum.equals("1")
                    || lastnum.equals("2")
                    || lastnum.equals("3")
                    || lastnum.equals("4")
                    || lastnum.equals("5")
                    || lastnum.equals("6")
                    || lastnum.equals("7")
                    || lastnum.equals("8")
                    || lastnum.equals("9")
            ) {
                formulastring = formulastring + ".";
            }
        }

        loadnumOrigin();
    }

    /**
     * Removes the last character. Removing the only character gives "0", which keeps the
     * one-character minimum that the other methods rely on. btnstatus runs again because the
     * removed character may have been the operator.
     */
    private void numDelete() {
        formulastring = formulastring.substring(0, formulastring.length() - 1);
        if (formulastring.equals("")) {
            formulastring = "0";
        }
        btnstatus();
        loadnumOrigin();
    }


    private void numClear() {
        formulastring = "0";
        btnstatus();
        loadnumOrigin();
    }

    private void loadnumOrigin() {//显示数量
        txtnumval.setText(formulastring);
    }

    /**
     * The confirm button shows "完成" at 14sp when no operator is present and "=" at 22sp when one
     * is. It also sets resultBool, which doConfirm reads.
     */
    private void btnstatus() {//按钮状态更改
        boolean a = this.formulastring.contains("+");
        boolean b = this.formulastring.contains("-");
        boolean c = this.formulastring.contains("×");
        boolean d = this.formulastring.contains("÷");
        if (!a && !b && !c && !d) {
            btnok.setText("完成");
            btnok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            resultBool = false;
        } else {
            btnok.setText("=");
            btnok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            resultBool = true;
        }
    }

    /**
     * Folds the expression into a single number. A trailing operator or point is dropped first, so
     * "12+" evaluates as "12". The split must give exactly two parts; otherwise formulastring is
     * left unchanged. Sums and differences keep BigDecimal's exact scale. Products and quotients
     * are formatted to two decimals with DecimalFormat, which rounds half-even. Every branch
     * passes its text through numberUtil.delete0.
     */
    private void result() {
        //当最后一个字符是以下情况的时候,要先删除,因为运算的时候用不到末尾的字符
        String lastnum = formulastring.substring(formulastring.length() - 1, formulastring.length());//拿到最后一个字符
        if (
                lastnum.equals("+") ||
                        lastnum.equals("-") ||
                        lastnum.equals("×") ||
                        lastnum.equals("÷") ||
                        lastnum.equals(".")
        ) {
            formulastring = formulastring.substring(0, formulastring.length() - 1);
        }
        boolean a = this.formulastring.contains("+");
        boolean b = this.formulastring.contains("-");
        boolean c = this.formulastring.contains("×");
        boolean d = this.formulastring.contains("÷");
        if (a || b || c || d) {
            if (a) {
                String[] str = formulastring.split("[+]");
                if (str.length == 2) {
                    BigDecimal start = new BigDecimal(str[0]);
                    BigDecimal end = new BigDecimal(str[1]);
                    formulastring = numberUtil.delete0(start.add(end).toPlainString());
                }

            } else if (b) {
                String[] str = formulastring.split("[-]");

                if (str.length == 2) {
                    BigDecimal start = new BigDecimal(str[0]);
                    BigDecimal end = new BigDecimal(str[1]);
                    formulastring = numberUtil.delete0(start.subtract(end).toPlainString());
                }

            } else if (c) {
                String[] str = formulastring.split("[×]");
                if (str.length == 2) {
                    BigDecimal start = new BigDecimal(str[0]);
                    BigDecimal end = new BigDecimal(str[1]);

                    formulastring = numberUtil.delete0(
                            new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(
                                    start.multiply(end)
                            )
                    );
                }
            } else if (d) {
                String[] str = formulastring.split("[÷]");
                if (str.length == 2) {
                    // A zero divisor, whether written "0", "0.0" or "0.00", sets the result to "0"
                    // with a toast and never reaches BigDecimal.divide.
                    if (Double.parseDouble(str[1]) == 0) {
                        //除数为0时强制结果为0
                        formulastring = "0";
                        XXToast.showText(context, "不能除以0,变更为0");
                    } else {
                        try {
                            // Ten significant digits rounded up keeps divide from throwing on
                            // endless decimals. For example, 10÷3 gives 3.333333334, which is
                            // formatted as "3.33".
                            MathContext mc = new MathContext(10, RoundingMode.UP); // 控制精度以及取舍规则
                            BigDecimal start = new BigDecimal(str[0]);
                            BigDecimal end = new BigDecimal(str[1]);
                            formulastring = numberUtil.delete0(
                                    new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(
                                            start.divide(end, mc)
                                    )
                            );

                        } catch (Exception e) {
                            formulastring = numberUtil.delete0(
                                    new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(
                                            Double.parseDouble(str[0]) / Double.parseDouble(str[1])
                                    )
                            );
                        }
                    }

                }
            }
        }
        // Every path, folded or not, is capped at 999999.99, which matches the limit numclick puts
        // on a single typed operand.
        if (Double.parseDouble(formulastring) > 999999.99) {
            formulastring = "999999.99";
            XXToast.showText(context, "数量最大999999.99");
        }
    }

    /**
     * With an operator pending, this only evaluates, so "=" must be followed by another press of
     * "完成" before anything is saved.
     */
    private void doConfirm() {
        //有运算符时先计算结果,否则提交修改
        if (resultBool) {
            //先进行计算
            result();
            //更新运算符的状态
            btnstatus();
            //更新显示对象的值
            loadnumOrigin();

        } else {

            //当前数据的实际值
            int nums = Integer.parseInt(new BigDecimal(formulastring)
                    .multiply(new BigDecimal(100)).toPlainString().split("[.]")[0]);

            // The quantity is sent as an integer count of hundredths: the value is multiplied by
            // 100 and its fraction is cut off at the point. For example, "12.5" gives 1250, and
            // "0.001" gives 0, which is refused here.
            if (nums <= 0) {
                XXToast.showText(context, "数量必须大于0");
                return;
            }
            if (netUtil.isNetwork(context)) {

                // btnFlag is cleared before the request and reset in each failure branch. The
                // success path sets it back just before the activity finishes.
                if (btnFlag) {
                    btnFlag = false;
                    showToast(1, "请稍等...");
                    String info = txtcontext.getText().toString();
                    RecordNet.EditRecord(id, nums, rilidate, info, context, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            JSONObject json = (JSONObject) responseObj;
                            try {
                                boolean status = json.getBoolean("status");
                                if (status) {
                                    JSONObject jsonObject = json.getJSONObject("data");
                                    // The server's returned record replaces the local row, so the
                                    // local database holds the server's version rather than the
                                    // values typed here.
                                    final RecordModel recordmodel = RecordModelDB.NetToModel(jsonObject);
                                    boolean flag = RecordModelDB.Update(context, recordmodel, null);
                                    if (flag) {
                                        btnFlag = true;
                                        showToast(2, "");
                                        // SuccessEvent is posted on the default EventBus only when
                                        // XXToken.isshowad returns true; the save finishes either
                                        // way.
                                        if (XXToken.isshowad(context)) {
                                            EventBus.getDefault().post(new SuccessEvent(Boolean.valueOf(true)));
                                        }
                                        activity.finish();
                                    } else {
                                        btnFlag = true;
                                        //不成功
                                        showToast(2, "修改出错了");
                                    }
                                } else {
                                    String message = json.getString("message");
                                    // The message "isdel" means the server no longer has the
                                    // record. It is removed locally, DataLoad.deleteAllLoad() is
                                    // called, and the screen closes.
                                    if (message.equals("isdel")) {
                                        showToast(2, "当前记录不存在");
                                        RecordModelDB.Delete(context, id, null);
                                        DataLoad.deleteAllLoad();
                                        activity.finish();
                                    } else {
                                        btnFlag = true;
                                        showToast(2, "修改出错了");
                                    }
                                }

                            } catch (Exception e) {
                                btnFlag = true;
                                showToast(2, "修改出错了");
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            btnFlag = true;
                            showToast(2, "修改出错了");
                        }
                    });

                }
            } else {
                XXToast.showText(context, "网络异常,请检查网络");
            }
        }
    }

    /**
     * Builds a three-level year/month/day list from 2020 to today and opens it with the record's
     * date selected. Dates are expected as yyyy-MM-dd. A blank date becomes today first, so the
     * selection indices are year - 2020, month - 1 and day - 1. A date that does not split into
     * three parts leaves all three at 0 - 2020 and -1.
     */
    private void initTimePicker() {//动态加载后面的日历控件

        List<String> listYear = new ArrayList<>();
        List<List<String>> listMonth = new ArrayList<>();
        List<List<List<String>>> listDays = new ArrayList<>();

        if (rilidate.equals("")) {
            rilidate = dateUtils.GetDate();
        }
        String[] str = rilidate.split("[-]");
        int rilitempyear = 0;
        int rilitempmonth = 0;
        int rilitempday = 0;
        if (str.length == 3) {
            rilitempyear = Integer.parseInt(str[0]);
            rilitempmonth = Integer.parseInt(str[1]);
            rilitempday = Integer.parseInt(str[2]);
        }
        int selectyear = rilitempyear - 2020;
        int selectmonth = rilitempmonth - 1;
        int selectday = rilitempday - 1;


        String currdate[] = dateUtils.GetDate().split("[-]");
        if (currdate.length == 3) {
            int yearend = Integer.parseInt(currdate[0]);
            int monthend = Integer.parseInt(currdate[1]);
            int dayend = Integer.parseInt(currdate[2]);

            // Each year adds one list of months and one list of day lists. The current year stops
            // at the current month, and that month stops at the current day, so no future date can
            // be picked.
            for (int i = 2020; i <= yearend; i++) {
                //开始年份固定为2020
                listYear.add(String.valueOf(i));
                List<String> listMon = new ArrayList<>();
                List<List<String>> listDilist = new ArrayList<>();
                // Months are zero-padded, so 3 becomes "03".
                for (int j = 1; j <= 12; j++) {
                    listMon.add(((j < 10) ? "0" : "") + String.valueOf(j));
                    List<String> listDays_ = new ArrayList<>();
                    //判断每个月有多少天  12个月
                    String ct = dateUtils.getEndDayofMonth(i, j);
                    String months[] = dateUtils.getTimes(ct).split("[ ]");
                    String ym[] = months[0].split("[-]");
                    int day = Integer.parseInt(ym[2]);
                    for (int d = 1; d <= day; d++) {
                        listDays_.add(((d < 10) ? "0" : "") + String.valueOf(d));
                        if (i == yearend) {
                            if (j == monthend) {
                                if (d == dayend) {
                                    break;
                                }
                            }
                        }
                    }
                    listDilist.add(listDays_);
                    if (i == yearend) {
                        if (j == monthend) {
                            break;
                        }
                    }
                }
                listMonth.add(listMon);
                listDays.add(listDilist);
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Rebuilds the date from the picker positions with zero padding. For example,
                // positions 0, 2 and 4 give "2020-03-05". The month and day indices map straight
                // to numbers because every list starts at 01.
                rilidate = listYear.get(options1) + "-" + ((option2 + 1 >= 10) ? "" : "0") + (option2 + 1) + "-" + ((options3 + 1 >= 10) ? "" : "0") + (options3 + 1);
                if (dateUtils.GetDate().equals(rilidate)) {
                    btndate.setText("");
                    btndateview.setVisibility(View.VISIBLE);
                } else {
                    btndate.setText(rilidate);
                    btndateview.setVisibility(View.GONE);
                }
            }

        }).setSelectOptions(selectyear, selectmonth, selectday).setOutSideCancelable(true).setCancelColor(Color.parseColor("#40000000")).setSubmitColor(ContextCompat.getColor(context, R.color.coloractivate)).build();
        pvOptions.setPicker(listYear, listMonth, listDays);//添加数据源.
        pvOptions.show();
    }


    //备注最多20个文字======================
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This caps the remark at 20 characters. The setText call runs this listener again, but
        // the text is then 20 characters long, so it does not loop. Moving the cursor to the end
        // keeps it after the cut text.
        if (s.toString().length() > 20) {
            txtcontext.setText(s.toString().substring(0, 20));
            txtcontext.setSelection(txtcontext.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //============================点击软键盘外部隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and the event is always passed on to
        // super, so views still get the tap that closed the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls strictly outside
     * its bounds in the window. A null or non-text focus returns false, so hideKeyboard never gets
     * a null view.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * The remark loses focus before the keyboard is hidden, which also shows the keypad again
     * through the focus listener.
     */
    private void hideKeyboard(IBinder token) {
        txtcontext.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //toast提示
    XXToastLoading xxtoastloading;

    /**
     * Network callbacks post messages here instead of touching views directly. what = 1 opens a
     * loading toast with the text. what = 2 closes it and shows the text as a normal toast only
     * when the text is non-empty.
     */
    private void showToast(int flag, String messageval) {
        Message msg = mHandler.obtainMessage();
        msg.what = flag;
        msg.obj = messageval;
        mHandler.sendMessage(msg);
    }

    /**
     * A Handler built without a Looper is bound to the thread that creates it. Here that is the
     * thread that builds the activity, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new loading toast replaces the stored one, and only the newest one is
                    // dismissed by case 2.
                    if (xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                    xxtoastloading.show();
                    break;
                case 2:
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    if (msg.obj != null && !msg.obj.equals("")) {
                        XXToast.showText(context, msg.obj.toString());
                    }
                    break;
            }
        }
    };
}
