/*
 * Holds the app's data in memory as static lists, read through the GetList helpers of the ModelDB
 * classes. It also keeps the current accounting period and strings that mark what has been loaded.
 * LoadData fills only lists that are still null, while ReloadData rereads all of them except
 * addsublist; both then call loadDate, which sets startdate and enddate from the current note's
 * accounting start day. The query methods filter the cached lists by the note id from XXConfig and
 * the member id from XXToken, and several parse startdate, so a period must be set before they
 * run. All state is static and shared by every caller.
 */
package com.ralmedor.pieceandroid.DBData;

import android.content.Context;

import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.pieceandroid.DBData.AddSub.AddSubModel;
import com.ralmedor.pieceandroid.DBData.AddSub.AddSubModelDB;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModelDB;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.DBData.Note.NoteModelDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModelDB;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModelDB;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModelDB;
import com.ralmedor.pieceandroid.DBData.Tip.TipSort;
import com.ralmedor.pieceandroid.Sort.ProductModelSort;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.List;

public class DataLoad {
    /**
     * These six lists stay null until their Load method runs, and LoadData treats null as not yet
     * read from the database.
     */
    public static List<AddSubModel> addsublist;//保存日记的收入与支付分类
    public static List<NoteModel> notelist;//保存账本数据
    public static List<TipModel> tiplist;//保存日记的提醒
    public static List<ProductModel> productlist;//保存卡片
    public static List<RecordModel> recordlist;//保存日记
    public static List<AddSubAmountModel> addsubamountlist;//保存日记的收入与支付

    public static boolean loginIsSynchro=false;//初次登陆是否会进入同步；
    public static boolean isAutoLogin=false;//自动登陆；

    public static boolean netStatusFirst=true;//第一次检测网络状态
    /**
     * Java's int default of 0 applies until some code assigns it, and isNet reports a connection
     * in that state.
     */
    public static int netStatus;//-1无网络，0流量，1wifi


    public static String pagename="";//当前页面

    /**
     * startdate and enddate are yyyy-MM-dd strings set by loadDate and moved by dateleft and
     * dateright. todaydate lets loadDate notice that the day has changed.
     */
    public static String startdate="";//当前选择的开始时间；
    public static String enddate="";//当前选择的结束时间；
    public static String todaydate="";//记录当天的日期；

    /**
     * IsLoadPro and IsLoadTip are empty when nothing is loaded, "all" when every note counts as
     * loaded, or note ids joined by "|", such as "a|b". IsLoadRecordAndAddSub instead joins
     * "noteid|startdate" pairs with commas.
     */
    public static String IsLoadPro="";//当前已加载大卡片数据；
    public static String IsLoadTip="";//当前已加载小卡片数据；
    public static String IsLoadRecordAndAddSub="";//当前已加载明细数据；
    public static boolean IsLoadNote=false;//当前已加载账本数据；

    public static boolean getIsLoadTip(String noteid)
    {
        // An empty marker means nothing is loaded, and "all" matches any note id.
        if (IsLoadTip.equals("")) {
            return false;
        }
        if (IsLoadTip.equals("all")) {
            return true;
        }
        // The split uses the character class "[|]" because a bare "|" is a regex alternation that
        // would split between every character. For example, "a|b" gives ["a","b"], so note id "b"
        // returns true.
        String[] arr = IsLoadTip.split("[|]");
        if(arr.length>0)
        {
            for (String s : arr) {
                if (s.equals(noteid)) {
                    return true;
                }
            }
        }
        return  false;
    }
    public static void setIsLoadTip(String noteid)
    {
        // Appends only when the id is not already covered, so ids are not duplicated; when the
        // marker is "all" nothing changes.
        if(!getIsLoadTip(noteid))
        {
            if (IsLoadTip.equals(""))
            {
                IsLoadTip=noteid;
            }
            else
            {
                IsLoadTip=IsLoadTip+"|"+noteid;
            }
        }
    }
    public static boolean getIsLoadProduct(String noteid)
    {
        if (IsLoadPro.equals("")) {
            return false;
        }
        if (IsLoadPro.equals("all")) {
            return true;
        }
        // Same lookup as getIsLoadTip, applied to IsLoadPro.
        String[] arr = IsLoadPro.split("[|]");
        if(arr.length>0)
        {
            for (String s : arr) {
                if (s.equals(noteid)) {
                    return true;
                }
            }
        }
        return  false;
    }
    public static void setIsLoadProduct(String noteid)
    {
        if(!getIsLoadProduct(noteid))
        {
            if (IsLoadPro.equals(""))
            {
                IsLoadPro=noteid;
            }
            else
            {
                IsLoadPro=IsLoadPro+"|"+noteid;
            }
        }
    }
    public static boolean getIsLoadRecord(String noteid)
    {
        if (IsLoadRecordAndAddSub.equals("")) {
            return false;
        }
        // Entries are separated by commas, and each must equal the note id joined by "|" to the
        // static startdate field. A note therefore counts as loaded only for the period currently
        // selected.
        String[] arr = IsLoadRecordAndAddSub.split("[,]");
        if(arr.length>0)
        {
            for (String s : arr) {
                if (s.equals(noteid + "|" + startdate)) {
                    return true;
                }
            }
        }
        return  false;
    }
    public static void setIsLoadRecord(String noteid,String startdate)
    {
        // The presence check uses the static startdate field, while the stored entry uses the
        // parameter; the two agree when callers pass the current startdate.
        if (!DataLoad.getIsLoadRecord(noteid))
        {
            if (IsLoadRecordAndAddSub.equals(""))
            {
                IsLoadRecordAndAddSub=noteid+"|"+startdate;
            }
            else
            {
                IsLoadRecordAndAddSub=IsLoadRecordAndAddSub+","+noteid+"|"+startdate;
            }
        }
    }

    public static void deleteAllLoad()//清除所有加载标记；
    {
        // Resets every marker to its not-loaded state; the cached lists themselves are kept.
        IsLoadNote = false;
        IsLoadTip = "";
        IsLoadPro = "";
        IsLoadRecordAndAddSub = "";
    }

    public static boolean isNet(Context context)
    {
        // Only netStatus -1 counts as offline; the default 0 and any other value count as
        // connected.
        return netStatus!=-1;
    }

    public static void LoadData(Context context)
    {
        // Each list is read only if still null, so repeated calls keep the cached data. loadDate
        // then keeps or recomputes the period without forcing.
        if (addsublist == null) {
            LoadAddSub(context);
        }
        if (notelist == null) {
            LoadNote(context);
        }
        if (tiplist == null) {
            LoadTip(context);
        }
        if (productlist == null) {
            LoadProduct(context);
        }
        if (recordlist == null) {
            LoadRecord(context);
        }
        if (addsubamountlist == null) {
            LoadAddSubAmount(context);
        }
        loadDate(context,false);
    }

    public static void  ReloadData(Context context)
    {
        // Unlike LoadData, this rereads every list except addsublist and forces loadDate to
        // recompute the period.
        if (addsublist == null) {
            LoadAddSub(context);
        }
        LoadNote(context);
        LoadTip(context);
        LoadProduct(context);
        LoadRecord(context);
        LoadAddSubAmount(context);
        loadDate(context,true);
    }

    public static void LoadAddSub(Context context)
    {
        //加载收入与支出分类
        addsublist= AddSubModelDB.GetList(context);
    }
    public static void LoadNote(Context context)
    {
        //加载账本
        notelist= NoteModelDB.GetList(context);
    }
    public static void  LoadTip(Context context)
    {
        //加载提醒
        tiplist=TipModelDB.GetList(context);
    }
    public static void  LoadProduct(Context context)
    {
        //加载卡片
        productlist=ProductModelDB.GetList(context);
    }
    public static void  LoadRecord(Context context)
    {
        //加载日记
        recordlist= RecordModelDB.GetList(context);
    }
    public static void  LoadAddSubAmount(Context context)
    {
        //加载日记附表
        addsubamountlist= AddSubAmountModelDB.GetList(context);
    }

    public static List<AddSubModel>  getAddList()
    {
        List<AddSubModel> result=new ArrayList<>();
        // Returns a new list on each call, so callers can change it without touching addsublist.
        // Type 1 entries are selected here and type 2 in getSubList, and the result is empty when
        // nothing is loaded.
        if(addsublist!=null && addsublist.size()>0)
        {
            for (AddSubModel a:addsublist)
            {
                if(a.type==1)
                {
                    result.add(a);
                }
            }
        }
        return result;
    }
    public static List<AddSubModel>  getSubList()
    {
        List<AddSubModel> result=new ArrayList<>();
        if(addsublist!=null && addsublist.size()>0)
        {
            for (AddSubModel a:addsublist)
            {
                if(a.type==2)
                {
                    result.add(a);
                }
            }
        }
        return result;
    }

    public static int getAccountDate(Context context)
    {
        //获取账本设置的开始日
        int accdate=1;
        // A match needs both the configured note id and the logged-in member. A stored accountdate
        // of 0, or no match at all, falls back to day 1.
        if(notelist!=null && notelist.size()>0){
            String noteid= XXConfig.getNoteID(context);
            String memberid= XXToken.getMemberid(context);
            for (NoteModel n: DataLoad.notelist)
            {
                if (n.id.equals(noteid) && n.memberid.equals(memberid))
                {
                    if(n.accountdate!=0)
                    {
                        return n.accountdate;
                    }
                    return accdate;
                }
            }
        }
        return accdate;
    }
    public static List<RecordModel>  getRecordListNow(Context context)
    {
        //获取当前统计周期内的日记
        List<RecordModel> result=new ArrayList<>();
        if(recordlist!=null && recordlist.size()>0){
            String noteid=XXConfig.getNoteID(context);
            String memberid= XXToken.getMemberid(context);
            // Removing dashes turns yyyy-MM-dd into the number yyyyMMdd, which compares in date
            // order with r.datestamp; both ends are inclusive. An empty startdate or enddate makes
            // parseLong throw NumberFormatException, so loadDate must have run first.
            long st=Long.parseLong(startdate.replaceAll("-",""));
            long en=Long.parseLong(enddate.replaceAll("-",""));
            if (st>0 && en>0)
            {
                for (RecordModel r: recordlist) {
                    if (r.memberid.equals(memberid) && r.noteid.equals(noteid) && r.datestamp>=st && r.datestamp<=en) {
                        result.add(r);
                    }
                }
            }
        }
        return result;
    }
    public static List<RecordModel>  getRecordListByTime(String noteid,String stime,String etime,Context context)
    {
        //获取某个时段内的日记
        List<RecordModel> result=new ArrayList<>();
        if(recordlist!=null && recordlist.size()>0){
            String memberid= XXToken.getMemberid(context);
            // substring(0,8) keeps only the yyyyMMdd digits, so the inputs may carry a time after
            // the date. A string shorter than eight characters once its dashes are removed throws.
            long st=Long.parseLong(stime.replaceAll("-","").substring(0,8));
            long en=Long.parseLong(etime.replaceAll("-","").substring(0,8));
            if (st>0 && en>0)
            {
                for (RecordModel r: recordlist) {
                    if (r.memberid.equals(memberid) && r.noteid.equals(noteid) && r.datestamp>=st && r.datestamp<=en) {
                        result.add(r);
                    }
                }
            }
        }
        return result;
    }
    public static RecordModel getRecordById(String id,Context context)
    {
        //根据id获取某个日记
        if(notelist!=null && notelist.size()>0){
            String noteid=XXConfig.getNoteID(context);
            String memberid= XXToken.getMemberid(context);
            // Returns the first record in the current note and member whose id matches, or null.
            for (RecordModel n: DataLoad.recordlist)
            {
                if (n.memberid.equals(memberid) && n.noteid.equals(noteid) && n.id.equals(id))
                {
                    return n;
                }
            }
        }
        return null;
    }

    public static List<AddSubAmountModel>  getAddSubAmountListNow(Context context)
    {
        //获取当前统计周期内的日记附表（按年月匹配）
        List<AddSubAmountModel> result=new ArrayList<>();
        if(addsubamountlist!=null && addsubamountlist.size()>0){
            String noteid=XXConfig.getNoteID(context);
            String memberid= XXToken.getMemberid(context);
            // Only the year and month of startdate are used, so rows are matched to the month the
            // period begins in, whatever the accounting start day. For example, a start in month 3
            // selects rows with that year and month 3. If startdate does not split into three dash
            // parts, year stays 0 and the result is empty.
            String[] stlist = startdate.split("[-]");
            int year=0;
            int month=0;
            if (stlist.length == 3) {
                year=Integer.parseInt(stlist[0]);
                month=Integer.parseInt(stlist[1]);
            }
            if (year!=0 && month!=0)
            {
                for (AddSubAmountModel r: DataLoad.addsubamountlist) {
                    if (r.memberid.equals(memberid) && r.noteid.equals(noteid) && r.year==year&&r.month==month) {
                        result.add(r);
                    }
                }
            }
        }
        return result;
    }
    public static List<AddSubAmountModel>  getAddAmountListNow(Context context)
    {
        //获取当前统计周期内的日记收入附表（按年月匹配）
        List<AddSubAmountModel> result=new ArrayList<>();
        if(addsubamountlist!=null && addsubamountlist.size()>0){
            String noteid=XXConfig.getNoteID(context);
            String memberid= XXToken.getMemberid(context);
            String[] stlist = startdate.split("[-]");
            int year=0;
            int month=0;
            if (stlist.length == 3) {
                year=Integer.parseInt(stlist[0]);
                month=Integer.parseInt(stlist[1]);
            }
            if (year!=0 && month!=0)
            {
                for (AddSubAmountModel r: DataLoad.addsubamountlist) {
                    // Same month match as getAddSubAmountListNow, keeping only type 1 rows.
                    if (r.memberid.equals(memberid) && r.noteid.equals(noteid) && r.year==year&&r.month==month && r.type==1) {
                        result.add(r);
                    }
                }
            }
        }
        return result;
    }
    public static List<AddSubAmountModel>  getSubAmountListNow(Context context)
    {
        //获取当前统计周期内的日记支出附表（按年月匹配）
        List<AddSubAmountModel> result=new ArrayList<>();
        if(addsubamountlist!=null && addsubamountlist.size()>0){
            String noteid=XXConfig.getNoteID(context);
            String memberid= XXToken.getMemberid(context);
            String[] stlist = startdate.split("[-]");
            int year=0;
            int month=0;
            if (stlist.length == 3) {
                year=Integer.parseInt(stlist[0]);
                month=Integer.parseInt(stlist[1]);
            }
            if (year!=0 && month!=0)
            {
                for (AddSubAmountModel r: DataLoad.addsubamountlist) {
                    // Same month match as getAddSubAmountListNow, keeping only type 2 rows.
                    if (r.memberid.equals(memberid) && r.noteid.equals(noteid) && r.year==year&&r.month==month && r.type==2) {
                        result.add(r);
                    }
                }
            }
        }
        return result;
    }
    public static List<AddSubAmountModel>  getAddSubAmountListPreMonth(Context context)
    {
        //获取当前统计周期的前一个周期内的日记附表（按年月匹配）
        List<AddSubAmountModel> result=new ArrayList<>();
        if(addsubamountlist!=null && addsubamountlist.size()>0){
            String noteid=XXConfig.getNoteID(context);
            String memberid= XXToken.getMemberid(context);
            // The year and month come from SubMonth1 applied to startdate, so this selects rows of
            // the month before the month the current period starts in.
            String stdate= dateUtils.SubMonth1(startdate);
            String[] stlist = stdate.split("[-]");
            int year=0;
            int month=0;
            if (stlist.length == 3) {
                year=Integer.parseInt(stlist[0]);
                month=Integer.parseInt(stlist[1]);
            }
            if (year!=0 && month!=0)
            {
                for (AddSubAmountModel r: DataLoad.addsubamountlist) {
                    if (r.memberid.equals(memberid) && r.noteid.equals(noteid) && r.year==year&&r.month==month) {
                        result.add(r);
                    }
                }
            }
        }
        return result;
    }
    public static AddSubAmountModel getAddSubAmountModelById(String id)
    {
        //根据id获取某个日记附表
        if(addsubamountlist!=null && addsubamountlist.size()>0){
            // Only the id is matched here, with no member or note filter, unlike
            // getAddSubAmountById.
            for (AddSubAmountModel a: DataLoad.addsubamountlist)
            {
                if (a.id.equals(id))
                {
                    return a;
                }
            }
        }
        return null;
    }
    public static NoteModel getNoteById(String id,Context context)
    {
        //根据id获取某个账本,如果当前配置中账本id被删除，那么就修改配置并返回其他账本
        NoteModel result=null;
        NoteModel sysmodel=null;//如果当前帐本不存在那就拿一个系统帐本，如果连系统帐本也没有，那就找返回个帐本列表第一个
        if(notelist!=null && notelist.size()>0){
            String memberid= XXToken.getMemberid(context);
            for (NoteModel n: DataLoad.notelist)
            {
                // sysmodel keeps the first note in list order with issys==1, regardless of member.
                // It is used only when the loop ends without a match, because a match breaks out
                // first.
                if(sysmodel==null && n.issys==1)
                {
                    sysmodel=n;
                }
                if (n.memberid.equals(memberid) && n.id.equals(id))
                {
                    result=n;
                    break;
                }
            }
            if(result==null)
            {
                result=sysmodel;
            }
        }
        // The last fallback is the first note in the list, so result stays null only when notelist
        // is null or empty.
        if(result==null && notelist!=null && notelist.size()>0){
            result=notelist.get(0);
        }
        //修改配置
        if(result!=null && !id.equals(result.id)){
            XXConfig config = XXConfig.getInstance(context);
            config.noteid=result.id;
            XXConfig.Save(context);
        }
        return result;
    }


    public static AddSubAmountModel getAddSubAmountById(String id,Context context)
    {
        //根据id获取某个日记附表
        if(addsubamountlist!=null && addsubamountlist.size()>0){
            String memberid= XXToken.getMemberid(context);
            for (AddSubAmountModel a: DataLoad.addsubamountlist)
            {
                // Matches the member and the id, but not the current note.
                if (a.memberid.equals(memberid) && a.id.equals(id))
                {
                    return a;
                }
            }
        }
        return null;
    }

    public static List<TipModel>  getTipListNow(Context context)
    {
        //获取当前账本的卡片列表
        List<TipModel> result=new ArrayList<>();
        String noteid = XXConfig.getNoteID(context);
        String memberid = XXToken.getMemberid(context);
        // tiplist is read directly, so it must be loaded before this call. Sorting happens only
        // when two or more tips match.
        for (TipModel t : DataLoad.tiplist) {
            if (t.memberid.equals(memberid) && t.noteid.equals(noteid)) {
                result.add(t);
            }
        }
        if(result.size()>1){
            //排序
            new TipSort().sortBySort(result);
        }
        return result;
    }
    public static TipModel getTipById(String id,Context context)
    {
        //根据id获取某个卡片
        TipModel result=null;
        String noteid = XXConfig.getNoteID(context);
        String memberid = XXToken.getMemberid(context);
        // tiplist is read directly here as well, and the first match within the current note and
        // member wins.
        for (TipModel t : tiplist) {
            if (t.memberid.equals(memberid) && t.noteid.equals(noteid) && t.id.equals(id)) {
                result = t;
                break;
            }
        }
        return result;
    }

    public static List<ProductModel>  getProductListNow(Context context)
    {
        //获取当前账本的大卡片列表
        List<ProductModel> result=new ArrayList<>();
        String noteid = XXConfig.getNoteID(context);
        String memberid = XXToken.getMemberid(context);
        // productlist is read directly, so it must be loaded first. Sorting happens only when two
        // or more products match.
        for (ProductModel p : DataLoad.productlist) {
            if (p.memberid.equals(memberid) && p.noteid.equals(noteid)) {
                result.add(p);
            }
        }
        if(result.size()>1) {
            //排序
            new ProductModelSort().sortBySort(result);
        }
        return result;
    }
    public static ProductModel getProductById(String id,Context context)
    {
        //根据id获取某个大卡片
        ProductModel result=null;
        String noteid = XXConfig.getNoteID(context);
        String memberid = XXToken.getMemberid(context);
        // productlist is read directly here as well, and the first match within the current note
        // and member wins.
        for (ProductModel p : productlist) {
            if (p.memberid.equals(memberid) && p.noteid.equals(noteid) && p.id.equals(id)) {
                result = p;
                break;
            }
        }
        return result;
    }





    public static void loadDate(Context context,boolean isreload)
    {
        int daydate=DataLoad.getAccountDate(context);
        String newdate=dateUtils.GetDate();
        String[] stlist = startdate.split("[-]");
        boolean isload = false;
        // The current period is kept only when the call is not forced, a period exists, today's
        // date equals todaydate, and the day in startdate equals the accounting start day. A new
        // day or a changed start day makes it recompute.
        if (!isreload && !startdate.equals("") && !todaydate.equals("") && todaydate.equals(newdate) && stlist.length == 3) {
            if (Integer.parseInt(stlist[2]) == daydate) {
                isload = true;
            }
        }
        if(!isload)
        {
            todaydate=newdate;
            //重新设置开始和结束日期
            String[] idate = dateUtils.GetDate().split("[-]");
            if (idate.length == 3) {
                int y = Integer.parseInt(idate[0]);
                int m = Integer.parseInt(idate[1]);
                int d = Integer.parseInt(idate[2]);

                if (y != 0 && m != 0 && d != 0)
                {
                    // Example with start day 10: on the 15th, start is the 10th of this month and
                    // end is SubDay1 of AddMonth1 of it. On the 5th, end is the 9th of this month
                    // and start is AddDay1 of SubMonth1 of that. With start day 1, the end comes
                    // from getEndDayofMonth for the current month instead.
                    if (d>=daydate)
                    {
                        startdate = dateUtils.DateStr(y,m,daydate);
                        if(daydate==1)
                        {
                            enddate = dateUtils.getTimes(dateUtils.getEndDayofMonth(y, m));
                        }
                        else
                        {
                            enddate = dateUtils.SubDay1(dateUtils.AddMonth1(startdate));
                        }
                    }
                    else
                    {
                        enddate = dateUtils.DateStr(y,m,daydate-1);
                        startdate = dateUtils.AddDay1(dateUtils.SubMonth1(enddate));
                    }
                }
            }
        }
    }
    public static String getDefaultDate(Context context)
    {
        //获取默认日期区间
        String startdate="";
        int daydate=DataLoad.getAccountDate(context);
        String[] idate = dateUtils.GetDate().split("[-]");
        if (idate.length == 3)
        {
            int y = Integer.parseInt(idate[0]);
            int m = Integer.parseInt(idate[1]);
            int d = Integer.parseInt(idate[2]);
            if (d >= daydate) {
                startdate = dateUtils.DateStr(y, m, daydate);
            }
            else
            {
                startdate=dateUtils.AddDay1(dateUtils.SubMonth1(dateUtils.DateStr(y,m,daydate-1)));
            }

        }
        return startdate;
    }
    //日期切换
    public static void dateleft(Context context)
    {
        // Moves the period back one month through SubMonth1. When the accounting day is 1, the end
        // is rebuilt from the new start's year and month through getEndDayofMonth, so it follows
        // that month's length; otherwise enddate is shifted the same way. startdate must be in
        // yyyy-MM-dd form, or parseInt throws.
        startdate=dateUtils.SubMonth1(startdate);
        if (DataLoad.getAccountDate(context) == 1) {
            enddate = dateUtils.getTimes(dateUtils.getEndDayofMonth(Integer.parseInt(startdate.split("[-]")[0]), Integer.parseInt(startdate.split("[-]")[1])));
        }
        else
        {
            enddate = dateUtils.SubMonth1(enddate);
        }
    }
    public static void dateright(Context context)
    {
        // Mirror of dateleft, moving the period forward with AddMonth1.
        startdate=dateUtils.AddMonth1(startdate);
        if (DataLoad.getAccountDate(context) == 1) {
            enddate = dateUtils.getTimes(dateUtils.getEndDayofMonth(Integer.parseInt(startdate.split("[-]")[0]), Integer.parseInt(startdate.split("[-]")[1])));
        }
        else
        {
            enddate = dateUtils.AddMonth1(enddate);
        }
    }



}
