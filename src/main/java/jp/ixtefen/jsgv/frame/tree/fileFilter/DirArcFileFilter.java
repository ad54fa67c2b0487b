/*
 * Accepts a pathname exactly when FileUtil.isDirectry returns true for it, and rejects every other
 * pathname.
 */
package jp.ixtefen.jsgv.frame.tree.fileFilter;

import java.io.File;
import java.io.FileFilter;

import jp.ixtefen.jsgv.util.FileUtil;

public class DirArcFileFilter implements FileFilter{

	@Override
	public boolean accept(File pathname) {
		if(FileUtil.isDirectry(pathname)){
			return true;
		}
		return false;
	}

}
