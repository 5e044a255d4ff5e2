/*
 * Shows one accounting period as a newest-first list of days, each with that day's piece records,
 * plus period totals, and keeps local SQLite tables in step with a server. On each resume,
 * reloaddata reads products, tips, amounts and records through the helper classes and pushes the
 * resulting day lists and total strings into PieceListAdapter; the two sync methods then run and,
 * on success, merge server rows into the tables and reload. The startdate and enddate fields are
 * shared by every step: loadRecordData fills them, the arrow buttons shift them by a month, and
 * sync callbacks compare against them to see whether the user has moved on.
 */
package com.ralmedor.pieceandroid.page.piece;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.net.listener.DisposeDataListener;
import com.ralmedor.baselib.utils.DateUtils;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.baselib.utils.StringUtils;
import com.ralmedor.pieceandroid.Adapter.PieceListAdapter;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.data.AmountDataModel;
import com.ralmedor.pieceandroid.data.AmountData_Helper;
import com.ralmedor.pieceandroid.data.ProductDataModel;
import com.ralmedor.pieceandroid.data.ProductData_Helper;
import com.ralmedor.pieceandroid.data.RecordDataModel;
import com.ralmedor.pieceandroid.data.RecordData_Helper;
import com.ralmedor.pieceandroid.data.RecordShowDataModel;
import com.ralmedor.pieceandroid.data.TipDataModel;
import com.ralmedor.pieceandroid.data.TipData_Helper;
import com.ralmedor.pieceandroid.page.LoginActivity;
import com.ralmedor.pieceandroid.token.DataFlag;
import com.ralmedor.pieceandroid.token.XXDataConfig;
import com.ralmedor.pieceandroid.token.XXLogin;
import com.ralmedor.pieceandroid.token.XXPiece;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Fragment that is also the click listener for the three date-bar views. All list and total
 * state lives in fields that loadRecordData rebuilds and hands to the adapter through SetData;
 * network callbacks write to the database and then call loadRecordData or reloaddata rather than
 * touching the views themselves.
 */
public class PieceFragment extends Fragment implements View.OnClickListener {
    /**
     * Spacer at the top of the layout; onCreateView sets its height to the status bar height.
     */
    private View view_statusbar;

    private RecyclerView recordListView;
    /**
     * Created once with the initial empty lists; loadBaseData and loadRecordData later assign new
     * list objects to the fields, so the adapter only sees fresh data when SetData is called
     * again.
     */
    private PieceListAdapter adapter;

    private RelativeLayout btnDateLeft;
    private RelativeLayout btnDateRight;
    private TextView txtTitleDate;
    /**
     * Arrow icon inside btnDateRight; loadRecordData tints it fainter when the shown period is the
     * current one, which is also the case in which dodateright returns without moving.
     */
    private ImageView rightdateiconimg;

    /**
     * Taken from getActivity in onCreate, which runs before onCreateView, and used by every
     * helper, XXToken call and activity start in this class.
     */
    private Context context;
    /**
     * Inclusive period bounds as yyyy-MM-dd strings that are split on '-' throughout. Both stay
     * empty until the first loadRecordData, and an empty startdate is what makes that call compute
     * the current period.
     */
    private String startdate = "";
    private String enddate = "";

    /**
     * Per-member rows read by loadBaseData. productlist supplies the per-unit amount used for the
     * record total, amountlist supplies the extra amount, and productlist and tiplist are also
     * passed to the adapter.
     */
    private ArrayList<ProductDataModel> productlist = new ArrayList<>();
    private ArrayList<TipDataModel> tiplist = new ArrayList<>();
    private ArrayList<AmountDataModel> amountlist = new ArrayList<>();
    /**
     * Records returned by RecordData_Helper.GetList for the member and the two period timestamps
     * in loadRecordData.
     */
    private ArrayList<RecordDataModel> recordlist = new ArrayList<>();

    /**
     * One entry per listed day, newest first, each holding that day's records in its list;
     * positions passed by adapter callbacks index into it.
     */
    private ArrayList<RecordShowDataModel> dataSourse = new ArrayList<>();
    /**
     * Parallel to dataSourse by position and date, carrying only the isopen flag per day. It is
     * kept across reloads while the newest listed date stays the same, so days the user expanded
     * stay expanded after a resync.
     */
    private ArrayList<RecordShowDataModel> dataSourceopen = new ArrayList<>();

    /**
     * Total strings shown by the adapter. loadRecordData briefly reuses resamountstr to hold the
     * current period's start date for the arrow tint, then overwrites it with the record total.
     */
    private String resamountstr = "";
    private String otherresamountstr = "";
    private String allamountvalstr = "";


    /**
     * Builds the view tree and wires the list and date bar. No data is loaded here: onResume calls
     * reloaddata once the view exists, and loadRecordData needs txtTitleDate, rightdateiconimg and
     * adapter to be set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_piece,null);

        view_statusbar = view.findViewById(R.id.view_statusbar);
        ViewGroup.LayoutParams params = view_statusbar.getLayoutParams();
        // StatusBarUtil supplies the system status bar height, so the spacer pushes the content
        // below it.
        params.height = StatusBarUtil.getStatusBarHeight(context);
        view_statusbar.setLayoutParams(params);

        btnDateLeft = view.findViewById(R.id.btnDateLeft);
        btnDateLeft.setOnClickListener(this);
        txtTitleDate = view.findViewById(R.id.txtTitleDate);
        txtTitleDate.setOnClickListener(this);
        btnDateRight = view.findViewById(R.id.btnDateRight);
        rightdateiconimg = view.findViewById(R.id.rightdateiconimg);
        btnDateRight.setOnClickListener(this);

        recordListView = view.findViewById(R.id.recordListView);
        recordListView.setLayoutManager(new LinearLayoutManager(context));
        // Starts out with empty lists and empty total strings. getActivity must be non-null here
        // and in every later SetData call, because the window manager is passed along each time.
        adapter = new PieceListAdapter(context, dataSourse, dataSourceopen, productlist, tiplist, resamountstr, otherresamountstr, allamountvalstr, getActivity().getWindowManager());
        recordListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PieceListAdapter.OnItemClickListener() {
            @Override
            public void onHeadClick(int pos) {
                // A day with records toggles its open flag in dataSourceopen and redraws. A day
                // without records has nothing to expand, so the tap opens product selection to add
                // an entry for that date. pos must be valid in both dataSourse and dataSourceopen.
                if (dataSourse.get(pos).list.size() > 0) {
                    if (dataSourceopen.get(pos).isopen) {
                        dataSourceopen.get(pos).isopen = false;
                    }else{
                        dataSourceopen.get(pos).isopen = true;
                    }
                    // SetData receives the whole field set, so the adapter picks up any list
                    // objects that loadRecordData has assigned since construction.
                    adapter.SetData(dataSourse, dataSourceopen, productlist, tiplist, resamountstr, otherresamountstr, allamountvalstr, getActivity().getWindowManager());
                    adapter.notifyDataSetChanged();
                }else{
                    ProductSelectActivity.start(context, dataSourse.get(pos).date);
                }
            }
            @Override
            public void onitemClick(int pos, int childpos) {
                // For a day with records, a child position equal to the record count is the row
                // after the last record and starts a new entry for that day; any lower position
                // edits the record at that index. With 3 records, childpos 3 adds and childpos 0
                // to 2 edit.
                if (dataSourse.get(pos).list.size() > 0) {
                    if (childpos == dataSourse.get(pos).list.size()) {
                        ProductSelectActivity.start(context, dataSourse.get(pos).date);
                    }else{
                        // The edit screen gets the record's id, so the child index only has to be
                        // valid within that day's list.
                        RecordEditActivity.start(context, dataSourse.get(pos).list.get(childpos).id);
                    }
                }else{
                    // A day without records reacts only to child 0, which adds an entry for that
                    // date; other positions are ignored.
                    if (childpos == 0) {
                        ProductSelectActivity.start(context, dataSourse.get(pos).date);
                    }
                }
            }
            @Override
            public void onHeadLoginClick() {
                // Opens login only for a logged-out user; for a logged-in user the tap does
                // nothing.
                if (!XXToken.isLogin(context)) {
                    LoginActivity.start(context);
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView reads context, and the Fragment lifecycle calls onCreate
        // first.
        this.context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local load runs first because it sets startdate and enddate, which both sync methods
        // read; on the first resume they would still be empty otherwise. Each sync call returns
        // immediately and finishes in its callback.
        reloaddata();
        loadOpenServiceData();
        loadServiceData();
    }

    /**
     * Base lists load before records because loadRecordData uses productlist for the record total
     * and amountlist for the extra amount. The full-sync callbacks also call this once new rows
     * are stored.
     */
    public void reloaddata(){
        loadBaseData();
        loadRecordData();
    }

    private void loadBaseData(){
        // All three lists belong to the member id stored in XXToken. Each call assigns a new list
        // object rather than refilling the old one.
        String useid = XXToken.GetMemberid(this.context);
        productlist = new ProductData_Helper(this.context).GetList(useid,0,2,null);
        tiplist = new TipData_Helper(this.context).GetList(useid,2,null);
        amountlist = new AmountData_Helper(this.context).GetList(useid,2,null);
    }

    /**
     * Works out the period when needed, lists its days up to today with their records, computes
     * the three total strings and pushes everything into the adapter. The view must exist, since
     * this method writes txtTitleDate and rightdateiconimg.
     */
    private void loadRecordData(){
        // The period is recomputed only when none is set yet or when the day part of startdate no
        // longer equals the account day, for example after the account day changes from 10 to 15.
        // A period chosen with the arrow buttons keeps the account day in its start, so it
        // survives later calls.
        boolean needload = false;
        int dateday = XXToken.getAccountdate(this.context);
        if (!startdate.equals("")) {
            String[] datechar = startdate.split("[-]");
            if (datechar.length == 3) {
                if (dateday != Integer.parseInt(datechar[2])) {
                    needload = true;
                }
            }
        }else{
            needload = true;
        }
        if (needload) {
            // Current period from today's date. If today's day is on or after the account day, the
            // period starts this month; otherwise it started last month. With account day 10,
            // today the 25th of month 12 gives the 10th of month 12 to the 9th of month 1 of the
            // next year; today the 3rd of month 1 gives the 10th of month 12 of the previous year
            // to the 9th of month 1.
            String[] datechar = DateUtils.GetDate().split("[-]");
            int today = Integer.parseInt(datechar[2]);
            if (today >= dateday) {
                // Account day 1 means plain calendar months: the start is the 1st and the end is
                // the month's last day, as given by DateUtils.getEndDayofMonth and formatted by
                // getTimes.
                if (dateday == 1) {
                    startdate = datechar[0]+"-"+datechar[1]+"-01";
                    enddate = DateUtils.getTimes(DateUtils.getEndDayofMonth(Integer.parseInt(datechar[0]),Integer.parseInt(datechar[1])));
                }else{
                    // Single-digit days are zero-padded so the string keeps the yyyy-MM-dd shape
                    // that later splits and string comparisons rely on.
                    startdate = datechar[0] + "-" + datechar[1] + "-" + (dateday < 10 ? "0" : "") + dateday;
                    int chkmonth = Integer.parseInt(datechar[1]) + 1;
                    // Month 13 rolls the end over to month 01 of the next year.
                    if (chkmonth == 13){
                        enddate = (Integer.parseInt(datechar[0])+1) + "-01" + "-" + ((dateday - 1) < 10 ? "0" : "") + (dateday - 1);
                    }else {
                        enddate = datechar[0] + "-" + (chkmonth < 10 ? "0" : "") + chkmonth + "-" + ((dateday - 1) < 10 ? "0" : "") + (dateday - 1);
                    }
                }
            }else{
                // Today is before the account day, so the start falls in the previous month, with
                // month 0 rolling back to month 12 of the previous year. The end is always in
                // today's month, on the day before the account day.
                int chkmonth = Integer.parseInt(datechar[1]) - 1;
                if (chkmonth == 0) {
                    startdate = (Integer.parseInt(datechar[0])-1) + "-12" + "-" + (dateday < 10 ? "0" : "") + dateday;
                }else {
                    startdate = datechar[0] + "-" + (chkmonth < 10 ? "0" : "") + chkmonth + "-" + (dateday < 10 ? "0" : "") + dateday;
                }
                enddate = datechar[0] + "-" + datechar[1] + "-" + ((dateday - 1) < 10 ? "0" : "") + (dateday - 1);
            }
        }
        // The title shows month.day-month.day, such as 12.10-01.09, built from the second and
        // third parts of each bound.
        String[] zstime = startdate.split("[-]");
        String[] jstime = enddate.split("[-]");
        txtTitleDate.setText(zstime[1] + "." + zstime[2] + "-" + jstime[1] + "." + jstime[2]);
        String memberid = XXToken.GetMemberid(this.context);
        // datearray must list the period's days in ascending order: the copy below stops at today,
        // and the reverse walk puts its last entry first. Its strings are compared with
        // DateUtils.GetDate and with record dates, so all three must share one format.
        ArrayList<String> datearray = DateUtils.getDayArray(startdate,enddate);
        // Both bounds become integer timestamps for the record query. Records are therefore
        // selected by their stored datestamp, while grouping below uses their date string.
        int datestarttime = Integer.parseInt(DateUtils.date2TimeStamp(startdate, "yyyy-MM-dd"));
        int dateendtime = Integer.parseInt(DateUtils.date2TimeStamp(enddate, "yyyy-MM-dd"));
        recordlist = new RecordData_Helper(this.context).GetList(memberid,datestarttime,dateendtime,null);
        // Days of the period up to and including today
        ArrayList<String> chkdatearray = new ArrayList<>();
        // The copy stops after today's date, so future days of the current period get no row. For
        // a past period today never matches, and every day is copied.
        if (datearray.size() > 0) {
            for (int i = 0; i < datearray.size(); i++){
                chkdatearray.add(datearray.get(i));
                if (datearray.get(i).equals(DateUtils.GetDate())) {
                    break;
                }
            }
        }
        ArrayList<RecordShowDataModel> chkdataSourse = new ArrayList<>();
        ArrayList<RecordShowDataModel> chkdataSourceopen = new ArrayList<>();
        // Walking the days backwards puts the newest day at position 0. For each day the whole
        // record list is scanned for records whose date string equals that day, so a record dated
        // outside the listed days appears in no row.
        for (int i = chkdatearray.size() - 1; i >= 0; i--) {
            RecordShowDataModel model = new RecordShowDataModel();
            model.date = chkdatearray.get(i);
            for (int j = 0; j < recordlist.size(); j++) {
                if (recordlist.get(j).date.equals(model.date)) {
                    model.list.add(recordlist.get(j));
                }
            }
            chkdataSourse.add(model);
            // The open-state entry is a separate object with only the date set, so its isopen
            // stays false unless the today rule below sets it.
            RecordShowDataModel open = new RecordShowDataModel();
            open.date = chkdatearray.get(i);
            chkdataSourceopen.add(open);
        }
        // When the newest listed day is today, which happens only for the current period, that day
        // starts expanded in both lists.
        if (chkdataSourse.size() > 0) {
            String today = DateUtils.GetDate();
            if (chkdataSourse.get(0).date.equals(today)) {
                chkdataSourse.get(0).isopen = true;
                chkdataSourceopen.get(0).isopen = true;
            }
        }
        dataSourse = chkdataSourse;
        // The old open states are kept when the newest date is unchanged, as when the same period
        // is reloaded on the same day. After navigation, or once a new day has begun, the fresh
        // list replaces them.
        if (dataSourceopen.size() == 0 || !(chkdataSourceopen.get(0).date.equals(dataSourceopen.get(0).date))){
            dataSourceopen = chkdataSourceopen;
        }
        int otheramount = 0;
        // Start of the current accounting period, used to dim the "next" arrow
        String[] today = DateUtils.GetDate().split("[-]");
        int chktoday = Integer.parseInt(today[2]);
        // Same start-date rule as above, applied to today whatever period is shown. With account
        // day 10 and today the 3rd of month 1, the value is the 10th of month 12 of the previous
        // year.
        if (chktoday >= dateday) {
            if (dateday == 1) {
                resamountstr = today[0]+"-"+today[1]+"-01";
            }else{
                resamountstr = today[0] + "-" + today[1] + "-" + (dateday < 10 ? "0" : "") + dateday;
            }
        }else{
            int chkmonth = Integer.parseInt(today[1]) - 1;
            if (chkmonth == 0) {
                resamountstr = (Integer.parseInt(today[0])-1) + "-12" + "-" + (dateday < 10 ? "0" : "") + dateday;
            }else {
                resamountstr = today[0] + "-" + (chkmonth < 10 ? "0" : "") + chkmonth + "-" + (dateday < 10 ? "0" : "") + dateday;
            }
        }
        // setImageTintList needs API level 21, so older devices keep the untinted arrow. The lower
        // alpha in the first colour makes the arrow fainter when startdate already equals the
        // current period start.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (resamountstr.equals(startdate)) {
                rightdateiconimg.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1A000000")));
            } else {
                rightdateiconimg.setImageTintList(ColorStateList.valueOf(Color.parseColor("#80000000")));
            }
        }
        // Record total in raw units: for each record, the amount of the product with the same id
        // times the record's num, summed in a long. A record whose product is not in productlist
        // adds nothing, and only the first matching product counts. For example, amount 250 with
        // num 40 adds 10000.
        long datamount = 0;
        for (int k = 0; k < recordlist.size(); k++){
            for (int o = 0; o < productlist.size(); o++){
                if (productlist.get(o).id.equals(recordlist.get(k).proid)) {
                    datamount += Long.parseLong("" + productlist.get(o).amount) * Long.parseLong("" +recordlist.get(k).num);
                    break;
                }
            }
        }
        // Multiplying by 0.01 and then 0.0001 divides the raw total by 1,000,000, printed with
        // four decimals before StringUtils.deleteO. At that stage 10000 becomes 0.0100.
        resamountstr = StringUtils.deleteO(new DecimalFormat("#0.0000").format(Double.parseDouble(String.valueOf(datamount))*0.01*0.0001));
        // The extra amount comes from the first entry, in amountlist order, whose date read as a
        // yyyyMMdd number is strictly before enddate. An entry dated on enddate itself is skipped,
        // and with no match otheramount stays 0.
        if (amountlist.size() > 0) {
            for (int i = 0; i < amountlist.size(); i++) {
                if (Integer.parseInt(enddate.replace("-","").toString()) > Integer.parseInt(amountlist.get(i).date.replace("-",""))) {
                    otheramount = amountlist.get(i).amount;
                    break;
                }
            }
        }
        // The extra amount is divided by 100 and printed with two decimals, so 1234 becomes 12.34.
        otherresamountstr = StringUtils.deleteO(new DecimalFormat("#0.00").format(Double.parseDouble(String.valueOf(otheramount))*0.01));
        // Combined total of both scaled parts, printed with four decimals: a record part of 0.01
        // plus an extra of 12.34 gives 12.3500 before deleteO.
        allamountvalstr = StringUtils.deleteO(new DecimalFormat("#0.0000").format(Double.parseDouble(String.valueOf(datamount))*0.01*0.0001+Double.parseDouble(String.valueOf(otheramount))*0.01));
        // All rebuilt fields are pushed together, and notifyDataSetChanged rebinds every row
        // because the number of days and records may have changed.
        adapter.SetData(dataSourse, dataSourceopen, productlist, tiplist, resamountstr, otherresamountstr, allamountvalstr, getActivity().getWindowManager());
        adapter.notifyDataSetChanged();
    }

    /**
     * Chooses between two server syncs using the static DataFlag switches, and only for a
     * logged-in user. loginflag wipes the local tables and reloads the shown period from the
     * server; loaddataflag refreshes the login token and pulls changes since the last stored sync
     * time. loginflag is checked first, and only one branch runs per call.
     */
    private void loadOpenServiceData(){
        if (XXToken.isLogin(this.context)) {
            String memberid = XXToken.GetMemberid(this.context);
            if (DataFlag.loginflag){
                // The flag is cleared before the request so later resumes do not start a second
                // sync. The failure and exception paths set it back, so the next resume retries,
                // wipe included.
                DataFlag.loginflag = false;
                // Clear runs on all four helpers before the request is sent, not in the callback,
                // so it happens even when the request later fails.
                new TipData_Helper(this.context).Clear(memberid,null);
                new AmountData_Helper(this.context).Clear(memberid,null);
                new ProductData_Helper(this.context).Clear(memberid,null);
                new RecordData_Helper(this.context).Clear(memberid,null);
                // Local copies fix the period this request is for; the callback compares startdate
                // with the field to tell whether the user has moved to another period in the
                // meantime.
                String startdate = this.startdate;
                String enddate = this.enddate;
                // The argument after the context is empty here and the period bounds are sent. The
                // last argument is 0, while loadServiceData sends 1.
                XXPiece.dataSynchro(this.context, "", startdate, enddate, 0, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject responseJObj = (JSONObject) responseObj;
                        try {
                            // A false Status leaves the tables as Clear left them and the flag
                            // cleared, with no reload and no retry.
                            if (responseJObj.getBoolean("Status")){
                                JSONObject datajobj = responseJObj.getJSONObject("Data");
                                // Each server row is merged by id. A row with isvalid 1 is
                                // inserted when absent, or overwrites the local copy when that
                                // copy has iservice 1; local rows with any other iservice value
                                // are left as they are. A row with any other isvalid deletes the
                                // local copy. Amounts, products and records follow the same
                                // pattern.
                                JSONArray tiplistjsonarray = datajobj.getJSONArray("tiplist");
                                if (tiplistjsonarray.length() > 0) {
                                    TipData_Helper thelper = new TipData_Helper(PieceFragment.this.context);
                                    // One database handle is opened for the whole array, passed to
                                    // every lookup and write, and closed after the loop.
                                    SQLiteDatabase openhelper = thelper.getReadableDatabase();
                                    for (int i = 0; i < tiplistjsonarray.length(); i++) {
                                        JSONObject tipobj = tiplistjsonarray.getJSONObject(i);
                                        TipDataModel odel = thelper.GetModelById(tipobj.getString("id"),openhelper);
                                        if (tipobj.getInt("isvalid") == 1) {
                                            if (odel == null) {
                                                TipDataModel model = new TipDataModel();
                                                model.id = tipobj.getString("id");
                                                model.memberid = tipobj.getString("memberid");
                                                model.tipname = tipobj.getString("tipname");
                                                // The 'T' between the date and the time in server
                                                // values is replaced by a space before storing.
                                                model.createdate = tipobj.getString("createdate").replace("T"," ");
                                                model.updatedate = tipobj.getString("updatedate").replace("T"," ");
                                                model.iservice = 1;
                                                thelper.Insert(model,openhelper);
                                            }else{
                                                if (odel.iservice == 1) {
                                                    odel.id = tipobj.getString("id");
                                                    odel.memberid = tipobj.getString("memberid");
                                                    odel.tipname = tipobj.getString("tipname");
                                                    odel.createdate = tipobj.getString("createdate").replace("T"," ");
                                                    odel.updatedate = tipobj.getString("updatedate").replace("T"," ");
                                                    odel.iservice = 1;
                                                    thelper.Update(odel,openhelper);
                                                }
                                            }
                                        }else{
                                            if (odel != null) {
                                                thelper.Delete(odel.id,openhelper);
                                            }
                                        }
                                    }
                                    openhelper.close();
                                }
                                // Amount rows keep only the date part: after the 'T' becomes a
                                // space, everything from the first space onward is dropped.
                                JSONArray amountlistjsonarray = datajobj.getJSONArray("amountlist");
                                if (amountlistjsonarray.length() > 0) {
                                    AmountData_Helper thelper = new AmountData_Helper(PieceFragment.this.context);
                                    SQLiteDatabase openhelper = thelper.getReadableDatabase();
                                    for (int i = 0; i < amountlistjsonarray.length(); i++) {
                                        JSONObject amountobj = amountlistjsonarray.getJSONObject(i);
                                        AmountDataModel oamount = thelper.GetModelById(amountobj.getString("id"),openhelper);
                                        if (amountobj.getInt("isvalid") == 1) {
                                            if (oamount == null) {
                                                AmountDataModel model = new AmountDataModel();
                                                model.id = amountobj.getString("id");
                                                model.memberid = amountobj.getString("memberid");
                                                model.amount = amountobj.getInt("amount");
                                                model.date = amountobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                model.createdate = amountobj.getString("createdate").replace("T"," ");
                                                model.updatedate = amountobj.getString("updatedate").replace("T"," ");
                                                model.iservice = 1;
                                                thelper.Insert(model,openhelper);
                                            }else{
                                                if (oamount.iservice == 1) {
                                                    oamount.id = amountobj.getString("id");
                                                    oamount.memberid = amountobj.getString("memberid");
                                                    oamount.amount = amountobj.getInt("amount");
                                                    oamount.date = amountobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                    oamount.createdate = amountobj.getString("createdate").replace("T"," ");
                                                    oamount.updatedate = amountobj.getString("updatedate").replace("T"," ");
                                                    oamount.iservice = 1;
                                                    thelper.Update(oamount,openhelper);
                                                }
                                            }
                                        }else{
                                            if (oamount != null) {
                                                thelper.Delete(oamount.id,openhelper);
                                            }
                                        }
                                    }
                                    openhelper.close();
                                }
                                // Products carry the per-unit amount that loadRecordData
                                // multiplies by a record's num, along with tipid, title and
                                // isshow.
                                JSONArray productlistjsonarray = datajobj.getJSONArray("productlist");
                                if (productlistjsonarray.length() > 0) {
                                    ProductData_Helper thelper = new ProductData_Helper(PieceFragment.this.context);
                                    SQLiteDatabase openhelper = thelper.getReadableDatabase();
                                    for (int i = 0; i < productlistjsonarray.length(); i++) {
                                        JSONObject proobj = productlistjsonarray.getJSONObject(i);
                                        ProductDataModel omodel = thelper.GetModelById(proobj.getString("id"),openhelper);
                                        if (proobj.getInt("isvalid") == 1) {
                                            if (omodel == null) {
                                                ProductDataModel model = new ProductDataModel();
                                                model.id = proobj.getString("id");
                                                model.memberid = proobj.getString("memberid");
                                                model.title = proobj.getString("title");
                                                model.tipid = proobj.getString("tipid");
                                                model.amount = proobj.getInt("amount");
                                                model.isshow = proobj.getInt("isshow");
                                                model.createdate = proobj.getString("createdate").replace("T"," ");
                                                model.updatedate = proobj.getString("updatedate").replace("T"," ");
                                                model.iservice = 1;
                                                thelper.Insert(model,openhelper);
                                            }else{
                                                if (omodel.iservice == 1) {
                                                    omodel.id = proobj.getString("id");
                                                    omodel.memberid = proobj.getString("memberid");
                                                    omodel.title = proobj.getString("title");
                                                    omodel.tipid = proobj.getString("tipid");
                                                    omodel.amount = proobj.getInt("amount");
                                                    omodel.isshow = proobj.getInt("isshow");
                                                    omodel.createdate = proobj.getString("createdate").replace("T"," ");
                                                    omodel.updatedate = proobj.getString("updatedate").replace("T"," ");
                                                    omodel.iservice = 1;
                                                    thelper.Update(omodel,openhelper);
                                                }
                                            }
                                        }else{
                                            if (omodel != null) {
                                                thelper.Delete(omodel.id,openhelper);
                                            }
                                        }
                                    }
                                    openhelper.close();
                                }
                                // Records store both the date string and a timestamp derived from
                                // it. loadRecordData queries by the timestamp and groups by the
                                // string, so both are always set together.
                                JSONArray recordlistjsonarray = datajobj.getJSONArray("recordlist");
                                if (recordlistjsonarray.length() > 0) {
                                    RecordData_Helper thelper = new RecordData_Helper(PieceFragment.this.context);
                                    SQLiteDatabase openhelper = thelper.getReadableDatabase();
                                    for (int i = 0; i < recordlistjsonarray.length(); i++) {
                                        JSONObject recordobj = recordlistjsonarray.getJSONObject(i);
                                        RecordDataModel odel = thelper.GetModelById(recordobj.getString("id"),openhelper);
                                        if (recordobj.getInt("isvalid") == 1) {
                                            if (odel == null) {
                                                RecordDataModel model = new RecordDataModel();
                                                model.id = recordobj.getString("id");
                                                model.memberid = recordobj.getString("memberid");
                                                model.date = recordobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                model.datestamp = Integer.parseInt(DateUtils.date2TimeStamp(model.date, "yyyy-MM-dd"));
                                                model.proid = recordobj.getString("proid");
                                                model.num = recordobj.getInt("num");
                                                // org.json returns the text null for a JSON null
                                                // value, so that text is stored as an empty string
                                                // instead.
                                                String info = recordobj.getString("info");
                                                if (info.equals("null")){
                                                    info = "";
                                                }
                                                model.info = info;
                                                model.createdate = recordobj.getString("createdate").replace("T"," ");
                                                model.updatedate = recordobj.getString("updatedate").replace("T"," ");
                                                model.iservice = 1;
                                                thelper.Insert(model,openhelper);
                                            }else{
                                                if (odel.iservice == 1) {
                                                    odel.id = recordobj.getString("id");
                                                    odel.memberid = recordobj.getString("memberid");
                                                    odel.date = recordobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                    odel.datestamp = Integer.parseInt(DateUtils.date2TimeStamp(odel.date, "yyyy-MM-dd"));
                                                    odel.proid = recordobj.getString("proid");
                                                    odel.num = recordobj.getInt("num");
                                                    String info = recordobj.getString("info");
                                                    if (info.equals("null")){
                                                        info = "";
                                                    }
                                                    odel.info = info;
                                                    odel.createdate = recordobj.getString("createdate").replace("T"," ");
                                                    odel.updatedate = recordobj.getString("updatedate").replace("T"," ");
                                                    odel.iservice = 1;
                                                    thelper.Update(odel, openhelper);
                                                }
                                            }
                                        }else{
                                            if (odel != null) {
                                                thelper.Delete(odel.id,openhelper);
                                            }
                                        }
                                    }
                                    openhelper.close();
                                }
                                // The login edit time held in DataFlag is copied into the token so
                                // that the Save below writes it.
                                XXToken.getInstance(PieceFragment.this.context).lasteditdate = DataFlag.loginLasteditdate;
                                // When XXToken.dateInSquare returns true for this period, the
                                // period is appended to recordsquaredate as start,end, with |
                                // between entries; after two periods the value looks like a,b|c,d.
                                if (XXToken.dateInSquare(PieceFragment.this.context, startdate, enddate)) {
                                    String dateinfo = XXToken.getInstance(PieceFragment.this.context).recordsquaredate;
                                    if (dateinfo.equals("")) {
                                        dateinfo = startdate+","+enddate;
                                    }else{
                                        dateinfo = dateinfo + "|" + startdate+","+enddate;
                                    }
                                    XXToken.getInstance(PieceFragment.this.context).recordsquaredate = dateinfo;
                                }
                                XXToken.Save(PieceFragment.this.context);
                                // The screen reloads only if the shown period still starts where
                                // this request's period did.
                                if (startdate.equals(PieceFragment.this.startdate)){
                                    PieceFragment.this.reloaddata();
                                }
                            }
                        }catch (Exception exception){
                            // Any exception in parsing, casting or storing re-arms loginflag for
                            // the next resume.
                            DataFlag.loginflag = true;
                        }
                    }
                    @Override
                    public void onFailure(Object reasonObj) {
                        DataFlag.loginflag = true;
                    }
                });
            }else if (DataFlag.loaddataflag){
                // Cleared up front like loginflag. Only an exception inside the inner sync
                // callback sets it back, so a failed token call, an outer exception or a false
                // Status leaves it off.
                DataFlag.loaddataflag = false;
                XXLogin.LoginToken(this.context, "", new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject responseJObj = (JSONObject) responseObj;
                        try {
                            if (responseJObj.getBoolean("Status")){
                                //获取用户信息
                                JSONObject dataJObj = responseJObj.getJSONObject("Data");
                                // The returned user data replaces the stored token fields and is
                                // saved before the edit times are compared.
                                XXToken.setInfo(dataJObj);
                                XXToken.Save(PieceFragment.this.context);
                                String lasteditdate = dataJObj.getString("lasteditdate");
                                // The incremental sync runs only when the server's lasteditdate
                                // differs from the one stored in XXDataConfig, so an unchanged
                                // account makes no second request.
                                if (!(XXDataConfig.getInstance(PieceFragment.this.context).lasteditdate.equals(lasteditdate))) {
                                    // This call sends the last sync time from XXDataConfig and
                                    // empty period bounds instead of a period.
                                    XXPiece.dataSynchro(PieceFragment.this.context, XXDataConfig.GetLaseTime(PieceFragment.this.context), "", "", 0, new DisposeDataListener() {
                                        @Override
                                        public void onSuccess(Object responseObj) {
                                            JSONObject responseJObj = (JSONObject) responseObj;
                                            try {
                                                if (responseJObj.getBoolean("Status")){
                                                    JSONObject datajobj = responseJObj.getJSONObject("Data");
                                                    // The four arrays are merged with the same per-row
                                                    // rule as in the login branch.
                                                    JSONArray tiplistjsonarray = datajobj.getJSONArray("tiplist");
                                                    if (tiplistjsonarray.length() > 0) {
                                                        TipData_Helper thelper = new TipData_Helper(PieceFragment.this.context);
                                                        SQLiteDatabase openhelper = thelper.getReadableDatabase();
                                                        for (int i = 0; i < tiplistjsonarray.length(); i++) {
                                                            JSONObject tipobj = tiplistjsonarray.getJSONObject(i);
                                                            TipDataModel odel = thelper.GetModelById(tipobj.getString("id"),openhelper);
                                                            if (tipobj.getInt("isvalid") == 1) {
                                                                if (odel == null) {
                                                                    TipDataModel model = new TipDataModel();
                                                                    model.id = tipobj.getString("id");
                                                                    model.memberid = tipobj.getString("memberid");
                                                                    model.tipname = tipobj.getString("tipname");
                                                                    model.createdate = tipobj.getString("createdate").replace("T"," ");
                                                                    model.updatedate = tipobj.getString("updatedate").replace("T"," ");
                                                                    model.iservice = 1;
                                                                    thelper.Insert(model,openhelper);
                                                                }else{
                                                                    if (odel.iservice == 1) {
                                                                        odel.id = tipobj.getString("id");
                                                                        odel.memberid = tipobj.getString("memberid");
                                                                        odel.tipname = tipobj.getString("tipname");
                                                                        odel.createdate = tipobj.getString("createdate").replace("T"," ");
                                                                        odel.updatedate = tipobj.getString("updatedate").replace("T"," ");
                                                                        odel.iservice = 1;
                                                                        thelper.Update(odel,openhelper);
                                                                    }
                                                                }
                                                            }else{
                                                                if (odel != null) {
                                                                    thelper.Delete(odel.id,openhelper);
                                                                }
                                                            }
                                                        }
                                                        openhelper.close();
                                                    }
                                                    JSONArray amountlistjsonarray = datajobj.getJSONArray("amountlist");
                                                    if (amountlistjsonarray.length() > 0) {
                                                        AmountData_Helper thelper = new AmountData_Helper(PieceFragment.this.context);
                                                        SQLiteDatabase openhelper = thelper.getReadableDatabase();
                                                        for (int i = 0; i < amountlistjsonarray.length(); i++) {
                                                            JSONObject amountobj = amountlistjsonarray.getJSONObject(i);
                                                            AmountDataModel oamount = thelper.GetModelById(amountobj.getString("id"),openhelper);
                                                            if (amountobj.getInt("isvalid") == 1) {
                                                                if (oamount == null) {
                                                                    AmountDataModel model = new AmountDataModel();
                                                                    model.id = amountobj.getString("id");
                                                                    model.memberid = amountobj.getString("memberid");
                                                                    model.amount = amountobj.getInt("amount");
                                                                    model.date = amountobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                                    model.createdate = amountobj.getString("createdate").replace("T"," ");
                                                                    model.updatedate = amountobj.getString("updatedate").replace("T"," ");
                                                                    model.iservice = 1;
                                                                    thelper.Insert(model,openhelper);
                                                                }else{
                                                                    if (oamount.iservice == 1) {
                                                                        oamount.id = amountobj.getString("id");
                                                                        oamount.memberid = amountobj.getString("memberid");
                                                                        oamount.amount = amountobj.getInt("amount");
                                                                        oamount.date = amountobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                                        oamount.createdate = amountobj.getString("createdate").replace("T"," ");
                                                                        oamount.updatedate = amountobj.getString("updatedate").replace("T"," ");
                                                                        oamount.iservice = 1;
                                                                        thelper.Update(oamount,openhelper);
                                                                    }
                                                                }
                                                            }else{
                                                                if (oamount != null) {
                                                                    thelper.Delete(oamount.id,openhelper);
                                                                }
                                                            }
                                                        }
                                                        openhelper.close();
                                                    }
                                                    JSONArray productlistjsonarray = datajobj.getJSONArray("productlist");
                                                    if (productlistjsonarray.length() > 0) {
                                                        ProductData_Helper thelper = new ProductData_Helper(PieceFragment.this.context);
                                                        SQLiteDatabase openhelper = thelper.getReadableDatabase();
                                                        for (int i = 0; i < productlistjsonarray.length(); i++) {
                                                            JSONObject proobj = productlistjsonarray.getJSONObject(i);
                                                            ProductDataModel omodel = thelper.GetModelById(proobj.getString("id"),openhelper);
                                                            if (proobj.getInt("isvalid") == 1) {
                                                                if (omodel == null) {
                                                                    ProductDataModel model = new ProductDataModel();
                                                                    model.id = proobj.getString("id");
                                                                    model.memberid = proobj.getString("memberid");
                                                                    model.title = proobj.getString("title");
                                                                    model.tipid = proobj.getString("tipid");
                                                                    model.amount = proobj.getInt("amount");
                                                                    model.isshow = proobj.getInt("isshow");
                                                                    model.createdate = proobj.getString("createdate").replace("T"," ");
                                                                    model.updatedate = proobj.getString("updatedate").replace("T"," ");
                                                                    model.iservice = 1;
                                                                    thelper.Insert(model,openhelper);
                                                                }else{
                                                                    if (omodel.iservice == 1) {
                                                                        omodel.id = proobj.getString("id");
                                                                        omodel.memberid = proobj.getString("memberid");
                                                                        omodel.title = proobj.getString("title");
                                                                        omodel.tipid = proobj.getString("tipid");
                                                                        omodel.amount = proobj.getInt("amount");
                                                                        omodel.isshow = proobj.getInt("isshow");
                                                                        omodel.createdate = proobj.getString("createdate").replace("T"," ");
                                                                        omodel.updatedate = proobj.getString("updatedate").replace("T"," ");
                                                                        omodel.iservice = 1;
                                                                        thelper.Update(omodel,openhelper);
                                                                    }
                                                                }
                                                            }else{
                                                                if (omodel != null) {
                                                                    thelper.Delete(omodel.id,openhelper);
                                                                }
                                                            }
                                                        }
                                                        openhelper.close();
                                                    }
                                                    JSONArray recordlistjsonarray = datajobj.getJSONArray("recordlist");
                                                    if (recordlistjsonarray.length() > 0) {
                                                        RecordData_Helper thelper = new RecordData_Helper(PieceFragment.this.context);
                                                        SQLiteDatabase openhelper = thelper.getReadableDatabase();
                                                        for (int i = 0; i < recordlistjsonarray.length(); i++) {
                                                            JSONObject recordobj = recordlistjsonarray.getJSONObject(i);
                                                            RecordDataModel odel = thelper.GetModelById(recordobj.getString("id"),openhelper);
                                                            if (recordobj.getInt("isvalid") == 1) {
                                                                if (odel == null) {
                                                                    RecordDataModel model = new RecordDataModel();
                                                                    model.id = recordobj.getString("id");
                                                                    model.memberid = recordobj.getString("memberid");
                                                                    model.date = recordobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                                    model.datestamp = Integer.parseInt(DateUtils.date2TimeStamp(model.date, "yyyy-MM-dd"));
                                                                    model.proid = recordobj.getString("proid");
                                                                    model.num = recordobj.getInt("num");
                                                                    String info = recordobj.getString("info");
                                                                    if (info.equals("null")){
                                                                        info = "";
                                                                    }
                                                                    model.info = info;
                                                                    model.createdate = recordobj.getString("createdate").replace("T"," ");
                                                                    model.updatedate = recordobj.getString("updatedate").replace("T"," ");
                                                                    model.iservice = 1;
                                                                    thelper.Insert(model,openhelper);
                                                                }else{
                                                                    if (odel.iservice == 1) {
                                                                        odel.id = recordobj.getString("id");
                                                                        odel.memberid = recordobj.getString("memberid");
                                                                        odel.date = recordobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                                        odel.datestamp = Integer.parseInt(DateUtils.date2TimeStamp(odel.date, "yyyy-MM-dd"));
                                                                        odel.proid = recordobj.getString("proid");
                                                                        odel.num = recordobj.getInt("num");
                                                                        String info = recordobj.getString("info");
                                                                        if (info.equals("null")){
                                                                            info = "";
                                                                        }
                                                                        odel.info = info;
                                                                        odel.createdate = recordobj.getString("createdate").replace("T"," ");
                                                                        odel.updatedate = recordobj.getString("updatedate").replace("T"," ");
                                                                        odel.iservice = 1;
                                                                        thelper.Update(odel, openhelper);
                                                                    }
                                                                }
                                                            }else{
                                                                if (odel != null) {
                                                                    thelper.Delete(odel.id,openhelper);
                                                                }
                                                            }
                                                        }
                                                        openhelper.close();
                                                    }
                                                    // After a full merge, the config's edit time is set
                                                    // from XXToken.getLaseTime and saved so the next
                                                    // comparison uses it; then the whole screen reloads,
                                                    // base lists included.
                                                    XXDataConfig.getInstance(PieceFragment.this.context).lasteditdate = XXToken.getLaseTime(PieceFragment.this.context);
                                                    XXDataConfig.Save(PieceFragment.this.context);
                                                    PieceFragment.this.reloaddata();
                                                }
                                            }catch (Exception exception){
                                                // An exception during the merge or save re-arms
                                                // loaddataflag, so the next resume retries the token
                                                // refresh.
                                                DataFlag.loaddataflag = true;
                                            }
                                        }
                                        @Override
                                        public void onFailure(Object reasonObj) { }
                                    });
                                }
                            }
                        }catch (Exception exception){ }
                    }
                    @Override
                    public void onFailure(Object reasonObj) { }
                });
            }
        }
    }

    /**
     * Fetches only the records of the shown period, and only when the user is logged in and
     * XXToken.dateInSquare returns true for startdate and enddate. It runs on every resume and
     * after each arrow move.
     */
    private void loadServiceData(){
        if (XXToken.isLogin(this.context)) {
            String startdate = this.startdate;
            String enddate = this.enddate;
            if (XXToken.dateInSquare(this.context,startdate,enddate)) {
                // The last argument 1 differs from the 0 used by the full sync, and only the
                // recordlist array of the response is read.
                XXPiece.dataSynchro(this.context, "", startdate, enddate, 1, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject responseJObj = (JSONObject) responseObj;
                        try {
                            if (responseJObj.getBoolean("Status")){
                                JSONObject datajobj = responseJObj.getJSONObject("Data");
                                JSONArray recordlistjsonarray = datajobj.getJSONArray("recordlist");
                                if (recordlistjsonarray.length() > 0) {
                                    RecordData_Helper thelper = new RecordData_Helper(PieceFragment.this.context);
                                    SQLiteDatabase openhelper = thelper.getReadableDatabase();
                                    for (int i = 0; i < recordlistjsonarray.length(); i++) {
                                        JSONObject recordobj = recordlistjsonarray.getJSONObject(i);
                                        // Same merge rule as the full sync: missing rows are
                                        // inserted, rows with iservice 1 are overwritten, and rows
                                        // marked with another isvalid are deleted.
                                        RecordDataModel odel = thelper.GetModelById(recordobj.getString("id"),openhelper);
                                        if (recordobj.getInt("isvalid") == 1) {
                                            if (odel == null) {
                                                RecordDataModel model = new RecordDataModel();
                                                model.id = recordobj.getString("id");
                                                model.memberid = recordobj.getString("memberid");
                                                model.date = recordobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                model.datestamp = Integer.parseInt(DateUtils.date2TimeStamp(model.date, "yyyy-MM-dd"));
                                                model.proid = recordobj.getString("proid");
                                                model.num = recordobj.getInt("num");
                                                String info = recordobj.getString("info");
                                                if (info.equals("null")){
                                                    info = "";
                                                }
                                                model.info = info;
                                                model.createdate = recordobj.getString("createdate").replace("T"," ");
                                                model.updatedate = recordobj.getString("updatedate").replace("T"," ");
                                                model.iservice = 1;
                                                thelper.Insert(model,openhelper);
                                            }else{
                                                if (odel.iservice == 1) {
                                                    odel.id = recordobj.getString("id");
                                                    odel.memberid = recordobj.getString("memberid");
                                                    odel.date = recordobj.getString("date").replace("T"," ").split("[ ]")[0];
                                                    odel.datestamp = Integer.parseInt(DateUtils.date2TimeStamp(odel.date, "yyyy-MM-dd"));
                                                    odel.proid = recordobj.getString("proid");
                                                    odel.num = recordobj.getInt("num");
                                                    String info = recordobj.getString("info");
                                                    if (info.equals("null")){
                                                        info = "";
                                                    }
                                                    odel.info = info;
                                                    odel.createdate = recordobj.getString("createdate").replace("T"," ");
                                                    odel.updatedate = recordobj.getString("updatedate").replace("T"," ");
                                                    odel.iservice = 1;
                                                    thelper.Update(odel, openhelper);
                                                }
                                            }
                                        }else{
                                            if (odel != null) {
                                                thelper.Delete(odel.id,openhelper);
                                            }
                                        }
                                    }
                                    openhelper.close();
                                }
                                // dateInSquare is asked again after the merge; when it returns
                                // true, the period is appended to recordsquaredate and the token
                                // is saved.
                                if (XXToken.dateInSquare(PieceFragment.this.context, startdate, enddate)) {
                                    String dateinfo = XXToken.getInstance(PieceFragment.this.context).recordsquaredate;
                                    if (dateinfo.equals("")) {
                                        dateinfo = startdate+","+enddate;
                                    }else{
                                        dateinfo = dateinfo + "|" + startdate+","+enddate;
                                    }
                                    XXToken.getInstance(PieceFragment.this.context).recordsquaredate = dateinfo;
                                    XXToken.Save(PieceFragment.this.context);
                                }
                                // Only the records are reloaded, not the base lists, and only if
                                // the user still views the period this request asked for.
                                if (startdate.equals(PieceFragment.this.startdate)){
                                    PieceFragment.this.loadRecordData();
                                }
                            }
                        }catch (Exception exception){ }
                    }
                    @Override
                    public void onFailure(Object reasonObj) { }
                });
            }
        }
    }

    /**
     * Dispatches by id to the handlers of the three date-bar views registered in onCreateView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDateLeft:
                dodateleft();
                break;
            case R.id.btnDateRight:
                dodateright();
                break;
            case R.id.txtTitleDate:
                docheckdate();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the shown period one month back, with no lower bound. For account day 1 it steps a
     * calendar month, from the 1st to the month's last day, rolling month 1 back to month 12 of
     * the previous year. Otherwise start and end each lose a month on their own and keep their day
     * strings: the 10th of month 1 to the 9th of month 2 becomes the 10th of month 12 of the
     * previous year to the 9th of month 1.
     */
    private void dodateleft(){
        int dateday = XXToken.getAccountdate(this.context);
        if (dateday == 1) {
            String[] datechar = startdate.split("[-]");
            String nowmonthstr = datechar[1];
            int nowmonth = Integer.parseInt(nowmonthstr) - 1;
            String nowyearstr = datechar[0];
            int nowyear = Integer.parseInt(nowyearstr);
            if (nowmonth == 0) {
                nowmonth = 12;
                nowyear = nowyear - 1;
            }
            startdate = nowyear + "-" + (nowmonth < 10 ? "0" : "") + nowmonth + "-" + "01";
            enddate = DateUtils.getTimes(DateUtils.getEndDayofMonth(nowyear, nowmonth));
        }else {
            //减
            String[] datechar = startdate.split("[-]");
            String hmonthstr = datechar[1];
            int hmonth = Integer.parseInt(hmonthstr) - 1;
            String hyearstr = datechar[0];
            int hyear = Integer.parseInt(hyearstr);
            if (hmonth == 0) {
                hmonth = 12;
                hyear = hyear - 1;
            }
            //减
            String[] datechar2 = enddate.split("[-]");
            String hmonthstr2 = datechar2[1];
            int hmonth2 = Integer.parseInt(hmonthstr2) - 1;
            String hyearstr2 = datechar2[0];
            int hyear2 = Integer.parseInt(hyearstr2);
            if (hmonth2 == 0) {
                hmonth2 = 12;
                hyear2 = hyear2 - 1;
            }
            startdate = hyear + "-" + (hmonth < 10 ? "0" : "") + hmonth + "-" + datechar[2];
            enddate = hyear2 + "-" + (hmonth2 < 10 ? "0" : "") + hmonth2 + "-" + datechar2[2];
        }
        // loadRecordData keeps the new bounds because their start day still equals the account
        // day; loadServiceData then fetches the period from the server when dateInSquare allows
        // it.
        loadRecordData();
        loadServiceData();
    }

    /**
     * Moves the shown period one month forward, but never past the current period.
     */
    private void dodateright(){
        int dateday = XXToken.getAccountdate(this.context);
        // tstartdate is the current period's start, worked out with the same rule as in
        // loadRecordData.
        String[] today = DateUtils.GetDate().split("[-]");
        int chktoday = Integer.parseInt(today[2]);
        String tstartdate = "";
        if (chktoday >= dateday) {
            if (dateday == 1) {
                tstartdate = today[0]+"-"+today[1]+"-01";
            }else{
                tstartdate = today[0] + "-" + today[1] + "-" + (dateday < 10 ? "0" : "") + dateday;
            }
        }else{
            int chkmonth = Integer.parseInt(today[1]) - 1;
            if (chkmonth == 0) {
                tstartdate = (Integer.parseInt(today[0])-1) + "-12" + "-" + (dateday < 10 ? "0" : "") + dateday;
            }else {
                tstartdate = today[0] + "-" + (chkmonth < 10 ? "0" : "") + chkmonth + "-" + (dateday < 10 ? "0" : "") + dateday;
            }
        }
        // Already showing the current period
        if (tstartdate.equals(startdate)) {
            return;
        }
        // Mirrors dodateleft in the other direction: a calendar month for account day 1, otherwise
        // each bound gains a month on its own, with month 13 rolling to month 1 of the next year.
        // The 10th of month 12 to the 9th of month 1 becomes the 10th of month 1 to the 9th of
        // month 2.
        if (dateday == 1) {
            String[] datechar = startdate.split("[-]");
            String nowmonthstr = datechar[1];
            int nowmonth = Integer.parseInt(nowmonthstr) + 1;
            String nowyearstr = datechar[0];
            int nowyear = Integer.parseInt(nowyearstr);
            if (nowmonth == 13) {
                nowmonth = 1;
                nowyear = nowyear + 1;
            }
            startdate = nowyear + "-" + (nowmonth < 10 ? "0" : "") + nowmonth + "-" + "01";
            enddate = DateUtils.getTimes(DateUtils.getEndDayofMonth(nowyear, nowmonth));
        }else {
            String[] datechar = startdate.split("[-]");
            String hmonthstr = datechar[1];
            int hmonth = Integer.parseInt(hmonthstr) + 1;
            String hyearstr = datechar[0];
            int hyear = Integer.parseInt(hyearstr);
            if (hmonth == 13) {
                hmonth = 1;
                hyear = hyear + 1;
            }
            //加
            String[] datechar2 = enddate.split("[-]");
            String hmonthstr2 = datechar2[1];
            int hmonth2 = Integer.parseInt(hmonthstr2) + 1;
            String hyearstr2 = datechar2[0];
            int hyear2 = Integer.parseInt(hyearstr2);
            if (hmonth2 == 13) {
                hmonth2 = 1;
                hyear2 = hyear2 + 1;
            }
            startdate = hyear + "-" + (hmonth < 10 ? "0" : "") + hmonth + "-" + datechar[2];
            enddate = hyear2 + "-" + (hmonth2 < 10 ? "0" : "") + hmonth2 + "-" + datechar2[2];
        }
        // Reloads the records for the new bounds and, when allowed, fetches them from the server.
        loadRecordData();
        loadServiceData();
    }

    private void docheckdate(){

    }

}
