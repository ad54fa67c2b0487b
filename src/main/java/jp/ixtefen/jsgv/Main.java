/*
 * Starts the program in one of two modes chosen from the command-line arguments: the browser
 * window, or the image viewer that MainView opens. Any exception during startup is shown in a
 * message dialog.
 */
package jp.ixtefen.jsgv;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.util.FileUtil;

public class Main {

	public static void main(String[] args) throws IOException {
		Main m = new Main();
		try {
			m.execute(args);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}

	private void execute(String[] args) throws SecurityException,
			IOException {
		int mode= 0;
		mode = getMode(args);

		switch (mode) {
		case 0:
			MainFrame df = new MainFrame(args);
			df.setTitle("skjsgv");
			df.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			df.setVisible(true);
			break;
		default:
			MainView.main(args);
			break;
		}
	}

	/**
	 * Scans the arguments in order and stops at the first match: an image name gives 1 and a
	 * directory gives 0. No match, or no arguments, also gives 0.
	 */
	private static int getMode(String[] args) {
		int ret = 0;
		if (args.length > 0) {
			for (String s : args) {
				if (FileUtil.isImage(s)) {
					ret = 1;
					break;
				} else {
					File f = new File(s);
					if (f.isDirectory()) {
						ret = 0;
						break;
					}
				}

			}
		}

		return ret;
	}

}
