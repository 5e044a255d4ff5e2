/*
 * Feeds a sectioned list of records grouped by date. Each RecordShowModel becomes a section with a
 * header, its records, an add row and a footer. Product and tip lists are kept alongside the
 * records so each record row can resolve its product's name, unit price, line total and tip name
 * by id at bind time. getItemCountForSection and onBindItemViewHolder must agree on the row
 * layout: record rows come first, then one add row at index list.size(). An empty first section
 * instead shows a single no-data row, and other empty sections show no rows. Taps go out through
 * OnItemClickListener as header, record or add events.
 */
package com.ralmedor.pieceandroid.Adapter.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmedor.baselib.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Adapter.record.section.RecordFooterViewHolder;
import com.ralmedor.pieceandroid.Adapter.record.section.RecordItemViewHolder;
import com.ralmedor.pieceandroid.Adapter.record.section.RecordSectionViewHolder;
import com.ralmedor.pieceandroid.DBData.BaseModel.RecordShowModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordListAdapter extends SectionedRecyclerViewAdapter<RecordSectionViewHolder, RecordItemViewHolder, RecordFooterViewHolder> {

    //数据源
    private List<RecordShowModel> dataSource = new ArrayList<>();
    private List<ProductModel> productlist = new ArrayList<>();
    private List<TipModel> tiplist = new ArrayList<>();
    //上下文
    protected Context context = null;

    //设置点击事件
    public interface OnItemClickListener {
        /**
         * Receives the section's date so a new record can be created for that day.
         */
        void onAddClick(String date);

        void onitemClick(int section, int position);

        void onHeadClick(int section);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public RecordListAdapter(Context ctx, List<RecordShowModel> datanotepart, List<ProductModel> product, List<TipModel> tip) {
        context = ctx;
        dataSource = datanotepart;
        productlist = product;
        tiplist = tip;
    }

    public void SetData(List<RecordShowModel> datanotepart, List<ProductModel> product, List<TipModel> tip) {
        dataSource = datanotepart;
        productlist = product;
        tiplist = tip;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Rows per section: a section with n records has n+1 rows, the extra one being the add
        // row. An empty section 0 keeps one row for the no-data placeholder, and any other empty
        // section collapses to 0 rows. For example, three records give four rows: positions 0 to 2
        // for records and 3 for add.
        int size = 1;
        if (dataSource.get(section).list.size() > 0) {
            size = dataSource.get(section).list.size() + 1;
        } else {
            if (section != 0) {
                size = 0;
            }
        }
        return size;
    }

    @Override
    protected int getSectionCount() {
        return dataSource.size();
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets a footer, including empty ones with no item rows.
        return true;
    }

    @Override
    protected RecordSectionViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.view_record_section, parent, false);
        return new RecordSectionViewHolder(view);
    }

    @Override
    protected RecordFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.view_record_footer, parent, false);
        return new RecordFooterViewHolder(view);
    }

    @Override
    protected RecordItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.view_record_item, parent, false);
        return new RecordItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecordSectionViewHolder holder, final int section) {
        holder.render(context, dataSource.get(section), section);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onHeadClick(section);
            }
        });
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecordFooterViewHolder holder, final int section) {
        // The last section's footer is drawn with showData(false) and every other footer with
        // showData(true); with no sections this method sets nothing.
        if (dataSource.size() > 0) {
            if (section == dataSource.size() - 1) {
                holder.showData(false);
            } else {
                holder.showData(true);
            }
        }
    }

    public TipModel getTipById(String tipid) {
        // Linear scan that returns the first tip whose id equals tipid, or null when none matches;
        // callers check for null.
        Iterator<TipModel> it = tiplist.iterator();
        while (it.hasNext()) {
            TipModel item = it.next();
            if (item.id.equals(tipid)) {
                return item;
            }
        }
        return null;
    }

    public ProductModel getProductById(String proid) {
        // Same linear lookup for products. A record whose proid matches nothing is shown with the
        // empty default product fields.
        Iterator<ProductModel> it = productlist.iterator();
        while (it.hasNext()) {
            ProductModel item = it.next();
            if (item.id.equals(proid)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onBindItemViewHolder(RecordItemViewHolder holder, final int section, final int position) {
        // Must mirror getItemCountForSection: only section 0 can be bound while empty, and its
        // single row is the no-data placeholder that still offers adding for that date.
        if (section == 0 && dataSource.get(section).list.size() == 0) {
            //暂无账目
            holder.showNoData();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onAddClick(dataSource.get(section).date);
                }
            });
        } else {
            // Position list.size() is the extra add row counted by getItemCountForSection.
            if (dataSource.get(section).list.size() == position) {
                //新增按钮
                holder.showAdd();
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onAddClick(dataSource.get(section).date);
                    }
                });
            } else {
                // num holds hundredths of a unit, so 250 is formatted as 2.50 before
                // numberUtil.delete0 is applied.
                int amount = dataSource.get(section).list.get(position).num;
                //数量除以一百
                String amountstr = new DecimalFormat("#0.00").format(doubleUtils.mul(amount, 0.01));
                amountstr = numberUtil.delete0(amountstr);

                //普通账目
                //账目备注
                String info = dataSource.get(section).list.get(position).info;
                // Defaults shown when the record has no product, or when its product or tip is not
                // found.
                String productname = "";
                String productamount = "0";
                String realamount = "0";
                String tipname = "";

                String proid = dataSource.get(section).list.get(position).proid;
                if (!proid.equals("")) {
                    ProductModel productModel = getProductById(proid);
                    if (productModel != null) {
                        productname = productModel.title;
                        //转换金额
                        BigDecimal fprice = doubleUtils.mul(productModel.amount, 0.0001);
                        productamount = new DecimalFormat("#0.0000").format(fprice);
                        productamount = numberUtil.delete0(productamount);

                        // The line total is unit price times quantity, with the same 0.01 scale on
                        // num. For example, a product amount of 20000 (price 2.0000) and num 150
                        // (1.5 units) give 3.0000 before delete0. BigDecimal carries the product,
                        // so the four-decimal rounding happens once, at formatting.
                        double factor = 0.01;

                        realamount = new DecimalFormat("#0.0000").format(fprice.multiply(new BigDecimal(amount)).multiply(new BigDecimal(factor)));
                        realamount = numberUtil.delete0(realamount);

                        if (!productModel.tipid.equals("")) {
                            TipModel tipModel = getTipById(productModel.tipid);
                            if (tipModel != null) {
                                tipname = tipModel.tipname;
                            }
                        }
                    }
                }
                holder.showData(productname, productamount, tipname, amountstr, realamount, info);

                // Reports the section and the position in its record list; the position equals the
                // record index because record rows come first in each section.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onitemClick(section, position);
                    }
                });
            }
        }
    }
}
