/*
 * Draws ViewEntry cells by choosing the text from the entry according to the column's header name,
 * so those headers must match DetailFrameModel's. Zero numeric values and a missing date show
 * "--".
 */
package jp.ixtefen.jsgv.frame.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

public class DetailFrameRender extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {

		// The base call applies selection colours and default text first; the branches below then
		// override the text, icon and alignment.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if(value instanceof ViewEntry){
			ViewEntry v = (ViewEntry)value;
			// Cleared so that a reused renderer does not carry the file icon into other columns;
			// the name column sets it again.
			setIcon(null);
			if( table.getColumnName(column).equals("高さ") ){
				if( v.getInfo().getImageHeight() == 0 )
					setText("--");
				else
					setText(""+v.getInfo().getImageHeight());
				setHorizontalAlignment(JLabel.RIGHT);
			}
			if( table.getColumnName(column).equals("幅") ){
				if( v.getInfo().getImageWidth() == 0 )
					setText("--");
				else
					setText(""+v.getInfo().getImageWidth());
				setHorizontalAlignment(JLabel.RIGHT);
			}
			if( table.getColumnName(column).equals("ファイル名") ){
				//空にしたアイコンを再設定 (getFsIcon)
				setIcon( v.getFsIcon() );
				setText(v.getName());
				setHorizontalAlignment(JLabel.LEFT);
			}
			if( table.getColumnName(column).equals("サイズ") ){
				// Zero is tested on the raw size, but the formatted string is what gets shown.
				if( v.getInfo().getImageFileSize() == 0 )
					setText("--");
				else
					setText(""+v.getInfo().getStrImageFileSize());
				setHorizontalAlignment(JLabel.RIGHT);
			}
			if( table.getColumnName(column).equals("色数") ){
				if( v.getInfo().getImageColorNum() == 0 )
					setText("--");
				else
					setText(""+v.getInfo().getImageColorNum());
				setHorizontalAlignment(JLabel.RIGHT);
			}
			if( table.getColumnName(column).equals("更新日付") ){
				if( v.getInfo().getImageFileDate() == null )
					setText("--");
				else
					setText(""+v.getInfo().getImageFileDate());
				setHorizontalAlignment(JLabel.LEFT);
			}
		}

        return this;
    }



}
