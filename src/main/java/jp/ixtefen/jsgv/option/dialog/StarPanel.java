/*
 * Option card with one checkbox that mirrors the integer flag ConstValue.star.
 */
package jp.ixtefen.jsgv.option.dialog;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jp.ixtefen.jsgv.constraint.ConstValue;

public class StarPanel extends JPanel
{
	JCheckBox starEnable;
	public StarPanel()
	{
		super();
		init();
	}
	private void init()
	{
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		starEnable = new JCheckBox("スター機能を有効にする");
		starEnable.setMaximumSize(new Dimension(300,30));
		setStarEnableInt(ConstValue.star);
		
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
		p.add(starEnable);
		
		add(p);
	}
	public int getStarEnableInt()
	{
		if( starEnable.isSelected() )
		{
			return 1;
		}
		return 0;
	}
	public void setStarEnableInt(int v)
	{
		// Any nonzero value checks the box. For example, star = 2 shows checked, and
		// getStarEnableInt then returns 1.
		if(v==0)starEnable.setSelected(false);
		else starEnable.setSelected(true);
		
	}
}
