/*
 * Lays out a breakdown screen as a header row, one row per RecordComputeModel and a footer spacer.
 * The header shows three strings formatted by the caller. Each middle row looks up its product in
 * prolist by id, sums the nums in its datalist, and shows count times unit price, the total, that
 * total's percentage of allamount, and a bar sized to that share. The footer is sized to the
 * navigation bar height from NavigationUtils. Adapter position 0 is the header, so middle rows
 * read list at position - 1.
 */
package com.ralmedor.pieceandroid.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.NavigationUtils;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.data.ProductDataModel;
import com.ralmedor.pieceandroid.data.RecordComputeModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 标记数据记录计算详情页面
 */
public class ComputeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;

    public enum ItemType {
        TOP,CENTER,BOTTON
    }

    private ArrayList<RecordComputeModel> list;
    private ArrayList<ProductDataModel> prolist;
    /**
     * allamount is the denominator of each row's share, in the same units as a product's amount
     * multiplied by its summed count.
     */
    private long allamount;
    private String pieceamountstr;
    private String otheramountstr;
    private String topamountvalstr;
    private WindowManager windowmanager;

    public ComputeListAdapter(Context context, ArrayList<RecordComputeModel> list, ArrayList<ProductDataModel> prolist, long allamount,
                              String pieceamountstr, String otheramountstr, String topamountvalstr, WindowManager windowmanager) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.list=list;
        this.prolist=prolist;
        this.allamount=allamount;
        this.pieceamountstr=pieceamountstr;
        this.otheramountstr=otheramountstr;
        this.topamountvalstr=topamountvalstr;
        this.windowmanager=windowmanager;
    }

    /**
     * Replaces all inputs at once without notifying the adapter, so the caller has to trigger a
     * refresh.
     */
    public void SetData(ArrayList<RecordComputeModel> list,ArrayList<ProductDataModel> prolist,long allamount,
                        String pieceamountstr,String otheramountstr,String topamountvalstr,WindowManager windowmanager){
        this.list = list;
        this.prolist = prolist;
        this.allamount = allamount;
        this.pieceamountstr = pieceamountstr;
        this.otheramountstr = otheramountstr;
        this.topamountvalstr = topamountvalstr;
        this.windowmanager = windowmanager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建ViewHolder
        RecyclerView.ViewHolder holder = null;
        if (viewType == ItemType.TOP.ordinal()) {
            View topView = mInflater.inflate(R.layout.listview_compute_head, parent, false);
            holder = new RecyclerViewHolder_Top(topView);
        } else if (viewType == ItemType.CENTER.ordinal()) {
            View centerView = mInflater.inflate(R.layout.listview_compute, parent, false);
            holder = new RecyclerViewHolder(centerView);
        } else if (viewType == ItemType.BOTTON.ordinal()) {
            View bottomView = mInflater.inflate(R.layout.listview_bottom, parent, false);
            holder = new RecyclerViewHolder_Bottom(bottomView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        if (holders instanceof RecyclerViewHolder_Top) {
            ((RecyclerViewHolder_Top) holders).pieceamountLabel.setText(pieceamountstr);
            ((RecyclerViewHolder_Top) holders).otheramountLabel.setText(otheramountstr);
            ((RecyclerViewHolder_Top) holders).amountLabel.setText(topamountvalstr);
        }else if (holders instanceof RecyclerViewHolder) {
            String proname = "";
            long proamount = 0;
            // Linear search by id where the first match wins. If none matches, the row shows an
            // empty name and a price of 0.
            for (int i = 0; i < prolist.size(); i++) {
                if (prolist.get(i).id.equals(list.get(position - 1).proid)) {
                    proname = prolist.get(i).title;
                    proamount = prolist.get(i).amount;
                    break;
                }
            }
            long hascount = 0;
            // Counts are summed as long values in hundredths, and an empty datalist leaves
            // hascount at 0.
            if(list.get(position - 1).datalist.size() > 0) {
                for (int i = 0; i < list.get(position - 1).datalist.size(); i++) {
                    hascount += list.get(position - 1).datalist.get(i).num;
                }
            }
            // Counts are scaled by 100 and prices by 10000, so their product is scaled by
            // 1,000,000. A price of 25000 (2.50) and a count of 400 (4.00) give 10.00.
            String countstr = ""+new DecimalFormat("#0.00").format(hascount*0.01);
            String proamountstr = ""+new DecimalFormat("#0.00").format(proamount*0.0001);
            String hasamountstr = ""+new DecimalFormat("#0.00").format(proamount*hascount*0.01*0.0001);
            // The share divides the unscaled product by allamount. With the numbers above and an
            // allamount of 20000000, this gives 50.00. All operands are doubles, so an allamount
            // of 0 yields Infinity or NaN instead of throwing.
            double pointnum = Double.parseDouble(""+proamount)*Double.parseDouble(""+hascount)/ Double.parseDouble(""+allamount)*100;
            String pointstr = ""+new DecimalFormat("#0.00").format(pointnum);
            ((RecyclerViewHolder) holders).txtproductname.setText(proname);
            ((RecyclerViewHolder) holders).txtpoint.setText(numberUtil.delete0(pointstr) + "%");
            ((RecyclerViewHolder) holders).txtamount.setText(numberUtil.delete0(countstr) + "*￥" + numberUtil.delete0(proamountstr) + "=");
            ((RecyclerViewHolder) holders).txtamountval.setText("￥" + numberUtil.delete0(hasamountstr));
            //在这里确定底部分割线的长度
            double pianum = Double.parseDouble("" + proamount) * Double.parseDouble("" + hascount)/ Double.parseDouble("" + allamount)*335;
            // The bar spans the row's share of a 335 dp width, minus 0.4 dp, converted to pixels
            // through StatusBarUtil.dip2px. A 50% share gives 167.1 dp.
            ViewGroup.LayoutParams params = ((RecyclerViewHolder) holders).vline.getLayoutParams();
            params.width = StatusBarUtil.dip2px(mContext, Float.parseFloat("" + (pianum - 0.4)));
            ((RecyclerViewHolder) holders).vline.setLayoutParams(params);
        }else if (holders instanceof RecyclerViewHolder_Bottom) {
            //添加底部导航栏缺省（虚拟按键）的透明占位图片
            ViewGroup.LayoutParams params = ((RecyclerViewHolder_Bottom) holders).commbottomline.getLayoutParams();
            // The spacer takes its height from the WindowManager passed in, so it depends on the
            // one given to the constructor or SetData.
            params.height= NavigationUtils.barHeight(windowmanager,mContext);
            ((RecyclerViewHolder_Bottom) holders).commbottomline.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // One header and one footer row wrap the records, so an empty list still shows two rows.
        return list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 2, so position 1 is the footer and no middle row is
        // created.
        if (position == 0) {
            return ItemType.TOP.ordinal();
        } else if (position == getItemCount() - 1) {
            return ItemType.BOTTON.ordinal();
        } else {
            return ItemType.CENTER.ordinal();
        }
    }

    /**
     * Holds the middle-row views; vline is the bar whose width onBindViewHolder sets from the
     * row's share.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txtproductname;
        TextView txtpoint;
        TextView txtamount;
        TextView txtamountval;
        RelativeLayout vline;

        public RecyclerViewHolder(View v) {
            super(v);
            txtproductname = v.findViewById(R.id.txtproductname);
            txtpoint = v.findViewById(R.id.txtpoint);
            txtamount = v.findViewById(R.id.txtamount);
            txtamountval = v.findViewById(R.id.txtamountval);
            vline = v.findViewById(R.id.vline);
        }
    }

    public static class RecyclerViewHolder_Top extends RecyclerView.ViewHolder {
        TextView pieceamountLabel;
        TextView otheramountLabel;
        TextView amountLabel;

        public RecyclerViewHolder_Top(View v) {
            super(v);
            pieceamountLabel = v.findViewById(R.id.pieceamountLabel);
            otheramountLabel = v.findViewById(R.id.otheramountLabel);
            amountLabel = v.findViewById(R.id.amountLabel);
        }
    }

    /**
     * Holds the footer view; commbottomline only has its height set, to match the navigation bar.
     */
    public static class RecyclerViewHolder_Bottom extends RecyclerView.ViewHolder {
        View commbottomline;

        public RecyclerViewHolder_Bottom(View v) {
            super(v);
            commbottomline = v.findViewById(R.id.commbottomline);
        }
    }
}
