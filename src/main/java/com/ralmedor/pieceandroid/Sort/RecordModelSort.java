/*
 * Sorts a RecordModel list in place by createdate, oldest first, by turning each date string into
 * a 14-digit number whose numeric order matches time order.
 */
package com.ralmedor.pieceandroid.Sort;

import com.ralmedor.pieceandroid.DBData.Record.RecordModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordModelSort {

    Comparator<RecordModel> byCreatedate = new Comparator<RecordModel>() {
        @Override
        public int compare(RecordModel o1, RecordModel o2) {
            // Removing '-', ' ', ':' and 'T' turns yyyy-MM-dd HH:mm:ss or yyyy-MM-ddTHH:mm:ss into
            // yyyyMMddHHmmss; fewer than 14 characters left throws
            // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            long date1 = Long.parseLong(o1.createdate.replace("-","").replace(" ","").replace(":","").replace("T","").substring(0,14));
            long date2 = Long.parseLong(o2.createdate.replace("-","").replace(" ","").replace(":","").replace("T","").substring(0,14));

            // Sorts ascending by createdate. Equal dates return 0.
            if (date1 > date2) {
                return 1; // 这个的负数则是降序排序，正数则是升序排序
            } else if (date1 < date2) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public void sortBySort(List<RecordModel> list) {
        Collections.sort(list, byCreatedate);

    }
}
