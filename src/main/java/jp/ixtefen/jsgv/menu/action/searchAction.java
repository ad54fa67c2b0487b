/*
 * Swing action whose handler body is empty, so firing it has no effect.
 */
package jp.ixtefen.jsgv.menu.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class searchAction extends AbstractAction
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
	}
}
