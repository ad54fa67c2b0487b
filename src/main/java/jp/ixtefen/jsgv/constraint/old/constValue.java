/*
 * Loads and saves settings in static fields of its own, apart from ConstValue, so a value set in
 * one class is not seen by the other. Both methods build the file from the bare name Viewer.ini at
 * each call.
 */
package jp.ixtefen.jsgv.constraint.old;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import jp.ixtefen.jsgv.constraint.DefaultInitFile;

public class constValue {
	/**
	 * 共通設定情報
	 * 
	 * @throws IOException
	 */
	public static void roadPropertys() throws IOException {
		// The fixed relative name resolves against the working directory. All defaults are written
		// when the file is missing, and missing keys are filled on load.
		File pFile = new File("Viewer.ini");
		DefaultInitFile[] dlist = DefaultInitFile.values();
		if (pFile.exists() == false) {

			for (DefaultInitFile dinit : dlist) {
				properties.setProperty(dinit.getPropertyName(), dinit
						.getDefaultValue());

			}

			// store writes every key, defaults included, under the given header comment line,
			// creating or truncating the file.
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
	 * Any IOException is caught and dropped, so the caller gets no sign of a failed write.
	 */
	public static void stor() {
		try {
			File pFile = new File("Viewer.ini");
			try (FileOutputStream os = new FileOutputStream(pFile)) {
				properties.store(os, "Viewer init file");
			}
		} catch (IOException e) {
		}
	}
}
