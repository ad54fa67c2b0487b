/*
 * Builds the main window and serves as the hub that other parts reach through the static
 * getMainFrame. The private constructor loads settings through ConstValue and Star, then lays out
 * the address bar, the folder tree and a tab pane. Each tab pairs a ThumbnailFrame with a
 * DetailFrame, and tfList keeps those list frames in tab order. Open viewers are kept in vfList so
 * that closeFile can reach every list and viewer. saveSetting copies window geometry and the
 * shared values into the properties before writing the init and star files.
 */
package jp.ixtefen.jsgv.frame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import jp.ixtefen.jsgv.addressbar.AddressBar;
import jp.ixtefen.jsgv.constraint.ConstValue;
import jp.ixtefen.jsgv.constraint.DefaultInitFile;
import jp.ixtefen.jsgv.crawler.CrawlerThread;
import jp.ixtefen.jsgv.frame.list.ThumbnailFrame;
import jp.ixtefen.jsgv.frame.tab.Tab;
import jp.ixtefen.jsgv.frame.table.DetailFrame;
import jp.ixtefen.jsgv.frame.tree.DirectoryFrame;
import jp.ixtefen.jsgv.frame.view.ViewFrame2;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.option.dialog.OptionDialog;
import jp.ixtefen.jsgv.renderer.ImageListCellRenderer;
import jp.ixtefen.jsgv.star.Star;
import jp.ixtefen.jsgv.util.FileUtil;

/**
 * メインフレーム。アドレスバー、フォルダツリー、サムネイル一覧と詳細、ステータスバー。
 */
public class MainFrame extends JFrame implements ActionListener {

	/** スターの表示。添字がスターの数 */
	public static String[] stars = {"☆", "★", "★★", "★★★", "★★★★", "★★★★★"};

	/**
	 * Set as the first step of the private constructor, so a frame built later replaces it.
	 */
	private static MainFrame mainFrame;

	AddressBar addressBar;
	DirectoryFrame directoryF;
	JSplitPane split;
	JSplitPane listSplit;
	Tab tab;
	/** タブごとのサムネイルフレーム。添字はタブの番号 */
	ArrayList<ThumbnailFrame> tfList = new ArrayList<ThumbnailFrame>();
	JLabel statusBar;
	JComboBox<String> starBox;
	/** setStarで表示を変えている間はスターを付けない */
	boolean starSetting;
	ArrayList<ViewFrame2> vfList = new ArrayList<ViewFrame2>();

	public static MainFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 * A relative name, so the init file lives in the working directory.
	 */
	public static String getInitFileName() {
		return "Viewer.ini";
	}

	public static String getStarFileName() {
		return "dat/star.dat";
	}

	/**
	 * 引数のフォルダ、無ければ前回のフォルダを、画面が開いてから表示する。
	 */
	public MainFrame(String[] args) throws IOException {
		this();
		String path = DefaultInitFile.LastOpenPath.getProperty();
		// The first argument that is an existing folder wins: with args x.jpg, /a, /b where both
		// /a and /b are folders, /a is opened.
		for (String s : args) {
			if (new File(s).isDirectory()) {
				path = s;
				break;
			}
		}
		if (new File(path).exists()) {
			// A copy that is never reassigned, because the anonymous listener may only capture
			// effectively final locals.
			String open = path;
			addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					getThumbnailFrame().setPath(open);
				}
			});
		}
	}

	private MainFrame() throws IOException {
		mainFrame = this;
		// Runs before every DefaultInitFile read in this constructor, so those reads see the
		// values from the init file.
		ConstValue.roadPropertys();
		ConstValue.slideshowDelay = DefaultInitFile.SlideshowDelay.getIntProperty();
		ConstValue.star = DefaultInitFile.Star.getIntProperty();
		new File(getStarFileName()).getParentFile().mkdirs();
		Star.readFile();

		addressBar = new AddressBar("");
		getContentPane().add(addressBar, BorderLayout.NORTH);

		directoryF = new DirectoryFrame();
		tab = new Tab();
		// The first tab is index 0 of tfList; saveSetting takes the last path and the detail
		// height from it through tfList.get(0) and listSplit.
		listSplit = addTab("フォルダ", new ThumbnailFrame(new ArrayList<String>()));
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(directoryF), tab);
		split.setDividerLocation(DefaultInitFile.DirectoryFrameWidth.getIntProperty());
		getContentPane().add(split, BorderLayout.CENTER);

		statusBar = new JLabel(" ");
		starBox = new JComboBox<String>(stars);
		starBox.addActionListener(this);
		JPanel south = new JPanel(new BorderLayout());
		south.add(statusBar, BorderLayout.CENTER);
		south.add(starBox, BorderLayout.EAST);
		getContentPane().add(south, BorderLayout.SOUTH);

		JMenuBar menuBar = new JMenuBar();
		JMenu option = new JMenu("ツール");
		option.add(createMenuItem("オプション", "option"));
		option.add(createMenuItem("このフォルダのMD5を登録", "md5Folder"));
		option.add(createMenuItem("すべてのMD5を登録", "md5All"));
		option.add(createMenuItem("名前で検索", "search"));
		menuBar.add(option);
		setJMenuBar(menuBar);

		setBounds(DefaultInitFile.MainFrameX.getIntProperty(),
				DefaultInitFile.MainFrameY.getIntProperty(),
				DefaultInitFile.MainFrameWidth.getIntProperty(),
				DefaultInitFile.MainFrameHeight.getIntProperty());
		setExtendedState(DefaultInitFile.MainFrameExtendedState.getIntProperty());
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				saveSetting();
			}
		});
	}

	private JMenuItem createMenuItem(String text, String command) {
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(command);
		item.addActionListener(this);
		return item;
	}

	/**
	 * サムネイルフレームとその詳細フレームのタブを追加する
	 */
	private JSplitPane addTab(String title, ThumbnailFrame tf) {
		tf.setCellRenderer(new ImageListCellRenderer());
		DetailFrame dtf = new DetailFrame();
		tf.setDetailFrame(dtf);
		JScrollPane dsp = new JScrollPane(dtf);
		dsp.setPreferredSize(new Dimension(0, DefaultInitFile.DetailFrameHeight.getIntProperty()));
		JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tf), dsp);
		// 広げた分はサムネイル側に回す
		sp.setResizeWeight(1.0);
		// Added to tfList before tab.addTab so the list frame's index matches its tab index; after
		// two calls, tab 1 pairs with tfList.get(1).
		tfList.add(tf);
		tab.addTab(title, sp);
		tab.setSelectedIndex(tab.getTabCount() - 1);
		return sp;
	}

	/**
	 * 同じファイルの一覧をタブで開く
	 */
	public void createThumbnailFrame(List<String> list) {
		addTab("同じファイル", new ThumbnailFrame(list));
	}

	/**
	 * 選択中のタブのサムネイルフレーム
	 */
	public ThumbnailFrame getThumbnailFrame() {
		return tfList.get(tab.getSelectedIndex());
	}

	/**
	 * 設定をViewer.iniとスターファイルに保存する。表示したことのない画面の位置は残さない。
	 */
	public void saveSetting() {
		// isDisplayable is false for a frame that was never shown or packed, as when
		// createView(String) builds it only to host a viewer.
		if (isDisplayable()) {
			DefaultInitFile.MainFrameX.setProperty(getX() + "");
			DefaultInitFile.MainFrameY.setProperty(getY() + "");
			DefaultInitFile.MainFrameWidth.setProperty(getWidth() + "");
			DefaultInitFile.MainFrameHeight.setProperty(getHeight() + "");
			DefaultInitFile.MainFrameExtendedState.setProperty(getExtendedState() + "");
			DefaultInitFile.DirectoryFrameWidth.setProperty(split.getDividerLocation() + "");
			// Saves the height of the first tab's detail pane, which addTab reads back as its
			// preferred height.
			DefaultInitFile.DetailFrameHeight.setProperty(listSplit.getBottomComponent().getHeight() + "");
		}
		// Only the first tab's path is saved; when it is null because nothing was opened there,
		// the old value stays.
		File path = tfList.get(0).getPathMemory();
		if (path != null) {
			DefaultInitFile.LastOpenPath.setProperty(path.getPath());
		}
		DefaultInitFile.SlideshowDelay.setProperty(ConstValue.slideshowDelay + "");
		DefaultInitFile.Star.setProperty(ConstValue.star + "");
		// All setProperty calls come first, since stor writes the properties as they stand.
		ConstValue.stor();
		Star.saveFile();
	}

	/**
	 * ビューア単独の起動。メインフレームは表示しない。
	 */
	public static ViewFrame2 createView(String name) {
		// With no frame yet, one is built but never shown, so the viewer still gets the settings
		// and the star data.
		if (mainFrame == null) {
			try {
				new MainFrame();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ViewFrame2 vf = new ViewFrame2(name);
		mainFrame.addView(vf);
		// Added after addView's listener; AWT calls window listeners in the order they were added,
		// so the view's bounds are already in the properties when saveSetting writes them.
		vf.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				mainFrame.saveSetting();
			}
		});
		return vf;
	}

	/**
	 * 一覧の選択画像(無ければ先頭)をビューアで開く
	 */
	public ViewFrame2 createView(ThumbnailFrame tf) {
		ViewFrame2 vf = new ViewFrame2();
		vf.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addView(vf);
		vf.setElements(tf);
		vf.setVisible(true);
		Object o = tf.getSelectedValue();
		// Uses the selection only if it is a ViewEntry with an image name; any other selection, or
		// none, falls back to first.
		if (o instanceof ViewEntry && FileUtil.isImage(((ViewEntry) o).getName())) {
			vf.setImage2((ViewEntry) o);
		} else {
			vf.first();
		}
		return vf;
	}

	/**
	 * ビューアの位置と表示方法を設定から決めて登録する。閉じると一覧から外して設定に残す。
	 */
	private void addView(final ViewFrame2 vf) {
		vf.setBounds(DefaultInitFile.ViewFrameX.getIntProperty(),
				DefaultInitFile.ViewFrameY.getIntProperty(),
				DefaultInitFile.ViewFrameWidth.getIntProperty(),
				DefaultInitFile.ViewFrameHeight.getIntProperty());
		// 通常表示の位置と大きさとして覚えさせる
		vf.getBackupLocationOnScreen().setLocation(vf.getLocation());
		vf.getBackupBounds().setSize(vf.getSize());
		vf.setExtendedState(DefaultInitFile.ViewFrameExtendedState.getIntProperty());
		vf.setScaleMode(DefaultInitFile.ViewFrameScaleMode.getIntProperty());
		vf.setFullScreenMode(DefaultInitFile.ViewFrameFullScreenMode.getIntProperty());
		vf.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				vfList.remove(vf);
				// The backup location and size are written rather than the window's current
				// bounds; they reach the file only at a later stor call.
				DefaultInitFile.ViewFrameX.setProperty(vf.getBackupLocationOnScreen().x + "");
				DefaultInitFile.ViewFrameY.setProperty(vf.getBackupLocationOnScreen().y + "");
				DefaultInitFile.ViewFrameWidth.setProperty(vf.getBackupBounds().width + "");
				DefaultInitFile.ViewFrameHeight.setProperty(vf.getBackupBounds().height + "");
				DefaultInitFile.ViewFrameExtendedState.setProperty(vf.getExtendedState() + "");
				DefaultInitFile.ViewFrameScaleMode.setProperty(vf.getScaleMode() + "");
				DefaultInitFile.ViewFrameFullScreenMode.setProperty(vf.getFullScreenMode() + "");
			}
		});
		vfList.add(vf);
	}

	public ArrayList<ViewFrame2> getVfList() {
		return vfList;
	}

	public DirectoryFrame getDirectoryF() {
		return directoryF;
	}

	/**
	 * 読み込みのスレッドからも呼ばれるので、文字列はイベントスレッドで変える
	 */
	public void setAddressBar(String path) {
		SwingUtilities.invokeLater(() -> addressBar.setText(path));
	}

	/**
	 * アドレスバーのフォルダか書庫を表示する
	 */
	public void addressBerEnter(String path) {
		File f = new File(path);
		// A path that does not exist, or that fails FileUtil.isDirectry, is ignored and the list
		// stays as it is.
		if (f.exists() && FileUtil.isDirectry(f)) {
			getThumbnailFrame().setPath(path);
		}
	}

	public void setStatusBarString(String status) {
		statusBar.setText(status);
	}

	/**
	 * 選択中のスターを表示する。-2 未選択、-1 未登録、0 混在またはなし
	 */
	public void setStar(int star) {
		// Does nothing unless ConstValue.star is 1, the same switch that actionPerformed checks.
		if (ConstValue.star != 1) {
			return;
		}
		// Raised while the combo changes, because setSelectedIndex fires actionPerformed, which
		// would otherwise write the star back to the selection.
		starSetting = true;
		// Worked: 3 selects "★★★"; -2, -1 and 0 all show "☆", and only -2 also disables the box.
		// Values above 5 fall outside the combo's six items.
		starBox.setSelectedIndex(star > 0 ? star : 0);
		starBox.setEnabled(star != -2);
		starSetting = false;
	}

	public void existsCheck(ViewEntry ve) {
		for (ThumbnailFrame tf : tfList) {
			tf.existsCheck(ve);
		}
	}

	/**
	 * ファイルを開いている一覧とビューアに閉じさせる。閉じられなかった時だけfalse
	 */
	public boolean closeFile(File file) {
		boolean ret = true;
		for (ThumbnailFrame tf : tfList) {
			// Only tabs showing this very file, and only when it is a regular file, are asked to
			// close it; && stops before tf.closeFile otherwise.
			if (file.equals(tf.getPathMemory()) && file.isFile() && !tf.closeFile(file)) {
				ret = false;
			}
		}
		// Every viewer is asked even after one refuses: with two viewers where the first refuses,
		// both are asked and the result is false.
		for (ViewFrame2 vf : vfList) {
			if (!vf.closeFile(file)) {
				ret = false;
			}
		}
		return ret;
	}

	public void notifyNameEdit(File ofile, File nfile) {
		for (ThumbnailFrame tf : tfList) {
			// Tabs without a path are skipped; the tree then reloads the old file's parent so the
			// new name shows.
			if (tf.getPathMemory() != null) {
				tf.notifyNameEdit(ofile, nfile);
			}
		}
		directoryF.reload(ofile.getParentFile());
	}

	/**
	 * Reloads the current tab and the tree nodes of its folder; a tab with no path is left alone.
	 */
	public void refresh() {
		ThumbnailFrame tf = getThumbnailFrame();
		if (tf.getPathMemory() == null) {
			return;
		}
		tf.refreshItem();
		directoryF.reload(tf.getPathMemory());
	}

	public String[] getCopyPath() {
		String[] paths = new String[10];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = DefaultInitFile.valueOf("CopyPath" + i).getProperty();
		}
		return paths;
	}

	public void setCopyPath(String[] paths) {
		for (int i = 0; i < paths.length; i++) {
			// Each index must name an existing CopyPath constant, or valueOf throws
			// IllegalArgumentException.
			DefaultInitFile.valueOf("CopyPath" + i).setProperty(paths[i]);
		}
	}

	public int getSlideshowDelay() {
		return ConstValue.slideshowDelay;
	}

	public void setSlideshowDelay(int slideshowDelay) {
		ConstValue.slideshowDelay = slideshowDelay;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == starBox) {
			// Ignores changes made by setStar and any change while stars are switched off.
			if (starSetting || ConstValue.star != 1) {
				return;
			}
			try {
				// The selected index is the star count; a failure is printed and the list is still
				// repainted.
				getThumbnailFrame().setStar(starBox.getSelectedIndex());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			getThumbnailFrame().repaint();
			return;
		}
		String command = e.getActionCommand();
		if ("option".equals(command)) {
			new OptionDialog(this).setVisible(true);
		}
		if ("md5Folder".equals(command) && getThumbnailFrame().getPathMemory() != null) {
			CrawlerThread.createMd5List(getThumbnailFrame().getPathMemory());
		}
		if ("md5All".equals(command)) {
			CrawlerThread.createMd5List();
		}
		if ("search".equals(command)) {
			String text = JOptionPane.showInputDialog(this, "検索する文字列");
			// A cancelled dialog gives null and an empty entry is ignored; in both cases no search
			// runs.
			if (text != null && text.length() > 0) {
				getThumbnailFrame().search(text);
			}
		}
	}
}
