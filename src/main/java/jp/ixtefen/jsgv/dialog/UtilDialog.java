package jp.ixtefen.jsgv.dialog;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

import jp.ixtefen.jsgv.frame.MainFrame;

public class UtilDialog {
	
	/**
	 * 
	 * @param frame 親フレーム
	 * @return 削除する＝true 削除しない＝false
	 */
	public static boolean DeleteDialog(Component frame) {
		// Shows the question with Yes and No buttons and returns true only for Yes.
		return YesNoDialog("削除してもいいっすか？", "削除？", frame);
	}
	
	/**
	 * 
	 * @param msg メッセージ
	 * @param title タイトル
	 * @param frame 親フレーム
	 * @return はい＝true　いいえ＝false
	 */
	public static boolean YesNoDialog(String msg, String title, Component frame) {
		int result =
				JOptionPane.showConfirmDialog(frame,
						msg,
						title, JOptionPane.YES_NO_OPTION);
		// Closing the dialog or pressing No both give false.
		if (result == JOptionPane.YES_OPTION)
			return true;
		else
			return false;
	}
	
	/**
	 * コピー先フォルダを選択します。
	 * 
	 * @return コピー先フォルダ
	 */
	public static File getCopyPath() {
		return getCopyPath(MainFrame.getMainFrame());
	}
	
	/**
	 * Shows a modal folder picker and returns the chosen folder, or null when the user cancels or
	 * closes it without choosing.
	 */
	public static File getCopyPath(Frame frame) {
		FileChooserDialog dialog = new FileChooserDialog(frame, true);
		dialog.setVisible(true);
		if (!dialog.isOk())
			return null;
		return new File(dialog.getCopyPath());
		
	}
}
