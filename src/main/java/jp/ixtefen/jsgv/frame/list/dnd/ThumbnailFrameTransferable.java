/*
 * Carries the entries selected in a ThumbnailFrame together with that frame's pathMemory file, and
 * offers them in three flavors: archive entries, a Java file list, and text. Which of the first
 * two returns data depends on how the lower-cased pathMemory name ends. A name ending in zip or
 * lzh gives an ArcEntryFileS list and no file list; any other name gives an empty archive list and
 * a list of the entries' files. Text holds one entry per line.
 */
package jp.ixtefen.jsgv.frame.list.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.ixtefen.jsgv.frame.list.ThumbnailFrame;
import jp.ixtefen.jsgv.frame.tree.dnd.TreePathDataFravor;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.list.model.entry.file.ArcEntryFileS;
import jp.ixtefen.jsgv.list.model.entry.file.LhaEntryFile;
import jp.ixtefen.jsgv.list.model.entry.file.ZipEntryFile;

/**
 * 転送用Transferableクラス
 */
public class ThumbnailFrameTransferable implements Transferable {

	public ThumbnailFrameTransferable(ThumbnailFrame tf){
		this(tf.getSelectedValues());
		// Only this constructor sets pathMemory; the other constructors leave it null, and the
		// archive flavor then returns null.
		pathMemory = tf.getPathMemory();
	}
	File pathMemory;

	ViewEntry[] vEntrys;
	/**
	 * 選択されているフォルダ・ファイルの
	 * Transferableを作る
	 */
	public ThumbnailFrameTransferable(Object[] vEntrys){
		// Non-ViewEntry selections are dropped; for example, [entryA, "x", entryB] keeps two
		// entries.
		ArrayList<ViewEntry> list = new ArrayList<ViewEntry>();
		for(Object o:vEntrys){
			if(o instanceof ViewEntry)
				list.add((ViewEntry)o);
		}
		this.vEntrys = list.toArray( new ViewEntry[0] );
	}

	public ThumbnailFrameTransferable(ViewEntry[] vEntrys){
		this.vEntrys = vEntrys;
	}

	/**
	 * importData tries flavors in this order, so archive entries are offered before a file list,
	 * and a file list before text.
	 */
	static final	DataFlavor[] dflv = new DataFlavor[]{
			TreePathDataFravor.arcEntryFileS,
			TreePathDataFravor.javaFileListFlavor,
			TreePathDataFravor.stringFlavor
	};

	@Override
	public Object getTransferData(DataFlavor flavor) {

		if( TreePathDataFravor.arcEntryFileS.equals(flavor) ){
			if(vEntrys == null || pathMemory == null) return null;
			List<ArcEntryFileS> files = new ArrayList<ArcEntryFileS>();
			// Assumes that, for a zip name, every entry's file is a ZipEntryFile, and for an lzh
			// name, an LhaEntryFile.
			if( pathMemory.getName().toLowerCase().endsWith("zip") ){
				for(ViewEntry path:vEntrys){
					ArcEntryFileS arcEntry =
						new ArcEntryFileS((ZipEntryFile)path.getFile());
					files.add(arcEntry);
				}
			}
			if( pathMemory.getName().toLowerCase().endsWith("lzh") ){
				for(ViewEntry path:vEntrys){
					ArcEntryFileS arcEntry =
						new ArcEntryFileS((LhaEntryFile)path.getFile());
					files.add(arcEntry);
				}
				return files;
			}
			return files;

		}else if( TreePathDataFravor.javaFileListFlavor.equals(flavor) ){
			if(vEntrys == null) return null;
			// Archive members are not plain files, so archives yield no file list and a drop falls
			// through to later flavors.
			if( pathMemory.getName().toLowerCase().endsWith("zip") ||
				pathMemory.getName().toLowerCase().endsWith("lzh"))
				return null;
			else{
				List<File> files = new ArrayList<File>();
				// Entries without a file are skipped, so the list can be shorter than the
				// selection.
				for(ViewEntry path:vEntrys){
					if(path.getFile() != null)
						files.add(path.getFile());
				}
				return files;
			}

		}else if(TreePathDataFravor.stringFlavor.equals(flavor)){
			// Each entry's toString ends with a newline; two entries give "a\nb\n".
			StringBuffer sb = new StringBuffer();
			for(ViewEntry path:vEntrys){
				sb.append(path.toString()+"\n");
			}
			return sb.toString();
		}
		return null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return dflv;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		DataFlavor[] flv = getTransferDataFlavors();
		for (int i=0;i<flv.length;i++){
			if (flv[i].equals(flavor))
				return true;
		}
		return false;
	}
}
