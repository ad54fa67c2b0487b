/*
 * Edits detail-table cells in a plain text field. For a ViewEntry cell the field starts with
 * getName instead of the entry's own string form, and other values pass through unchanged.
 */
package jp.ixtefen.jsgv.frame.table.cellediter;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

/**
 * 詳細フレームのセルエディタ
 */
public class MyCellEditer extends DefaultCellEditor {

	public MyCellEditer() {
		super(new JTextField());
	}

	/**
	 * ビューエントリはパスではなくファイル名で編集する
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof ViewEntry) {
			value = ((ViewEntry) value).getName();
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
