/*
 * Orders Files, or ViewTreeNodes that both hold a File, by length in bytes with the smallest
 * first, and compares any other pair by their toString results.
 */
package jp.ixtefen.jsgv.util.comp;

import java.io.File;
import java.util.Comparator;

import jp.ixtefen.jsgv.tree.node.ViewTreeNode;
import jp.ixtefen.jsgv.util.CompUtil;

/**
 * ファイルサイズで比較する
 */
public class CompFileSize implements Comparator {
  /**
   * コンストラクタ
   */
  public CompFileSize() {
    super();
  }

  /**
   * compare
   */
  public int compare(Object o1, Object o2) {
    if (o1 instanceof File && o2 instanceof File) {
      File v1 = (File) o1;
      File v2 = (File) o2;
      // Relational tests on the two long lengths give -1, 0 or 1 without narrowing to int; for
      // example, 100 and 2048 bytes give -1.
      return v1.length() < v2.length() ? -1 : (v1.length() > v2.length() ? 1 : 0);
    }

    if (o1 instanceof ViewTreeNode && o2 instanceof ViewTreeNode) {
      ViewTreeNode v1 = (ViewTreeNode) o1;
      ViewTreeNode v2 = (ViewTreeNode) o2;
      if (v1.getFile() != null && v2.getFile() != null) {
        File f1 = v1.getFile();
        File f2 = v2.getFile();
        // Node pairs use CompUtil.comp instead of the inline test; if either node lacks a File,
        // control falls through to toString.
        return CompUtil.comp(f1.length(), f2.length());
      }
    }

    // 予期するオブジェクト以外の場合はtoString()で比較する
    return o1.toString().compareTo(o2.toString());
  }
}
