/*
 * Lists every copy destination stored in MainFrame, one row each with a numbered select button, an
 * editable path field and a folder browser button. Pressing a row's select button writes all field
 * texts back to MainFrame and resolves that row's path to an existing folder. If a folder is
 * found, the dialog records it together with the state of the confirmation checkbox and hides
 * itself. Callers such as UtilDialog.getCopyPath show the dialog and then read isOk, getCopyPath
 * and isConfimeFlg once it is hidden.
 */
package jp.ixtefen.jsgv.dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.ixtefen.jsgv.frame.MainFrame;

public class FileChooserDialog extends JDialog implements ActionListener {
	String copyPaths[];
	/**
	 * These are the values stored in lastStatus. init sets lastStatus to -1, so isOk stays false
	 * until a select button succeeds.
	 */
	static final int STATUS_OK		= 0x01;
	static final int STATUS_CANCEL	= 0x02;
	JTextField[] path;
	JButton ok[];
	JButton cancel;
	JButton choose[];
	
	int lastStatus;
	
	JCheckBox confimeChk;
	String copyPath;
	boolean confimeFlg;
	
	public FileChooserDialog(Frame owner, boolean modal) {
		super(owner, modal);
		
		init();
	}

	public FileChooserDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		
		init();
	}

	public FileChooserDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
		
		init();
	}
	
	private void init() {
		setBounds(this.getBounds().x, this.getBounds().y, 400, 500);
		
		lastStatus = -1;
		
		JPanel cPanel = new JPanel();
		cPanel.setLayout(new BoxLayout(cPanel, BoxLayout.Y_AXIS));

		// The ok, choose and path arrays are all sized from this list, and index i in each array
		// refers to copyPaths[i].
		copyPaths = MainFrame.getMainFrame().getCopyPath();
		ok = new JButton[copyPaths.length];
		choose = new JButton[copyPaths.length];
		path = new JTextField[copyPaths.length];
		
		for (int i = 0;i < copyPaths.length;i++) {
			System.out.println("init() " + i);
			ok[i] = new JButton("" + i);
			ok[i].addActionListener(this);
			
			choose[i] = new JButton("choose");
			choose[i].addActionListener(this);
			
			path[i] = new JTextField(copyPaths[i]);
			path[i].addActionListener(this);
			path[i].setMinimumSize(new Dimension(200, 20));
			
			JPanel tP = new JPanel();
			tP.setLayout(new BoxLayout(tP, BoxLayout.X_AXIS));
			tP.add(ok[i]);
			tP.add(path[i]);
			tP.add(choose[i]);
			
			cPanel.add(tP);
		}
		
		add(cPanel, BorderLayout.CENTER);
		
		JPanel tPane = new JPanel();
		confimeChk = new JCheckBox("同じファイルがあったら確認する");
		confimeChk.setSelected(true);
		tPane.setLayout(new BoxLayout(tPane, BoxLayout.X_AXIS));
		tPane.add(confimeChk);
		add(tPane, BorderLayout.NORTH);
		
		cancel = new JButton("CANCEL");
		cancel.addActionListener(this);
		add(cancel, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (int i = 0;i < copyPaths.length;i++) {
			if (e.getSource() == ok[i]) {
				// All fields are saved to MainFrame before the path is checked, so edits are kept
				// even when the dialog stays open.
				setCopyPaths();
				copyPath = path[i].getText();
				//ディレクトリでなければ親ディレクトリを使う
				File qp = new File(copyPath);
				// A path that is not an existing directory falls back to its parent: if "/x/new"
				// is missing and "/x" exists, copyPath becomes "/x". A bare name such as "foo" has
				// no parent, gives null and keeps the dialog open.
				if (!qp.isDirectory())
					qp = qp.getParentFile();
					
				if (qp != null && qp.exists()) {
					lastStatus = STATUS_OK;
					copyPath = qp.getPath();
					confimeFlg = confimeChk.isSelected();
					// Hiding a modal dialog returns control to the code that showed it, which then
					// reads lastStatus, copyPath and confimeFlg.
					setVisible(false);
					return;
				}
				// If the folder does not exist the dialog stays open and lastStatus is unchanged.
				break;
			}
			if (e.getSource() == choose[i]) {
		        JFileChooser filechooser = new JFileChooser();
		        filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		        // The browser starts at the stored copyPaths[i], not at the field's current text.
		        // An approved choice only changes the field; it reaches MainFrame only when a
		        // select button saves all fields.
		        filechooser.setSelectedFile(new File(copyPaths[i]));

		        int selected = filechooser.showOpenDialog(null);
		        if (selected == JFileChooser.APPROVE_OPTION) {
	            	//選択されたファイルの取得
	                File target = filechooser.getSelectedFile();
	                
	                path[i].setText(target.getPath());
		        }
		        return;
			}
			
			
		}
		if (e.getSource() == cancel) {
			lastStatus = STATUS_CANCEL;
			setVisible(false);
		}
	}
	
	private void setCopyPaths() {
		for (int i = 0;i < copyPaths.length;i++) {
			copyPaths[i] = path[i].getText();
		}
		MainFrame.getMainFrame().setCopyPath(copyPaths);
	}
	
	public boolean isOk() {
		if (lastStatus == STATUS_OK)
			return true;
		else
			return false;
	}
	
	public void setLastStatus(int s) {
		lastStatus = s;
	}
	
	public int getLastStatus() {
		return lastStatus;
	}

	public String getCopyPath() {
		return copyPath;
	}

	public void setCopyPath(String copyPath) {
		this.copyPath = copyPath;
	}

	public boolean isConfimeFlg() {
		return confimeFlg;
	}

	public void setConfimeFlg(boolean confimeFlg) {
		this.confimeFlg = confimeFlg;
	}
	
	
}
