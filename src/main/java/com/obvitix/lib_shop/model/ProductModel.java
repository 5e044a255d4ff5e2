package com.obvitix.lib_shop.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods item of a shop channel. Prices and the coupon are in fen, the rate in per mille.
 */
public class ProductModel {
    public String cannel = "";//渠道名称
    public String channeltype = "";//渠道类型
    public String goods_name = "";
    public String goods_thumbnail_url = "";
    public String sales_tip = "";
    public String goods_desc = "";
    public String search_id = "";
    public String mall_name = "";
    public String goods_sign = "";
    public boolean has_coupon = false;
    public long promotion_rate = 0;//佣金比例,千分比
    public long coupon_discount = 0;//优惠券面额,分
    public long min_normal_price = 0;//单买价,分
    public long min_group_price = 0;//拼团价,分

    /**
     * Reads one goods object of a list reply, the fields Shop_PDD_Activity reads.
     */
    public static ProductModel fromJson(JSONObject goodsObj, String cannel, String channeltype) throws JSONException {
        ProductModel model = new ProductModel();
        model.cannel = cannel;
        model.channeltype = channeltype;
        model.goods_name = goodsObj.getString("goods_name");
        model.goods_thumbnail_url = goodsObj.getString("goods_thumbnail_url");
        model.sales_tip = goodsObj.getString("sales_tip");
        model.goods_desc = goodsObj.getString("goods_desc");
        model.search_id = goodsObj.getString("search_id");
        model.has_coupon = goodsObj.getBoolean("has_coupon");
        model.promotion_rate = goodsObj.getLong("promotion_rate");
        model.coupon_discount = goodsObj.getLong("coupon_discount");
        model.min_normal_price = goodsObj.getLong("min_normal_price");
        model.min_group_price = goodsObj.getLong("min_group_price");
        model.mall_name = goodsObj.getString("mall_name");
        model.goods_sign = goodsObj.getString("goods_sign");
        return model;
    }
}
