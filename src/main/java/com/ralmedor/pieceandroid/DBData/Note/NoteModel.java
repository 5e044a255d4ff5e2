/*
 * Holds one account book: the inherited base fields, plus a title, a system flag, an accounting
 * day, a sort value and attached category and product lists. A static factory fills the scalar
 * fields from a network JSON object.
 */
package com.ralmedor.pieceandroid.DBData.Note;

import com.ralmedor.pieceandroid.DBData.BaseModel.BaseModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoteModel extends BaseModel {
    public String title = "";
    public int issys = 0;
    public int accountdate = 0;   //记账日
    public int sort = 0;        //排序

    /**
     * 品类列表
     */
    public List<TipModel> tiplist = new ArrayList<TipModel>();

    /**
     * 产品列表
     */
    public List<ProductModel> productlist = new ArrayList<ProductModel>();

    //region 数据库转换

    /**
     * 通过网络JSONObject转换Model
     */
    public static NoteModel NetToModel(JSONObject obj){

        // Reads six keys. If any key is missing or can't be read as the requested type, the JSON
        // getter throws and the method returns null rather than a partly filled model; createdate
        // and both lists keep their defaults.
        NoteModel model = new NoteModel();
        try {
            model.id = obj.getString("id");
            model.memberid = obj.getString("memberid");
            model.title = obj.getString("title");
            model.accountdate = obj.getInt("accountdate");
            model.issys = obj.getInt("issys");
            model.sort = obj.getInt("sort");
        }catch (Exception e){
            return null;
        }
        return model;
    }


    //endregion

}
