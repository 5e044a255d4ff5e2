/*
 * Holds one product model and one tip model in static fields shared across the whole process.
 */
package com.ralmedor.pieceandroid.DBData;

import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeTipModel;

public class ComputeDataCache {

    public static ComputeProductModel computeproductdetailCache;
    public static ComputeTipModel computetipdetailCache;
}
