/*
 * JCheckBoxMenuItem that also implements IviewMenuItem, storing a caller-supplied value and a
 * MouseEvent in two fields that start out null. Each constructor only passes its arguments to the
 * matching superclass constructor. A handler can read back whatever was set before the item fired.
 */
package jp.ixtefen.jsgv.menu;

import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

public class ViewCheckMenu extends JCheckBoxMenuItem implements IviewMenuItem
{

	/**
	 * Not used by the checkbox itself; it holds only what setValue stored.
	 */
	private Object value = null;
	private MouseEvent mouseEvent = null;
	public ViewCheckMenu()
	{
		super();
	}

	public ViewCheckMenu(String s)
	{
		super(s);
	}

	public ViewCheckMenu(Action a)
	{
		super(a);
	}

	public ViewCheckMenu(Icon icon)
	{
		super(icon);
	}

	public ViewCheckMenu(String text, Icon icon)
	{
		super(text, icon);
	}

	public ViewCheckMenu(String text, boolean b)
	{
		super(text, b);
	}

	public ViewCheckMenu(String text, Icon icon, boolean b)
	{
		super(text, icon, b);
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
