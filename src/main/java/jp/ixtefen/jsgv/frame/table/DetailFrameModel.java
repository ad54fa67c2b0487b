/*
 * An empty table model with six columns in a fixed order; the renderer relies on their names and
 * the sorter on their positions.
 */
package jp.ixtefen.jsgv.frame.table;

import javax.swing.table.DefaultTableModel;

/**
 * 詳細形式表示の
 * TableModel
 */
public class DetailFrameModel extends DefaultTableModel{

	public DetailFrameModel() {
		super();
		this.addColumn("ファイル名");
		this.addColumn("サイズ");
		this.addColumn("幅");
		this.addColumn("高さ");
		this.addColumn("色数");
		this.addColumn("更新日付");
	}


}
