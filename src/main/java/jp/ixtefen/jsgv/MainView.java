/*
 * Opens a standalone viewer on the first argument that is an image name or an existing directory.
 * If no argument matches, the view is created with a null name, and closing it exits the program.
 */
package jp.ixtefen.jsgv;

import java.io.File;

import javax.swing.JFrame;

import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.view.ViewFrame2;
import jp.ixtefen.jsgv.util.FileUtil;

public class MainView {
	public static void main(String[] args) {
		String name = null;
		for (String s : args) {
			if (FileUtil.isImage(s)) {
				name = s;
				break;
			} else {
				File f = new File(s);
				if (f.isDirectory()) {
					name = s;
					break;
				}
			}

		}

		ViewFrame2 f = MainFrame.createView(name);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}
}
