package com.ralmedor.pieceandroid.DBData.Product;

import com.ralmedor.pieceandroid.DBData.BaseModel.BaseModel;

public class ProductModel extends BaseModel {
    public  String noteid = "";         //账本ID
    public  String title = "";          //产品类型名称
    public  long amount = 0;            //总金额
    public  String tipid = "";            //所属类型
    public long isshow = 0;             //是否显示在快捷面板

    public int sort = 0;    //排序

    //region 自定义字段 - 无关联
    public boolean isselect = false;
    //endregion
}
