/*
 * Loads a path into a view frame on a background thread: for an image file it lists the file's
 * parent folder and then shows that image, and for any other path it lists the path itself. Cancel
 * and end flags work as in the thumbnail loader, with one cancel check after the list is built.
 */
package jp.ixtefen.jsgv.thread;

import java.io.File;

import jp.ixtefen.jsgv.frame.view.ViewFrame2;
import jp.ixtefen.jsgv.list.model.ViewListModel;
import jp.ixtefen.jsgv.util.FileUtil;
import jp.ixtefen.jsgv.util.ViewListModelCreater;

public class SetPathVfThread extends Thread {

	ViewFrame2 vf;
	File file;
	volatile boolean endFlg;
	volatile boolean cancelFlg;

	public SetPathVfThread(ViewFrame2 vf, File file) {
		this.vf = vf;
		this.file = file;
	}

	@Override
	public void run() {
		super.run();

		try {
			System.out.println("setPathThread start " + file);

			File f = file;
			// E.g. "dir/a.jpg" lists "dir", while "dir" itself is listed directly.
			if (!file.isDirectory() && FileUtil.isImage(file.getPath())) {
				f = file.getParentFile();
			}
			ViewListModel listModel = ViewListModelCreater.getSumList(f);

			if (isCancelFlg()) {
				System.out.println("setPathThread end by cancel flag");
				return;
			}
			
			vf.setElements(listModel.elements());
			// The image is shown only after the frame holds the whole folder's elements, so it
			// sits inside that folder's list.
			if(FileUtil.isImage(file.getPath()))
			vf.setImage2(file);

			System.out.println("setPathThread end " + f);
		} catch (Throwable e) {
			System.out.println("setPathThread end error " + e.getMessage());
			e.printStackTrace(System.out);
		} finally {
			System.out.println("setPathThread end is finally");
			// Set whether the run ends normally, by cancel or by an exception, so a caller polling
			// isEndFlg always sees completion.
			endFlg = true;
		}
	}

	public boolean isEndFlg() {
		return endFlg;
	}

	public void setEndFlg(boolean endFlg) {
		this.endFlg = endFlg;
	}

	public boolean isCancelFlg() {
		return cancelFlg;
	}

	public void setCancelFlg(boolean cancelFlg) {
		this.cancelFlg = cancelFlg;
	}
}
