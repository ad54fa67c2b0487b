/*
 * Passes a file to the platform's default application through Desktop; an IOException is printed,
 * not thrown.
 */
package jp.ixtefen.jsgv.action;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * ファイルを関連付けられたアプリケーションで開く
 */
public class Open {

	public static void open(File f) {
		try {
			Desktop.getDesktop().open(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
