/*
 * Sorts a list of tips in place by ascending sort value, using a comparator that returns -1, 0 or
 * 1.
 */
package com.ralmedor.pieceandroid.DBData.Tip;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TipSort {
    Comparator<TipModel> bySort = (tipModel, t1) -> {
        if (tipModel.sort > t1.sort) {  //  sort 升序
            return 1;
        } else if (tipModel.sort < t1.sort) {
            return -1;
        } else {
            return 0;
        }
    };

    public void sortBySort(List<TipModel> list) {
        // Collections.sort is stable, so tips with equal sort values keep their existing relative
        // order.
        Collections.sort(list,bySort);
    }
}
