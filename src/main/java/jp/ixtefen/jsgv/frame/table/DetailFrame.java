/*
 * A JTable that shows ViewEntry rows as a detail view kept in step with a ThumbnailFrame, set
 * through setTf before selection, popup or key events arrive. Selection changes made while the
 * table has focus are copied to the frame, whose own listener is detached meanwhile so it does not
 * echo them back. Only the name column can be edited, and finishing an edit of a ViewEntry calls
 * setNewName instead of storing the text. Keys other than arrows, F2 and space are forwarded to
 * the frame, and releasing F5 refreshes the main frame.
 */
package jp.ixtefen.jsgv.frame.table;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableRowSorter;

import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.list.ThumbnailFrame;
import jp.ixtefen.jsgv.frame.table.cellediter.MyCellEditer;
import jp.ixtefen.jsgv.frame.table.sorter.CompColor;
import jp.ixtefen.jsgv.frame.table.sorter.CompDate;
import jp.ixtefen.jsgv.frame.table.sorter.CompHeight;
import jp.ixtefen.jsgv.frame.table.sorter.CompName;
import jp.ixtefen.jsgv.frame.table.sorter.CompSize;
import jp.ixtefen.jsgv.frame.table.sorter.CompWidth;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;

public class DetailFrame extends JTable {
	ThumbnailFrame tf;
	ListSelectionListener sl;

	public DetailFrame() {
		super();
		setDefaultRenderer(Object.class,new DetailFrameRender());

		DetailFrameModel tblModel = new DetailFrameModel();
		setModel(tblModel);

		// The comparator indices follow DetailFrameModel's column order: name, size, width,
		// height, colour count, date.
		TableRowSorter<DefaultTableModel> sorter = new RowSorter<DefaultTableModel>(tblModel);
		setRowSorter(sorter);

		sorter.setComparator(0, new CompName());
		sorter.setComparator(1, new CompSize());
		sorter.setComparator(2, new CompWidth());
		sorter.setComparator(3, new CompHeight());
		sorter.setComparator(4, new CompColor());
		sorter.setComparator(5, new CompDate());

        // Kept in a field so the same listener instance can be removed and re-added.
        sl = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				changeItem(e);
			}};
		setListSelectionListener();

		setDefaultEditor(Object.class, new MyCellEditer());
		init();
	}

	public void setListSelectionListener(){
		getSelectionModel().addListSelectionListener(sl);
	}
	public void removeListSelectionListener(){
		getSelectionModel().removeListSelectionListener(sl);
	}


	/**
	 * テーブル編集終了時
	 */
	public void editingStopped(ChangeEvent e){
		TableCellEditor editor = getCellEditor();
		if(editor != null) {
			//ファイル名の変更
			Object value = editor.getCellEditorValue();
			// Read before removeEditor, which resets editingRow and editingColumn to -1.
			Object orgValue = getValueAt(editingRow, editingColumn);
			if(orgValue instanceof ViewEntry){
				ViewEntry ve = (ViewEntry)orgValue;
				// The ViewEntry stays in the cell; only its name is changed.
				ve.setNewName( value.toString() );
			}else{
				setValueAt(value, editingRow, editingColumn);
			}
			removeEditor();
		}
	}

	protected void changeItem(ListSelectionEvent e){
		KeyboardFocusManager m =
			KeyboardFocusManager.getCurrentKeyboardFocusManager();
		System.out.println(m.getFocusOwner());
		// Ignores selection changes the table did not make itself, such as rows set from the
		// thumbnail frame while that frame has focus.
		if(!this.equals( m.getFocusOwner() ))
			return;

		if( e.getSource() instanceof DefaultListSelectionModel ){
			int[] indices = getSelectedRows();
			System.out.println(indices);
			// Copies only when the selections differ; for example, rows {1,4} against frame {1,4}
			// does nothing.
			if( !Arrays.equals(tf.getSelectedIndices(), indices) ){
				try{
					tf.removeListSelectionListener();
					tf.setSelectedIndices(indices);
					tf.setViewFrameSelectedImage();
				}catch(Exception e2){
					e2.printStackTrace();
				}finally{
					// Restored in finally so the frame keeps listening even if setting its
					// selection throws.
					tf.addListSelectionListener();
				}
			}
		}
		tf.setStar();
	}



	public void init(){
		addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				showPopupMenu(e);
			}
			public void mouseEntered(MouseEvent e) {
				showPopupMenu(e);
			}
			public void mouseExited(MouseEvent e) {
				showPopupMenu(e);
			}
			public void mousePressed(MouseEvent e) {
				showPopupMenu(e);
			}
			public void mouseReleased(MouseEvent e) {
				showPopupMenu(e);
			}
		});
		addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				keyPresse(e);
			}
			public void keyReleased(KeyEvent e) {
				keyRelease(e);
			}
			public void keyTyped(KeyEvent e) {
				;
			}
		});

	}

	public void showPopupMenu(MouseEvent e){
		// All five mouse callbacks land here, and only popup-trigger events go further, whichever
		// of press or release the platform uses.
		if( !e.isPopupTrigger() )
			return;

		//クリック位置の行が選択されていなければ、その行だけを選択する
		int index = rowAtPoint ( e.getPoint () );
		int[] sindex = getSelectedRows();

		// With rows 2 and 3 selected, a right-click on row 5 selects only row 5, while a
		// right-click on row 3 keeps both.
		boolean sflg = false;
		for(int i:sindex){
			if(i == index){
				sflg = true;
				break;
			}
		}
		if( !sflg ){
			getSelectionModel().setSelectionInterval(index, index);
		}
		if( e.isPopupTrigger() ) {
			tf.showPopupMenu2(e);
		}

	}
	/**
	 * 選択しているビューエントリにサムネイルを同期する
	 */
	private void synchronizeサムネイル() {
		// Uses the thumbnail frame's own selection and falls back to the first item when nothing
		// is selected.
		int index = tf.getSelectedIndex();
		//非選択の場合は、0番にしておく
		if(index < 0)	index = 0;
		// サムネイル同期
		tf.scrollRectToVisible(tf.getCellBounds(index,index));
		tf.setSelectedIndex(index,true);
		tf.scrollRectToVisible(tf.getCellBounds(index, index));
		tf.setSelectedIndex(index, true);
	}



	/**
	 * event orderは以下の通り
	 * keyTyped -> keyPresse -> keyRelease
	 * @param e
	 */
	private void keyPresse(KeyEvent e){
		// Arrow keys and F2 are left to JTable's own handling, space syncs the thumbnails, and
		// everything else goes to the frame.
		switch( e.getKeyCode() ){
		case KeyEvent.VK_UP:
			return;
		case KeyEvent.VK_DOWN:
			return;
		case KeyEvent.VK_LEFT:
			return;
		case KeyEvent.VK_RIGHT:
			return;
		case KeyEvent.VK_F2:
			return;
		case KeyEvent.VK_SPACE:
			synchronizeサムネイル();
			return;
		default:
			tf.keyPresse(e);
		}
	}
	/**
	 * event orderは以下の通り
	 * keyTyped -> keyPresse -> keyRelease
	 * @param e
	 */
	protected void keyRelease(KeyEvent e){
		switch( e.getKeyCode() ){
		// Acted on at release rather than press, so holding F5 refreshes once per release.
		case KeyEvent.VK_F5:
			refresh();
			break;
		}
	}

	private void refresh() {
		MainFrame.getMainFrame().refresh();
	}

	/**
	 * セルが編集可能ならTRUE 不能ならFALSE
	 */
	public boolean isCellEditable(int row,
            int column) {
		if( column == 0 )
			return true;
		else
			return false;
	}



	/**
	 * サムネイルフレームインスタンスを取得
	 * @return the ThumbnailFrame
	 */
	public ThumbnailFrame getTf() {
		return tf;
	}
	/**
	 * サムネイルフレームインスタンスを設定
	 * @param ThumbnailFrame
	 */
	public void setTf(ThumbnailFrame tf) {
		this.tf = tf;
	}


	public void editCellAt(int index){
		// Focus and scrolling come first so the row is visible before its name cell starts
		// editing.
		requestFocus();
		scrollCellToVisible(index);
		if( isCellEditable(index, 0) ){
			System.out.println("セル編集開始します x,y =0,"+index);
			editCellAt(index, 0);
			getEditorComponent().requestFocus();
		}else{
			System.out.println("セル編集できません x,y =0,"+index);
		}
	}
	public void scrollCellToVisible(int index){
		scrollRectToVisible( getCellRect(index,0,true ) );
	}
	public void notifyNameEdit(File ofile, File nfile){
		//ログ出力のみ
		System.out.println( getClass().toString() + "notifyNameEdit");
	}

	public void removeRow(ViewEntry ve){
		DetailFrameModel m = (DetailFrameModel)getModel();
		// Linear search by equals; only the first matching row is removed.
		for(int i=0;i<m.getRowCount();i++){
			ViewEntry ve2 = (ViewEntry)(m.getValueAt(i, 0));
			if( ve2.equals(ve))
			{
				m.removeRow(i);
				break;
			}
		}
	}
}
