/*
 * Opens a RAR archive and wraps each file header in a ViewEntry that shares the one open RarFile.
 * The entries are sorted by ViewEntry ordering before they are added, so the list order is not the
 * archive's order. Any RarException from the archive library is rethrown as an IOException, so
 * callers only deal with I/O failures. The timing lines print time minus now, which is zero or
 * negative, in milliseconds at each stage. close releases the shared archive only for this model's
 * own file.
 */
package jp.ixtefen.jsgv.list.model;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.arc.RarFile;

public class RarListModel extends ViewListModel {
	
	File f; 
	RarFile zipFile ;

	
	public RarListModel(File f) throws IOException {
		this.f = f;
		try {
			createModel();
		} catch (RarException e) {
			// The RarException is kept as the cause, so its detail stays reachable from the
			// IOException.
			throw new IOException(e);
		}
	}
	

	
	private void createModel() throws IOException, RarException {
		long time = new Date().getTime();
		System.out.println(time-new Date().getTime());
		zipFile = new RarFile(f);
		System.out.println(time-new Date().getTime());
		List <FileHeader> entrys =  zipFile.getFileHeaders();
		System.out.println(time-new Date().getTime());
		
		ArrayList<ViewEntry> list = new ArrayList<ViewEntry>();
		
		for(FileHeader e: entrys){
			list.add(createModel(e));
		}
		System.out.println(time-new Date().getTime());
		
		// The entries are gathered into a list first so they can be sorted once before any reach
		// the model.
		Collections.sort(list);
		for(ViewEntry v: list){
			addElement(v);
		}
		System.out.println(time-new Date().getTime());
					
	}
	
	private ViewEntry createModel(FileHeader e) {
		ViewEntry model = new ViewEntry(f,zipFile,e);
		return model;
	}




	/**
	 * Asked about any file other than f, this does nothing and returns true; false means only that
	 * closing the archive threw.
	 */
	public boolean close(File file) {
		if(file.equals(f)){
			if(!zipFile.isClose()){
				try {
					zipFile.close();
				} catch (IOException e) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean close() {
		return close(f);
	}

}
