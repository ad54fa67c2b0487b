/*
 * Opens a ZIP archive through the project's ZipFile wrapper, keeping the handle that every
 * ViewEntry shares. Each entry is wrapped in a ViewEntry, and the whole list is sorted with
 * ViewEntry ordering before it is added to the model. The printed numbers are time minus now at
 * each stage, so they are zero or negative milliseconds. close releases the archive only when it
 * is asked about this model's own file.
 */
package jp.ixtefen.jsgv.list.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipException;

import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.arc.ZipFile;

import org.apache.tools.zip.ZipEntry;

public class ZipListModel2 extends ViewListModel {
	
	File f; 
	ZipFile zipFile ;

	
	public ZipListModel2(File f) throws ZipException, IOException {
		this.f = f;
		createModel();
	}
	

	
	/**
	 * The archive must stay open after this method returns, because the entries read their data
	 * through zipFile.
	 */
	private void createModel() throws ZipException, IOException {
		long time = new Date().getTime();
		System.out.println(time-new Date().getTime());
		zipFile = new ZipFile(f);
		System.out.println(time-new Date().getTime());
		Enumeration<? extends ZipEntry > entrys = zipFile.getEntries();
		System.out.println(time-new Date().getTime());
		
		ArrayList<ViewEntry> list = new ArrayList<ViewEntry>();
		
		while(entrys.hasMoreElements()){		
			ZipEntry e = entrys.nextElement();		
			list.add(createModel(e));
		}
		System.out.println(time-new Date().getTime());
		
		// Sorting happens before addElement, so the model receives entries in ViewEntry order
		// rather than in the archive's own order.
		Collections.sort(list);
		for(ViewEntry v: list){
			addElement(v);
		}
		System.out.println(time-new Date().getTime());
					
	}
	
	private ViewEntry createModel(ZipEntry e) {
		ViewEntry model = new ViewEntry(f,zipFile,e);
		return model;
	}



	/**
	 * Any file other than f leaves the archive open and returns true; false is returned only when
	 * close throws.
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
