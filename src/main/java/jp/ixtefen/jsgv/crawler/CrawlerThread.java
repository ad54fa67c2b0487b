/*
 * Walks directories and zip or lzh archives on a background thread. It computes an MD5 for each
 * gif, jpg, jpeg, bmp or png image whose path and size are not yet recorded, and writes the result
 * through SearchMd5Util and to a tab-separated log. One running instance is kept in a static
 * field; the static createMd5List methods either start it or add to its queue. doPause and
 * doRestart toggle a flag checked before each file and archive entry, and doStop sets a flag
 * checked before each file, with progress shown in a CrawlerDialog.
 */
package jp.ixtefen.jsgv.crawler;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.filechooser.FileSystemView;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.ixtefen.jsgv.crawler.dialog.CrawlerDialog;
import jp.ixtefen.jsgv.util.Md5Util;
import jp.ixtefen.jsgv.util.SearchMd5Util;
import jp.ixtefen.jsgv.util.arc.LhaFile;
import jp.ixtefen.jsgv.util.arc.ZipFile;

import org.apache.tools.zip.ZipEntry;

public class CrawlerThread extends Thread {

	/**
	 * Pending start points. run takes snapshots of this list under this object's lock, while
	 * addQue appends to it under the same lock.
	 */
	ArrayList<File> que;
	File logFile;
	PrintWriter logPw;

	boolean stopFlag;
	boolean pauseFlag;
	/**
	 * Set only in run's finally block; threadStop polls it to learn that the walk has ended.
	 */
	boolean stopCompleatFlag;
	/**
	 * The running instance, or null when none is running; run's finally clears it so that a later
	 * call starts a new thread.
	 */
	private static CrawlerThread crawlerThread;
	CrawlerDialog d;

	public static void createMd5List() {
		if (crawlerThread == null) {
			crawlerThread = new CrawlerThread();
			crawlerThread.start();
		} else {
			System.out.println("スレッドが既に作成されています。");
		}
	}

	/**
	 * While a crawl is running, the file joins that crawl's queue instead of starting a second
	 * thread, and is walked in the next round of run's loop.
	 */
	public static void createMd5List(File f) {
		if (crawlerThread == null) {
			System.out.println("スレッド作成します。");
			crawlerThread = new CrawlerThread(f);
			crawlerThread.start();
		} else {
			System.out.println("キューについかします。");
			crawlerThread.addQue(f);
		}
	}

	private synchronized void addQue(File f) {
		if (que == null) {
			que = new ArrayList<File>();
		}
		que.add(f);
	}

	/**
	 * Seeds the queue with every root of the platform file system view and recreates log.csv in
	 * the working directory.
	 */
	private CrawlerThread() {
		try {
			logFile = new File("log.csv");
			if (logFile.exists()) {
				logFile.delete();
			}
			logPw = new PrintWriter(logFile);

			FileSystemView fsv = FileSystemView.getFileSystemView();
			que = new ArrayList<File>();
			File[] roots = fsv.getRoots();
			for (File f : roots) {
				que.add(f);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls the pause flag once per second; wait releases the monitor, so threadStop and addQue
	 * can still run in the meantime.
	 */
	private synchronized void pauseCheck() {
		while (pauseFlag) {
			try {
				System.out.println("一時停止中");
				wait(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private CrawlerThread(File f) {
		try {
			if (que == null) {
				que = new ArrayList<File>();
			}
			que.add(f);

			logFile = new File("log.csv");
			if (logFile.exists()) {
				logFile.delete();
			}
			logPw = new PrintWriter(logFile);

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			super.run();
			createUI();
			// キューが空かストップがかかるまでループ
			while (que != null && !que.isEmpty() && !isStop()) {
				@SuppressWarnings("unchecked")
				ArrayList<File> roots;
				synchronized (this) {
					// Copying and clearing under the lock lets addQue keep appending while the
					// snapshot is walked. The outer loop repeats until no new entries have arrived
					// or a stop was requested.
					roots = (ArrayList<File>) que.clone();
					que.clear();
				}
				for (File f : roots) {
					next(f);
				}
			}

			SearchMd5Util.flush();
			logPw.close();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Runs even after an exception, so callers blocked in threadStop are released and
			// later createMd5List calls can start a new thread.
			crawlerThread = null;
			stopCompleatFlag = true;
			System.out.println("処理を終了します。");
			uiAddLabel("処理を正常に終了しました。");
			// The dialog is disposed only when isWindowCloseFlg reports true; otherwise it stays
			// visible showing the final message.
			if (d.isWindowCloseFlg()) {
				d.dispose();
			}
		}
	}

	private boolean isStop() {
		return stopFlag;
	}

	private void createUI() {
		d = new CrawlerDialog();
		uiAddLabel("処理を開始します。");
		d.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
				System.out.println("閉じるボタン押下");
				threadStop();
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowOpened(WindowEvent e) {
			}
		});
		d.setVisible(true);
	}

	/**
	 * Sets stopFlag and ends a pause, then waits in one-second steps until run's finally sets
	 * stopCompleatFlag. When called from windowClosing, the caller blocks until the crawl ends.
	 */
	protected synchronized void threadStop() {
		uiAddLabel("終了処理中です。");
		stopFlag = true;
		pauseFlag = false;
		while (!stopCompleatFlag) {
			try {
				// The wait releases this object's monitor, so the crawl thread can still enter
				// pauseCheck and take its queue snapshot while this loop checks the completion
				// flag every second.
				this.wait(1000);
			} catch (IllegalMonitorStateException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("終了処理かんりょー");
	}

	private void next(File f) throws SQLException, IOException {

		// Once a stop is requested, every remaining recursive call returns here before doing any
		// work.
		if (isStop()) {
			return;
		}
		pauseCheck();

		if (f.isDirectory()) {
			// Skip the self and parent entries and symbolic links so the walk cannot loop.
			if (f.getName().equals(".") || f.getName().equals("..") || Files.isSymbolicLink(f.toPath())) {
				return;
			}
			File[] files = f.listFiles();
			// 読めないディレクトリは飛ばす
			if (files == null) {
				return;
			}
			for (File file : files) {
				next(file);
			}
		} else if (isFileType(f)) {
			try {
				// 重複チェック 0なら登録
				if(SearchMd5Util.searchByNameSize(f.getPath(), f.length()).size() == 0){
					String md5 = Md5Util.getMD5(f);
					if (md5 != null && !md5.equals("")) {
						// The log line holds the hash, the byte length and the path separated by
						// tabs, and only a non-empty hash is logged and stored.
						logPw.println(md5 + "\t" + f.length() + "\t"
								+ f.getPath());
						putFile(md5, f);
					}
					uiAddLabel("ファイル登録" + "\t" + f.getPath());
				}else{
					uiAddLabel("重複ファイル？" + "\t" + f.getPath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (isArcFile(f)) {
			arc(f);
		}
	}

	private void arc(File f) {
		if (f.getPath().toLowerCase().endsWith(".zip")) {
			zip(f);
		}
		if (f.getPath().toLowerCase().endsWith(".lzh")) {
			lzh(f);
		}

	}

	/**
	 * Each image entry is keyed by the archive path, the platform separator and the entry name,
	 * for example /d/a.zip + / + img/x.jpg, and is recorded with the entry size. A failing entry
	 * is printed and the loop moves on to the next one.
	 */
	private void zip(File f) {

		try {
			System.out.println(f.getPath());
			ZipFile z = new ZipFile(f);
			for (Enumeration<ZipEntry> e = z.getEntries(); e.hasMoreElements();) {

				pauseCheck();
				try {
					ZipEntry ze = e.nextElement();
					if (this.isFileType(ze.getName())) {
						// 重複チェック 0なら登録
						if (SearchMd5Util.searchByNameSize(f.getPath()
								+ File.separator + ze.getName(), ze.getSize()).size() == 0) {

							InputStream i = z.getInputStream(ze);
							String md5 = Md5Util.getMD5(i);

							SearchMd5Util.write(md5, ze.getSize(), f.getPath()
									+ File.separator + ze.getName());
							uiAddLabel("ファイル登録" + "\t" + f.getPath()
									+ File.separator + ze.getName());
						} else {
							uiAddLabel("重複ファイル？" + "\t" + f.getPath()
									+ File.separator + ze.getName());
						}
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}

			}
			z.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles lzh archives the same way as zip, keying each entry by its header path and its
	 * original size.
	 */
	private void lzh(File f) {

		try {

			System.out.println(f.getPath());

			LhaFile z = new LhaFile(f);

			for (LhaHeader ze : z.getEntries()) {

				pauseCheck();
				try {
					if (this.isFileType(ze.getPath())) {
						// 重複チェック 0なら登録
						if (SearchMd5Util.searchByNameSize(f.getPath()
								+ File.separator + ze.getPath(),
								ze.getOriginalSize()).size() == 0) {

							InputStream i = z.getInputStream(ze);
							String md5 = Md5Util.getMD5(i);

							SearchMd5Util.write(md5, ze.getOriginalSize(), f.getPath()
									+ File.separator + ze.getPath());
							uiAddLabel("ファイル登録" + "\t" + f.getPath()
									+ File.separator + ze.getPath());
						} else {
							uiAddLabel("重複ファイル？" + "\t" + f.getPath()
									+ File.separator + ze.getPath());
						}
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}

			}
			z.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean isArcFile(File f) {
		if (f.getPath().toLowerCase().endsWith(".zip")) {
			return true;
		}
		if (f.getPath().toLowerCase().endsWith(".lzh")) {
			return true;
		}
		return false;
	}

	/**
	 * Matches the five image extensions case-insensitively; for example, PHOTO.JPG lowers to
	 * photo.jpg and passes. The String overload applies the same test to archive entry names.
	 */
	private boolean isFileType(File f) {
		if (f.getPath().toLowerCase().endsWith(".gif")) {
			return true;
		}
		if (f.getPath().toLowerCase().endsWith(".jpg")) {
			return true;
		}
		if (f.getPath().toLowerCase().endsWith(".jpeg")) {
			return true;
		}
		if (f.getPath().toLowerCase().endsWith(".bmp")) {
			return true;
		}
		if (f.getPath().toLowerCase().endsWith(".png")) {
			return true;
		}
		return false;
	}

	private boolean isFileType(String f) {
		if (f.toLowerCase().endsWith(".gif")) {
			return true;
		}
		if (f.toLowerCase().endsWith(".jpg")) {
			return true;
		}
		if (f.toLowerCase().endsWith(".jpeg")) {
			return true;
		}
		if (f.toLowerCase().endsWith(".bmp")) {
			return true;
		}
		if (f.toLowerCase().endsWith(".png")) {
			return true;
		}
		return false;
	}

	private void putFile(String md5, File f) throws Exception {
			SearchMd5Util.write(md5, f.length(), f.getPath());
	}

	/**
	 * Does nothing when no crawl is running; otherwise it blocks the caller until the walk has
	 * finished.
	 */
	public static void doStop() {
		if (crawlerThread == null) {
			return;
		}
		crawlerThread.threadStop();
	}

	public static void doRestart() {
		if (crawlerThread != null) {
			crawlerThread.threadRestart();
		}
	}

	private void threadRestart() {
		pauseFlag = false;
	}

	/**
	 * A pause takes effect at the next pauseCheck, before the next file or archive entry.
	 * doRestart clears the flag, and the polling loop then exits within about a second.
	 */
	public static void doPause() {
		if (crawlerThread != null) {
			crawlerThread.threadPause();
		}
	}

	private void threadPause() {
		pauseFlag = true;
	}

	private void uiAddLabel(String str) {
		d.addLabel(str);
	}
}
