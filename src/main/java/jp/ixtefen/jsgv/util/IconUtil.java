/*
 * Looks up the platform icon for a non-null file through Swing's FileSystemView. It returns null
 * when the file does not exist or the lookup throws.
 */
package jp.ixtefen.jsgv.util;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class IconUtil {

	public static Icon getFsIcon(File file) {

		if(!file.exists()){
			return null;
		}

		FileSystemView fs = FileSystemView.getFileSystemView();
		try{
			return fs.getSystemIcon(file);
		}catch(Exception ex){
		}
		return null;
	}
}
