/*
 * Orders table rows by image width. Rows that are not both ViewEntry objects are compared by their
 * string forms instead.
 */
package jp.ixtefen.jsgv.frame.table.sorter;

import java.util.Comparator;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

/**
 * 画像の幅によるテーブルの行の比較
 *
 */
public class CompWidth implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 instanceof ViewEntry && o2 instanceof ViewEntry) {
            ViewEntry v1 = (ViewEntry) o1;
            ViewEntry v2 = (ViewEntry) o2;
            // The difference is negative when v1 is narrower, e.g. 800 and 1024 give -224, so v1
            // sorts first.
            return v1.getInfo().getImageWidth() -
                    v2.getInfo().getImageWidth();
        } else {
            return o1.toString().compareTo(o2.toString());
        }
    }
}
