/*
 * Renders the dated entries of one ComputeProductModel as a single-type list, one row per element
 * of its list field. Each row splits the entry's date on hyphens to fill the month, day and
 * weekday views. It scales the stored count by 0.01 for display and multiplies it by the model's
 * samount for the row amount. The optional info text and the trailing divider are shown or hidden
 * per row. Row count and binding both treat a null model or null list as an empty list.
 */
package com.ralmedor.pieceandroid.Adapter.compute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.R;

import java.text.DecimalFormat;

public class ComputeProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Supplies both the rows (list) and the unit value (samount) shared by every row; it is set
     * only in the constructor.
     */
    private ComputeProductModel computeproductModel;

    /**
     * Only one row type exists, so its ordinal (0) is the only view type the adapter reports.
     */
    public enum ItemType{CENTER}

    public ComputeProductDetailAdapter(Context context, ComputeProductModel computeproductModel) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.computeproductModel = computeproductModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns CENTER, so the null branch is never reached by this
        // adapter's own rows.
        if(viewType == ItemType.CENTER.ordinal()) {
            View layout = mInflater.inflate(R.layout.listview_compute_tongji_product_detail, parent, false);
            return new RecyclerViewHolder(layout);
        }else{
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            // Same null guard as getItemCount, which returns 0 in that case, so no row is bound
            // without a list.
            if(computeproductModel!=null && computeproductModel.list!=null){
                String datestr = computeproductModel.list.get(position).date;
                // The regex "[-]" matches a single hyphen, so a date such as "2-3-4" yields three
                // parts: index 1 is shown as the month and index 2 as the day; any other part
                // count leaves the month, day and weekday views untouched.
                String dateval[] = datestr.split("[-]");
                if(dateval.length==3){
                    ((ComputeProductDetailAdapter.RecyclerViewHolder) holder).txtmonth.setText(dateval[1]);
                    ((ComputeProductDetailAdapter.RecyclerViewHolder) holder).txtday.setText(dateval[2]);
                    // The weekday text from dateUtils.getWeekDay is prefixed with "日 " before
                    // display.
                    String dayinfo = dateUtils.getWeekDay(computeproductModel.list.get(position).date,false);
                    ((ComputeProductDetailAdapter.RecyclerViewHolder) holder).txtdayinfo.setText("日 "+dayinfo);
                }
                DecimalFormat df = new DecimalFormat("#0.00");
                // num is held in hundredths: a stored 250 becomes 2.5, formatted "2.50" and then
                // passed through numberUtil.delete0.
                String tmpnumstr = numberUtil.delete0(df.format( doubleUtils.mul(computeproductModel.list.get(position).num,0.01d) ));
                ((ComputeProductDetailAdapter.RecyclerViewHolder) holder).txtnum.setText(tmpnumstr);
                DecimalFormat df2 = new DecimalFormat("#0.0000");
                // Amount is samount × num × 0.01 at four decimals, e.g. samount 1.5 and num 250
                // give 375 × 0.01 = 3.75, formatted "3.7500" before delete0.
                String tmpamountstr = numberUtil.delete0(df2.format( doubleUtils.mul(doubleUtils.mul(computeproductModel.samount,computeproductModel.list.get(position).num).doubleValue(),0.01d) ));
                ((ComputeProductDetailAdapter.RecyclerViewHolder) holder).txtamount.setText(tmpamountstr);
                String contextstr = computeproductModel.list.get(position).info;
                // An empty info string hides the whole viewcontext block; otherwise the block is
                // made visible and filled, so a recycled row never keeps the previous row's
                // visibility.
                if(contextstr.equals("")){
                    ((ComputeProductDetailAdapter.RecyclerViewHolder) holder).viewcontext.setVisibility(View.GONE);
                }else{
                    ((ComputeProductDetailAdapter.RecyclerViewHolder) holder).viewcontext.setVisibility(View.VISIBLE);
                    ((ComputeProductDetailAdapter.RecyclerViewHolder) holder).txtcontext.setText(contextstr);
                }
                // The divider is hidden only under the last row and explicitly restored on others,
                // because holders are reused across positions.
                if(position== computeproductModel.list.size()-1){
                    ((RecyclerViewHolder) holder).line.setVisibility(View.GONE);
                }else{
                    ((RecyclerViewHolder) holder).line.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null model or null list yields zero rows.
        if(computeproductModel!=null && computeproductModel.list!=null) {
            return computeproductModel.list.size();
        }else{
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ItemType.CENTER.ordinal();
    }

    /**
     * Caches the row's child views, looked up once by id when the row is inflated.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txtmonth;
        TextView txtday;
        TextView txtdayinfo;
        TextView txtnum;
        TextView txtamount;
        View line;
        LinearLayout viewcontext;
        TextView txtcontext;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            txtmonth = itemView.findViewById(R.id.txtmonth);
            txtday = itemView.findViewById(R.id.txtday);
            txtdayinfo = itemView.findViewById(R.id.txtdayinfo);
            txtnum = itemView.findViewById(R.id.txtnum);
            txtamount = itemView.findViewById(R.id.txtamount);
            line = itemView.findViewById(R.id.line);
            viewcontext = itemView.findViewById(R.id.viewcontext);
            txtcontext = itemView.findViewById(R.id.txtcontext);
        }
    }
}
