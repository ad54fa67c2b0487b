/*
 * A Swing list that shows the entries of a folder, archive or file list as a grid of thumbnails
 * that wraps horizontally, and keeps a detail table (dtf) and the main frame's view windows in
 * step with it. A path is loaded by starting a SetPathThread, and any older running loads are
 * flagged to cancel. setPathOrg swaps in a model built by ViewListModelCreater, closes the
 * previous model and refills the table rows. When the selection changes here, the same rows are
 * selected in the table while the table's listener is detached; the first view frame, the status
 * bar and the star rating are then updated. When the table is sorted, the change flows back by
 * reordering this list's model. A daemon thread creates thumbnails for the visible cells, and key,
 * popup-menu and drop handlers lead to open, copy, delete, rename editing and a search for files
 * with the same hash.
 */
package jp.ixtefen.jsgv.frame.list;

import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableModel;

import jp.ixtefen.jsgv.action.Copy;
import jp.ixtefen.jsgv.constraint.DefaultInitFile;
import jp.ixtefen.jsgv.dialog.UtilDialog;
import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.list.dnd.ThumbnailFrameTransferHandler;
import jp.ixtefen.jsgv.frame.table.DetailFrame;
import jp.ixtefen.jsgv.frame.table.DetailFrameModel;
import jp.ixtefen.jsgv.frame.view.ViewFrame2;
import jp.ixtefen.jsgv.list.model.CustomListModel;
import jp.ixtefen.jsgv.list.model.DirectryListModel;
import jp.ixtefen.jsgv.list.model.LhaListModel;
import jp.ixtefen.jsgv.list.model.ViewListModel;
import jp.ixtefen.jsgv.list.model.ZipListModel2;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.menu.ViewMenu;
import jp.ixtefen.jsgv.star.Star;
import jp.ixtefen.jsgv.thread.SetPathThread;
import jp.ixtefen.jsgv.util.NumberUtil;
import jp.ixtefen.jsgv.util.SearchMd5Util;
import jp.ixtefen.jsgv.util.ViewListModelCreater;

/**
 * リスト表示のフレーム
 * @see jp.ixtefen.jsgv.frame.table.DetailFrame
 */
public class ThumbnailFrame extends JList implements ActionListener {

	private static final long serialVersionUID = 448401275172333437L;

	/**
	 * The linked detail table, null until setDetailFrame(DetailFrame) is called. The
	 * setDetailFrame overloads skip their work while it is null, but most other methods use it
	 * directly and so expect it to be set.
	 */
	DetailFrame dtf;


	/**
	 * Background thread started by init that keeps making thumbnails for the visible cells.
	 */
	Thread thread = null;

	/**ディレクトリ表示でのカレントディレクトリ。*/
	private File pathMemory = null;
	/**
	 * Kept as a field so addListSelectionListener and removeListSelectionListener can detach and
	 * reattach the same listener instance.
	 */
	ListSelectionListener sl ;

	/**
	 * Load threads started by setPathThread. Finished ones are dropped on the next call, and
	 * unfinished ones are flagged to cancel.
	 */
	ArrayList<SetPathThread> setPathThreadList;

	/**
	 * コンストラクタ。
	 */
	public ThumbnailFrame(){
		init();
	}

	/**
	 * コンストラクタ。
	 * @param dataModel データモデル
	 */
	public ThumbnailFrame(ListModel dataModel){
		super(dataModel);
		init();
	}

	/**
	 * コンストラクタ。
	 * @param listData
	 */
	public ThumbnailFrame(Object[] listData){
		super(listData);
		init();
	}

	/**
	 * コンストラクタ。
	 * @param listData
	 */
	public ThumbnailFrame(Vector<?> listData){
		super(listData);
		init();
	}

	/**
	 * コンストラクタ。
	 * @param path パスまたはファイル
	 */
	public ThumbnailFrame(String path) throws IOException {
		init();
		// setPath(String) only starts a worker thread, so this constructor returns before the
		// folder has been loaded.
		setPath(new ArrayList<String>());
		setPath(path);
	}

	public ThumbnailFrame(List<String> files) {
		init();
		setPath(files);
	}

	/**
	 * Builds one combined model from the given paths. On an exception the stack trace is printed
	 * and the current model stays in place.
	 */
	private void setPath(List<String> files) {
		try{
			ViewListModel listModel = ViewListModelCreater.getSumList(files);
			// Without a new model the old one stays shown and open.
			if(listModel!=null){
				System.out.println("list size is " + listModel.getSize());
				close(getModel());
				setModel(listModel);
				// Refills the table rows from the new model. It does nothing until a detail frame
				// is attached.
				setDetailFrame();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 選択アイテムを変更した際のイベント。
	 * 登録されたViewFrameに選択アイテムの画像を表示する。
	 * @param e
	 */
	protected void changeItem(ListSelectionEvent e) {
		System.out.println("changeItem");
		KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// JList passes itself as the source of selection events, so this shows the first selected
		// entry in the first view frame.
		if (e.getSource() instanceof ThumbnailFrame) {
			ThumbnailFrame tf = (ThumbnailFrame) e.getSource();
			tf.setViewFrameSelectedImage();

		}

		getSelectedValues();
		int start = -1;

		// Used below to clear every table row after the last selected index.
		int rowCount = dtf.getModel().getRowCount();
		int[] indeces = getSelectedIndices();
		System.out.println(Arrays.toString(indeces));
		System.out.println(indeces.length);
		try{
					
			// The table's own listener is detached so that selecting rows there does not feed back
			// into this list. The finally block reattaches it even after an exception.
			dtf.removeListSelectionListener();
			// Copies each contiguous run of selected indices to the same row indices in the table
			// and clears the gaps between runs. Example with [2,3,7] and 10 rows: rows 0–1 are
			// cleared, the loop selects 2–3 and clears 4–6, then row 7 is selected alone and rows
			// 8–9 are cleared.
			if (!Arrays.equals(indeces,dtf.getSelectedRows()) && indeces.length >=2) {
				int i=0;
				if(indeces[0]>0)dtf.getSelectionModel().removeSelectionInterval(0, indeces[0]-1);
				start = indeces[0];
				for (i=0;i<indeces.length-1;i++) {
					if (indeces[i+1] > indeces[i]+1) {
						System.out.println("詳細フレーム選択 " + start + " " + indeces[i]);
						dtf.getSelectionModel().addSelectionInterval(start, indeces[i]);
						System.out.println("詳細フレーム解除 " + (indeces[i]+1) + " " + 
								(indeces[i+1]-1) );
						dtf.getSelectionModel().removeSelectionInterval(indeces[i]+1, indeces[i+1]-1);
						start = indeces[i+1];
					}

				}
				// After the loop i is the last position. If the last two indices are adjacent, the
				// run from start is selected; otherwise start already equals the last index and
				// only that row is selected.
				if(indeces[i-1]+1 == indeces[i]){
					System.out.println("詳細フレーム選択 " + start + " " + indeces[i]);
					dtf.getSelectionModel().addSelectionInterval(start, indeces[i]);
				}else{
					System.out.println("詳細フレーム選択 " + indeces[i] + " " + indeces[i]);
					dtf.getSelectionModel().addSelectionInterval(indeces[i], indeces[i]);
				}
				if(indeces[i]<rowCount-1){
					System.out.println("詳細フレーム解除 " + indeces[i] + 1 + " " + (rowCount-1) );
					dtf.getSelectionModel().removeSelectionInterval(indeces[i]+1, rowCount-1);
				}
			}else if(indeces.length==1){
				if(indeces[0]>0)dtf.getSelectionModel().removeSelectionInterval(0, indeces[0]-1);
				dtf.getSelectionModel().addSelectionInterval(indeces[0], indeces[0]);
				if(indeces[0]<rowCount)dtf.getSelectionModel().removeSelectionInterval(indeces[0]+1, rowCount);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			dtf.setListSelectionListener();
		}
		setStatusBer();

		setStar();

	}

	public void setStar(){
		// Merges the ratings of the selected entries. -2 means nothing has been seen yet, a shared
		// value is passed through, and mixed values give 0. For example, 3 and 3 give 3, 3 and 5
		// give 0, and an empty selection passes -2 to the main frame.
		int[] sidxs = getSelectedIndices();
		int star = -2;
		for(int idx:sidxs){
			ViewEntry ve = getModel().get(idx);
			if(star == -2)
				star = ve.getStar();
			else if(star!=ve.getStar()){
				star = 0;
				break;
			}
		}
		MainFrame.getMainFrame().setStar(star);
	}

	public void setViewFrameSelectedImage(){
		// An entry whose file no longer exists is removed from the list model instead of being
		// shown.
		if(getSelectedValue() instanceof ViewEntry){
			ViewEntry ei = (ViewEntry)getSelectedValue();
			if(ei.exists()){
				if(MainFrame.getMainFrame().getVfList().size()>0){
					ViewFrame2 vf = MainFrame.getMainFrame().getVfList().get(0);
					vf.setImage2(ei);
				}

			}else{
				getModel().removeElement(ei);
			}
		}
	}

	protected void refreshThumbnail() throws Exception {
		// Only the visible index range is scanned. A negative first index (empty or undisplayed
		// list) ends the call at once. Both views are repainted for each thumbnail that
		// createThumb reports as made.
		int first = getFirstVisibleIndex();
		int last = getLastVisibleIndex();
		if(first<0){
			return;
		}
		boolean flag = false;
		for(int i=first;i<=last;i++){
			if(flag){
				flag = false;
			}
			Object o = getModel().getElementAt(i);
			if(o instanceof ViewEntry){
				ViewEntry vm = (ViewEntry)o;
				if(vm.getThumb() == null ){
					flag = vm.createThumb();
					if(flag){
						this.repaint();
						dtf.repaint();
					}
				}
			}
		}
	}

	public void init(){
		// Order of setup: listeners first, then the cell size from the saved settings, then the
		// thumbnail thread, then drag and drop.
		setPathThreadList = new ArrayList<SetPathThread>();
		// Every mouse event is passed on, because showPopupMenu acts only when the event is a
		// popup trigger, and that can be a press or a release depending on the platform.
		this.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				showPopupMenu(e);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				showPopupMenu(e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				showPopupMenu(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				showPopupMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopupMenu(e);
			}
			
		});

		this.addKeyListener(new KeyListener(){

			@Override
			public void keyPressed(KeyEvent e) {
				keyPresse(e);
			}

			@Override
			public void keyReleased(KeyEvent e) {
				keyRelease(e);
			}

			@Override
			public void keyTyped(KeyEvent arg0) {
			}});
		sl = new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {
				changeItem(e);
			}
		};
		addListSelectionListener();
		int width = DefaultInitFile.ThumbnailWidth.getIntProperty();
		int height = DefaultInitFile.ThumbnailHeight.getIntProperty();
		this.setFixedCellWidth(width);
		// Adds 20 pixels to each cell below the thumbnail. calcThumbnail subtracts the same 20
		// when it derives a new height.
		this.setFixedCellHeight(height+20);
		// With HORIZONTAL_WRAP, a visible row count of 0 or less makes JList fit as many cells in
		// each row as the width allows.
		this.setVisibleRowCount(0);
		this.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// 表示範囲のサムネイルを定期的に作成する
		thread = new Thread(){
			public void run(){
				try {
					// Checks every 500 ms. After a failed pass it waits 3 extra seconds, and an
					// interrupt ends the loop.
					while(true){
						sleep(500);
						try{
							refreshThumbnail();
						}catch (Exception e) {
							e.printStackTrace();
							sleep(3000);
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		// The poller must not keep the program alive once its windows are closed.
		thread.setDaemon(true);
		thread.start();
		dndInit();
	}

	public void addListSelectionListener() {
		addListSelectionListener(sl);
	}

	public void removeListSelectionListener(){
		removeListSelectionListener(sl);
	}


	private void dndInit() {
		this.setDragEnabled(true);
		this.setTransferHandler(
				new ThumbnailFrameTransferHandler("selectionItemsDnd"));
	}

	protected void keyRelease(KeyEvent e) {

		// F5 reloads through the main frame.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_F5:
			refresh();
			break;
		default:
			break;
		}
	}

	private void refresh() {
		MainFrame.getMainFrame().refresh();
	}

	public void keyPresse(KeyEvent e) {
		int index = this.getLeadSelectionIndex();
		// Number of columns per row, at least 1 so the modulo below never divides by zero when the
		// list is narrower than one cell. Example: 650 px wide with 200 px cells gives 3 columns.
		int width =  Math.max(1, this.getWidth()/this.getFixedCellWidth());

		switch(e.getKeyCode()){
		
		case KeyEvent.VK_SPACE:
			dtfscrollCellToVisible();
			break;
		case KeyEvent.VK_1:
		case KeyEvent.VK_2:
		case KeyEvent.VK_3:
		case KeyEvent.VK_4:
		case KeyEvent.VK_5:
		case KeyEvent.VK_6:
		case KeyEvent.VK_7:
		case KeyEvent.VK_8:
		case KeyEvent.VK_9:
		case KeyEvent.VK_NUMPAD1:
		case KeyEvent.VK_NUMPAD2:
		case KeyEvent.VK_NUMPAD3:
		case KeyEvent.VK_NUMPAD4:
		case KeyEvent.VK_NUMPAD5:
		case KeyEvent.VK_NUMPAD6:
		case KeyEvent.VK_NUMPAD7:
		case KeyEvent.VK_NUMPAD8:
		case KeyEvent.VK_NUMPAD9:
			calcThumbnail(e);
			break;
		case KeyEvent.VK_RIGHT:
			// At the last column, Right moves to the next index, which is the first cell of the
			// next row. With Shift it moves only the lead, which extends the selection. consume
			// stops JList's own arrow handling. Example: with 3 columns, index 2 moves to 3.
			if(e.getSource().equals(ThumbnailFrame.this) && index%width == width-1){
				
			if((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK)!=0){
				getSelectionModel().setLeadSelectionIndex(index+1);
			}else{
				setSelectedIndex(index+1);
			}
			ensureIndexIsVisible(index+1);
			e.consume();
			}
			break;
		case KeyEvent.VK_LEFT:
			// At the first column, Left moves to the previous index, which is the last cell of the
			// row above.
			if(e.getSource().equals(ThumbnailFrame.this) && index%width == 0){
			if((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK)!=0){
				getSelectionModel().setLeadSelectionIndex(index-1);
			}else{
				setSelectedIndex(index-1);
			}
			ensureIndexIsVisible(index-1);
			e.consume();
			}
			break;

		case KeyEvent.VK_O:
		case KeyEvent.VK_F1:
			System.out.println("open!");
			open();
			e.consume();
			break;
		// Enter passes this list to the main frame to open a view window on it.
		case KeyEvent.VK_ENTER:
			MainFrame.getMainFrame().createView(this);
			break;

		case KeyEvent.VK_F2:
			editStartItem(e);
			break;
		case KeyEvent.VK_DELETE://delete
			deleteSelectItem();
			break;
		case KeyEvent.VK_F8:
				copy();
				e.consume();
			break;
		default:
			break;
		}

	}

	public void dtfscrollCellToVisible(){
		dtfscrollCellToVisible(getSelectedIndex());
	}

	public void dtfscrollCellToVisible(int index) {
		// Assumes the list index and the table row index match, as setDetailFrame(ViewListModel)
		// arranges by clearing the sort keys.
		dtf.scrollCellToVisible(index);
	}

	private void editStartItem(KeyEvent e) {
		// Starts editing the table row at the first selected index.
		int index = getSelectedIndex();
		dtf.editCellAt(index);
	}

	public void deleteSelectItem(){
		// Returns with nothing selected, and also when the confirmation dialog is declined.
		int selects[] = getSelectedIndices();
		if(selects == null || selects.length<=0)return;
		if (!UtilDialog.DeleteDialog(this)) {
			return;
		}
		int[] index = getSelectedIndices();
		System.out.println("削除対象 " + index.length);
		ArrayList<ViewEntry> vList = new ArrayList<>();
		for (int i : index) {
			Object obj = getModel().getElementAt(i);
			if (obj instanceof ViewEntry) {
				System.out.println("削除っ");
				ViewEntry v = (ViewEntry) obj;
				v.delete();
				vList.add(v);
			}
		}
		if(vList.size()>0)vList.get(0).delete();
		// Only entries whose files are gone are removed from the list and the table. Any that
		// still exist stay listed.
		for(ViewEntry v : vList){
			if(!v.exists()){
				System.out.println("リストから削除");
				getModel().removeElement(v);
				dtf.removeRow(v);
			}else{
				System.out.println("まだ消えてないよ！");
			}
		}
	}
	
	public void copy(ActionEvent e) {
		copy();
	}

	private void copy() {
		// A null target means the user cancelled the dialog.
		File target = UtilDialog.getCopyPath();
		if (target == null)
			return;// 中止

		int[] selects = getSelectedIndices();
		//コピー対象のリスト
		List<ViewEntry> list = new ArrayList<>();
		for (int i : selects) {
			Object obj = getModel().getElementAt(i);
			if (obj instanceof ViewEntry) {
				list.add((ViewEntry) obj);
			}
		}

		Copy.copy(target, list);
	}

	/**
	 * Used for drops: each dropped file is wrapped as an entry and copied into the folder shown
	 * now. Copy's result is returned to the drop handler.
	 */
	private boolean copy(List<File> list) {
		//コピー対象のリスト
		List<ViewEntry> elist = new ArrayList<>();
		for (File f : list){
			elist.add(new ViewEntry(f));
		}

		return Copy.copy(getPathMemory(), elist);
	}

	private void open() {
		// Each selected entry opens itself. Elements that are not ViewEntry are skipped.
		int[] selects = getSelectedIndices();
		for (int i : selects) {
			Object obj = getModel().getElementAt(i);
			if (obj instanceof ViewEntry) {
				ViewEntry v = (ViewEntry) obj;
				v.open();
			}
		}
	}

	/**
	 * フレームに指定のディレクトリを表示する。
	 * @param path	表示対象のパス
	 */
	public void setPath(String path)  {
		setPathThread(new File(path));
	}

	public synchronized void setPathThread(File file) {
		// Synchronized so concurrent calls do not walk and change the thread list at the same
		// time. Example: of two old threads, the finished one is removed and the running one is
		// flagged to cancel, so the list then holds it and the new thread.
		try {
			Iterator<SetPathThread> ite = setPathThreadList.iterator();
			while(ite.hasNext()){
				SetPathThread old = ite.next();
				if(old.isEndFlg()){
					ite.remove();
				}else{
					old.setCancelFlg(true);
				}
			}
			SetPathThread thread = new SetPathThread(this, file);
			setPathThreadList.add(thread);
			thread.start();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setPathOrg(File file) {
		try{
			// Records the path and updates the address bar before loading. A null model from the
			// creator is replaced by an empty ViewListModel and an empty table.
			setPathMemory(file);
			close(getModel());
			ViewListModel listModel = ViewListModelCreater.getSumList(file);
			if(listModel!=null){
				setModel(listModel);
				setDetailFrame(listModel);
			}else {
				setModel(new ViewListModel());
				setDetailFrame();
			}
			// Scrolls back to the top-left cell for the new contents.
			scrollRectToVisible(new Rectangle(0,0,1,1));

			// The most recently added view frame takes the new entries and jumps to the first one.
			ArrayList<ViewFrame2> vfList = MainFrame.getMainFrame().getVfList();
			if (vfList.size() > 0) {
				ViewFrame2 vf = vfList.get(vfList.size()-1);
				vf.setElements(this);
				vf.first();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setPathMemory(File file){
		// file must not be null, because its path is sent to the address bar.
		pathMemory = file;
		MainFrame.getMainFrame().setAddressBar(file.getPath());
	}

	public File getPathMemory(){
		return pathMemory;
	}

	public List<ViewEntry> getViewListModels() {
		// Copies the model's elements into a new list. The cast assumes every element is a
		// ViewEntry.
		List<ViewEntry> list = new ArrayList<ViewEntry>();
		Enumeration<?> elemnts = getModel().elements();
		while(elemnts.hasMoreElements()){
			list.add((ViewEntry)elemnts.nextElement());
		}
		return list;
	}

	@Override
	public void setModel(ListModel model) {
		// The old model is closed before it is replaced, so archive models can release their
		// resources. Passing in the current model closes it and then sets it again.
		close(getModel());
		super.setModel(model);
	}

	/**
	 * ListModelを閉じる
	 * @param lm
	 * @return
	 */
	public boolean close(ListModel lm){
		// Returns true on every path. Zip and Lha models are closed through their own close(), and
		// other CustomListModels through theirs.
		if(lm == null){
			return true;
		}

		if(lm instanceof ZipListModel2){
			ZipListModel2 zipModel = (ZipListModel2)lm;
			if(zipModel.close()){
				return true;
			}
		}else if(lm instanceof LhaListModel){
			LhaListModel zipModel = (LhaListModel)lm;
			if(zipModel.close()){
				return true;
			}
		}else if(lm instanceof CustomListModel){
			((CustomListModel)lm).close();
		}
		return true;
	}

	public boolean closeFile(File file){
		// Acts only when the file is the non-directory path shown now, as in an archive being
		// viewed. It then asks a Zip or Lha model to close that file. getPathMemory must not be
		// null.
		if(file.getPath().equals(getPathMemory().getPath()) && !file.isDirectory()){
			//現在表示中のリストでhitした。
		}else{
			//どこか違うフォルダで処理が開始されている。
			return false;
		}
		ListModel lm = getModel();

		if(lm instanceof ZipListModel2){
			ZipListModel2 zipModel = (ZipListModel2)lm;
			if(zipModel.close(file)){
				return true;
			}
		}else if(lm instanceof LhaListModel){
			LhaListModel zipModel = (LhaListModel)lm;
			if(zipModel.close(file)){
				return true;
			}
		}
		return false;
	}

	/* (非 Javadoc)
	 * ポップアップのハンドリング
	 */
	private void showPopupMenu(MouseEvent e) {
		// Returns at once unless the event is a popup trigger.
		if (!e.isPopupTrigger()) return;

		AccessibleJList jlist = new JList.AccessibleJList();
		jlist.getAccessibleAt(e.getPoint());
		System.out.println("showPopupMenu");
		// The bounds check stops a click on empty space from selecting the nearest cell, which
		// locationToIndex would return. Clicking an unselected cell selects only that cell;
		// clicking a selected cell keeps a multiple selection.
		int index = locationToIndex(e.getPoint());
		if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
			if (!isSelectedIndex(index)) {
				setSelectedIndex(index);
			}
		}
		if (e.isPopupTrigger()) {
			showPopupMenu2(e);
		}
	}

	public void showPopupMenu2(MouseEvent e) {
		// Repeats the selection step so that callers from outside get the same behaviour.
		int index = locationToIndex(e.getPoint());
		if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
			if (!isSelectedIndex(index)) {
				setSelectedIndex(index);
			}
		}

		ViewMenu delete = new ViewMenu("削除");
		delete.setName("delete");
		delete.setActionCommand("delete");
		delete.addActionListener(this);
		// Each item keeps the mouse event so searchSameFile can find the cell that was clicked.
		delete.setMouseEvent(e);

		ViewMenu search = new ViewMenu("同じファイルの検索");
		search.setName("searchSameFile");
		search.setActionCommand("searchSameFile");
		search.addActionListener(this);
		search.setMouseEvent(e);

		ViewMenu copy = new ViewMenu("コピー");
		copy.setName("copy");
		copy.setActionCommand("copy");
		copy.addActionListener(this);
		copy.setMouseEvent(e);

		JPopupMenu pmenu = new JPopupMenu();
		int[] selects = getSelectedIndices();
		// Lists the names of at most three selected entries, adds "...." when more than three are
		// selected, then a separator. Example: with 5 selected it shows names 0–2, "....", then a
		// separator. actionPerformed ignores the name and "...." commands.
		for(int i=0;i < selects.length;i++){
			int idx = selects[i];
			ViewEntry ve = getModel().get(idx);
			ViewMenu name = new ViewMenu(ve.getName());
			name.setName("name");
			name.setActionCommand("name");
			name.addActionListener(this);
			name.setMouseEvent(e);
			pmenu.add(name);
			if(i>=2){
				if (selects.length > 3) {
					ViewMenu dummy = new ViewMenu("....");
					dummy.setName("....");
					dummy.setActionCommand("....");
					dummy.addActionListener(this);
					dummy.setMouseEvent(e);
					pmenu.add(dummy);
				}
				pmenu.addSeparator();
				break;
			}else if(i+1==selects.length){
				pmenu.addSeparator();
				break;
			}
		}
		pmenu.add(copy);
		pmenu.add(delete);
		pmenu.add(search);
		pmenu.show(e.getComponent(), e.getX(), e.getY());
	}

	private void calcThumbnail(KeyEvent e){
		int keyCode = e.getKeyCode();
		// テンキーはキー名が数字だけにならないため、キーコードから分割数を求める
		int sp = keyCode >= KeyEvent.VK_NUMPAD0 ? keyCode - KeyEvent.VK_NUMPAD0 : keyCode - KeyEvent.VK_0;
		// Shift or Ctrl sets the cell height; otherwise the digit sets the cell width, so that the
		// visible area holds that many cells.
		if(e.isShiftDown()||e.isControlDown()){

			// Example: a visible height of 620 with Shift+2 gives 620/2−20 = 290, so cells become
			// 310 pixels tall. sp is always 1–9 because only those keys reach here.
			int height = (int)getVisibleRect().getHeight()/sp-20;
			int org = DefaultInitFile.ThumbnailHeight.getIntProperty();
			if(height!=org){
				DefaultInitFile.ThumbnailHeight.setProperty(height+"");
				this.setFixedCellHeight(height+20);
				// Saves the setting and clears the cached thumbnails so the thread remakes them at
				// the new size.
				clearThumbnail();
			}
		}else{
			int width = (int)getVisibleRect().getWidth()/sp;
			int org = DefaultInitFile.ThumbnailWidth.getIntProperty();
			if(width!=org){
				DefaultInitFile.ThumbnailWidth.setProperty(width+"");
				this.setFixedCellWidth(width);
				clearThumbnail();
			}
		}
	}

	private void clearThumbnail() {
		// Removes the cached thumbnail from each entry in the model.
		for(int i=0;i<getModel().getSize();i++){
			ViewEntry vm = getModel().getElementAt(i);
			vm.clearThumbnail();
		}
	}

	public void existsCheck(ViewEntry ve) {
		// Removes the entry from both the list and the table only if its file is gone.
		if (!ve.exists()) {
			getModel().removeElement(ve);
			dtf.removeRow(ve);
		}
	}

	@Override
	public ViewListModel getModel(){
		// Any model that is not a ViewListModel is returned as null, so callers that use the
		// result expect a ViewListModel.
		if(super.getModel()!=null&&super.getModel() instanceof ViewListModel)
			return (ViewListModel)super.getModel();
		else
			return null;
	}

	public void setDetailFrame(DetailFrame dtf){
		// Links both ways. Each call adds another sorter listener so that sorting the table
		// reorders this list, and then the rows are refilled.
		this.dtf = dtf;
		dtf.setTf(this);

		RowSorter r = this.dtf.getRowSorter();
		if(r!=null){
			r.addRowSorterListener(new RowSorterListener(){

				@Override
				public void sorterChanged(RowSorterEvent e) {
					detailFrameSorted(e.getSource());
				}

			});

		}

		setDetailFrame();
	}

	protected void detailFrameSorted(RowSorter rowSorter) {
		DetailFrameModel m = (DetailFrameModel)dtf.getModel();
		ViewListModel lm = getModel();
		//ViewListEntryの数が合わないと更新しない
		if(m.getRowCount()!=lm.getSize())return;

		// Reads the entries in sorted view order: each view row is converted to its model row, and
		// the entry in column 0 is taken. The first view frame gets the same order.
		ArrayList<ViewEntry> list = new ArrayList<ViewEntry>();
		for(int i=0;i<m.getRowCount();i++){
			int index = rowSorter.convertRowIndexToModel(i);
			ViewEntry v =  (ViewEntry)m.getValueAt(index, 0);
			list.add(v);
		}

		lm.replaceElements(list,true);
		//viewFrameを更新
		if (MainFrame.getMainFrame().getVfList().size() > 0) {
			ViewFrame2 vf = MainFrame.getMainFrame().getVfList()
					.get(0);
			vf.setElements(list,true);
		}
	}

	public void setDetailFrame() {
		if(dtf == null){
			return;
		}
		ViewListModel lm = getModel();
		setDetailFrame(lm);
	}

	public void setDetailFrame(ViewListModel listModel) {
		// Null arguments are ignored. Clearing the rows and the sort keys makes table row i hold
		// list entry i, which the index mirroring in changeItem depends on.
		if(listModel == null)return;
		if(dtf == null)return;

		ViewListModel lm = listModel;
		DefaultTableModel tm = (DefaultTableModel)dtf.getModel();

		try{
			tm.setRowCount(0);
		}catch (Exception e) {
			e.printStackTrace();
		}
		dtf.getRowSorter().setSortKeys(null);


		int count = lm.getSize();
		System.out.println("list size is " + count);
		for (int i = 0; i < count; i++) {
			Object o = lm.getElementAt(i);
			if (o instanceof ViewEntry) {
				ViewEntry v = (ViewEntry) o;
				// All six columns hold the same entry object. Elements that are not ViewEntry are
				// logged and get no row.
				Vector<ViewEntry> vec = new Vector<>();
				vec.add(v);
				vec.add(v);
				vec.add(v);
				vec.add(v);
				vec.add(v);
				vec.add(v);
				tm.addRow(vec);
			} else {
				System.out.println("Object is "+o.getClass().getName());
			}
		}
	}

	public void refreshItem() {
		boolean flg = false;
		// The first pass removes entries whose files are gone. i-- rechecks the index that the
		// next element has shifted into.
		for(int i=0;i<getModel().getSize();i++){
			Object o = getModel().getElementAt(i);
			if (o instanceof ViewEntry) {
				ViewEntry v = (ViewEntry) o;
				if(!v.exists()){
					getModel().removeElement(v);
					flg = true;
					i--;
				}
			}
		}

		try {
			// A fresh listing of the same path is built, using a DirectryListModel when the
			// creator returns null. Only if the counts differ are entries not found by equals
			// appended. Example: 10 listed, 2 gone leaves 8, and with 9 on disk one new entry is
			// added.
			ViewListModel newModel = ViewListModelCreater.getSumList(getPathMemory());
			if(newModel==null){
				newModel = new DirectryListModel(getPathMemory());
			}
			ViewListModel nowModel = getModel();
			if(nowModel.getSize()!=newModel.getSize()){
				ArrayList<ViewEntry> list = new ArrayList<>();
				for(int i=0;i<newModel.size();i++){
					ViewEntry o = newModel.getElementAt(i);

					boolean exist = false;
					Object o2;
					for(int j=0;j<nowModel.size();j++){
						o2 = nowModel.getElementAt(j);
						if (o.equals(o2)) {
							exist = true;
							break;
						}
					}
					if(!exist){
						list.add(o);
					}
				}

				for(ViewEntry o : list){
					nowModel.addElement(o);
					flg = true;
				}
			}else{
				close(newModel);
			}
		}catch (IOException e) {
			e.printStackTrace();
		}

		// The table is rebuilt only when something was removed or added.
		if(flg)setDetailFrame();
		return;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the searchSameFile, copy and delete commands are handled.
		if(e.getActionCommand().equals("searchSameFile")){
			searchSameFile(e);
		}
		if(e.getActionCommand().equals("copy")){
			copy(e);
		}
		if(e.getActionCommand().equals("delete")){
			deleteSelectItem();
		}
	}

	public void searchSameFile(ActionEvent e) {
		// Uses the mouse event stored on the menu item to find the cell under the original
		// right-click, and searches with that cell's entry.
		if(e.getSource() instanceof ViewMenu){
			ViewMenu vm = (ViewMenu)e.getSource();
			MouseEvent me = vm.getMouseEvent();
			for(int i=0;i<getModel().getSize();i++){
				Rectangle r = getCellBounds(i,i);
				if(r.intersects(me.getX(), me.getY(),1,1)){
					System.out.println(getModel().getElementAt(i));
					ViewEntry v = getModel().getElementAt(i);
					searchSameFile(v);
				}
			}

		}
	}

	private void searchSameFile(ViewEntry v) {
		// Looks up the paths that have this entry's hash and opens them in a new thumbnail frame
		// through the main frame.
		String hash = v.getHash();
		System.out.println(hash);
		try {
			List<String> list = SearchMd5Util.getFile(hash);
			MainFrame.getMainFrame().createThumbnailFrame(list);
			for(String s : list){
				System.out.println(s);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void ensureIndexIsVisible(ViewEntry veiwLsitEntry) {
		if(veiwLsitEntry == null)return;
		// Scrolls to the first entry that equals the given one. A null entry or no match does
		// nothing.
		for(int i=0;i<getModel().getSize();i++){
			if(veiwLsitEntry.equals(getModel().getElementAt(i))){
				ensureIndexIsVisible(i);
				break;
			}
		}

	}

	public void search(String text) {
		// Moves entries whose names contain the text (case-sensitive) to the front and keeps the
		// relative order of both groups. Example with "x": [a,bx,c,dx] becomes [bx,dx,a,c]. The
		// table is then refilled.
		List<ViewEntry> list = getViewListModels();
		int putCount = 0;
		for(int i=0;i<list.size();i++){
			ViewEntry v = list.get(i);
			if (v.getName().indexOf(text) >= 0) {
				list.add(putCount,list.remove(i));
				putCount++;
			}
		}
		getModel().replaceElements(list,true);
		setDetailFrame(getModel());
	}

	public void notifyNameEdit(File ofile, File nfile) {
		System.out.println(this.getClass().toString() + "notifyNameEdit");

		// The folder shown now is shown again under its new name; other renames outside it are
		// ignored. Resetting the same model forces a repaint of the renamed entry.
		if (pathMemory.equals(ofile)) {
			setPathThread(nfile);
			return;
		}
		if (!pathMemory.equals(ofile.getParentFile())) {
			// カレントフォルダ以外のケースはとばす。
			return;
		}
		// Only a match on the old file changes an entry. A match on either the old or the new file
		// resets the model to repaint it, and the table is told afterwards.
		for (int i = 0; i < getModel().getSize(); i++) {
			System.out.println(getModel().getElementAt(i));
			ViewEntry v = getModel().getElementAt(i);
			if (v.getFile().equals(ofile)) {
				v.setFile(nfile);
				setModel(getModel());
			} else if (v.getFile().equals(nfile)) {
				setModel(getModel());
			}
		}
		dtf.notifyNameEdit(ofile, nfile);

	}

	public boolean setSelectionItemsDnd(Object transferData, int dropAction) {
		try {
			// Dropped files are copied only when the current path is a directory. Any exception
			// gives false, and refreshItem runs on every path so the new files are listed.
			if(getPathMemory().isDirectory()){
				return copy((List<File>) transferData);
			}
		} catch (Exception e) {
			return false;
		} finally {
			refreshItem();
		}
		return false;
	}

	public ViewEntry[] getSelectionItemsDnd(Object transferData,
			int dropAction) {
		return null;
	}

	/** ダミーメソット */
	public boolean setSelectionItemsDnd(Object transferData) {
		return false;
	}

	/** ダミーメソット */
	public ViewEntry[] getSelectionItemsDnd() {
		return null;
	}

	public void setStatusBer() {
		String status = "";

		long tlength = 0;
		// Builds the status text from the entry count and the total byte length. A part for the
		// selection is added only when something is selected.
		for(int i=0;i<getModel().getSize();i++){
			ViewEntry ve = getModel().get(i);
			tlength+=ve.getLength();

		}
		status += getModel().getSize()+"個のオブジェクト(合計 "+NumberUtil.putCm(tlength)+"バイト)";


		int[] sidxs = getSelectedIndices();
		long stlength = 0;
		for(int idx:sidxs){
			ViewEntry ve = getModel().get(idx);
			stlength+=ve.getLength();
		}
		if(sidxs.length != 0)
		status += " "+sidxs.length+"個の選択(合計 "+NumberUtil.putCm(stlength)+"バイト)";

		MainFrame.getMainFrame().setStatusBarString(status);
	}

	public void setSelectedIndex(int index,boolean dtfscrollFlg) {
		// Selects the index and, if asked, scrolls the table to the matching row.
		setSelectedIndex(index);
		
		if(dtfscrollFlg){
			dtfscrollCellToVisible(index);
		}
	}

	public void setStar(int newValue) throws Exception {
		// Applies the new rating to each selected ViewEntry through Star. Exceptions pass on to
		// the caller.
		Object[] slist = getSelectedValues();
		for(Object o:slist){
			if(o instanceof ViewEntry){
				ViewEntry v = (ViewEntry) o;
				Star.setStar(newValue,v);
			}
		}
	}
}
