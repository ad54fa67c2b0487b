package jp.ixtefen.jsgv.frame.table.cellediter;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * 詳細フレームのセルエディタ
 */
public class MyCellEditer extends DefaultCellEditor {

	public MyCellEditer() {
		super(new JTextField());
	}
}
