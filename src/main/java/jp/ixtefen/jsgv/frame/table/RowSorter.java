package jp.ixtefen.jsgv.frame.table;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * DefaultTreeModel here is only a type parameter name that shadows nothing used; the class passes
 * its constructors straight to TableRowSorter.
 */
public class RowSorter<DefaultTreeModel> extends TableRowSorter {


	public RowSorter()
	{
		super();
	}
	public RowSorter(TableModel model)
	{
		super(model);
	}

}
