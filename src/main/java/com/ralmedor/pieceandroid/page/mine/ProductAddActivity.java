/*
 * Provides a screen that adds or edits one product with a name, a price and an optional tag. It
 * writes the product to the local database first and then uploads it when the user is logged in.
 * An empty id selects add mode; any other id selects edit mode, which reloads the product on every
 * resume and shows a delete button. The three inputs share one TextWatcher that recolours the save
 * button, and tapping a tag chip built from the stored tag list fills the tag field. Saving and
 * deleting write rows with iservice 0, call EditProNew and finish at once; a successful response
 * rewrites the rows with iservice 1 and stores the returned serviceUpdatedate.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.basepage.StatusBarCompat;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.baselib.utils.DateUtils;
import com.ralmedor.baselib.utils.NavigationUtils;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.data.ProductDataModel;
import com.ralmedor.pieceandroid.data.ProductData_Helper;
import com.ralmedor.pieceandroid.data.TipDataModel;
import com.ralmedor.pieceandroid.data.TipData_Helper;
import com.ralmedor.pieceandroid.token.XXDataConfig;
import com.ralmedor.pieceandroid.token.XXProduct;
import com.ralmedor.pieceandroid.token.XXToken;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click listener for the save and delete buttons and as the text watcher for all three
 * inputs.
 */
public class ProductAddActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Activity activity;
    private LinearLayout view_tip;

    private Button btndo, btndel;
    private EditText txtproname, txtamount, txttipname;
    private Context context;
    /**
     * Holds the id of the product being edited, where an empty string means add mode; it is
     * compared with equals in many places, so it must not be null.
     */
    private String id = "";
    /**
     * Callers pass an empty id to open the add form or a product id to open the edit form;
     * onCreate reads it back under the same "id" key.
     */
    public static void start(Context context,String id) {
        Intent intent = new Intent(context, ProductAddActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        StatusBarCompat.SetFull(this);
        setContentView(R.layout.activity_product_add);
        activity = this;
        context = this;
        // Read before initView, because initView uses id to choose the title text.
        id = getIntent().getStringExtra("id");
        initView();

    }

    private void initView() {
        // Sizes the top spacer to the status bar height that StatusBarUtil reports, so the content
        // starts below the status bar.
        view_statusbar = findViewById(R.id.view_statusbar);
        //获取当前控件的布局对象
        ViewGroup.LayoutParams params_toubu = view_statusbar.getLayoutParams();
        //设置view的高度
        params_toubu.height = StatusBarUtil.getStatusBarHeight(this);
        view_statusbar.setLayoutParams(params_toubu);

        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        // Builds the title from the mode, so an empty id gives the add wording and any other id
        // gives the edit wording.
        view_navigationbar.setTitle((id.equals("")?"添加":"修改")+"产品设置", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });
        view_tip = super.findViewById(R.id.view_tip);

        ((Button) (btndo = super.findViewById(R.id.btndo))).setOnClickListener(this);
        ((Button) (btndel = super.findViewById(R.id.btndel))).setOnClickListener(this);

        // Loads the member's stored tags once; the member id, 2 and null are passed as they stand,
        // and both tag matching in doSave and the chips below rely on this list.
        tiplist = new TipData_Helper(context).GetList(XXToken.getMemberid(context), 2, null);//得到标签
        if (tiplist.size() > 0) {//循环出刚才查询出来的标签
            for (int i = 0; i < tiplist.size(); i++) {
                TipDataModel _item = tiplist.get(i);
                TextView txt = new TextView(this);
                txt.setText(_item.tipname);
                txt.setTextColor(Color.parseColor("#FFFFFFFF"));
                txt.setBackgroundResource(R.drawable.shape_btn_active_4);
                // Stores the chip's list position as a string so that tipClickListener can parse
                // it back into an index into tiplist; the chips must therefore stay in tiplist
                // order.
                txt.setTag(i + "");
                txt.setPadding(StatusBarUtil.dip2px(context, 6), 0, StatusBarUtil.dip2px(context, 6), 0);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layout_marg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the margin params are passed to addView, which puts a 10dp gap to the right
                // of each chip.
                layout_marg.setMargins(0,0, StatusBarUtil.dip2px(context,10), 0);
                txt.setOnClickListener(tipClickListener);
                view_tip.addView(txt,layout_marg);
            }
        }
        txtproname = super.findViewById(R.id.txtproname);
        // All three fields are registered before reloaddata runs, so the setText calls made in
        // edit mode also trigger afterTextChanged.
        txtproname.addTextChangedListener(this);
        txtamount = super.findViewById(R.id.txtamount);
        txtamount.addTextChangedListener(this);
        txttipname = super.findViewById(R.id.txttipname);
        txttipname.addTextChangedListener(this);
        // Sizes the bottom spacer to the navigation bar height from NavigationUtils.
        commbottomline = findViewById(R.id.commbottomline);
        //获取当前控件的布局对象
        ViewGroup.LayoutParams params_bottom = commbottomline.getLayoutParams();
        //设置view的高度
        params_bottom.height = NavigationUtils.barHeight(getWindowManager(), context);
        commbottomline.setLayoutParams(params_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so in edit mode returning to this screen reads the product from
        // the database again and overwrites the field text.
        reloaddata();
    }

    private void reloaddata() {
        if (!id.equals("")) {
            btndel.setVisibility(View.VISIBLE);
            // editmodel is assigned before any setText call, because the afterTextChanged calls
            // those setText calls trigger read editmodel in edit mode.
            editmodel = new ProductData_Helper(context).GetModelById(id, null);
            txtproname.setText(editmodel.title);
            DecimalFormat fnum = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US));
            // Reverses the stored scale for display. 125000 * 0.0001 formats as "12.5000" with
            // "#.0000", and the result goes through numberUtil.delete0 before it is shown.
            String _amount = fnum.format(editmodel.amount * 0.0001);
            _amount = numberUtil.delete0(_amount);
            txtamount.setText(_amount);
            // Finds the tag name by matching tipid against the loaded tags; if no tag matches, the
            // tag field and tipname keep their empty values.
            if (!editmodel.tipid.equals("")) {
                for (int i = 0; i < tiplist.size(); i++) {
                    if (tiplist.get(i).id.equals(editmodel.tipid)) {
                        txttipname.setText(tiplist.get(i).tipname);
                        // tipname records the tag name as loaded, so that doSave and
                        // afterTextChanged can tell whether the user changed the tag.
                        tipname = tiplist.get(i).tipname;
                        break;
                    }
                }
            }
        } else {
            // In add mode there is nothing to delete, so the delete button is hidden.
            btndel.setVisibility(View.GONE);
        }
    }

    private ProductDataModel editmodel;
    private ArrayList<TipDataModel> tiplist;
    private TextView btndelpro;
    private TextView btnCancel;
    /**
     * Holds the open delete sheet; each of its buttons dismisses it and clears this reference.
     */
    private Dialog dialog;
    private View inflate;
    private String tipname = "";//原标签的名

    /**
     * Tapping a chip only sets the tag field's text, which runs the text watcher; the tag itself
     * is matched by name again when saving.
     */
    View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = Integer.parseInt(view.getTag().toString());
            txttipname.setText(tiplist.get(index).tipname);
        }
    };


    @Override
    public void onClick(View view) {
        // This local id is the clicked view's id and shadows the product id field inside this
        // method.
        int id = view.getId();
        if (id == R.id.btndo) {
            doSave();
        } else if (id == R.id.btndel) {
            doDel();
        }
    }

    /**
     * Handles the two buttons of the delete sheet; both dismiss it first, and only btndelpro goes
     * on to delete.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btndelpro) {
                dialog.dismiss();
                dialog = null;
                doDelConfirm();
            } else if (id == R.id.btnCancel) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };

    //删除产品
    private void doDel() {
        // Only builds and shows a bottom action sheet; nothing is deleted until btndelpro is
        // tapped.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_sheet_prodel, null);
        btndelpro = inflate.findViewById(R.id.btndelpro);
        btnCancel = inflate.findViewById(R.id.btnCancel);
        btndelpro.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//弹出窗口的位置在最底部
        activity.getWindowManager();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Stretches the dialog to full width, which, with the bottom gravity above, makes it sit
        // along the bottom edge.
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕的宽度
        dialog.getWindow().setAttributes(p); // 设置生效
        dialog.show();

    }

    /**
     * Deletes softly: the row is kept with isshow 0, and iservice 0 marks the change as not yet
     * confirmed by the server.
     */
    private void doDelConfirm() {
        editmodel.isshow = 0;
        editmodel.updatedate = DateUtils.GetDateNow();
        editmodel.iservice = 0;
        new ProductData_Helper(context).Update(editmodel, null);
        if (XXToken.isLogin(context)) {
            // Sends an empty tag name, because deleting does not touch tags.
            XXProduct.EditProNew(editmodel, "", context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject json = (JSONObject) responseObj;
                    try {
                        boolean Status = json.getBoolean("Status");
                        if (Status == true) {
                            JSONObject JSONData = json.getJSONObject("Data");
                            long rst = 0;
                            // Once the server reports Status true, the row is marked as confirmed
                            // and written again, and rst is the number of rows that update
                            // changed.
                            editmodel.iservice = 1;
                            rst = new ProductData_Helper(context).Update(editmodel, null);
                            if (rst > 0) {
                                String _laseTime = XXDataConfig.GetLaseTime(context);
                                String _configTime = XXDataConfig.GetLaseTime(context);
                                if (_laseTime.equals(_configTime)) {
                                    //无变化
                                    String newservicedate = JSONData.getString("serviceUpdatedate");
                                    XXDataConfig.getInstance(context).lasteditdate = newservicedate;
                                    XXToken.Save(context);
                                    XXDataConfig.getInstance(context).lasteditdate = newservicedate;
                                    XXDataConfig.Save(context);
                                }
                            }

                            // Saves the config again after any Status true response, whether or
                            // not the local update changed a row.
                            XXDataConfig.Save(context);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                }
            });
        }
        // Finishes without waiting for the response; the callback, if it runs, writes through the
        // stored context after the screen is gone.
        activity.finish();
    }

    //产品操作（添加或修改）
    boolean btnFlag = true;
    /**
     * Validates the fields, then inserts (add mode) or updates (edit mode) the product and any tag
     * locally with iservice 0 and finishes; if the user is logged in it also starts the upload,
     * whose success callback sets iservice 1 on those rows. btnFlag goes false before the first
     * save and is never reset, so further taps before finish do nothing.
     */
    private void doSave() {
        String proname = txtproname.getText().toString().trim();
        String strprice = txtamount.getText().toString().trim();
        String _tipname = txttipname.getText().toString().trim();

        if (id.equals("")) {
            // Requires a non-empty name and a price that is neither empty nor a lone ".";
            // otherwise the tap does nothing.
            if (!proname.equals("") && !strprice.equals("") && !strprice.equals(".")) {
                // Scales the price to an integer in units of 0.0001, dropping any extra digits:
                // "12.5" gives 125000, "1.23456" gives 12345.6 and then 12345, and "0.00001" gives
                // 0, which the next check rejects.
                int _amount = (int) new BigDecimal(strprice).movePointRight(4).doubleValue();
                if (_amount > 0) {
                    if(btnFlag){
                        btnFlag = false;
                        ProductDataModel pro_model = new ProductDataModel();
                        // A new product gets a fresh id from XXDataConfig.getGuid, and createdate
                        // and updatedate share one timestamp.
                        pro_model.id = XXDataConfig.getGuid(context);
                        pro_model.memberid = XXToken.getMemberid(context);
                        pro_model.title = proname;
                        pro_model.amount = _amount;
                        pro_model.isshow = 1;
                        pro_model.createdate = DateUtils.GetDateNow();
                        pro_model.updatedate = pro_model.createdate;
                        // An empty tipid means the product has no tag; it stays empty when the tag
                        // field is blank.
                        pro_model.tipid = "";
                        pro_model.iservice = 0;
                        if (!_tipname.equals("")) {
                            int _idx = -1;
                            // Matches tags by exact trimmed name and takes the first match, so
                            // equal names map to a single existing tag.
                            for (int i = 0; i < tiplist.size(); i++) {
                                if (tiplist.get(i).tipname.equals(_tipname)) {
                                    _idx = i;
                                    break;
                                }
                            }
                            if (_idx > -1) {
                                //原标签中存在，不新增了
                                TipDataModel tipDataModel = tiplist.get(_idx);
                                // Reuses the existing tag: its updatedate is bumped and iservice
                                // reset to 0, so it is sent again along with the product.
                                tipDataModel.updatedate = pro_model.createdate;
                                tipDataModel.iservice = 0;
                                pro_model.tipid = tipDataModel.id;
                                new TipData_Helper(context).Update(tipDataModel, null);
                                // sqltip_model remembers which tag this save wrote, so the success
                                // callback can mark that tag as confirmed too.
                                sqltip_model = tipDataModel;
                            } else {
                                //原标签中不存在
                                TipDataModel tipDataModel = new TipDataModel();
                                // An unknown name creates a new tag with a fresh id, owned by the
                                // same member as the product.
                                tipDataModel.id = XXDataConfig.getGuid(context);
                                pro_model.tipid = tipDataModel.id;
                                tipDataModel.memberid = pro_model.memberid;
                                tipDataModel.tipname = _tipname;
                                tipDataModel.createdate = pro_model.createdate;
                                tipDataModel.updatedate = pro_model.createdate;
                                tipDataModel.iservice = 0;
                                new TipData_Helper(context).Insert(tipDataModel, null);
                                sqltip_model = tipDataModel;
                            }
                        }
                        // The tag is written before the product, and tipid is already set when the
                        // product row is inserted.
                        new ProductData_Helper(context).Insert(pro_model, null);//添加到数据库
                        if (XXToken.isLogin(context)) {
                            // Sends the typed tag name together with the product, the same name
                            // that was just used to find or create the tag.
                            XXProduct.EditProNew(pro_model, _tipname, context, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    JSONObject json = (JSONObject) responseObj;
                                    try {
                                        boolean Status = json.getBoolean("Status");
                                        if (Status == true) {
                                            JSONObject JSONData = json.getJSONObject("Data");
                                            long rst = 0;//产品被更新条数
                                            long tiprst = 0;//标签被更新条数
                                            // Marks the product as confirmed and writes it again;
                                            // if a tag was saved, that tag gets the same update.
                                            pro_model.iservice = 1;
                                            rst = new ProductData_Helper(context).Update(pro_model, null);
                                            if (sqltip_model != null) {
                                                sqltip_model.iservice = 1;
                                                tiprst = new TipData_Helper(context).Update(sqltip_model, null);
                                            }
                                            // Requires rst > 0, that is, the product row was
                                            // rewritten; the tag clause holds when tiprst > 0 and
                                            // also whenever tiprst is 0, as it is when no tag was
                                            // saved.
                                            if (rst > 0&&((sqltip_model!=null&&tiprst>0)||tiprst==0)) {
                                                String _laseTime = XXDataConfig.GetLaseTime(context);
                                                String _configTime = XXDataConfig.GetLaseTime(context);
                                                // Copies the server's serviceUpdatedate into
                                                // XXDataConfig, which now holds the only last-edit
                                                // time, so the check always matches.
                                                if (_laseTime.equals(_configTime)) {
                                                    //无变化
                                                    String newservicedate = JSONData.getString("serviceUpdatedate");
                                                    XXDataConfig.getInstance(context).lasteditdate = newservicedate;
                                                    XXToken.Save(context);
                                                    XXDataConfig.getInstance(context).lasteditdate = newservicedate;
                                                    XXDataConfig.Save(context);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onFailure(Object reasonObj) {
                                }
                            });
                        }

                        // Finishes right after the local write, without waiting for the upload.
                        activity.finish();
                    }

                }
            }
        } else {
            // Edit mode uses the same validation and scaling as add mode, applied to the loaded
            // editmodel.
            if (!proname.equals("") && !strprice.equals("") && !strprice.equals(".")) {
                int _amount = (int) new BigDecimal(strprice).movePointRight(4).doubleValue();
                // The editmodel null check means nothing is saved if the product was never loaded.
                if (_amount > 0 && editmodel != null) {
                    // Saves only when the name, the scaled amount or the tag name differs from
                    // what was loaded; with no change the tap does nothing and the screen stays
                    // open.
                    if (!proname.equals(editmodel.title) || _amount != editmodel.amount || !tipname.equals(_tipname)) {
                        if(btnFlag){
                            btnFlag = false;
                            editmodel.title = proname;
                            editmodel.amount = _amount;
                            editmodel.updatedate = DateUtils.GetDateNow();
                            editmodel.iservice = 0;
                            if (!_tipname.equals("")) {
                                int _idx = -1;
                                for (int i = 0; i < tiplist.size(); i++) {
                                    if (tiplist.get(i).tipname.equals(_tipname)) {
                                        _idx = i;
                                        break;
                                    }
                                }
                                if (_idx > -1) {
                                    //原标签中存在，不新增了在原基础上修改就行了
                                    TipDataModel tipDataModel = tiplist.get(_idx);
                                    // Reuses the matched tag and gives it the product's new
                                    // updatedate so that both are sent again.
                                    tipDataModel.updatedate = editmodel.updatedate;
                                    editmodel.tipid = tipDataModel.id;
                                    tipDataModel.iservice = 0;
                                    new TipData_Helper(context).Update(tipDataModel, null);
                                    sqltip_model = tipDataModel;
                                } else {
                                    //原标签中不存在，标签和原标签都不一样
                                    TipDataModel tipDataModel = new TipDataModel();
                                    // A tag name not found in the list gets a new tag row whose
                                    // createdate is the product's edit time.
                                    tipDataModel.id = XXDataConfig.getGuid(context);
                                    editmodel.tipid = tipDataModel.id;
                                    tipDataModel.memberid = editmodel.memberid;
                                    tipDataModel.tipname = _tipname;
                                    tipDataModel.createdate = editmodel.updatedate;
                                    tipDataModel.updatedate = editmodel.updatedate;
                                    tipDataModel.iservice = 0;
                                    new TipData_Helper(context).Insert(tipDataModel, null);
                                    sqltip_model = tipDataModel;
                                }
                            } else {
                                //原本的标签没有标签，可能是删除也可能是原本就没有
                                editmodel.tipid = "";
                            }
                            // Writes the edited product with iservice 0 before starting any
                            // upload.
                            new ProductData_Helper(context).Update(editmodel, null);
                            if (XXToken.isLogin(context)) {
                                XXProduct.EditProNew(editmodel, _tipname, context, new DisposeDataListener() {
                                    @Override
                                    public void onSuccess(Object responseObj) {
                                        JSONObject json = (JSONObject) responseObj;
                                        try {
                                            boolean Status = json.getBoolean("Status");
                                            if (Status == true) {
                                                // Here iservice is set to 1 before the update; rst
                                                // and tiprst count the rows changed, as in the add
                                                // path.
                                                editmodel.iservice = 1;
                                                JSONObject JSONData = json.getJSONObject("Data");
                                                long rst = 0;//产品被更新条数
                                                long tiprst = 0;//标签被更新条数
                                                rst = new ProductData_Helper(context).Update(editmodel, null);
                                                if (sqltip_model != null) {
                                                    sqltip_model.iservice = 1;
                                                    tiprst = new TipData_Helper(context).Update(sqltip_model, null);
                                                }
                                                // Uses the same condition as the add path: the
                                                // product must be rewritten, and a tag count of 0
                                                // also passes.
                                                if (rst > 0&&((sqltip_model!=null&&tiprst>0)||tiprst==0)) {
                                                    String _laseTime = XXDataConfig.GetLaseTime(context);
                                                    String _configTime = XXDataConfig.GetLaseTime(context);
                                                    if (_laseTime.equals(_configTime)) {
                                                        //无变化
                                                        String newservicedate = JSONData.getString("serviceUpdatedate");
                                                        XXDataConfig.getInstance(context).lasteditdate = newservicedate;
                                                        XXToken.Save(context);
                                                        XXDataConfig.getInstance(context).lasteditdate = newservicedate;
                                                        XXDataConfig.Save(context);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object reasonObj) {
                                    }
                                });
                            }

                            // Finishes right after the local update, whether or not an upload was
                            // started.
                            activity.finish();
                        }

                    }


                }

            }

        }
    }

    /**
     * Is null until a save with a non-empty tag name assigns the tag that was updated or inserted.
     */
    TipDataModel sqltip_model = null;//本次保存的标签

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-reads all three fields on every change, whichever field fired, so the button colour
        // always reflects the whole form.
        String proname = txtproname.getText().toString().trim();
        String strprice = txtamount.getText().toString().trim();
        String _tipname = txttipname.getText().toString().trim();
        if (id.equals("")) {
            if (!proname.equals("") && !strprice.equals("") && !strprice.equals(".")) {
                // Converts with a double here: "12.5" gives 125000.0 and then 125000, and
                // "0.00001" gives 0, which leaves the button grey.
                int _amount = (int) (Double.parseDouble(strprice) * 10000);
                if (_amount > 0) {
                    btndo.setBackgroundResource(R.drawable.shape_btn_active);
                } else {
                    btndo.setBackgroundResource(R.drawable.shape_btn_normal);
                }
            } else {
                btndo.setBackgroundResource(R.drawable.shape_btn_normal);
            }
        } else {
            // In edit mode the button is also grey when nothing differs from the loaded product.
            if (!proname.equals("") && !strprice.equals("") && !strprice.equals(".")) {
                int _amount = (int) (Double.parseDouble(strprice) * 10000);
                if (_amount > 0) {
                    //无变化时是灰色的
                    if(proname.equals(editmodel.title)&&_amount==editmodel.amount&&tipname.equals(_tipname)){
                        btndo.setBackgroundResource(R.drawable.shape_btn_normal);
                    }
                    else{
                        btndo.setBackgroundResource(R.drawable.shape_btn_active);
                    }
                } else {
                    btndo.setBackgroundResource(R.drawable.shape_btn_normal);

                }
            } else {
                btndo.setBackgroundResource(R.drawable.shape_btn_normal);

            }
        }

    }
}
