/*
 * Shows crawler progress as text lines in a scrollable pane, with buttons that send pause, resume,
 * stop and close requests to CrawlerThread through its static methods. Text comes in through
 * setLabel, which replaces everything, and addLabel, which adds one line at the top. The close
 * button records that the window was closed, asks the crawler to stop and disposes of the dialog.
 * Callers read that record through isWindowCloseFlg.
 */
package jp.ixtefen.jsgv.crawler.dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

import jp.ixtefen.jsgv.crawler.CrawlerThread;

public class CrawlerDialog extends JDialog implements ActionListener {
	JScrollPane sp;
	JTextPane label;
	/**
	 * True once the close button has been pressed or the setter has been called; nothing else in
	 * this class sets it.
	 */
	boolean windowCloseFlg;
	
	/**
	 * Only this constructor calls init(), so only dialogs built through it get the text pane and
	 * the button row; every other constructor just passes its arguments to JDialog.
	 */
	public CrawlerDialog() { init(); }
	
	public void init() {
		label = new JTextPane();
		sp = new JScrollPane(label);
		getContentPane().add(sp, BorderLayout.CENTER);
		setBounds(0, 0, 600, 200);
		// Each button carries its own action command, and actionPerformed dispatches on that exact
		// string, so a command changed here must be changed there too.
		JButton pause = new JButton("一時停止");
		pause.setActionCommand("一時停止ボタン押下");
		pause.addActionListener(this);

		JButton stop = new JButton("停止");
		stop.setActionCommand("停止ボタン押下");
		stop.addActionListener(this);
		
		JButton restart = new JButton("再開");
		restart.setActionCommand("再開ボタン押下");
		restart.addActionListener(this);
		
		JButton close = new JButton("閉じる");
		close.setActionCommand("閉じるボタン押下");
		close.addActionListener(this);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(pause);
		buttonPanel.add(restart);
		buttonPanel.add(stop);
		buttonPanel.add(close);
	}
	
	public void setLabel(String title) {
		label.setText(title + "\n");
	}
	
	public void addLabel(String add) {
		try {
			// Inserting at offset 0 puts the newest line at the top: after addLabel("a") and then
			// addLabel("b"), the pane shows "b" above "a". A failed insert is only printed and
			// leaves the text unchanged.
			label.getDocument().insertString(0, add + "\n", null);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	

	public CrawlerDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public CrawlerDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public CrawlerDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public CrawlerDialog(Dialog owner, String title) {
		super(owner, title);
	}

	public CrawlerDialog(Dialog owner) {
		super(owner);
	}

	public CrawlerDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public CrawlerDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public CrawlerDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public CrawlerDialog(Frame owner, String title) {
		super(owner, title);
	}

	public CrawlerDialog(Frame owner) {
		super(owner);
	}

	public CrawlerDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
	}

	public CrawlerDialog(Window owner, String title,
			ModalityType modalityType, GraphicsConfiguration gc) {
		super(owner, title, modalityType, gc);
	}

	public CrawlerDialog(Window owner, String title, ModalityType modalityType) {
		super(owner, title, modalityType);
	}

	public CrawlerDialog(Window owner, String title) {
		super(owner, title);
	}

	public CrawlerDialog(Window owner) {
		super(owner);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals("停止ボタン押下")) {
			CrawlerThread.doStop();
		}
		
		if (ae.getActionCommand().equals("再開ボタン押下")) {
			CrawlerThread.doRestart();
		}
		
		if (ae.getActionCommand().equals("一時停止ボタン押下")) {
			CrawlerThread.doPause();
		}
		
		if (ae.getActionCommand().equals("閉じるボタン押下")) {
			// The flag is set before doStop() and dispose() run, so it already reads true during
			// the stop request and after the window is gone.
			setWindowCloseFlg(true);
			CrawlerThread.doStop();
			dispose();
		}
	}

	public boolean isWindowCloseFlg() {
		return windowCloseFlg;
	}

	public void setWindowCloseFlg(boolean windowCloseFlg) {
		this.windowCloseFlg = windowCloseFlg;
	}
}
