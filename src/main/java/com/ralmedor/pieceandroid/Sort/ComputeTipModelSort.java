package com.ralmedor.pieceandroid.Sort;

import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeTipModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ComputeTipModelSort {

    /**
     * Orders by tipsort, ascending, compared as longs. Equal values return 0, so ties
     * are reported as equal.
     */
    Comparator<ComputeTipModel> byTipsort = new Comparator<ComputeTipModel>() {
        @Override
        public int compare(ComputeTipModel o1, ComputeTipModel o2) {
            long sort1 = o1.tipsort;
            long sort2 = o2.tipsort;
            // 按 tipsort 升序排序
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
    public void sortBySort(List<ComputeTipModel> list) {
        Collections.sort(list, byTipsort);

    }
}
