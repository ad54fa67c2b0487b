/*
 * Orders table rows by the image color count of each ViewEntry. Rows that are not both ViewEntry
 * objects are compared by their string forms instead.
 */
package jp.ixtefen.jsgv.frame.table.sorter;

import java.util.Comparator;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

/**
 * 色数によるテーブルの行の比較
 *
 */
public class CompColor implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 instanceof ViewEntry && o2 instanceof ViewEntry) {
            ViewEntry v1 = (ViewEntry) o1;
            ViewEntry v2 = (ViewEntry) o2;
            // The difference is negative when v1 has fewer colors, e.g. 16 and 256 give -240, so
            // v1 sorts first.
            return v1.getInfo().getImageColorNum() -
                    v2.getInfo().getImageColorNum();
        } else {
            return o1.toString().compareTo(o2.toString());
        }
    }
}
