/*
 * Extends a text field so that focusing it selects all its text, releasing Enter passes the
 * current text to the main frame's addressBerEnter, and a popup trigger opens a copy, cut, paste
 * and delete menu. The field itself listens for that menu's actions and dispatches on the action
 * command string set on each item.
 */
package jp.ixtefen.jsgv.addressbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.menu.ViewMenu;

public class AddressBar extends JTextField implements ActionListener {

	public AddressBar(String s) {
		super(s);
		init();
	}

	private void init() {

		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Selecting everything on focus lets the next typed text replace the whole address
				// at once.
				selectAll();
			}

			public void focusLost(FocusEvent e) {

			}
		});

		addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				// Only Enter reacts here; other keys edit the text as usual.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					addressBerEnter();
				}
			}

			public void keyTyped(KeyEvent e) {
			}
		});

		addMouseListener(new MouseListener() {
			// All five mouse events go through showPopupMenu, which filters on isPopupTrigger,
			// because the trigger comes on press on some platforms and on release on others.
			public void mouseClicked(MouseEvent e) {
				showPopupMenu(e);
			}

			public void mouseEntered(MouseEvent e) {
				showPopupMenu(e);
			}

			public void mouseExited(MouseEvent e) {
				showPopupMenu(e);
			}

			public void mousePressed(MouseEvent e) {
				showPopupMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopupMenu(e);
			}
		});
	}

	private void addressBerEnter() {
		 String s = getText();
		 MainFrame mf = MainFrame.getMainFrame();
		 mf.addressBerEnter(s);
	}

	private void showPopupMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}

		if (e.isPopupTrigger()) {
			showPopupMenu2(e);
		}
	}

	/**
	 * Builds a fresh four-item popup on each trigger and shows it at the click point within the
	 * event's component. Each item has this field as its listener and an action command equal to
	 * its name.
	 */
	public void showPopupMenu2(MouseEvent e) {
		// コピー貼り付けメニュー
		ViewMenu delete = new ViewMenu("削除");
		delete.setName("delete");
		delete.setActionCommand("delete");
		delete.addActionListener(this);
		delete.setMouseEvent(e);
		ViewMenu cut = new ViewMenu("切り取り");
		cut.setName("cut");
		cut.setActionCommand("cut");
		cut.addActionListener(this);
		cut.setMouseEvent(e);
		ViewMenu copy = new ViewMenu("コピー");
		copy.setName("copy");
		copy.setActionCommand("copy");
		copy.addActionListener(this);
		copy.setMouseEvent(e);

		ViewMenu paste = new ViewMenu("貼り付け");
		paste.setName("paste");
		paste.setActionCommand("paste");
		paste.addActionListener(this);
		paste.setMouseEvent(e);
		
		JPopupMenu pmenu = new JPopupMenu();
		pmenu.add(copy);
		pmenu.add(cut);
		pmenu.add(paste);
		pmenu.add(delete);

		pmenu.show(e.getComponent(), e.getX(), e.getY());
	}

	public void actionPerformed(ActionEvent e) {
		String s = e.getActionCommand();

		if ("copy".equals(s)) {
			copy();
		}
		if ("paste".equals(s)) {
			paste();
		}
		if ("cut".equals(s)) {
			cut();
		}
		if ("delete".equals(s)) {
			// Removes the selected range by joining the text before the selection start with the
			// text after its end. For example, "abcdef" with a selection from 2 to 4 becomes "ab"
			// + "ef" = "abef"; with no selection, start equals end and the text is unchanged.
			String estr = getText().substring(getSelectionEnd());
			String sstr = getText().substring(0, getSelectionStart());
			setText(sstr+estr);
		}
	}
}
