/*
 * Orders Files, or ViewTreeNodes that both hold a File, by plain file name, and compares any other
 * pair by their toString results.
 */
package jp.ixtefen.jsgv.util.comp;

import java.io.File;
import java.util.Comparator;

import jp.ixtefen.jsgv.tree.node.ViewTreeNode;

/**
 * ファイル名で比較する
 */
public class CompFileName implements Comparator {
  /**
   * コンストラクタ
   */
  public CompFileName() {
    super();
  }

  /**
   * compare
   */
  public int compare(Object o1, Object o2) {
    if (o1 instanceof File && o2 instanceof File) {
      File v1 = (File) o1;
      File v2 = (File) o2;
      // String compareTo is case-sensitive and goes by char value, so "B.jpg" sorts before "a.jpg"
      // because 'B' is 66 and 'a' is 97.
      return v1.getName().compareTo(v2.getName());
    }

    if (o1 instanceof ViewTreeNode && o2 instanceof ViewTreeNode) {
      ViewTreeNode v1 = (ViewTreeNode) o1;
      ViewTreeNode v2 = (ViewTreeNode) o2;
      // If either node has no File, control drops through to the toString comparison below.
      if (v1.getFile() != null && v2.getFile() != null) {
        File f1 = v1.getFile();
        File f2 = v2.getFile();
        return f1.getName().compareTo(f2.getName());
      }
    }

    // 予期するオブジェクト以外の場合はtoString()で比較する
    return o1.toString().compareTo(o2.toString());
  }
}
