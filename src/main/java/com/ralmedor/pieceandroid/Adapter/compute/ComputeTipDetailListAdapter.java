/*
 * Builds a sectioned list in which each ComputeProductModel in dataSource is one section. A
 * section has a header showing the model's protitle, one item row per element of the model's list,
 * and a footer. The base SectionedRecyclerViewAdapter asks for section and item counts, then calls
 * the create and bind hooks below for each header, item and footer. Item holders receive the whole
 * model plus the item position and do their own rendering.
 */
package com.ralmedor.pieceandroid.Adapter.compute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmedor.baselib.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ralmedor.pieceandroid.Adapter.compute.section_tipdetail.ComputeTipDetailFooterViewHolder;
import com.ralmedor.pieceandroid.Adapter.compute.section_tipdetail.ComputeTipDetailItemViewHolder;
import com.ralmedor.pieceandroid.Adapter.compute.section_tipdetail.ComputeTipDetailSectionViewHolder;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.R;

import java.util.ArrayList;
import java.util.List;

public class ComputeTipDetailListAdapter extends SectionedRecyclerViewAdapter<ComputeTipDetailSectionViewHolder, ComputeTipDetailItemViewHolder, ComputeTipDetailFooterViewHolder> {

    protected Context context = null;
    /**
     * Each element is one section; dataSource and each element's list must be non-null, because
     * their sizes are read without checks.
     */
    private List<ComputeProductModel> dataSource = new ArrayList<>();
    public ComputeTipDetailListAdapter(Context context, List<ComputeProductModel> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }
    /**
     * Only replaces the reference and does not notify the view, so the sections shown change only
     * once the adapter is refreshed.
     */
    public void SetData(List<ComputeProductModel> dataSource){
        this.dataSource = dataSource;
    }
    @Override
    protected int getItemCountForSection(int section) {
        // Item rows of a section are the entries in that model's list; an empty list gives a
        // section with only its header and footer.
        return dataSource.get(section).list.size();
    }

    @Override
    protected int getSectionCount() {
        return dataSource.size();
    }

    /**
     * 用于创建行视图的 LayoutInflater
     */
    protected LayoutInflater getLayoutInflater() {
        // A new inflater is obtained from the stored context on every call, and each
        // holder-creation hook uses it.
        return LayoutInflater.from(context);
    }

    @Override
    protected ComputeTipDetailSectionViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.view_compute_tipdetail_section, parent, false);
        return new ComputeTipDetailSectionViewHolder(view);
    }

    @Override
    protected ComputeTipDetailFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.view_compute_tipdetail_footer, parent, false);
        return new ComputeTipDetailFooterViewHolder(view);
    }

    @Override
    protected ComputeTipDetailItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.view_compute_tipdetail_item, parent, false);
        return new ComputeTipDetailItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ComputeTipDetailSectionViewHolder holder, int section) {
        holder.render(context,dataSource.get(section).protitle);
    }

    @Override
    protected void onBindItemViewHolder(ComputeTipDetailItemViewHolder holder, int section, final int position) {
        // The holder gets the full section model rather than a single entry, so it reads the entry
        // at position itself.
        holder.render(dataSource.get(section),position);
    }

    /**
     * The footer layout is static, so there is nothing to bind.
     */
    @Override
    protected void onBindSectionFooterViewHolder(ComputeTipDetailFooterViewHolder holder, int section) {
    }
    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets a footer, so each section spans its item count plus two rows.
        return true;
    }
}
