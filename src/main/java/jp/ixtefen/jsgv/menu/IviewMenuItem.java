/*
 * Menu items that carry an arbitrary payload and the mouse event that triggered them.
 */
package jp.ixtefen.jsgv.menu;

import java.awt.event.MouseEvent;

public interface IviewMenuItem
{
	public Object getValue();
	public void setValue(Object value);
	public MouseEvent getMouseEvent();
	public void setMouseEvent(MouseEvent e);
}
