/*
 * Orders table rows by entry name. Rows that are not both ViewEntry objects are compared by their
 * string forms instead.
 */
package jp.ixtefen.jsgv.frame.table.sorter;

import java.util.Comparator;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

/**
 * 名前によるテーブルの行の比較
 *
 */
public class CompName implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 instanceof ViewEntry && o2 instanceof ViewEntry) {
            ViewEntry v1 = (ViewEntry) o1;
            ViewEntry v2 = (ViewEntry) o2;
            // Uses the names' own compareTo, so the ordering follows that type's natural order.
            return v1.getName().compareTo(v2.getName());
        } else {
            return o1.toString().compareTo(o2.toString());
        }
    }
}
