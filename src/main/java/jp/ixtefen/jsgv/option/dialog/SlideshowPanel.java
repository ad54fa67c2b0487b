/*
 * Option card with one text field for the slideshow delay. The label marks 1000 as one second, so
 * the value is in milliseconds. The field is filled from MainFrame's current delay, which requires
 * the main frame to exist when the panel is built.
 */
package jp.ixtefen.jsgv.option.dialog;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.ixtefen.jsgv.frame.MainFrame;

public class SlideshowPanel extends JPanel
{
	JTextField slideshowDelay;
	public SlideshowPanel()
	{
		super();
		init();
	}
	private void init()
	{
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		
		JLabel d = new JLabel("更新間隔(1000=1秒)");
		slideshowDelay = new JTextField(MainFrame.getMainFrame().getSlideshowDelay()+"");
		// Caps the field's size so the horizontal BoxLayout does not stretch it.
		slideshowDelay.setMaximumSize(new Dimension(100,30));
		
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
		p.add(d);
		p.add(slideshowDelay);
		
		add(p);
	}
	public int getSlideshowDelayInt()
	{
		return Integer.parseInt(slideshowDelay.getText());
	}
}
