/*
 * Orders Files, or ViewTreeNodes that both hold a File, by last-modified time with the oldest
 * first, and compares any other pair by toString. It also formats a millisecond time as a
 * yyyyMMddHHmmss string.
 */
package jp.ixtefen.jsgv.util.comp;

import java.io.File;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import jp.ixtefen.jsgv.tree.node.ViewTreeNode;

/**
 * 更新日時で比較する
 */
public class CompFileTime implements Comparator {
  /**
   * コンストラクタ
   */
  public CompFileTime() {
    super();
  }

  /**
   * compare
   */
  public int compare(Object o1, Object o2) {
    if (o1 instanceof File && o2 instanceof File) {
      File v1 = (File) o1;
      File v2 = (File) o2;
      // A missing file reports lastModified as 0, so it sorts before existing files.
      return v1.lastModified() < v2.lastModified() ? -1 : (v1.lastModified() > v2.lastModified() ? 1 : 0);
    }

    if (o1 instanceof ViewTreeNode && o2 instanceof ViewTreeNode) {
      ViewTreeNode v1 = (ViewTreeNode) o1;
      ViewTreeNode v2 = (ViewTreeNode) o2;
      if (v1.getFile() != null && v2.getFile() != null) {
        File f1 = v1.getFile();
        File f2 = v2.getFile();
        // The long difference is reduced to its sign instead of being cast to int; for example,
        // times 5000 and 3000 give l = 2000, and the method returns 1.
        long l = f1.lastModified() - f2.lastModified();
        if (l > 0) {
          return 1;
        }
        if (l < 0) {
          return -1;
        }
        return 0;
      }
    }

    // 予期するオブジェクト以外の場合はtoString()で比較する
    return o1.toString().compareTo(o2.toString());
  }

  /**
   * 時間を取得する
   */
  public String getStrDate(long mtime) {
    // The calendar takes the default time zone and locale, so the same mtime can format
    // differently on another machine.
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date(mtime));
    int year = cal.get(Calendar.YEAR);
    // Calendar months count from zero, hence the +1.
    int month = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DAY_OF_MONTH);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    int second = cal.get(Calendar.SECOND);
    String ret = year + "";
    // Each field below ten gets a leading zero so every part after the year has two digits; month
    // 3, day 5 and hour 9 become "03", "05" and "09".
    if (month <= 9)
      ret += "0";
    ret += month;
    if (day <= 9)
      ret += "0";
    ret += day;
    if (hour <= 9)
      ret += "0";
    ret += hour;
    if (minute <= 9)
      ret += "0";
    ret += minute;
    if (second <= 9)
      ret += "0";
    ret += second;
    return ret;
  }
}
