package com.ralmedor.pieceandroid.Sort;

import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ComputeProductModelSort {

    /**
     * Orders by prosort, ascending, compared as longs. Equal values return 0, so ties
     * are reported as equal.
     */
    Comparator<ComputeProductModel> byProsort = new Comparator<ComputeProductModel>() {
        @Override
        public int compare(ComputeProductModel o1, ComputeProductModel o2) {
            long sort1 = o1.prosort;
            long sort2 = o2.prosort;
            // 按 prosort 升序排序
            if (sort1 > sort2) {
                return 1; // 这个的负数则是降序排序，正数则是升序排序
            } else if (sort1 < sort2) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Sorts the given list in place. An empty list is left unchanged.
     */
    public void sortBySort(List<ComputeProductModel> list) {
        Collections.sort(list, byProsort);

    }
}
