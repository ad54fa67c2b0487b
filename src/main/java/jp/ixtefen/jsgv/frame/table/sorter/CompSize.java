/*
 * Orders table rows by image file size read from each ViewEntry's info. Rows that are not both
 * ViewEntry objects fall back to comparing their toString values.
 */
package jp.ixtefen.jsgv.frame.table.sorter;

import java.util.Comparator;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.CompUtil;

/**
 * ファイルサイズによるテーブルの行の比較
 *
 */
public class CompSize implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 instanceof ViewEntry && o2 instanceof ViewEntry) {
            ViewEntry v1 = (ViewEntry) o1;
            ViewEntry v2 = (ViewEntry) o2;
            // The two file sizes go to CompUtil.comp rather than being subtracted, and its result
            // becomes the row order.
            return CompUtil.comp(
                    v1.getInfo().getImageFileSize(),
                    v2.getInfo().getImageFileSize());
        } else {
            return o1.toString().compareTo(o2.toString());
        }
    }
}
