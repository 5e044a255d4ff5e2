/*
 * Shows the member's cashback account and reloads it from the server every time the page comes to
 * the front. onResume shows a loading toast and calls MineNet.GetMineInfo. On the main thread,
 * where XXBaseNet delivers results, it fills the three amount fields and the Taobao authorisation
 * state, and writes that state to ShopConfig.TbIsShowquan for other shop pages. Any failure
 * dismisses the loading toast and shows a short error.
 */
package com.obvitix.lib_shop.view.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.api.mine.MineNet;
import com.obvitix.lib_shop.common.ShopConfig;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;

import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * The member's cashback account: withdrawable, pending and total cashback (fen in the reply) and
 * whether Taobao is authorised.
 */
public class ShopMineActivity extends FragmentActivity {
    private TextView txtamount;
    private TextView txtamountwait;
    private TextView txtamounttotal;
    private TextView txttbstate;
    /**
     * A new loading toast is made on each onResume and dismissed by whichever callback runs.
     */
    private XXToastLoading shoploading;

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, ShopMineActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_mine);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        findViewById(R.id.view_nav_close).setOnClickListener(v -> finish());
        txtamount = findViewById(R.id.txtamount);
        txtamountwait = findViewById(R.id.txtamountwait);
        txtamounttotal = findViewById(R.id.txtamounttotal);
        txttbstate = findViewById(R.id.txttbstate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the figures each time the user returns to
        // this page.
        shoploading = new XXToastLoading(this, "正在加载...");
        shoploading.show();
        MineNet.GetMineInfo(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                shoploading.dismiss();
                JSONObject obj = (JSONObject) responseObj;
                try {
                    // A reply with status false, or one missing any of the keys read below (a
                    // JSONException caught below), shows the retry toast instead.
                    if (obj.getBoolean("status")) {
                        JSONObject data = obj.getJSONObject("data");
                        DecimalFormat df = new DecimalFormat("#0.00");
                        // Amounts are in fen: 12345 is shown as 123.45.
                        txtamount.setText(df.format(data.getLong("amount") / 100.0));
                        txtamountwait.setText(df.format(data.getLong("amountwait") / 100.0));
                        txtamounttotal.setText(df.format(data.getLong("amounttotal") / 100.0));
                        String tb_relation = data.getString("tb_relation_id");
                        // An empty tb_relation_id means not authorised; once a reply is read, the
                        // setting is either "true" or "false".
                        ShopConfig.TbIsShowquan = tb_relation.equals("") ? "false" : "true";
                        txttbstate.setText(tb_relation.equals("") ? "未授权" : "已授权");
                    } else {
                        XXToast.showText(ShopMineActivity.this, "出错了，请重试");
                    }
                } catch (Exception e) {
                    XXToast.showText(ShopMineActivity.this, "出错了，请重试");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                shoploading.dismiss();
                XXToast.showText(ShopMineActivity.this, "发生错误");
            }
        });
    }
}
