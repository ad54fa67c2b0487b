/*
 * Orders table rows by the modification time of each ViewEntry. Rows that are not both ViewEntry
 * objects fall back to comparing their toString values.
 */
package jp.ixtefen.jsgv.frame.table.sorter;

import java.util.Comparator;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.CompUtil;

/**
 * 更新日時によるテーブルの行の比較
 *
 */
public class CompDate implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 instanceof ViewEntry && o2 instanceof ViewEntry) {
            ViewEntry v1 = (ViewEntry) o1;
            ViewEntry v2 = (ViewEntry) o2;
            // CompUtil.comp decides the order of the two modification times, so this comparator
            // follows whatever convention it uses.
            return CompUtil.comp(v1.getLastModified(), v2.getLastModified());
        } else {
            return o1.toString().compareTo(o2.toString());
        }
    }
}
