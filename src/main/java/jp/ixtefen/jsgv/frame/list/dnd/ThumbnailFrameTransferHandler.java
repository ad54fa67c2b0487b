/*
 * Handles drag and drop for thumbnail frames. When a drag starts, exportAsDrag records the source
 * component in comp, and createTransferable wraps the frame's selection in a
 * ThumbnailFrameTransferable. While a drop is pending, canImport(TransferSupport) records the drop
 * action. importData then rejects targets that are not ThumbnailFrames, flavors the frame's
 * transferable does not support, and drops onto the recorded source. It passes each offered
 * flavor's data, with the recorded action, to setSelectionItemsDnd until one is accepted.
 * exportDone clears comp and, after a MOVE, makes the source frame rebuild its items.
 */
package jp.ixtefen.jsgv.frame.list.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import jp.ixtefen.jsgv.frame.list.ThumbnailFrame;

/**
 * サムネイルフレームで使うDND用TransferHandler
 * @see ThumbnailFrameTransferable
 */
public class ThumbnailFrameTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;
	//ドラッグ元のコンポーネントを保存しておくバッファ
	// DNDが終了したらnullに戻す
	JComponent comp;

	public ThumbnailFrameTransferHandler()
	{
		super();
	}

	public ThumbnailFrameTransferHandler(String property){
		super(property);
	}

	/**
	 * Transferableインスタンスを作る
	 * @param ThumbnailFrame
	 */
	@Override
	protected Transferable createTransferable(JComponent c) {
		// Any other component yields null, which tells Swing there is nothing to transfer.
		if (c instanceof ThumbnailFrame) {
			ThumbnailFrame tree = (ThumbnailFrame) c;
			Transferable tf = new ThumbnailFrameTransferable(tree);
			return tf;
		}
		return null;
	}


	/**
	 * ドラッグアクションを開始
	 * ・ドラッグ元のコンポーネントを保存しておく
	 * @param comp
	 * @param e
	 * @param action
	 */
	@Override
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		// Stored before the drag begins so that canImport2 can compare the drop target with it
		// while the drag is in progress.
		this.comp = comp;
		super.exportAsDrag(comp, e, action);
	}

	/**
	 * コピーのみの場合は移動も許可する
	 */
	@Override
	public int getSourceActions(JComponent c) {
        int action = super.getSourceActions(c);
        // Only an exact COPY is widened: COPY (1) becomes COPY|MOVE (3), and NONE or COPY_OR_MOVE
        // pass through unchanged.
        if (action == TransferHandler.COPY) {
        	action = TransferHandler.COPY | TransferHandler.MOVE;
        }
        return action;
	}

	//ドロップされたデータが、登録したTransferableがインプリメントされたものか
	//がチェック
	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		// The transferable is built from the target only to ask which flavors it supports. That
		// answer comes from a static array, so it does not depend on what is selected.
		Transferable f =  createTransferable(comp);
		boolean flg = false;
		for(DataFlavor df:transferFlavors){
			System.out.println(df.getPrimaryType());
			//ThumbnailFrame Transferable がサポートしているデータファブラを
			// 取得してtrue or いずれも満たさなければfalse
			if(f.isDataFlavorSupported(df)){
				flg = true;
				break;
			}
		}

		return flg;
	}


	/**
	 * ドラッグが完了したタイミング
	 */
	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		// ドラッグ元を解除
		this.comp = null;
		// コンポーネントがサムネイルフレームではなかった場合は処理しない
		if( !(source instanceof ThumbnailFrame) )
			return;

		ThumbnailFrame tree = (ThumbnailFrame)source;
		if(action == MOVE){
			System.out.println("ムーブだよ！");
		}else{
			System.out.println("ムーブじゃないよ！");
		}
		// Only a move changes the source's contents, so only a move triggers refreshItem, after
		// the base handling.
		if(action == MOVE){
			super.exportDone(source, data, action);
			//アイテム再生成
			tree.refreshItem();
		}else{
			super.exportDone(source, data, action);
		}
	}

	/**
	 * 値をつっこむ
	 * @param comp
	 * @param t
	 */
	@Override
	public boolean importData(JComponent comp, Transferable t) {
		if( ! (comp instanceof ThumbnailFrame) )
			return false;
		if( !canImport(comp, t.getTransferDataFlavors()) )
			return false;

		if(!canImport2(comp, t))
			return false;

		ThumbnailFrame tree = (ThumbnailFrame)comp;
		// Flavors are tried in the transferable's order, and the first one whose data
		// setSelectionItemsDnd accepts ends the loop with true. Flavor or IO failures are rethrown
		// unchecked.
		for(DataFlavor df: t.getTransferDataFlavors()){
			try {
				// dndからデータを一括で追加
				// ドロップアクションも渡す
				if( tree.setSelectionItemsDnd( t.getTransferData(df) , dropAction )){
					return true;
				}else{
					continue;
				}
			}catch(UnsupportedFlavorException e ){
				e.printStackTrace();
				throw new RuntimeException(e);
			}catch(IOException ioe){
				ioe.printStackTrace();
				throw new RuntimeException(ioe);
			}
		}
		return false;
	}
	/**
	 * Written by canImport(TransferSupport) and read by importData, so it holds the action of the
	 * most recent canImport check for this handler.
	 */
	int dropAction;
	@Override
	public boolean canImport(TransferSupport support)
	{
		System.out.println(support.getDropAction());
		this.dropAction = support.getDropAction() ;
		support.getComponent();

		return super.canImport(support);
	}

	/**
	 * ドロップ先がドラッグ元と同じコンポーネントならfalse
	 * @param comp
	 * @param t
	 * @return
	 */
	private boolean canImport2(JComponent comp, Transferable t) {

		boolean flg = true;
		// This is a reference comparison with the component saved in exportAsDrag, so it rejects
		// dropping a selection back onto its own frame.
		if(comp == this.comp){
			flg = false;
		}
		System.out.println(flg);
		return flg;
	}
}
