/*
 * Sorts a ProductModel list in place, ascending by its int sort field, through one Comparator held
 * in an instance field. sortBySort hands that comparator to Collections.sort, which is stable, so
 * items with equal sort values keep their order; for example, sort values 3, 1, 2 end up as 1, 2,
 * 3.
 */
package com.ralmedor.pieceandroid.Sort;

import com.ralmedor.pieceandroid.DBData.Product.ProductModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductModelSort {

    /**
     * Orders by the int sort field, ascending. Equal values return 0.
     */
    Comparator<ProductModel> bySort = new Comparator<ProductModel>() {
        @Override
        public int compare(ProductModel o1, ProductModel o2) {
            int sort1 = o1.sort;
            int sort2 = o2.sort;
            // 按 sort 升序排序
            if (sort1 > sort2) {
                return 1; // 这个的负数则是降序排序，正数则是升序排序
            } else if (sort1 < sort2) {
                return -1;
            }
            return 0;
        }
    };

    public void sortBySort(List<ProductModel> list) {
        Collections.sort(list, bySort);

    }
}
