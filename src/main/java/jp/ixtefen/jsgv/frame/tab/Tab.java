/*
 * A JTabbedPane that only forwards its constructors to the superclass.
 */
package jp.ixtefen.jsgv.frame.tab;

import javax.swing.JTabbedPane;

public class Tab extends JTabbedPane {

	public Tab() {}

	public Tab(int tabPlacement, int tabLayoutPolicy) {
		super(tabPlacement, tabLayoutPolicy);
	}

	
}
