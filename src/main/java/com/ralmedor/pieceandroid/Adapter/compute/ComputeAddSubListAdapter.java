/*
 * Builds a four-section salary breakdown for a sectioned RecyclerView: base items, allowances,
 * deductions and fixed other deductions. Each section has a header showing its total and a footer
 * row. The caller computes the totals and supplies them with the item lists through the
 * constructor or SetData; this class only formats and shows them. Totals are used as plain
 * currency values, while list entries are stored in hundredths and multiplied by 0.01 when bound.
 * Taps on item rows and footers go to an optional listener with their section and position, so the
 * caller decides what action follows.
 */
package com.ralmedor.pieceandroid.Adapter.compute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmedor.baselib.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Adapter.compute.section_addsub.ComputeAddSubFooterViewHolder;
import com.ralmedor.pieceandroid.Adapter.compute.section_addsub.ComputeAddSubItemViewHolder;
import com.ralmedor.pieceandroid.Adapter.compute.section_addsub.ComputeAddSubSectionViewHolder;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ComputeAddSubListAdapter extends SectionedRecyclerViewAdapter<ComputeAddSubSectionViewHolder, ComputeAddSubItemViewHolder, ComputeAddSubFooterViewHolder> {
    //点击事件
    public interface OnItemClickListener{
        void onitemClick(int section,int position);
        void onFootClick(int section);
    }
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected Context context = null;
    /**
     * These lists hold the entries for sections 1 and 2 and the lookup source for section 3, with
     * amounts in hundredths. All three must be non-null, because sizes are read for the counts and
     * section 3 iterates its list when binding.
     */
    private List<AddSubAmountModel> addamountlist = new ArrayList<>();
    private List<AddSubAmountModel> subamountlist = new ArrayList<>();
    private List<AddSubAmountModel> otheramountlist = new ArrayList<>();

    //基本工资
    private double base_amount = 0;
    //计件收入
    private double all_numamount = 0;

    //补贴总数
    private double all_addamount = 0;
    //扣款总数
    private double all_subamount = 0;
    //其他项
    private double other_amount = 0;

    private List<ComputeProductModel> dataSource = new ArrayList<>();

    /**
     * Takes the lists by reference and the totals already in currency units. Nothing here derives
     * a total from the lists, so the headers show exactly the values passed in.
     */
    public ComputeAddSubListAdapter(Context context,
                                    List<AddSubAmountModel> addamountlist,
                                    List<AddSubAmountModel> subamountlist,
                                    List<AddSubAmountModel> otheramountlist,
                                    double base_amount,
                                    double all_numamount,
                                    double all_addamount,
                                    double all_subamount,
                                    double other_amount){
        this.context = context;
        this.addamountlist = addamountlist;
        this.subamountlist = subamountlist;
        this.otheramountlist = otheramountlist;
        this.base_amount = base_amount;
        this.all_numamount = all_numamount;
        this.all_addamount = all_addamount;
        this.all_subamount = all_subamount;
        this.other_amount = other_amount;
    }

    /**
     * Replaces the same state as the constructor without notifying the view. The caller must call
     * a notify method afterwards for rows and headers to refresh.
     */
    public void SetData(List<AddSubAmountModel> addamountlist,
                        List<AddSubAmountModel> subamountlist,
                        List<AddSubAmountModel> otheramountlist,
                        double base_amount,
                        double all_numamount,
                        double all_addamount,
                        double all_subamount,
                        double other_amount) {
        this.addamountlist = addamountlist;
        this.subamountlist = subamountlist;
        this.otheramountlist = otheramountlist;
        this.base_amount = base_amount;
        this.all_numamount = all_numamount;
        this.all_addamount = all_addamount;
        this.all_subamount = all_subamount;
        this.other_amount = other_amount;

    }

    @Override
    protected int getSectionCount() {
        return 4;//一共四组
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Sections 0 and 3 have fixed row counts, while sections 1 and 2 grow with their lists.
        // Section 3 always shows three rows, even when otheramountlist lacks those codes.
        if (section == 0) {
            return 2;//基本工资和计件收入
        }
        else if (section == 1) {
            return addamountlist.size();//补贴项目
        }
        else if (section == 2) {
            return subamountlist.size();//扣款项目
        }
        else if (section == 3) {
            return  3;//其他项目
        }
        else {
            return 0;
        }
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets a footer, so onBindSectionFooterViewHolder must handle all four
        // section indices.
        return true;
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    protected ComputeAddSubSectionViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        final View view = getLayoutInflater().inflate(R.layout.view_compute_addsub_section, parent, false);
        return new ComputeAddSubSectionViewHolder(view);
    }

    @Override
    protected ComputeAddSubFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        final View view = getLayoutInflater().inflate(R.layout.view_compute_addsub_footer, parent, false);
        return new ComputeAddSubFooterViewHolder(view);
    }

    @Override
    protected ComputeAddSubItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View view = getLayoutInflater().inflate(R.layout.view_compute_addsub_item, parent, false);
        return new ComputeAddSubItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ComputeAddSubSectionViewHolder holder, int section) {

        if(section == 0){
            // The section 0 header sums base pay and piece income with four decimals, matching the
            // piece-income row. For example, 3000 + 1234.5678 formats as "4234.5678" before
            // delete0.
            DecimalFormat df = new DecimalFormat("#0.0000");//格式化小数
            String resultamount = df.format(base_amount + all_numamount);
            resultamount = numberUtil.delete0(resultamount);
            // Sections 0 and 1 use the add icon, and sections 2 and 3 use the subtract icon.
            holder.render(context,R.mipmap.icon_tip_add,"基本项目","￥" + resultamount);
        }
        else if(section == 1){
            DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
            String resultamount = df.format(all_addamount);
            resultamount = numberUtil.delete0(resultamount);
            holder.render(context,R.mipmap.icon_tip_add,"补贴项目","￥" + resultamount);
        }
        else if(section == 2){
            DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
            // Deduction totals arrive positive and are negated for display, so all_subamount 150
            // formats as "-150.00". Section 3 does the same with other_amount.
            String resultamount = df.format( 0 - all_subamount);
            resultamount = numberUtil.delete0(resultamount);
            holder.render(context,R.mipmap.icon_tip_sub,"扣款项目","￥" + resultamount);
        }
        else if(section == 3){
            DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
            String resultamount = df.format( 0 - other_amount);
            resultamount = numberUtil.delete0(resultamount);
            holder.render(context,R.mipmap.icon_tip_sub,"其他项目","￥" + resultamount);
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(ComputeAddSubFooterViewHolder holder, final int section) {
        if(section == 0){
            // Section 0 shows only a divider, yet its footer still gets the click listener below
            // and reports section 0 when tapped.
            holder.showline();
        }
        else if(section == 1){
            holder.showaddsubline("添加/设置补贴");
        }
        else if(section == 2){
            holder.showaddsubline("添加/设置扣款");
        }
        else if(section == 3){
            // The section 3 footer gets its own view mode instead of an add/set label, while still
            // reporting section 3 on tap.
            holder.showaddsubLoadData();
        }

        // The listener gets the section captured at bind time. With no listener set, footer taps
        // do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onFootClick(section);
                }
            }
        });
    }

    @Override
    protected void onBindItemViewHolder(ComputeAddSubItemViewHolder holder, final int section, final int position) {
        if(section == 0){
            if(position == 0){
                DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
                String resultamount = df.format(base_amount);
                resultamount = numberUtil.delete0(resultamount);
                holder.render("基本工资","￥" + resultamount,true,true);
            }
            else if(position == 1){
                // Piece income keeps four decimals, unlike the two used for other amounts, so more
                // of a fractional value survives formatting.
                DecimalFormat df = new DecimalFormat("#0.0000");//格式化小数
                String resultamount = df.format(all_numamount);
                resultamount = numberUtil.delete0(resultamount);
                holder.render("计件收入","￥" + resultamount,false,false);
            }
        }
        else if(section == 1){
            DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
            // List amounts are in hundredths: 2550 becomes 25.5 through doubleUtils.mul and is
            // formatted as "25.50".
            String resultamount = df.format(doubleUtils.mul(addamountlist.get(position).amount, 0.01));
            resultamount = numberUtil.delete0(resultamount);
            holder.render(addamountlist.get(position).title,"￥" + resultamount,true,true);
        }
        else if(section == 2){
            DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
            // Deductions are shown negative: amount 800 becomes 8.0, is negated to -8.0 and is
            // formatted as "-8.00".
            String resultamount = df.format(0 - doubleUtils.mul(subamountlist.get(position).amount, 0.01).doubleValue());
            resultamount = numberUtil.delete0(resultamount);
            holder.render(subamountlist.get(position).title,"￥" + resultamount,true,true);
        }
        else if(section == 3){
            //其他项目
            if(position == 0){
                // Each of the three rows scans otheramountlist for its own code and takes the
                // first match. If none matches, the amount stays 0 and the row shows "0.00". A
                // null code in any entry scanned before a match throws from equals.
                double socsec_amount = 0;
                for (AddSubAmountModel model : otheramountlist) {
                    if(model.code.equals("shebao")){
                        socsec_amount = doubleUtils.mul(model.amount, 0.01).doubleValue();
                        break;
                    }
                }
                DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
                String resultamount = df.format(0 - socsec_amount);
                resultamount = numberUtil.delete0(resultamount);
                holder.render("社保","￥" + resultamount,true,true);
            }
            else if(position == 1){
                double gong_amount = 0;
                for (AddSubAmountModel model : otheramountlist) {
                    if(model.code.equals("gongjijin")){
                        gong_amount = doubleUtils.mul(model.amount, 0.01).doubleValue();
                        break;
                    }
                }
                DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
                String resultamount = df.format(0 - gong_amount);
                resultamount = numberUtil.delete0(resultamount);
                holder.render("公积金","￥" + resultamount,true,true);
            }
            else if(position == 2){
                double suode_amount = 0;
                for (AddSubAmountModel model : otheramountlist) {
                    if(model.code.equals("suodeshui")){
                        suode_amount = doubleUtils.mul(model.amount, 0.01).doubleValue();
                        break;
                    }
                }
                DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
                String resultamount = df.format(0 - suode_amount);
                resultamount = numberUtil.delete0(resultamount);
                // Unlike the other two rows in this section, the last one passes false as the
                // final render flag.
                holder.render("个人所得税","￥" + resultamount,true,false);
            }
        }

        // Item taps report the section and position captured at bind. In sections 0 and 3 these
        // are fixed slots, not indexes into a list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onitemClick(section,position);
                }
            }
        });
    }

}
