/*
 * Shows a list of AmountDataModel records in a RecyclerView, one row per record with its amount in
 * yuan and its date. There is a single view type, so getItemViewType and onCreateViewHolder always
 * pair up on CENTER. Rows read the list field directly by adapter position, so list order is
 * display order.
 */
package com.ralmedor.pieceandroid.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.data.AmountDataModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 标记数据记录页面
 */
public class AmountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;

    public enum ItemType {
        CENTER
    }

    private ArrayList<AmountDataModel> list;

    public AmountListAdapter(Context context, ArrayList<AmountDataModel> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.list=list;
    }

    /**
     * This only swaps the list reference and does not notify the adapter, so the caller has to
     * trigger a refresh.
     */
    public void SetData(ArrayList<AmountDataModel> list){
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建ViewHolder
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only ever returns CENTER, so the null holder for any other type is not
        // reached.
        if (viewType == ItemType.CENTER.ordinal()) {
            View centerView = mInflater.inflate(R.layout.listview_amount, parent, false);
            holder = new RecyclerViewHolder(centerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        if (holders instanceof RecyclerViewHolder) {
            // amount is held in hundredths, so 1250 becomes "12.50" before numberUtil.delete0 and
            // the ￥ prefix are applied.
            String amountstr = "" + new DecimalFormat("#0.00").format(list.get(position).amount*0.01);
            String datestr = list.get(position).date;
            ((RecyclerViewHolder) holders).txtamount.setText("￥" + numberUtil.delete0(amountstr));
            ((RecyclerViewHolder) holders).txtdate.setText(datestr);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ItemType.CENTER.ordinal();
    }

    /**
     * Caches the two TextViews found once per inflated row, so binding only sets text.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txtamount;
        TextView txtdate;

        public RecyclerViewHolder(View v) {
            super(v);
            txtamount = v.findViewById(R.id.txtamount);
            txtdate = v.findViewById(R.id.txtdate);
        }
    }
}
