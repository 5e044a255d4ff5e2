/*
 * Turns a list of day records into a sectioned list, where each day becomes a section with a
 * header, zero or more rows and a footer. Each record in a day is matched to a product by id to
 * compute per-row and per-day totals, and products are matched to tips to show a tip name. A
 * separate list of open flags, indexed by section like the day list, decides whether a non-empty
 * day is expanded. An expanded day gets one extra trailing row that renders as an add entry. Taps
 * on headers, the login line and rows go to one optional listener, identified by section and
 * position.
 */
package com.ralmedor.pieceandroid.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralmedor.baselib.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.ralmedor.baselib.utils.DateUtils;
import com.ralmedor.baselib.utils.NavigationUtils;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Adapter.viewholders.CountFooterViewHolder;
import com.ralmedor.pieceandroid.Adapter.viewholders.CountHeaderViewHolder;
import com.ralmedor.pieceandroid.Adapter.viewholders.CountItemViewHolder;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.data.ProductDataModel;
import com.ralmedor.pieceandroid.data.RecordShowDataModel;
import com.ralmedor.pieceandroid.data.TipDataModel;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The overridden hooks below supply the section count, the row count per section and the binding
 * for each header, row and footer.
 */
public class PieceListAdapter extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountItemViewHolder, CountFooterViewHolder> {

    protected Context context = null;
    /**
     * Day records, one per section; each has a date string and a record list whose entries carry
     * proid, num and info.
     */
    private ArrayList<RecordShowDataModel> dataSourse = new ArrayList<>();
    /**
     * Only its isopen flag is read, at the same section index, and only when that day's record
     * list is non-empty, so it must cover every such section of dataSourse.
     */
    private ArrayList<RecordShowDataModel> dataSourceopen = new ArrayList<>();
    private ArrayList<ProductDataModel> productlist = new ArrayList<>();
    private ArrayList<TipDataModel> tiplist = new ArrayList<>();

    /**
     * These three strings are passed unchanged to the header holder's render call.
     */
    private String pieceamountstr;
    private String otheramountstr;
    private String topamountvalstr;
    private WindowManager windowmanager;

    private OnItemClickListener listener;//for item click

    //set item listener
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the given lists by reference, so later edits the caller makes to them show up on the
     * next bind.
     */
    public PieceListAdapter(Context context,
                            ArrayList<RecordShowDataModel> dataSourse,
                            ArrayList<RecordShowDataModel> dataSourceopen,
                            ArrayList<ProductDataModel> productlist,
                            ArrayList<TipDataModel> tiplist,
                            String pieceamountstr,
                            String otheramountstr,
                            String topamountvalstr,
                            WindowManager windowmanager) {
        this.context = context;
        this.dataSourse = dataSourse;
        this.dataSourceopen = dataSourceopen;
        this.productlist = productlist;
        this.tiplist = tiplist;
        this.pieceamountstr = pieceamountstr;
        this.otheramountstr = otheramountstr;
        this.topamountvalstr = topamountvalstr;
        this.windowmanager = windowmanager;
    }

    /**
     * Swaps every reference but does not notify the RecyclerView, so rows redraw with the new data
     * only after one of the adapter's notify methods runs.
     */
    public void SetData(ArrayList<RecordShowDataModel> dataSourse,
                        ArrayList<RecordShowDataModel> dataSourceopen,
                        ArrayList<ProductDataModel> productlist,
                        ArrayList<TipDataModel> tiplist,
                        String pieceamountstr,
                        String otheramountstr,
                        String topamountvalstr,
                        WindowManager windowmanager) {
        this.dataSourse = dataSourse;
        this.dataSourceopen = dataSourceopen;
        this.productlist = productlist;
        this.tiplist = tiplist;
        this.pieceamountstr = pieceamountstr;
        this.otheramountstr = otheramountstr;
        this.topamountvalstr = topamountvalstr;
        this.windowmanager = windowmanager;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // An empty day shows one placeholder row only when its date equals DateUtils.GetDate(),
        // and no rows otherwise. A non-empty day shows its records plus one add row when open, or
        // nothing when collapsed: 3 records open give 4 rows, and closed give 0.
        if (dataSourse.get(section).list.size()==0) {
            String curdate = DateUtils.GetDate();
            if (curdate.equals(dataSourse.get(section).date)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (dataSourceopen.get(section).isopen) {
                return dataSourse.get(section).list.size() + 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    protected int getSectionCount() {
        return dataSourse.size();
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int loadtypenum) {
        View view = getLayoutInflater().inflate(R.layout.view_count_header, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int loadtypenum) {
        View view = getLayoutInflater().inflate(R.layout.view_count_footer, parent, false);
        return new CountFooterViewHolder(view);
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int loadtypenum) {
        View view = getLayoutInflater().inflate(R.layout.view_count_item, parent, false);
        return new CountItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, final int section) {
        // The date is split on '-' and parts 1 and 2 become month and day, so it needs at least
        // three dash-separated parts or the indexing throws.
        String[] mounth = dataSourse.get(section).date.split("[-]");
        String date = mounth[1] + "月" + mounth[2] + "日";
        String weekday = DateUtils.getWeekDay(dataSourse.get(section).date);
        boolean isopen = false;
        int showpiece = 0;//图标资源，0表示不显示图标
        // An empty day shows the add icon, except section 0 dated today, which shows no icon and
        // is marked open because its placeholder row is visible. A non-empty day shows the close
        // or open icon according to its flag.
        if (dataSourse.get(section).list.size() == 0) {
            showpiece = R.mipmap.icon_piece_add;
            if (section == 0) {
                if (dataSourse.get(section).date.equals(DateUtils.GetDate())) {
                    isopen = true;
                    showpiece = 0;
                }
            }
        } else {
            if (!dataSourceopen.get(section).isopen) {
                showpiece = R.mipmap.icon_piece_close;
            } else {
                showpiece = R.mipmap.icon_piece_open;
                isopen = true;
            }
        }

        // Sums amount times num over the day's records, each matched to the first product with the
        // same id; a record with no matching product adds nothing, and an empty day stays at 0.
        long curamount = 0;
        String pieceamount;
        if (dataSourse.get(section).list.size() > 0) {
            for (int i = 0; i < dataSourse.get(section).list.size(); i++) {
                for (int j = 0; j < productlist.size(); j++) {
                    if (dataSourse.get(section).list.get(i).proid.equals(productlist.get(j).id)) {
                        // Both values go through their text form into Long.parseLong, so each
                        // field must print as a whole number or NumberFormatException is thrown.
                        String amountstr=""+productlist.get(j).amount;
                        long productamount=Long.parseLong(amountstr);
                        String countstr=""+dataSourse.get(section).list.get(i).num;
                        long count=Long.parseLong(countstr);
                        curamount += productamount*count;
                        break;
                    }
                }
            }
        }
        DecimalFormat mformat = new DecimalFormat("#0.0000");
        // amount carries four decimal places and num carries two, so the sum is divided by
        // 1,000,000. For example, amount 25000 and num 150 give 3750000, which formats as "3.7500"
        // before numberUtil.delete0.
        String formatamount=mformat.format(Double.parseDouble(String.valueOf(curamount))*0.01*0.0001);
        pieceamount=numberUtil.delete0(formatamount);

        // section == 0 marks the top header, and login state is read again from XXToken on every
        // header bind.
        holder.render(section == 0, XXToken.isLogin(context), pieceamountstr, otheramountstr,topamountvalstr, date, weekday, pieceamount, showpiece, isopen);
        // Listeners are set on every bind because holders are reused across sections, and each one
        // captures the section of this bind.
        holder.itemView.findViewById(R.id.headline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeadClick(section);
                }
            }
        });
        holder.itemView.findViewById(R.id.view_loginline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeadLoginClick();
                }
            }
        });
    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, final int section) {
            // Every section has a footer, but only the last one is shown, with a height of the
            // navigation bar plus 60 dp in pixels, leaving room at the end of the list; all others
            // are hidden with height 0.
            if (dataSourse.size() > 0) {
                if (section == (dataSourse.size() - 1)) {
                    holder.showData(true, NavigationUtils.barHeight(windowmanager, context) + StatusBarUtil.dip2px(context, 60.0F));
                } else {
                    holder.showData(false, 0);
                }
            }
    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, final int section, final int position) {
        String productname = "";
        String tipname = "";
        String otherinfo = "";
        String amountinfo = "";
        if (dataSourse.get(section).list.size() > 0) {
            // A position equal to the record count is the extra trailing row that
            // getItemCountForSection adds for an open day, and it renders as the add entry.
            if (position != dataSourse.get(section).list.size()) {
                String info = dataSourse.get(section).list.get(position).info;
                // The first product with a matching id is used; if none matches, all four strings
                // stay empty and the row still shows the record's info.
                for (int j = 0; j < productlist.size(); j++) {
                    if (dataSourse.get(section).list.get(position).proid.equals(productlist.get(j).id)) {
                        productname = productlist.get(j).title;

                        String amountstr=""+productlist.get(j).amount;
                        long productamount=Long.parseLong(amountstr);
                        String countstr=""+dataSourse.get(section).list.get(position).num;
                        long count=Long.parseLong(countstr);

                        DecimalFormat mformat = new DecimalFormat("#0.0000");
                        // The row total uses the header's scale: amount 25000 and num 150 give
                        // 3750000, which formats as 3.7500 before numberUtil.delete0.
                        String totalamountfromat=mformat.format(Double.parseDouble(String.valueOf(productamount*count))*0.01*0.0001);
                        amountinfo = numberUtil.delete0(totalamountfromat);
                        DecimalFormat mpiecerformat = new DecimalFormat("#0.0000");
                        // The unit price divides amount alone by 10000, and the quantity below
                        // divides num by 100, so 25000 and 150 format as 2.5000 and 1.50 before
                        // delete0.
                        totalamountfromat=mpiecerformat.format(Double.parseDouble(String.valueOf(productamount))*0.0001);
                        otherinfo = "单价¥" + numberUtil.delete0(totalamountfromat);
                        totalamountfromat=new DecimalFormat("#0.00").format(Double.parseDouble(String.valueOf(count))*0.01);
                        otherinfo += " * 数量" + numberUtil.delete0(totalamountfromat);

                        // An empty tipid skips the tip search; otherwise the first tip with that
                        // id supplies the name, and the name stays empty if none matches.
                        if (!productlist.get(j).tipid.equals("")) {
                            for (int l = 0; l < tiplist.size(); l++) {
                                if (tiplist.get(l).id.equals(productlist.get(j).tipid)) {
                                    tipname = tiplist.get(l).tipname;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }

                holder.showData(productname, tipname, otherinfo, amountinfo, info);
            } else {
                holder.showAdd();
            }
        } else if (section == 0) {
            String curdate = DateUtils.GetDate();
            if (dataSourse.get(section).date.equals(curdate) && dataSourse.get(section).list.size() == 0) {
                holder.showNoData();
            }
        }

        // The click reports the section and position captured at bind time, including the add row,
        // whose position equals the record count.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onitemClick(section, position);
                }
            }
        });
    }


    /**
     * Every section reports a footer; onBindSectionFooterViewHolder decides whether it is visible.
     */
    @Override
    protected boolean hasFooterInSection(int section) {
        return true;
    }

    /**
     * onitemClick covers record, add and placeholder rows alike, while onHeadLoginClick carries no
     * section because the login line is not tied to a day.
     */
    public interface OnItemClickListener {
        void onitemClick(int section, int position);

        void onHeadClick(int section);

        void onHeadLoginClick();
    }
}
