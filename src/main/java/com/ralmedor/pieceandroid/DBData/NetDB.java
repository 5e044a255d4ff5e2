/*
 * Brings the local SQLite tables and the shared DataLoad lists in line with server data for one
 * note. NetToSelf takes JSON arrays for notes, tips, products, records and monthly add/sub
 * amounts. For each non-null array it parses the entries into models and compares them with the
 * matching local rows. When they differ, it deletes the local rows in that scope, inserts the
 * server rows and reloads the DataLoad list. The per-kind results are ANDed and handed to the
 * listener, so true means no kind was rewritten. AddSubAmountNetToSelf does the amount rewrite
 * alone, without any comparison.
 */
package com.ralmedor.pieceandroid.DBData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModelDB;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel_Helper;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.DBData.Note.NoteModelDB;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel_Helper;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModelDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel_Helper;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModelDB;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel_Helper;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModelDB;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel_Helper;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Holds no state of its own; every method works through the static lists in DataLoad and the table
 * helpers, opening and closing a database handle per rewrite.
 */
public class NetDB {

    /**
     * The sections run in a fixed order: notes, tips, products, records, then amounts. startdate
     * and enddate are expected as dash-separated dates, because the record delete strips the
     * dashes and the amount section splits on them. A null array skips its kind entirely and
     * counts as matching.
     */
    public static void NetToSelf(
            Context context,
            String noteid,
            String startdate,
            String enddate,
            JSONArray dataarray,
            JSONArray notearray,
            JSONArray tiparray,
            JSONArray productarray,
            JSONArray recordarray,
            JSONArray new_addsuparray,
            final DisposeDataListener listener)
    {
        // Holds the note result first, then serves as the running overall result that each later
        // section ANDs into.
        boolean flag_note;
        if(notearray != null) {
            // Unlike the later sections, the local side here is the whole cached note list, not
            // filtered by member or note.
            List<NoteModel> selfnotelist = DataLoad.notelist;
            List<NoteModel> netnotelist = new ArrayList<>();
            flag_note = true;
            // A parse failure stops the loop at the failing entry and is swallowed. The server list
            // is then replaced by a copy of the local one, so nothing is rewritten.
            if(notearray != null && notearray.length() > 0)
                try {
                    for (int i = 0; i < notearray.length(); i++) {
                        netnotelist.add( NoteModelDB.NetToModel(notearray.getJSONObject(i)));
                    }
                }
                catch (Exception ex){
                    netnotelist = new ArrayList<>(selfnotelist);

                }
            // A non-null but empty array leaves the server list empty. Any local notes then make
            // the sizes differ, and the table is rewritten with no rows.
            if (selfnotelist.size() != netnotelist.size()) {  //长度不一样，肯定不一样
                flag_note = false;
            } else {
                // With equal sizes, each local note must find a server note with the same id by
                // linear search. Its title, memberid and accountdate must also match; the first
                // miss or mismatch ends the check.
                for (NoteModel noteModel:selfnotelist){
                    NoteModel netNoteModel = null;
                    for (NoteModel model_net:netnotelist){
                        if(noteModel.id.equals(model_net.id)){
                            netNoteModel = model_net;
                            break;
                        }
                    }
                    if(netNoteModel == null) {
                        flag_note = false;
                        break;
                    }
                    if(!netNoteModel.title.equals(noteModel.title)
                            ||!netNoteModel.memberid.equals(noteModel.memberid)
                            ||netNoteModel.accountdate != noteModel.accountdate
                            ){
                        flag_note = false;
                        break;
                    }
                }
            }
            if(!flag_note){
                NoteModel_Helper noteModel_Helper = new NoteModel_Helper(context);
                SQLiteDatabase sqLiteDatabase = noteModel_Helper.getReadableDatabase();
                // This delete is not scoped by noteid like the later ones; its one bound argument
                // is compared against the id column.
                noteModel_Helper.DeleteByWhere("id!=?",new String[]{""},sqLiteDatabase);
                for(NoteModel item:netnotelist){
                    noteModel_Helper.Insert(item,sqLiteDatabase);
                }
                sqLiteDatabase.close();
                // The cache is reloaded only after the handle is closed, so later code reading
                // DataLoad.notelist sees the rewritten rows.
                DataLoad.LoadNote(context);
            }
        }
        else flag_note = true;

        // The current member's id limits which cached tips, products and amounts count as the
        // local side of each comparison.
        String memberid = XXToken.getMemberid(context);
        if(tiparray != null) {

            // The tip cache is loaded on demand so the filter below never walks a null list.
            if (DataLoad.tiplist == null) DataLoad.LoadTip(context);
            List<TipModel> selftiplist = new ArrayList<>();
            List<TipModel> nettiplist = new ArrayList<>();
            // Only tips of this note that belong to the current member are compared.
            for(TipModel tip:DataLoad.tiplist){
                if(tip.noteid.equals(noteid)&&tip.memberid.equals(memberid))
                    selftiplist.add(tip);
            }
            boolean flag_tip = true;
            if(tiparray != null && tiparray.length() > 0)
                try{
                    for (int i = 0; i < tiparray.length(); i++) {
                        nettiplist.add(TipModelDB.NetToModel(tiparray.getJSONObject(i)));
                    }
                }catch (Exception ex){
                    nettiplist = new ArrayList<>(selftiplist);

                }


            if (selftiplist.size() != nettiplist.size()) {  //长度不一样，肯定不一样
                flag_tip = false;
            }else{
               // Only tipname and sort are compared; other tip fields can differ without
               // triggering a rewrite.
               for(TipModel tipModel:selftiplist){
                   TipModel nettipModel = null;
                   for(TipModel item:nettiplist){
                       if(tipModel.id.equals(item.id)){
                           nettipModel = item;
                           break;
                       }
                   }
                   if(nettipModel == null){
                       flag_tip = false;
                       break;
                   }
                   if(!nettipModel.tipname.equals(tipModel.tipname)
                           ||nettipModel.sort!=tipModel.sort
                           ){
                       flag_tip = false;
                       break;
                   }
               }
            }
            if(!flag_tip){
                TipModel_Helper tipModel_Helper = new TipModel_Helper(context);
                SQLiteDatabase sqLiteDatabase = tipModel_Helper.getReadableDatabase();
                // The delete is scoped by noteid alone, so it covers rows of every member for the
                // note, not just the subset compared above.
                tipModel_Helper.DeleteByWhere("noteid=?",new String[]{noteid},sqLiteDatabase);
                for(TipModel tipModel:nettiplist){
                    tipModel_Helper.Insert(tipModel,sqLiteDatabase);
                }
                sqLiteDatabase.close();
                DataLoad.LoadTip(context);
            }

            // Once any earlier kind has been rewritten, flag_note stays false. Otherwise it takes
            // this kind's result.
            if(flag_note) flag_note = flag_tip;
        }

        if(productarray != null) {
            if(DataLoad.productlist == null) DataLoad.LoadProduct(context);
            List<ProductModel> selfproductlist = new ArrayList<>();
            List<ProductModel> netproductlist = new ArrayList<>();
            // As with tips, the local side is this note's products for the current member only.
            for(ProductModel productModel:DataLoad.productlist){
                if(productModel.noteid.equals(noteid)&&productModel.memberid.equals(memberid))
                    selfproductlist.add(productModel);
            }

            boolean flag_product = true;
            if(productarray != null && productarray.length() > 0)
                try{
                    for (int i = 0; i < productarray.length(); i++) {
                        netproductlist.add(ProductModelDB.NetToModel(productarray.getJSONObject(i)));
                    }
                }catch (Exception ex){
                    netproductlist = new ArrayList<>(selfproductlist);

                }


            if (selfproductlist.size() != netproductlist.size()) {  //长度不一样，肯定不一样
                flag_product = false;
            }else{
                for(ProductModel productModel:selfproductlist){
                    ProductModel netproductModel = null;
                    for(ProductModel item:netproductlist){
                        if(productModel.id.equals(item.id)){
                            netproductModel = item;
                            break;
                        }
                    }
                    if(netproductModel == null){
                        flag_product = false;
                        break;
                    }
                    // A product counts as unchanged only if title, tipid, amount and sort all
                    // match.
                    if(!netproductModel.title.equals(productModel.title)
                            ||!netproductModel.tipid.equals(productModel.tipid)
                            ||netproductModel.amount!=productModel.amount
                            ||netproductModel.sort!=productModel.sort
                            ){
                        flag_product = false;
                        break;
                    }
                }
            }
            if(!flag_product){
                ProductModel_Helper productModel_Helper = new ProductModel_Helper(context);
                SQLiteDatabase sqLiteDatabase = productModel_Helper.getReadableDatabase();
                // Deletes every product row of the note before inserting the server list, then
                // reloads the product cache.
                productModel_Helper.DeleteByWhere("noteid=?",new String[]{noteid},sqLiteDatabase);
                for(ProductModel productModel:netproductlist){
                    productModel_Helper.Insert(productModel,sqLiteDatabase);
                }
                sqLiteDatabase.close();
                DataLoad.LoadProduct(context);
            }

            if(flag_note) flag_note = flag_product;
        }

        if(recordarray != null) {
            if(DataLoad.recordlist == null) DataLoad.LoadRecord(context);
            // The local records come from the date-range lookup rather than a member filter, so
            // the comparison covers the same window as the server array.
            List<RecordModel> selfrecordlist = DataLoad.getRecordListByTime(noteid,startdate,enddate,context);
            List<RecordModel> netrecordlist = new ArrayList<>();
            boolean flag_record = true;
            if(recordarray != null && recordarray.length() > 0)
                try{
                    for (int i = 0; i < recordarray.length(); i++) {
                        netrecordlist.add(RecordModelDB.NetToModel(recordarray.getJSONObject(i)));
                    }
                }catch (Exception ex){
                    netrecordlist = new ArrayList<>(selfrecordlist);

                }


            if (selfrecordlist.size() != netrecordlist.size()) {  //长度不一样，肯定不一样
                flag_record = false;
            }else{
                for(RecordModel recordModel:selfrecordlist){
                    RecordModel netrecordModel = null;
                    for(RecordModel item:netrecordlist){
                        if(recordModel.id.equals(item.id)){
                            netrecordModel = item;
                            break;
                        }
                    }
                    if(netrecordModel == null){
                        flag_record = false;
                        break;
                    }
                    // Records are matched on date, proid, num and info.
                    if(!netrecordModel.date.equals(recordModel.date)
                            ||!netrecordModel.proid.equals(recordModel.proid)
                            ||netrecordModel.num!=recordModel.num
                            ||!netrecordModel.info.equals(recordModel.info)
                            ){
                        flag_record = false;
                        break;
                    }
                }
            }
            if(!flag_record){
                RecordModel_Helper recordModel_Helper = new RecordModel_Helper(context);
                SQLiteDatabase sqLiteDatabase = recordModel_Helper.getReadableDatabase();
                // The date bounds lose their dashes to match the datestamp column. For example,
                // "YYYY-MM-DD" becomes "YYYYMMDD", and rows from start to end inclusive are
                // removed.
                recordModel_Helper.DeleteByWhere("noteid=? and datestamp >= ? and datestamp <= ?"
                        ,new String[]{noteid,startdate.replace("-",""),enddate.replace("-","")}
                        ,sqLiteDatabase);
                for(RecordModel recordModel:netrecordlist){
                    recordModel_Helper.Insert(recordModel,sqLiteDatabase);
                }
                sqLiteDatabase.close();
                DataLoad.LoadRecord(context);
            }

            // The record result joins the running result the same way as tips and products.
            if(flag_note) flag_note = flag_record;
        }

        if(new_addsuparray != null) {
            if(DataLoad.addsubamountlist == null) DataLoad.LoadAddSubAmount(context);
            List<AddSubAmountModel> selfaddsubamountlist = new ArrayList<>();
            List<AddSubAmountModel> netaddsubamountlist = new ArrayList<>();
            int year = 0;
            int month = 0;
            // Takes the first two dash-separated parts of startdate. "YYYY-MM-DD" gives year YYYY
            // and month MM. A start date without a dash throws on the second index and resets year
            // to 0.
            try {
                year = Integer.parseInt(startdate.split("[-]")[0]);
                month = Integer.parseInt(startdate.split("[-]")[1]);
            }catch (Exception ex){
                year = 0;
            }
            // When year or month is 0, the local list stays empty. Any server entries then count
            // as a difference and are written in.
            if(DataLoad.addsubamountlist!=null && DataLoad.addsubamountlist.size()>0
                    && year != 0 && month != 0) {
                for (AddSubAmountModel model : DataLoad.addsubamountlist) {
                    if (model.memberid.equals(memberid) && model.noteid.equals(noteid)
                            && model.year == year && model.month == month)
                        selfaddsubamountlist.add(model);
                }
            }
            boolean flag_addsubamount = true;
            if(new_addsuparray != null && new_addsuparray.length() > 0)
                try{
                    for (int i = 0; i < new_addsuparray.length(); i++) {
                        netaddsubamountlist.add(AddSubAmountModelDB.NetToModel(new_addsuparray.getJSONObject(i)));
                    }
                }catch (Exception ex){
                    netaddsubamountlist = new ArrayList<>(selfaddsubamountlist);

                }


            // As elsewhere, a size difference alone is enough to force the rewrite.
            if (selfaddsubamountlist.size() != netaddsubamountlist.size()) {  //长度不一样，肯定不一样
                flag_addsubamount = false;
            }else{
                for(AddSubAmountModel addSubAmountModel:selfaddsubamountlist){
                    AddSubAmountModel netaddSubAmountModel = null;
                    for(AddSubAmountModel item:netaddsubamountlist){
                        if(item.id.equals(addSubAmountModel.id)){
                            netaddSubAmountModel = item;
                            break;
                        }
                    }
                    if(netaddSubAmountModel == null){
                        flag_addsubamount = false;
                        break;
                    }
                    // Every stored field except the id lookup is compared, including year, month,
                    // type and amount.
                    if(!netaddSubAmountModel.title.equals(addSubAmountModel.title)
                            ||!netaddSubAmountModel.memberid.equals(addSubAmountModel.memberid)
                            ||!netaddSubAmountModel.noteid.equals(addSubAmountModel.noteid)
                            ||!netaddSubAmountModel.code.equals(addSubAmountModel.code)
                            ||netaddSubAmountModel.year!=addSubAmountModel.year
                            ||netaddSubAmountModel.month!=addSubAmountModel.month
                            ||netaddSubAmountModel.type!=addSubAmountModel.type
                            ||netaddSubAmountModel.amount!=addSubAmountModel.amount
                            ){
                        flag_addsubamount = false;
                        break;
                    }
                }
            }
            if(!flag_addsubamount){
                AddSubAmountModel_Helper addSubAmountModel_Helper = new AddSubAmountModel_Helper(context);
                SQLiteDatabase sqLiteDatabase = addSubAmountModel_Helper.getReadableDatabase();
                // The rewrite scope is one note's rows for the parsed year and month, matching the
                // window of the local list.
                addSubAmountModel_Helper.DeleteByWhere("noteid=? and year=? and month=?"
                                                    ,new String[]{
                                                                noteid
                                                                ,String.valueOf(year)
                                                                ,String.valueOf(month)
                                                    }
                                                    ,sqLiteDatabase);
                for(AddSubAmountModel addSubAmountModel:netaddsubamountlist){
                    addSubAmountModel_Helper.Insert(addSubAmountModel,sqLiteDatabase);
                }
                sqLiteDatabase.close();
                DataLoad.LoadAddSubAmount(context);
            }

            if(flag_note) flag_note = flag_addsubamount;
        }

        // The listener receives true only when none of the supplied kinds had to be rewritten.
        if(listener!=null) listener.onSuccess(flag_note);
    }

    /**
     * Unlike NetToSelf, this makes no comparison. It always replaces the note's amounts for the
     * month in startdate with the server array, whenever that array is non-null and every entry
     * parses, and reports no result.
     */
    public static void AddSubAmountNetToSelf(
            Context context,
            String noteid,
            String startdate,
            JSONArray new_addsuparray)
    {
        if(new_addsuparray != null) {
            if(DataLoad.addsubamountlist == null) DataLoad.LoadAddSubAmount(context);
            List<AddSubAmountModel> netaddsubamountlist = new ArrayList<>();
            int year = 0;
            int month = 0;
            // Uses the same year/month parse as NetToSelf. On failure year is 0, and month keeps
            // whatever was parsed before the exception.
            try {
                year = Integer.parseInt(startdate.split("[-]")[0]);
                month = Integer.parseInt(startdate.split("[-]")[1]);
            }catch (Exception ex){
                year = 0;
            }
            // A parse failure returns before the delete, so the local rows are left as they are.
            if(new_addsuparray != null && new_addsuparray.length() > 0)
                try{
                    for (int i = 0; i < new_addsuparray.length(); i++) {
                        netaddsubamountlist.add(AddSubAmountModelDB.NetToModel(new_addsuparray.getJSONObject(i)));
                    }
                }catch (Exception ex){
                    return;

                }
            // An empty array skips the loop but still reaches this delete, so it clears the note's
            // amounts for that month.
            AddSubAmountModel_Helper addSubAmountModel_Helper = new AddSubAmountModel_Helper(context);
            SQLiteDatabase sqLiteDatabase = addSubAmountModel_Helper.getReadableDatabase();
            addSubAmountModel_Helper.DeleteByWhere("noteid=? and year=? and month=?"
                    ,new String[]{
                            noteid
                            ,String.valueOf(year)
                            ,String.valueOf(month)
                    }
                    ,sqLiteDatabase);
            for(AddSubAmountModel addSubAmountModel:netaddsubamountlist){
                addSubAmountModel_Helper.Insert(addSubAmountModel,sqLiteDatabase);
            }
            sqLiteDatabase.close();
            // Reloads the amount cache so DataLoad.addsubamountlist reflects the rewritten month.
            DataLoad.LoadAddSubAmount(context);
        }
    }
}
