/*
 * Edits one saved record in a screen with a calculator-style keypad: it loads the record by id
 * from the local database, shows its product title, amount and note, and lets the user change the
 * amount, date and note or delete the record. Keypad buttons route through onClick into numclick,
 * doAdd, doSub, doBtnDian and doDel, which all rewrite the shared formulastring and redraw it
 * through loadnumOrigin. btnstatus turns the ok button into "=" while an operator is pending, so
 * doConfirm either evaluates the expression or saves it. Saving and deleting always change the
 * local database first when the user is logged out. When logged in, a save writes locally and then
 * syncs to the server, while a delete waits for the server before removing the local row.
 */
package com.ralmedor.pieceandroid.page.piece;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.basepage.StatusBarCompat;
import com.ralmedor.baselib.net.listener.DisposeDataListener;
import com.ralmedor.baselib.utils.DateUtils;
import com.ralmedor.baselib.utils.NavigationUtils;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.baselib.utils.StringUtils;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.data.ProductDataModel;
import com.ralmedor.pieceandroid.data.ProductData_Helper;
import com.ralmedor.pieceandroid.data.RecordDataModel;
import com.ralmedor.pieceandroid.data.RecordData_Helper;
import com.ralmedor.pieceandroid.token.XXDataConfig;
import com.ralmedor.pieceandroid.token.XXPiece;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Activity that edits or deletes a single record whose id arrives as the "id" intent extra.
 */
public class RecordEditActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private Context context;

    private View view_statusbar;
    private NavigationBarView view_navigationbar;
    private TextView txtproductname;
    private TextView txtnum;
    private EditText txtcontext;
    private TextView txtnumval;

    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btndate;
    private LinearLayout btndateview;

    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btnadd;

    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btnsub;

    private Button btndian;
    private Button btn0;
    private Button btndel;
    private Button btnok;
    private TextView btnviewdel;
    private TextView btnviewsuccess;

    private Dialog dialog;
    private View inflate;
    private TextView btnlinedel;
    private TextView btnCancel;
    private View commbottomline;
    XXToastLoading xxtoastloading;

    /**
     * Record id read from the intent in onCreate; used to load, delete and sync the record.
     */
    private String id = "";
    /**
     * Record date, expected as "yyyy-MM-dd", because initTimePicker splits it on '-' and doConfirm
     * parses it with that pattern.
     */
    private String rilidate = "";

    /**
     * Amount expression shown in txtnumval: one number, or two operands joined by '+' or '-'.
     * doAdd and doSub evaluate any pending operation through result() before appending a new
     * operator, which keeps the string to at most one operator.
     */
    private String formulastring = "0"; //公式 结果
    /**
     * Mirrors btnstatus: true while formulastring contains '+' or '-', so doConfirm evaluates
     * instead of saving.
     */
    private boolean resultBool = false; //false完成  true=
    private TimePickerView pvTime; //日期

    /**
     * Record loaded in initData; stays null if no row matches id, and doConfirm then saves
     * nothing.
     */
    private RecordDataModel model;


    /**
     * Entry point for opening this screen; it passes the record id as the "id" extra that onCreate
     * reads.
     */
    public static void start(Context ownActivity, String id) {
        Intent intent = new Intent(ownActivity, RecordEditActivity.class);
        intent.putExtra("id", id);
        ownActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //一般的页面
        StatusBarUtil.statusBarLightMode(this);
        StatusBarCompat.SetFull(this);


        setContentView(R.layout.activity_record_edit);

        activity = this;
        context = this;
        // Read before initView and initData, which both depend on it being set.
        id = getIntent().getStringExtra("id");
        initView();
        initData();
    }


    private void initView() {

        //顶部通栏
        view_statusbar = findViewById(R.id.view_statusbar);
        // Stretches the spacer view to the status bar height, because SetFull draws the page under
        // the status bar.
        ViewGroup.LayoutParams layoutParams = view_statusbar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        view_statusbar.setLayoutParams(layoutParams);

        txtproductname = findViewById(R.id.txtproductname);
        txtnum = findViewById(R.id.txtnum);

        btnviewdel = findViewById(R.id.btnviewdel);
        btnviewdel.setOnClickListener(this);

        btnviewsuccess = findViewById(R.id.btnviewsuccess);
        btnviewsuccess.setOnClickListener(this);


        //导航栏
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("修改记录", "#D9000000");//第一个text 第二个字体颜色
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        //内容
        txtcontext = findViewById(R.id.txtcontext);

        txtnumval = findViewById(R.id.txtnumval);

        btn7 = findViewById(R.id.btn7);
        btn7.setOnClickListener(this);

        btn8 = findViewById(R.id.btn8);
        btn8.setOnClickListener(this);

        btn9 = findViewById(R.id.btn9);
        btn9.setOnClickListener(this);

        btndate = findViewById(R.id.btndate);
        btndateview = findViewById(R.id.btndateview);
        btndate.setOnClickListener(this);

        btn4 = findViewById(R.id.btn4);
        btn4.setOnClickListener(this);

        btn5 = findViewById(R.id.btn5);
        btn5.setOnClickListener(this);

        btn6 = findViewById(R.id.btn6);
        btn6.setOnClickListener(this);

        btnadd = findViewById(R.id.btnadd);
        btnadd.setOnClickListener(this);

        btn1 = findViewById(R.id.btn1);
        btn1.setOnClickListener(this);

        btn2 = findViewById(R.id.btn2);
        btn2.setOnClickListener(this);

        btn3 = findViewById(R.id.btn3);
        btn3.setOnClickListener(this);

        btnsub = findViewById(R.id.btnsub);
        btnsub.setOnClickListener(this);

        btndian = findViewById(R.id.btndian);
        btndian.setOnClickListener(this);

        btn0 = findViewById(R.id.btn0);
        btn0.setOnClickListener(this);

        btndel = findViewById(R.id.btndel);
        btndel.setOnClickListener(this);

        btnok = findViewById(R.id.btnok);
        btnok.setOnClickListener(this);


        //底部线
        commbottomline = findViewById(R.id.commbottomline);
        ViewGroup.LayoutParams layoutParams2 = commbottomline.getLayoutParams();
        // Sizes the bottom spacer to the virtual navigation bar height, so the keypad is not
        // covered by it.
        layoutParams2.height = NavigationUtils.barHeight(this.getWindowManager(), context); //获取虚拟按键高度
        commbottomline.setLayoutParams(layoutParams2);

    }

    /**
     * Fills the page from the local record. The amount and the formula both start as the stored
     * value, so the first digit typed is appended to it rather than replacing it.
     */
    private void initData() {

        if (!id.equals("")) {

            model = new RecordData_Helper(context).GetModelById(id, null);
            if (model != null) {

                ProductData_Helper productData_helper = new ProductData_Helper(context);
                ProductDataModel productDataModel = productData_helper.GetModelById(model.proid, null);
                String title = "";
                if (productDataModel != null) {
                    title = productDataModel.title;
                }
                txtproductname.setText(title);

                DecimalFormat formatter = new DecimalFormat("#0.00");
                // The stored num is in hundredths: num 1250 becomes 12.5, formatted as "12.50" and
                // then passed through deleteO.
                String format = formatter.format(model.num * 0.01);
                format = StringUtils.deleteO(format);

                txtnum.setText(format);

                //公式
                formulastring = format;  //公式 结果
                //date
                rilidate = model.date;   //日期

                //显示公式
                txtnumval.setText(formulastring);

                //内容
                txtcontext.setText(model.info);
            }

        }

        //date
        if (DateUtils.GetDate().equals(rilidate)) {
            // For today's date the button text is cleared and btndateview is shown instead; any
            // other date is written on the button and btndateview is hidden. onTimeSelect repeats
            // the same rule.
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

    }


    //删除
    private void doRecordDel() {

        // Builds a new bottom-sheet dialog on every delete tap. onClickListener dismisses it and
        // sets the field back to null.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_sheet_del, null);

        btnlinedel = inflate.findViewById(R.id.btnlinedel);
        btnCancel = inflate.findViewById(R.id.btnCancel);
        btnlinedel.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        activity.getWindowManager();
        //获取对话框当前的参数值
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Full width, together with Gravity.BOTTOM, makes the dialog span the screen's bottom edge
        // as an action sheet.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Handles the two buttons of the delete sheet. Both dismiss the dialog, and only btnlinedel
     * goes on to doDelConfirm.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnlinedel:

                    // Dismissed before doDelConfirm runs, so the sheet is gone while the network
                    // request is pending.
                    dialog.dismiss();
                    dialog = null;

                    doDelConfirm();

                    break;
                case R.id.btnCancel:
                    dialog.dismiss();
                    dialog = null;
                    break;
            }
        }
    };

    /**
     * Deletes the record. A logged-in user deletes on the server first, and the local row is
     * removed only once the server answers Status true. A logged-out user deletes the local row
     * directly.
     */
    private void doDelConfirm() {

        if (XXToken.isLogin(context)) {


            // Asynchronous; the activity stays open until the callback finishes it.
            XXPiece.DelRecord(id, context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object o) {
                    JSONObject originResponse = (JSONObject) o;

                    try {
                        boolean status = originResponse.getBoolean("Status");

                        // When Status is false, nothing is deleted, no toast is shown and the page
                        // stays open.
                        if (status) {
                            JSONObject data = originResponse.getJSONObject("Data");

                            // Delete returns the number of rows removed; the last-edit sync below
                            // runs only if at least one row went.
                            int resultindb = new RecordData_Helper(context).Delete(id, null);

                            //更新本地 lasteditdate
                            if (resultindb > 0) {
                                // The server's serviceUpdatedate is copied into both XXToken and
                                // XXDataConfig only when their stored last times are already
                                // equal, so both move together.
                                if (XXToken.getLaseTime(context).equals(XXDataConfig.GetLaseTime(context))) {
                                    //更新token 的 lasteditdate
                                    String serviceUpdatedate = data.getString("serviceUpdatedate");
                                    XXToken.getInstance(context).lasteditdate = serviceUpdatedate;
                                    XXToken.Save(context);

                                    //更新 DataSetting 中的 lasteditdate
                                    XXDataConfig.getInstance(context).lasteditdate = serviceUpdatedate;
                                    XXDataConfig.Save(context);
                                }
                            }


                            // Finishes after a server-confirmed delete even when the local delete
                            // removed no rows.
                            activity.finish();


                        }
                    } catch (Exception e) {
                        // Reached if the response lacks Status, Data or serviceUpdatedate. If Data
                        // is missing, the exception fires before the local delete.
                        XXToast.showText(context, "删除失败");
                    }

                }

                @Override
                public void onFailure(Object o) {
                    // On a network failure the local row is kept and the page stays open.
                    XXToast.showText(context, "删除失败");
                }
            });


        } else {

            // Logged out there is no server copy, so the local row is deleted and the page closes
            // without a check on the result.
            new RecordData_Helper(context).Delete(id, null);
            activity.finish();

        }

    }


    /**
     * Dispatches every button in the layout. Digits go to numclick, operators and the point edit
     * the formula, and both btnviewsuccess and btnok confirm.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btndate:
                initTimePicker();
                break;

            case R.id.btn0:
                numclick("0");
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
            case R.id.btn4:
                numclick("4");
                break;
            case R.id.btn5:
                numclick("5");
                break;
            case R.id.btn6:
                numclick("6");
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

            case R.id.btnadd:
                doAdd();
                break;

            case R.id.btnsub:
                doSub();
                break;

            case R.id.btndian:
                doBtnDian();
                break;

            case R.id.btnviewdel:
                doRecordDel();
                break;

            case R.id.btndel:
                doDel();
                break;

            // The top "success" button and the keypad's ok button share doConfirm, so both act as
            // "=" while an operator is pending.
            case R.id.btnviewsuccess:
                doConfirm();
                break;

            case R.id.btnok:
                doConfirm();
                break;

        }
    }


    /**
     * Appends one digit to the current operand and enforces the input limits: a lone "0" is
     * replaced, at most one digit after the point, at most 999999 before it, and a subtraction may
     * not go below zero. This method does not call btnstatus, because it never adds or removes an
     * operator.
     */
    private void numclick(String num) {

        //公式最后一位
        String before = formulastring;
        // Narrows before to the current operand, including its leading operator. For "12+3",
        // before becomes "+3".
        if (before.contains("+")) {
            int strindex = before.lastIndexOf("+");
            before = before.substring(strindex, before.length());
        }
        if (before.contains("-")) {
            int strindex = before.lastIndexOf("-");
            before = before.substring(strindex, before.length());
        }

        // Equal to "0" only when the whole formula is "0" (an operand after an operator keeps its
        // sign, e.g. "+0"), so "0" followed by "5" becomes "5" and not "05".
        if (before.equals("0")) {
            String substring = formulastring.substring(0, formulastring.length() - 1);
            formulastring = substring + num;
        } else {
            // The digit is appended first and then dropped again below if it breaks a limit, so
            // every check looks at the new text.
            formulastring = formulastring + num;

            String tempstr = formulastring;

            if (tempstr.contains("+")) {
                int dian = tempstr.lastIndexOf("+");
                tempstr = tempstr.substring(dian, tempstr.length());
            }
            if (tempstr.contains("-")) {
                int dian = tempstr.lastIndexOf("-");
                tempstr = tempstr.substring(dian, tempstr.length());
            }

            if (tempstr.contains(".")) {
                int dian = tempstr.lastIndexOf(".");
                int length = tempstr.substring(dian, tempstr.length()).length();
                // The measured substring includes the point itself, so a length above 2 means a
                // second decimal digit: "1.5" plus "5" gives ".55", length 3, and the result goes
                // back to "1.5".
                if (length > 2) {
                    String substring = formulastring.substring(0, formulastring.length() - 1);
                    formulastring = substring;
                }
            } else {
                String substring;
                // Integer.parseInt accepts a leading '+', so an operand like "+1234567" is parsed
                // and trimmed back to "+123456".
                if (Integer.parseInt(tempstr) > 999999) {
                    substring = formulastring.substring(0, formulastring.length() - 1);
                    formulastring = substring;
                }
            }

        }

        if (formulastring.contains("-")) {
            String[] split = formulastring.split("[-]");
            if (split.length == 2) {
                // Blocks a negative result: "5-6" is cut back to "5-" with a toast. A trailing
                // "5-" splits into one part, so it passes this check.
                if (Double.parseDouble(split[0]) < Double.parseDouble(split[1])) {
                    String substring = formulastring.substring(0, formulastring.length() - 1);
                    formulastring = substring;
                    XXToast.showText(context, "结果不可小于0");
                }
            }
        }

        loadnumOrigin();
    }

    //+
    private void doAdd() {

        // Handles '+' based on the last character. A trailing '+' is left unchanged and a trailing
        // '-' is swapped for '+'. A trailing '.' or digit either evaluates the pending operation
        // first or just appends, so at most one operator remains.
        String substring = formulastring.substring(formulastring.length() - 1, formulastring.length());
        if (substring.equals("+") || substring.equals("-") || substring.equals(".")) {
            // "8-" becomes "8+".
            if (substring.equals("-")) {
                substring = formulastring.substring(0, formulastring.length() - 1);
                formulastring = substring + "+";
            } else if (substring.equals(".")) {
                boolean contains = formulastring.contains("+");
                boolean contains2 = formulastring.contains("-");
                if (contains || contains2) {
                    result();
                    formulastring = formulastring + "+";
                } else {
                    substring = formulastring.substring(0, formulastring.length() - 1);
                    formulastring = substring + "+";
                }
            }
        } else {
            // "5+3" becomes "8+" through result(), while "5" simply becomes "5+".
            boolean contains = formulastring.contains("+");
            boolean contains2 = formulastring.contains("-");
            if (!contains && !contains2) {
                formulastring = formulastring + "+";
            } else {
                result();
                formulastring = formulastring + "+";
            }
        }

        btnstatus();
        loadnumOrigin();
    }

    //-
    private void doSub() {

        // Handles '-' like doAdd, but refuses it whenever the value in front of it is zero ("0",
        // "0.0" or "0.00"), because a result below zero is not allowed.
        String substring = formulastring.substring(formulastring.length() - 1, formulastring.length());
        if (substring.equals("+") || substring.equals("-") || substring.equals(".")) {
            // A trailing '+' is swapped for '-' unless the left operand is zero: "0+" stays as it
            // is and shows a toast.
            if (substring.equals("+")) {
                String tempsubsub = formulastring.substring(0, formulastring.length() - 1);
                // Compares text only, so any other spelling of zero, such as "00", passes.
                if (!tempsubsub.equals("0") && !tempsubsub.equals("0.0") && !tempsubsub.equals("0.00")) {
                    substring = formulastring.substring(0, formulastring.length() - 1);
                    formulastring = substring + "-";
                } else {
                    XXToast.showText(context, "结果不可小于0");
                }
            } else if (substring.equals(".")) {
                boolean contains = formulastring.contains("+");
                boolean contains2 = formulastring.contains("-");
                if (contains || contains2) {
                    result();

                    String tempsubsub = formulastring;
                    if (!tempsubsub.equals("0") && !tempsubsub.equals("0.0") && !tempsubsub.equals("0.00")) {
                        substring = formulastring;
                        formulastring = substring + "-";
                    } else {
                        XXToast.showText(context, "结果不可小于0");
                    }

                } else {
                    String tempsubsub = formulastring.substring(0, formulastring.length() - 1);
                    if (!tempsubsub.equals("0") && !tempsubsub.equals("0.0") && !tempsubsub.equals("0.00")) {
                        substring = formulastring.substring(0, formulastring.length() - 1);
                        formulastring = substring + "-";
                    } else {
                        XXToast.showText(context, "结果不可小于0");
                    }
                }
            }
        } else {

            // "5+3" collapses to "8" before '-' is considered, so the zero check sees the
            // evaluated value.
            boolean contains = formulastring.contains("+");
            boolean contains2 = formulastring.contains("-");
            if (contains || contains2) {
                result();
            }

            if (!formulastring.equals("0") && !formulastring.equals("0.0") && !formulastring.equals("0.00")) {
                formulastring = formulastring + "-";
            } else {
                XXToast.showText(context, "结果不可小于0");
            }

        }
        btnstatus();
        loadnumOrigin();

    }


    /**
     * Adds a decimal point to the current operand only if it has none yet. After an operator it
     * inserts "0." so the operand still parses.
     */
    private void doBtnDian() {
        String before = formulastring;
        if (before.contains("+")) {
            int strindex = before.lastIndexOf("+");
            before = before.substring(strindex, before.length());
        }
        if (before.contains("-")) {
            int strindex = before.lastIndexOf("-");
            before = before.substring(strindex, before.length());
        }
        // The operand already has a point, so the key is ignored and only the display is
        // refreshed.
        if (before.contains(".")) {

        } else {

            String substring = formulastring.substring(formulastring.length() - 1, formulastring.length());
            if (substring.equals("+") || substring.equals("-")) {
                formulastring = formulastring + "0.";
            } else {
                // A point is added only after a digit; this leaves the formula unchanged when its
                // last character is anything else.
                if (substring.equals("0") || substring.equals("1") || substring.equals("2") || substring.equals("3") || substring.equals("4") || substring.equals("5") || substring.equals("6") || substring.equals("7") || substring.equals("8") || substring.equals("9")) {
                    formulastring = formulastring + ".";
                }
            }
        }
        loadnumOrigin();
    }

    /**
     * Backspace: removes the last character and falls back to "0" when empty, then recomputes the
     * button state because an operator may have been removed.
     */
    private void doDel() {
        String substring = formulastring.substring(0, formulastring.length() - 1);
        formulastring = substring;
        if (formulastring.equals("")) {
            formulastring = "0";
        }
        btnstatus();
        loadnumOrigin();
    }

    //显示公式
    private void loadnumOrigin() {
        txtnumval.setText(formulastring);
    }


    //完成  ＝
    private void btnstatus() {
        // Any '+' or '-' in the formula switches btnok to "=" and sets resultBool; otherwise the
        // button reads "完成" and confirming saves.
        boolean contains = formulastring.contains("+");
        boolean contains2 = formulastring.contains("-");
        if (contains || contains2) {  //有+或有-

            btnok.setText("=");
            resultBool = true;
        } else {
            btnok.setText("完成");
            resultBool = false;
        }
    }

    //结果
    private void result() {

        // Evaluates a single binary expression in place. A trailing operator is dropped first, so
        // "8+" becomes "8" without computing anything.
        String substring = formulastring.substring(formulastring.length() - 1, formulastring.length());
        if (substring.equals("+") || substring.equals("-")) {
            String tempsubsub = formulastring.substring(0, formulastring.length() - 1);
            formulastring = tempsubsub;
        }
        boolean contains = formulastring.contains("+");
        boolean contains2 = formulastring.contains("-");
        // '+' is checked before '-', and a split is used only when it yields exactly two operands.
        // Any other shape is left as it is.
        if (contains || contains2) {
            boolean add = contains;
            boolean sub = contains2;
            if (add) {
                String[] split = formulastring.split("[+]");
                if (split.length == 2) {
                    double a = Double.parseDouble(split[0]);
                    double b = Double.parseDouble(split[1]);
                    double result = a + b;

                    // Rounds the sum or difference to two decimals in the default locale before
                    // deleteO, e.g. 1.5+2.25 gives "3.75".
                    DecimalFormat formatter = new DecimalFormat("#0.00");
                    formulastring = StringUtils.deleteO(formatter.format(result));
                }
            } else if (sub) {
                String[] split = formulastring.split("[-]");
                if (split.length == 2) {
                    double a = Double.parseDouble(split[0]);
                    double b = Double.parseDouble(split[1]);
                    double result = a - b;

                    DecimalFormat formatter = new DecimalFormat("#0.00");
                    formulastring = StringUtils.deleteO(formatter.format(result));
                }

            }

            //0删除
            boolean formulastring1 = formulastring.contains(".");
            if (formulastring1) {
                int temLaseIndex = formulastring.lastIndexOf(".");
                String laseStr = formulastring.substring(temLaseIndex, formulastring.length());
                if (laseStr.equals("0") || laseStr.equals("00")) {
                    String strTem[] = formulastring.split("[.]");
                    formulastring = strTem[0];
                }
            }
        }
    }

    //确定
    private void doConfirm() {
        // While an operator is pending this acts as "=". It evaluates, resets the button and shows
        // the result, and does not save.
        if (resultBool) {
            result();
            btnstatus();
            loadnumOrigin();
        } else {

            // Locale.US fixes the decimal separator as '.', which the split below depends on.
            // "12.5" times 100 formats as "1250.00".
            DecimalFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String format = formatter.format(Double.parseDouble(formulastring) * 100);

            //保存
            String[] strs = format.split("[.]");
            // Only the integer part is kept as hundredths, so "12.5" is stored as num 1250.
            int temnum = Integer.parseInt(strs[0]);
            // Zero is rejected with a toast, and nothing is saved or closed.
            if (temnum > 0) {

                String date = rilidate;
                String txtcontextval = txtcontext.getText().toString();

                if (model != null) {
                    model.date = date;
                    // The timestamp is derived from the chosen date string with the same
                    // "yyyy-MM-dd" pattern that rilidate holds.
                    model.datestamp = Integer.parseInt(DateUtils.date2TimeStamp(date, "yyyy-MM-dd"));
                    model.num = temnum;
                    model.info = txtcontextval;
                    // Saved locally with iservice 0; it is set to 1 only after the server reports
                    // Status true below.
                    model.iservice = 0;
                    model.updatedate = DateUtils.GetDateNow();

                    // The local update always happens first, so the edit is kept even if the
                    // server call fails.
                    long resultindb = new RecordData_Helper(context).Update(model,null);

                    if (resultindb > 0) {
                        if (XXToken.isLogin(context)) {
                            // Asynchronous: the activity finishes right after this call, so the
                            // callback runs after the page has closed and works through the
                            // captured context and model.
                            XXPiece.EditRecord(model, context, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    JSONObject originResponse = (JSONObject) o;
                                    try {
                                        boolean status = originResponse.getBoolean("Status");
                                        if (status) {
                                            JSONObject data = originResponse.getJSONObject("Data");
                                            //更新本地数据 iservice

                                            model.iservice = 1;
                                            // A second local update, recording that the server has
                                            // accepted the edit.
                                            long resultindb = new RecordData_Helper(context).Update(model,null);

                                            if (resultindb > 0) {
                                                // Same rule as in doDelConfirm: the server's
                                                // serviceUpdatedate is copied into both stores only
                                                // when their last times already match.
                                                if (XXToken.getLaseTime(context).equals(XXDataConfig.GetLaseTime(context))) {
                                                    //更新token 的 lasteditdate
                                                    String serviceUpdatedate = data.getString("serviceUpdatedate");
                                                    XXToken.getInstance(context).lasteditdate = serviceUpdatedate;
                                                    XXToken.Save(context);

                                                    //更新 DataSetting 中的 lasteditdate
                                                    XXDataConfig.getInstance(context).lasteditdate = serviceUpdatedate;
                                                    XXDataConfig.Save(context);
                                                }
                                            }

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

                    // Finishes whenever model exists and the amount is positive, even if the local
                    // update returned 0 rows.
                    activity.finish();

                }

            } else {
                XXToast.showText(context, "数量必须大于0");
            }

        }
    }


    //日期选择器
    private void initTimePicker() {

        // Opens a year-month-day picker that starts on the record's date and allows dates up to
        // today. A selection only changes rilidate and the date button; nothing is saved until
        // doConfirm.
        Calendar curcalendar = Calendar.getInstance();

        // Today's year, month and day are read in GMT+8, and they set the latest date the picker
        // allows.
        curcalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        int year = curcalendar.get(Calendar.YEAR);
        int month = curcalendar.get(Calendar.MONTH);
        int day = curcalendar.get(Calendar.DAY_OF_MONTH);

        Calendar selectedDate = Calendar.getInstance();
        String[] strs = rilidate.split("[-]");
        if (strs.length == 3) {
            // Calendar months are zero-based, so "2023-04-09" selects month index 3. If rilidate
            // does not split into three parts, the picker opens on the current time.
            selectedDate.set(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, Integer.parseInt(strs[2]));//默认选中记录的日期
        }

        Calendar startDate = Calendar.getInstance();
        // Month index 1 in Calendar.set, so the earliest date offered is 1 February 2000.
        startDate.set(2000, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year, month, day);
        pvTime = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // rilidate holds the new date until doConfirm writes it into the model; cancelling
                // the picker leaves it unchanged.
                rilidate = DateUtils.getTimes(date);
                if (DateUtils.GetDate().equals(DateUtils.getTimes(date))) {
                    btndate.setText("");
                    btndateview.setVisibility(View.VISIBLE);
                } else {
                    btndate.setText(DateUtils.getTimes(date));
                    btndateview.setVisibility(View.GONE);
                }
            }
        }).setSubmitColor(Color.parseColor("#D9000000")).setCancelColor(Color.parseColor("#80000000"))
                .setType(new boolean[]{true, true, true, false, false, false})//年月日时分秒 的显示与否，不设置则默认全部显示
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)//设置分割线的颜色
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)//非Dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .build();
        pvTime.show(); //弹出时间选择器
    }


    //隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so a single tap decides whether to hide the keyboard; the
        // event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判定是否需要隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Only a focused EditText (here txtcontext) triggers hiding. A tap strictly inside its
        // on-screen bounds keeps the keyboard, and a tap on its edge or outside it hides the
        // keyboard.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    //隐藏虚拟键盘
    private void hideKeyboard(IBinder token) {
        // Focus is cleared before hiding, so the note field loses its cursor even when no window
        // token is available.
        txtcontext.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                // HIDE_NOT_ALWAYS asks the input method to hide a keyboard that was not opened
                // explicitly by the user.
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
