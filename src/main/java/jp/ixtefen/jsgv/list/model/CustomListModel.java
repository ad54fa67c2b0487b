package jp.ixtefen.jsgv.list.model;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.util.FileUtil;
import jp.ixtefen.jsgv.util.StrUtil;
import jp.ixtefen.jsgv.util.arc.LhaFile;
import jp.ixtefen.jsgv.util.arc.ZipFile;

import org.apache.tools.zip.ZipEntry;

/**
 * Builds list entries from path strings, each of which is either a real file or an archive path
 * plus an entry name.
 */
public class CustomListModel extends ViewListModel {
	
	List<String> list ;

	public CustomListModel(List<String> list) throws ZipException, IOException {
		this.list = list;
		createModel();
	}

	/**
	 * Entries are added in the order of the given list; a path that resolves to nothing adds no
	 * entry.
	 */
	private void createModel() throws ZipException, IOException {
		for(String s : list){
			File f = new File(s);
			createModel(f);
		}
					
	}
	
	private void createModel(File f,LhaFile zipFile,LhaHeader e) {
		ViewEntry model = new ViewEntry(f,zipFile,e);
		addElement(model);
	}

	private void createModel(File f,ZipFile zipFile,ZipEntry e) {
		ViewEntry model = new ViewEntry(f,zipFile,e);
		addElement(model);
		
	}
	
	/**
	 * A path that does not exist on disk is treated as an archive path, split by
	 * FileUtil.splitArcEntry into the archive and the entry inside it.
	 */
	private void createModel(File f){
		if(f.exists()){
			ViewEntry model = new ViewEntry(f);
			addElement(model);
		}else{
			String[] slist = FileUtil.splitArcEntry(f.getPath());
			String arc = slist[0];
			String entry = slist[1];
			
			// If either part could not be split out, the path is skipped silently.
			if(arc== null || entry==null){
				return;
			}
			File arcFile = new File(arc);
			// Only archives ending in .zip or .lzh (any case) are looked up; any other extension
			// adds nothing.
			if(arc.toLowerCase().endsWith(".zip")){
				try {
					ZipFile zipFile = new ZipFile(arcFile);
					
					// The entry is fetched by exact name; an archive without it is closed again.
					ZipEntry e = zipFile.getEntry(entry);
					if(e != null){
						createModel(arcFile,zipFile,e);
					}else{
						zipFile.close();
					}
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}else if(arc.toLowerCase().endsWith(".lzh")){
				try {
					LhaFile zipFile = new LhaFile(arcFile);
					Enumeration<? extends LhaHeader> entrys = zipFile.entries();
					
					// The LHA entry names are matched after StrUtil.fileNameFil, and only the
					// first match is added; an archive without a match is closed again.
					while(entrys.hasMoreElements()){
						LhaHeader e = entrys.nextElement();
						if(StrUtil.fileNameFil(e.getPath()).equals(entry)){
							createModel(arcFile,zipFile,e);
							return;
						}
					}
					zipFile.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Closes the archives that the entries hold open: those of file, or all of them when file is
	 * null.
	 */
	public boolean close(File file) {
		for(int i = 0; i < size(); i++){
			get(i).closeFile(file == null ? get(i).getFile() : file);
		}
		return true;
	}

	public boolean close() {
		return close(null);
	}

}
