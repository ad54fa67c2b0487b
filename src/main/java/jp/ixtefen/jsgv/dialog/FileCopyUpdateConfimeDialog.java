/*
 * Asks how to handle a copy whose target file already exists. It shows source and target side by
 * side, each with a preview requested at 260 by 260 and with its path, size, dimensions and color
 * count. The user picks overwrite or auto rename and answers OK or cancel, either for this file or
 * for all later ones; when any of those four buttons closes the dialog, modeSet turns the radio
 * choice into mode. Manual rename instead replaces target with a file under the typed name.
 * Callers then read isOk, isCancel, the Never variants, the mode tests and getTarget.
 */
package jp.ixtefen.jsgv.dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

public class FileCopyUpdateConfimeDialog extends JDialog implements ActionListener {
	ViewEntry target;
	ViewEntry source;
	
	Icon sourceIcon;
	Icon targetIcon;
	
	JTextField inputName;
	JButton ok;
	JButton ok_never;
	
	JButton cancel;
	JButton cancel_never;
	
	JButton manual_rename;
	
	JLabel sourceLabel;
	JLabel targetLabel;
	
	JLabel sourceInfo;
	JLabel targetInfo;
	
	JRadioButton[] radio;
	
	/**
	 * These are the values of lastStatus. It starts at 0, so a dialog closed any other way answers
	 * false to both isOk and isCancel.
	 */
	static final int STATUS_OK			= 1;
	static final int STATUS_CANCEL		= 2;
	static final int STATUS_OK_NEVER	= 3;
	static final int STATUS_CANCEL_NEVER = 4;
	
	/**
	 * These are the values of mode. It starts at 0, which matches none of isUpdate, isAutoRename
	 * or isManualRename.
	 */
	static final int MODE_UPDATE		= 1;
	static final int MODE_AUTO_RENAME	= 2;
	static final int MODE_MANUAL_RENAME	= 3;
	
	int lastStatus;
	int mode;
	
	public FileCopyUpdateConfimeDialog(Dialog owner, boolean modal, ViewEntry target, ViewEntry source) {
		super(owner, modal);
		
		init(target, source);
	}

	public FileCopyUpdateConfimeDialog(Frame owner, boolean modal, ViewEntry target, ViewEntry source) {
		super(owner, modal);
		
		init(target, source);
	}

	public FileCopyUpdateConfimeDialog(Window owner, ModalityType modalityType, ViewEntry target, ViewEntry source) {
		super(owner, modalityType);
		
		init(target, source);
	}
	
	public void init(ViewEntry _target, ViewEntry _source) {
		target = _target;
		source = _source;
		
		sourceIcon = source.getImageIcon(260, 260);
		targetIcon = target.getImageIcon(260, 260);
		
		this.setBounds(this.getBounds().x, this.getBounds().y, 600, 600);
		
		ButtonGroup bg = new ButtonGroup();
		radio = new JRadioButton[3];
		radio[0] = new JRadioButton("上書き");
		// Auto rename is preselected, so pressing OK without touching the radios yields
		// MODE_AUTO_RENAME.
		radio[1] = new JRadioButton("自動名前変更", true);
		
		bg.add(radio[0]);
		bg.add(radio[1]);
		
		JPanel radioPanel = new JPanel();
		radioPanel.add(radio[0]);
		radioPanel.add(radio[1]);
		
		// cmpPanel later takes the CENTER slot. Adding radioPanel to southPanel also moves it
		// there, so the radios end up above the rename row at the bottom.
		this.add(radioPanel, BorderLayout.CENTER);
		
		
		JPanel renamePanel = new JPanel();
		manual_rename = new JButton("名前変更（手動）");
		manual_rename.addActionListener(this);
		// The field starts with the target's current name, ready to be edited.
		inputName = new JTextField(target.getName());
		
		renamePanel.add(inputName);
		renamePanel.add(manual_rename);
		
		JPanel buttonPanel = new JPanel();
		ok = new JButton("ＯＫ");
		ok_never = new JButton("ＯＫ（以降全て）");
		cancel = new JButton("キャンセル");
		cancel_never = new JButton("キャンセル（以降全て）");
		
		ok.addActionListener(this);
		ok_never.addActionListener(this);
		cancel.addActionListener(this);
		cancel_never.addActionListener(this);
		
		buttonPanel.add(ok);
		buttonPanel.add(ok_never);
		buttonPanel.add(cancel);
		buttonPanel.add(cancel_never);
		
		targetLabel = new JLabel();
		targetLabel.setVerticalTextPosition(SwingConstants.TOP);
		targetLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		
		sourceLabel = new JLabel();
		sourceLabel.setVerticalTextPosition(SwingConstants.TOP);
		sourceLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		
		targetInfo = new JLabel();
		sourceInfo = new JLabel();
		
		initCmpInfo();
		
		JPanel sPanel = new JPanel();
		sPanel.setLayout(new BoxLayout(sPanel, BoxLayout.Y_AXIS));
		
		JPanel tPanel = new JPanel();
		tPanel.setLayout(new BoxLayout(tPanel, BoxLayout.Y_AXIS));
		
		sPanel.setBounds(0, 0, 290, 600);
		tPanel.setBounds(0, 0, 290, 600);
		
		sPanel.add(sourceLabel);
		sPanel.add(sourceInfo);
		tPanel.add(targetLabel);
		tPanel.add(targetInfo);
		sPanel.setBorder(BorderFactory.createTitledBorder("コピー元"));
		tPanel.setBorder(BorderFactory.createTitledBorder("コピー先"));

		JPanel cmpPanel = new JPanel();
		cmpPanel.setLayout(new BoxLayout(cmpPanel, BoxLayout.X_AXIS));
		
		cmpPanel.add(sPanel);
		cmpPanel.add(new JLabel("->"));
		cmpPanel.add(tPanel);

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));
		
		this.add(cmpPanel, BorderLayout.CENTER);
		southPanel.add(radioPanel);
		southPanel.add(renamePanel);
		southPanel.add(buttonPanel);
		this.add(southPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Reads target and source directly, so calling it again after target is replaced refreshes the
	 * right-hand column. targetIcon has to be updated first, as the manual rename branch does.
	 */
	private void initCmpInfo() {
		targetLabel.setIcon(targetIcon);
		targetLabel.setText(target.getShortName());
		
		sourceLabel.setIcon(sourceIcon);
		sourceLabel.setText(source.getShortName());
		
		sourceInfo.setText(getInfo(source));
		targetInfo.setText(getInfo(target));
	}
	
	private String getInfo(ViewEntry entry) {
		String ret;
		NumberFormat fmt = NumberFormat.getNumberInstance();
		// NumberFormat uses the default locale, so size and dimensions get that locale's digit
		// grouping: 1234567 shows as 1,234,567 under an English locale. The color count is
		// appended unformatted.
		ret = "<html><body>" +
				"<table>" +
				"<tr><td nowrap>フルパス</td><td>" + entry.getFullPath() + "</td></tr>" +
				"<tr><td nowrap>サイズ</td><td>" + fmt.format(entry.getInfo().getImageFileSize()) + "</td></tr>" +
				"<tr><td nowrap>大きさ</td><td>" + fmt.format(entry.getInfo().getImageWidth()) + " * " + fmt.format(entry.getInfo().getImageHeight()) + "</td></tr>" +
				"<tr><td nowrap>色数</td><td>" + entry.getInfo().getImageColorNum() + "</td></tr>" +
				"</table>" +
				"</body></html>";
		return ret;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			lastStatus = STATUS_OK;
			modeSet();
			setVisible(false);
		}
		if (e.getSource() == ok_never) {
			lastStatus = STATUS_OK_NEVER;
			modeSet();
			setVisible(false);
		}
		
		if (e.getSource() == cancel) {
			lastStatus = STATUS_CANCEL;
			// Cancel also records the radio choice in mode, so mode holds a value even when
			// isCancel is true.
			modeSet();
			setVisible(false);
		}
		
		if (e.getSource() == cancel_never) {
			lastStatus = STATUS_CANCEL_NEVER;
			modeSet();
			setVisible(false);
		}
		
		// Sets lastStatus and mode without modeSet(), so the radio choice is ignored. The new name
		// is joined to the target folder with "/". If that name is also taken, the dialog stays
		// open without an answer, and the comparison now shows the new target so the user can
		// pick another name; otherwise it closes.
		if (e.getSource() == manual_rename) {
			// For a target "/pics/a.jpg" and typed text "b.jpg", the new target is "/pics/b.jpg".
			File f = new File(target.getFile().getParent() + "/" + inputName.getText());
			
			target = new ViewEntry(f);
			if (f.exists()) {
				targetIcon = target.getImageIcon(260, 260);
				initCmpInfo();
			} else {
				lastStatus = STATUS_OK;
				mode = MODE_MANUAL_RENAME;
				setVisible(false);
			}
		}
	}
	
	/**
	 * Only radio[0] is checked, so any selection other than overwrite maps to auto rename.
	 */
	private void modeSet() {
		if (radio[0].isSelected()) {
			mode = MODE_UPDATE;
		} else {
			mode = MODE_AUTO_RENAME;
		}
	}

	public ViewEntry getTarget() {
		return target;
	}

	public void setTarget(ViewEntry target) {
		this.target = target;
	}

	public boolean isUpdate() {
		if (mode == MODE_UPDATE)
			return true;
		else
			return false;
	}
	
	public boolean isAutoRename() {
		if (mode == MODE_AUTO_RENAME)
			return true;
		else
			return false;
	}
	
	public boolean isManualRename() {
		
		if (mode == MODE_MANUAL_RENAME)
			return true;
		else
			return false;
	}
	
	public boolean isOk() {
		// Both the single OK and the OK for all later files count here, so isOkNever is needed to
		// tell them apart; isCancel works the same way.
		return (lastStatus == STATUS_OK |
				lastStatus == STATUS_OK_NEVER) ? true : false;
	}
	
	public boolean isCancel() {
		return (lastStatus == STATUS_CANCEL |
				lastStatus == STATUS_CANCEL_NEVER) ? true : false;
	}
	
	public boolean isCancelNever() {
		if (lastStatus == STATUS_CANCEL_NEVER)
			return true;
		else
			return false;
	}
	
	public boolean isOkNever() {
		if (lastStatus == STATUS_OK_NEVER)
			return true;
		else
			return false;
	}

	public int getLastStatus() {
		return lastStatus;
	}

	public void setLastStatus(int lastStatus) {
		this.lastStatus = lastStatus;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	
}
