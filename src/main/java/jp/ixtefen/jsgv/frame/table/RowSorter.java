package jp.ixtefen.jsgv.frame.table;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * M is the table model type, as in TableRowSorter; the class passes its constructors straight to
 * TableRowSorter.
 */
public class RowSorter<M> extends TableRowSorter {


	public RowSorter()
	{
		super();
	}
	public RowSorter(TableModel model)
	{
		super(model);
	}

}
