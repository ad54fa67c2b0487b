/*
 * Lists the direct children of a directory, adding one file-backed ViewEntry per child in the
 * order listFiles returns them. Since it keeps no archive open, close has nothing to release.
 */
package jp.ixtefen.jsgv.list.model;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

public class DirectryListModel extends ViewListModel {



	public DirectryListModel(File d) throws ZipException, IOException {

		File[] list = d.listFiles();
		// listFiles returns null when d is not a directory or cannot be read, so the model then
		// stays empty instead of failing.
		if(list == null){
			return ;
		}

		for(File f:list){
			ViewEntry obj = new ViewEntry(f);
			if(obj != null){ 
				addElement(obj);
			}
		}
	}

	/**
	 * Always returns true, because plain file entries hold no handles that need closing.
	 */
	public boolean close(File file) {
		return true;
	}

	public boolean close() {
		return close(null);
	}

}
