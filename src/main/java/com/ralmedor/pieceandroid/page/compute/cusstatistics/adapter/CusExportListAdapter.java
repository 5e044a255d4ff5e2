/*
 * Backs the two-section list of the export statistics screen on top of
 * SectionedRecyclerViewAdapter: section 0 shows the rows of alllist and section 1 shows the rows
 * of detaillist. The base class asks this adapter for the section count and the item count of each
 * section, then calls the create and bind hooks here. Each section header gets fixed column
 * titles, and each item row is filled from the CusExportModel at its position. Footers are turned
 * off, and the footer bind hook does nothing.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmedor.baselib.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter.section.CusExportListFooterViewHolder;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter.section.CusExportListHeadViewHolder;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter.section.CusExportListItemViewHolder;

import java.util.List;

public class CusExportListAdapter extends
        SectionedRecyclerViewAdapter<CusExportListHeadViewHolder,
                CusExportListItemViewHolder,
                CusExportListFooterViewHolder> {
    protected Context context = null;
    /**
     * Both lists are read by the count and bind calls whenever the list lays out, so neither may
     * be null while the adapter is attached. alllist backs section 0 and detaillist backs section
     * 1.
     */
    private List<CusExportModel> alllist,detaillist;

    public CusExportListAdapter(
            Context context,
            List<CusExportModel> alllist,
            List<CusExportModel> detaillist) {
        this.context = context;
        this.alllist = alllist;
        this.detaillist = detaillist;
    }

    /**
     * Only the two references are swapped here and nothing asks the list to redraw, so the caller
     * has to request a refresh after calling this.
     */
    public void SetData(List<CusExportModel> alllist,List<CusExportModel> detaillist){
        this.alllist = alllist;
        this.detaillist = detaillist;
    }
    @Override
    protected int getSectionCount() {
        // Always two sections, whatever the list sizes; an empty list simply gives a count of 0 in
        // getItemCountForSection.
        return 2;
    }

    @Override
    protected int getItemCountForSection(int section) {
        int num = 0;
        // Any section index other than 0 or 1 yields 0 items.
        if (section == 0) {
            num = alllist.size();
        } else if (section == 1) {
            num = detaillist.size();
        }
        return num;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    /**
     * Inflaters come from the context given to the constructor, so that context must still be
     * usable while views are being created.
     */
    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    protected CusExportListHeadViewHolder onCreateSectionHeaderViewHolder(
            ViewGroup parent,
            int headerType) {
        // attachToRoot is false because the RecyclerView attaches the view itself; parent is
        // passed only so the layout params are resolved.
        View view = getLayoutInflater().inflate(R.layout.view_cusstatistics_head, parent, false);
        return new CusExportListHeadViewHolder(view);
    }

    @Override
    protected CusExportListFooterViewHolder onCreateSectionFooterViewHolder(
            ViewGroup parent,
            int footerType) {
        View view = getLayoutInflater().inflate(R.layout.view_cusstatistics_foot, parent, false);
        return new CusExportListFooterViewHolder(view);
    }

    @Override
    protected CusExportListItemViewHolder onCreateItemViewHolder(
            ViewGroup parent,
            int itemType) {
        View view = getLayoutInflater().inflate(R.layout.view_cusstatistics_item, parent, false);
        return new CusExportListItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(
            CusExportListHeadViewHolder holder,
            int section) {
        // Each section gets four fixed titles, one per value cell of its item rows.
        if (section == 0) {
            holder.render("类型", "数量","单价(元)","金额");
        } else if (section == 1) {
            holder.render("日期", "产品","数量","金额");
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(
            CusExportListFooterViewHolder holder,
            int section) {
    }

    @Override
    protected void onBindItemViewHolder(
            CusExportListItemViewHolder holder,
            int section,
            int position) {
        // position is the index inside that section's own list. Section 0 passes an empty fifth
        // value, so the item holder hides its info line; section 1 passes str5, which is shown
        // unless it is empty.
        if (section == 0) {
            holder.reader(alllist.get(position).str1,
                    alllist.get(position).str2,
                    alllist.get(position).str3,
                    alllist.get(position).str4,"");

        } else if (section == 1) {
            holder.reader(detaillist.get(position).str1,
                    detaillist.get(position).str2,
                    detaillist.get(position).str3,
                    detaillist.get(position).str4,
                    detaillist.get(position).str5);
        }
    }
}
