/*
 * One income or expense category and its auto-entry settings. The fields above the divider match
 * the columns of the addsub table and the keys NetToModel reads.
 */
package com.ralmedor.pieceandroid.DBData.AddSub;

import com.ralmedor.pieceandroid.DBData.BaseModel.BaseModel;

public class AddSubModel extends BaseModel {

    public String title = "";
    public String code = "";

    //0收入，1支出
    public int type = 0;
    //是否允许自动记账
    public int isauto = 0;
    //系统中是记一次账，还是挂账
    public int isautoval = 0;
    //自动记账时的时间段
    public int shiftid = 0;
    //开关时的提示信息标题
    public String settiptitle = "";
    //开关提示信息时的修改时的标题
    public String setautotiptitle = "";
    //自动记账时的循环线条
    public String setautocloseline = "";
    //开启时的提示信息
    public String opentipinfo = "";
    //关闭时的提示信息
    public String closetipinfo = "";

    public int sort = 0;

    ///////////////////////////////以下不会传递到服务端////////////////////////////////////////////////
    public int valisuse = 0;
    public String valid = "";
    public int valisauto = 0;
    public int valisautoval = 0;
}
