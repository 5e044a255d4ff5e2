/*
 * Sorts a note list in place by ascending sort value. Collections.sort is stable, so notes with
 * equal sort values keep their order.
 */
package com.ralmedor.pieceandroid.DBData.Note;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoteSort {

    //按照sort升序排序
    Comparator<NoteModel> bySort = (o1, o2) -> {
        if(o1.sort > o2.sort)
            return 1;
        if(o1.sort == o2.sort)
            return 0;
        return -1;
    };


    public void sortBySort(List<NoteModel> list){
        Collections.sort(list,bySort);
    }

}
