/*
 * Renders the day header for a section of records: the day of month and a week-day label,
 * highlighted when the date is today, then either an add icon for an empty day or a subtotal for a
 * day with records. The subtotal is built by looking up each record's product through DataLoad and
 * multiplying its amount by the record count.
 */
package com.ralmedor.pieceandroid.Adapter.record.section;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.DBData.BaseModel.RecordShowModel;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RecordSectionViewHolder extends RecyclerView.ViewHolder {

    TextView txtday;
    TextView txtdayweek;
    TextView txtamount;
    ImageView imgicon;
    View line;
    public RecordSectionViewHolder(@NonNull View itemView) {
        super(itemView);

        txtday= itemView.findViewById(R.id.txtday);
        txtdayweek= itemView.findViewById(R.id.txtdayweek);
        txtamount= itemView.findViewById(R.id.txtamount);
        imgicon= itemView.findViewById(R.id.imgicon);
        line=itemView.findViewById(R.id.line);
    }
    public void render(Context mContext , RecordShowModel model, int sectionIndex) {
        // Only a date that splits on '-' into exactly three parts updates the day texts; otherwise
        // the views keep whatever a previously bound section left there.
        String[] splitdates=model.date.split("[-]");
        if(splitdates.length==3){
            String dayofweek= dateUtils.getWeekDay(model.date,true);
            txtday.setText(splitdates[2]);
            txtdayweek.setText(" 日 "+dayofweek);
            if(dayofweek.equals("今天")) {
                txtday.setTextColor(ContextCompat.getColor(mContext, R.color.wordact));
                txtdayweek.setTextColor(ContextCompat.getColor(mContext, R.color.wordact));
            }else {
                txtday.setTextColor(ContextCompat.getColor(mContext, R.color.wordmain));
                txtdayweek.setTextColor(ContextCompat.getColor(mContext, R.color.wordmain));
            }
        }
        // An empty day hides the line and subtotal; the add icon appears only for sections after
        // the first (sectionIndex above 0).
        if(model.list.size()==0){
            if(sectionIndex>0) {
                imgicon.setImageResource(R.mipmap.icon_piece_add);
                imgicon.setVisibility(View.VISIBLE);
                imgicon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.color80)));
            }else{
                imgicon.setVisibility(View.GONE);
            }
            line.setVisibility(View.GONE);
            imgicon.setVisibility(sectionIndex>0?View.VISIBLE:View.GONE);
            txtamount.setVisibility(View.GONE);
        }else {
            // The later GONE call wins, so the icon ends hidden here even though its image and
            // tint are still set.
            imgicon.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            imgicon.setVisibility(View.GONE);
            imgicon.setImageResource(R.mipmap.icon_piece_add);
            imgicon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.color80)));
            // subtotal = sum of product unit amount * record count
            long camount= 0;
            for (RecordModel mrecord: model.list) {
                ProductModel pmodel=  DataLoad.getProductById(mrecord.proid,mContext);
                // Records whose product is not found add nothing to the subtotal.
                if(pmodel!=null){
                    camount+=pmodel.amount*mrecord.num;
                }
            }
            // The long total is scaled by 0.01 and then by 0.0001 and formatted to four decimals,
            // e.g. a product amount of 150 with num 2 gives camount 300 and the string 0.0003
            // before delete0 runs on it.
            String amountstr=numberUtil.delete0(new DecimalFormat( "#0.0000").format(Double.parseDouble(doubleUtils.mul(camount,0.01).multiply(new BigDecimal(0.0001)).toPlainString())));
            txtamount.setText("小计:￥" + amountstr);
            txtamount.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            txtamount.setVisibility(View.VISIBLE);
        }


    }
}
