/*
 * Modal-less options window with a category tree on the left and a CardLayout panel on the right,
 * split by a JSplitPane, and OK/Apply/Cancel buttons below. Selecting a tree node shows the card
 * whose name equals the node's toString. Apply copies the slideshow delay to the owner (if it is a
 * ViewFrame2) and to MainFrame, and writes the star flag to ConstValue.star. OK applies and
 * closes, and Cancel only closes.
 */
package jp.ixtefen.jsgv.option.dialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jp.ixtefen.jsgv.constraint.ConstValue;
import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.view.ViewFrame2;
import jp.ixtefen.jsgv.tree.node.option.OptionTreeNode;

public class OptionDialog extends JDialog implements ActionListener
{
	JScrollPane sp;
	JSplitPane split;
	JTree tree;
	JPanel panel;
	/**
	 * Set to true only by the OK and Cancel paths, just before dispose, so callers can tell the
	 * dialog was closed by a button.
	 */
	boolean windowCloseFlg;
	CardLayout cardLayout;
	/**
	 * These card names must equal the tree node labels built in getTreeModel, because treeSelected
	 * shows a card by the node's text.
	 */
	public final static String	panelNameDisplay = "表示";
	public final static String	panelNameSlideshow = "スライドショー";
	public final static String	panelNameStar = "スター";
	static final String acCancel = "キャンセルボタン押下";
    static final String acOk = "OKボタン押下";
    static final String acApply = "適用ボタン押下";
	SlideshowPanel slideshowPanel;
	StarPanel starPanel;
	
	public OptionDialog(Frame owner)
	{
		this(owner, null);
	}
	public OptionDialog(Frame owner,String selectPanel)
	{
		super(owner);
		init(selectPanel);
	}
	public void init(String selectPanel)
	{
		split = new JSplitPane();
		tree = new JTree(getTreeModel());
		panel = new JPanel();
		split.setLeftComponent(tree);
		split.setRightComponent(panel);
		this.getContentPane().add( split,BorderLayout.CENTER);
		cardLayout = new CardLayout(); 
		panel.setLayout(cardLayout);
		
		// The root node "オプション" has no card, and CardLayout.show ignores an unknown name, so
		// selecting the root leaves the current card shown.
		panel.add(panelNameDisplay, new JLabel("テスト！"));
		slideshowPanel = new SlideshowPanel();
		panel.add(panelNameSlideshow,slideshowPanel);
		starPanel = new StarPanel();
		panel.add(panelNameStar,starPanel);
		
		this.setBounds(0,0,600,600);

		JButton okButton = new JButton("OK");
		okButton.setActionCommand(acOk);
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("キャンセル");
        cancelButton.setActionCommand(acCancel);
        cancelButton.addActionListener(this);
		JButton applyButton = new JButton("適用");
        applyButton.setActionCommand(acApply);
        applyButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout());
		this.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		
		// The listener is added before the initial selection below, so that selection also
		// switches the card.
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				treeSelected(e);
			}
		});
		if( selectPanel != null )
		{
			tree.setSelectionPath(new TreePath(selectPanel));
		}
	}
	private void treeSelected(TreeSelectionEvent e)
	{
		Object o = e.getPath().getLastPathComponent();
		cardLayout.show(panel,o.toString());
	}
	private TreeModel getTreeModel()
	{
		OptionTreeNode root = new OptionTreeNode("オプション");
		DefaultTreeModel model = new DefaultTreeModel(root);
		OptionTreeNode display = new OptionTreeNode("表示");
		root.add(display);
		OptionTreeNode slideshow = new OptionTreeNode("スライドショー");
		root.add(slideshow);
		OptionTreeNode star = new OptionTreeNode("スター");
		root.add(star);
		return model;
	}

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The three commands are distinct strings, so at most one branch runs per event.
        if (acCancel.equals(e.getActionCommand()))
        {
			setWindowCloseFlg(true);
        	this.dispose();
        }
        if (acApply.equals(e.getActionCommand()))
        {
			apply();
        }
        if (acOk.equals(e.getActionCommand()))
        {
			apply();
			setWindowCloseFlg(true);
			this.dispose();
        }
	}
	/**
	 * The delay comes from Integer.parseInt, which throws NumberFormatException on non-numeric
	 * text. Then neither frame nor ConstValue.star is updated, and the OK branch does not close
	 * the dialog.
	 */
	private void apply()
	{
		if( getOwner() instanceof ViewFrame2 )
		{
			ViewFrame2 vf2 = (ViewFrame2)getOwner();
			vf2.setSlideshowDelay(slideshowPanel.getSlideshowDelayInt());
		}
		MainFrame.getMainFrame().setSlideshowDelay(slideshowPanel.getSlideshowDelayInt());
		// Stored as 1 when the box is checked and 0 otherwise.
		ConstValue.star = starPanel.getStarEnableInt();
	}
	/**
	 * @return windowCloseFlgを戻します。
	 */
	public boolean isWindowCloseFlg()
	{
		return windowCloseFlg;
	}

	/**
	 * @param windowCloseFlg windowCloseFlgを設定。
	 */
	public void setWindowCloseFlg(boolean windowCloseFlg)
	{
		this.windowCloseFlg = windowCloseFlg;
	}
}
