package com.ralmedor.pieceandroid.Sort;

import com.ralmedor.pieceandroid.DBData.AddSub.AddSubModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddSubModelSort {

    /**
     * Orders by sort, ascending. Equal values return 0, so ties are reported as
     * equal.
     */
    Comparator<AddSubModel> bySort = new Comparator<AddSubModel>() {
        @Override
        public int compare(AddSubModel o1, AddSubModel o2) {
            long sort1 = o1.sort;
            long sort2 = o2.sort;
            // 按 sort 升序排序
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
    public void sortBySort(List<AddSubModel> list) {
        Collections.sort(list, bySort);

    }
}
