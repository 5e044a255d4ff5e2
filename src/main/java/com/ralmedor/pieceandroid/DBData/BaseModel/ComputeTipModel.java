/*
 * Groups ComputeProductModel entries under one type, together with that type's total count and
 * amount; it only holds values.
 */
package com.ralmedor.pieceandroid.DBData.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计分类
 */

public class ComputeTipModel {
    public String tipid = "";
    public String tipname = "";
    public int tipsort = 0;    //类型排序值
    public double num = 0;     //数量
    public double amount = 0;     //金额
    public List<ComputeProductModel> list = new ArrayList<>();
}
