/*
 * Plain JMenuItem that implements IviewMenuItem with the same value and mouse-event storage as
 * ViewCheckMenu. Its five constructors only forward to JMenuItem, and both stored fields stay null
 * until they are set.
 */
package jp.ixtefen.jsgv.menu;

import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class ViewMenu extends JMenuItem implements IviewMenuItem
{
	private Object value = null;
	private MouseEvent mouseEvent = null;
	public ViewMenu()
	{
		super();
	}

	public ViewMenu(String s)
	{
		super(s);
	}

	public ViewMenu(Action a)
	{
		super(a);
	}

	public ViewMenu(Icon icon)
	{
		super(icon);
	}

	public ViewMenu(String text, Icon icon)
	{
		super(text, icon);
	}
	@Override
	public Object getValue()
	{
		return value;
	}

	@Override
	public void setValue(Object value)
	{
		this.value = value;
	}

	@Override
	public MouseEvent getMouseEvent()
	{
		return mouseEvent;
	}

	@Override
	public void setMouseEvent(MouseEvent mouseEvent)
	{
		this.mouseEvent = mouseEvent;
	}

}
