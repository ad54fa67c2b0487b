/*
 * Opens an LHA archive, keeps it in zipFile, and adds one ViewEntry per archive header in the
 * order the archive enumerates them. Every entry shares the same open LhaFile, so that handle must
 * stay open while entries are read. close then releases it, but only when it is asked about this
 * model's own file.
 */
package jp.ixtefen.jsgv.list.model;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipException;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.arc.LhaFile;

public class LhaListModel extends ViewListModel {
	
	File f; 
	LhaFile zipFile ;

	
	public LhaListModel(File f) throws ZipException, IOException {
		this.f = f;
		createModel();
	}
	

	
	/**
	 * The archive is opened here and left open, because the entries built below read from it
	 * later.
	 */
	private void createModel() throws ZipException, IOException {
		zipFile = new LhaFile(f);
		Enumeration<? extends LhaHeader> entrys = zipFile.entries();
		
		while(entrys.hasMoreElements()){		
			LhaHeader e = entrys.nextElement();		
			createModel(e);
		}
					
	}
	
	private void createModel(LhaHeader e) {
		ViewEntry model = new ViewEntry(f,zipFile,e);
		addElement(model);
	}



	/**
	 * A file other than f is ignored and still gives true; false means only that closing the
	 * archive threw.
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
