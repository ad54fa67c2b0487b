/*
 * Loads a chosen path into a thumbnail frame on a background thread: it builds a list model for
 * the path, installs it with its detail view, scrolls to the top, hands the elements to the newest
 * view frame and updates the main title and status bar. The caller can set the cancel flag, which
 * is checked after the list is built and after it is installed, and can poll the end flag to learn
 * that the run has finished.
 */
package jp.ixtefen.jsgv.thread;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;

import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.list.ThumbnailFrame;
import jp.ixtefen.jsgv.frame.view.ViewFrame2;
import jp.ixtefen.jsgv.list.model.ViewListModel;
import jp.ixtefen.jsgv.util.ViewListModelCreater;

public class SetPathThread extends Thread {

	ThumbnailFrame tf;
	File file;
	/**
	 * Volatile so that a flag written by one thread is seen by the other without locking.
	 */
	volatile boolean endFlg;
	volatile boolean cancelFlg;

	public SetPathThread(ThumbnailFrame thumbnailFrame, File file) {
		this.tf = thumbnailFrame;
		this.file = file;
	}

	@Override
	public void run() {
		super.run();

		try {
			System.out.println("setPathThread start " + file);

			// Requesting the path already shown does nothing, so repeated requests do not reload
			// the list.
			if (file == null || file.equals(tf.getPathMemory())) {
				System.out.println("setPathThread end file = null or file = pathMemory");
				return;
			}

			// Recorded before loading, so a second request for the same path arriving during this
			// load is skipped even if this run is cancelled or fails.
			tf.setPathMemory(file);

			// The current model is closed before the new list is built, so the frame's old list is
			// released first.
			tf.close(tf.getModel());

			ViewListModel listModel = ViewListModelCreater.getSumList(file);

			if (isCancelFlg()) {
				System.out.println("setPathThread end by cancel flag");
				return;
			}

			// When no list model is built, only the detail view is reset and the old model is left
			// in the frame.
			if (listModel != null) {
				tf.setModel(listModel);
				tf.setDetailFrame(listModel);
			} else {
				tf.setDetailFrame();
			}

			if (isCancelFlg()) {
				System.out.println("setPathThread end by cancel flag");
				return;
			}

			tf.scrollRectToVisible(new Rectangle(0, 0, 1, 1));

			ArrayList<ViewFrame2> vfList = MainFrame.getMainFrame().getVfList();
			// Only the most recently added view frame is pointed at the new list and moved to its
			// first element.
			if (vfList.size() > 0) {
				ViewFrame2 vf = vfList.get(vfList.size() - 1);
				vf.setElements(tf);
				vf.first();
			}

			MainFrame.getMainFrame().setTitle("("
					+ tf.getModel().getSize()
					+ ") " + file.getPath());

			tf.setStatusBer();

			System.out.println("setPathThread end " + file);
		} catch (Throwable e) {
			System.out.println("setPathThread end error " + e.getMessage());
			e.printStackTrace(System.out);
		} finally {
			System.out.println("setPathThread end is finally");
			// Set in finally so pollers see completion after a normal end, an early return, a
			// cancel or any error.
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
