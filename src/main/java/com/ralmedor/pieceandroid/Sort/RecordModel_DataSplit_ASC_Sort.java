package com.ralmedor.pieceandroid.Sort;

import com.ralmedor.pieceandroid.DBData.Record.RecordModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordModel_DataSplit_ASC_Sort {

    /**
     * Orders by datestamp, ascending. Equal stamps return 0, as Collections.sort requires of a
     * comparator; records of one day are common.
     */
    Comparator<RecordModel> byDatestamp = new Comparator<RecordModel>() {
        @Override
        public int compare(RecordModel o1, RecordModel o2) {
            // 按 datestamp 升序排序
            if(o1.datestamp > o2.datestamp){
                return 1;
            }else{
                return o1.datestamp < o2.datestamp ? -1 : 0;
            }
        }
    };

    /**
     * Sorts the given list in place. An empty list is left unchanged.
     */
    public void sortBySort(List<RecordModel> list) {
        Collections.sort(list, byDatestamp);

    }
}
