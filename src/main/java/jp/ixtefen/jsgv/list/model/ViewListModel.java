/*
 * Holds the ViewEntry items of a list view. getIndex relies on indexOf and so on ViewEntry.equals,
 * and replaceElements clears the model before appending the list in order.
 */
package jp.ixtefen.jsgv.list.model;

import java.util.List;

import javax.swing.DefaultListModel;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

/**
 * リスト表示のモデルの基底クラス
 */
public class ViewListModel extends DefaultListModel<ViewEntry> {

	private static final long serialVersionUID = 1L;

	/**
	 * エントリの位置を返す。無ければ-1
	 */
	public int getIndex(ViewEntry ve) {
		return indexOf(ve);
	}

	/**
	 * 中身をlistの並びに入れ替える
	 */
	public void replaceElements(List<ViewEntry> list, boolean flg) {
		removeAllElements();
		addAll(list);
	}
}
