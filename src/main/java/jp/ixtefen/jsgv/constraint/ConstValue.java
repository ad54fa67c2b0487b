/*
 * Holds the viewer's settings in one static Properties object that every caller shares, and reads
 * and writes it to the file that MainFrame names. roadPropertys must run before any setting is
 * read. When the file is missing, it sets every DefaultInitFile default and writes the file at
 * once. When the file exists, it loads it and fills only the absent keys, so saved values win.
 * star and slideshowDelay hold two of these settings between load and save.
 */
package jp.ixtefen.jsgv.constraint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import jp.ixtefen.jsgv.frame.MainFrame;

public class ConstValue {
	/**
	 * 共通設定情報
	 * 
	 * @throws IOException
	 */
	public static void roadPropertys() throws IOException {
		File pFile = new File(MainFrame.getInitFileName());
		DefaultInitFile[] dlist = DefaultInitFile.values();
		if (pFile.exists() == false) {

			for (DefaultInitFile dinit : dlist) {
				properties.setProperty(dinit.getPropertyName(), dinit
						.getDefaultValue());

			}

			try (FileOutputStream os = new FileOutputStream(pFile)) {
				properties.store(os, "Viewer init file");
			}

		} else {
			try (FileInputStream is = new FileInputStream(pFile)) {
				properties.load(is);
			}
			for (DefaultInitFile dinit : dlist) {
				if (properties.getProperty(dinit.getPropertyName()) == null) {
					properties.setProperty(dinit.getPropertyName(), dinit
							.getDefaultValue());

				}
			}
		}
	}

	public static Properties properties = new Properties();

	public static int star = 0;
	public static int slideshowDelay;

	/**
	 * Writes all properties to the init file. An IOException is ignored, so callers are not told
	 * if the save failed.
	 */
	public static void stor() {
		try {
			File pFile = new File(MainFrame.getInitFileName());
			try (FileOutputStream os = new FileOutputStream(pFile)) {
				properties.store(os, "Viewer init file");
			}
		} catch (IOException e) {
		}
	}
}
