/*
 * Drives drag and drop for the DirectoryFrame tree. A drag packs the tree's selected paths into a
 * DirectoryFrameTransferable, and exportAsDrag records the source component. Later, canImport2
 * uses that record to reject drops of a node onto itself or onto its own descendants. During the
 * drag, canImport(TransferSupport) stores the current drop action, which importData passes to the
 * tree's setSelectionPathsDnd. After a move, exportDone removes the dragged node from the source
 * tree unless the tree's put node is a favorite.
 */
package jp.ixtefen.jsgv.frame.tree.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jp.ixtefen.jsgv.frame.tree.DirectoryFrame;
import jp.ixtefen.jsgv.tree.node.FavoriteTreeNode;
import jp.ixtefen.jsgv.tree.node.ViewTreeNode;

/**
 * DnDの操作を行うクラス
 */
public class DirectoryFrameTransferHandler extends TransferHandler {

    /**
     * The drag source, set in exportAsDrag and cleared in exportDone. canImport2 compares the drop
     * target against it to recognise a drop within the same tree.
     */
    JComponent comp;

    /**
     * The last drop action seen by canImport(TransferSupport). importData hands it to
     * setSelectionPathsDnd.
     */
    int dropAction;

    public DirectoryFrameTransferHandler() {
        super();
    }

    public DirectoryFrameTransferHandler(String property) {
        super(property);
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (c instanceof DirectoryFrame) {
            DirectoryFrame tree = (DirectoryFrame) c;
            Transferable tf = new DirectoryFrameTransferable(tree);
            return tf;
        }
        // Any component other than a DirectoryFrame exports nothing.
        return null;
    }

    @Override
    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
        this.comp = comp;
        super.exportAsDrag(comp, e, action);
    }

    @Override
    public int getSourceActions(JComponent c) {
        int action = super.getSourceActions(c);
        // A plain COPY is widened to COPY_OR_MOVE, so a component set up for copying also allows
        // moves.
        if (action == TransferHandler.COPY) {
            action = TransferHandler.COPY_OR_MOVE;
        }
        return action;
    }

    @Override
    public boolean canImport(JComponent comp,
            DataFlavor[] transferFlavors) {
        // For a DirectoryFrame target, this builds a transferable from the target's own selection
        // only to ask whether any offered flavor is one it lists.
        Transferable f = createTransferable(comp);
        boolean flg = false;
        for (DataFlavor df : transferFlavors) {
            System.out.println(df.getPrimaryType());
            if (f.isDataFlavorSupported(df)) {
                flg = true;
                break;
            }
        }
        return flg;
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        // The source is forgotten first, so a later drop from elsewhere is not treated as a drop
        // within the same tree.
        comp = null;
        if (!(source instanceof JTree)) {
            return;
        }
        DirectoryFrame tree = (DirectoryFrame) source;
        if (action == TransferHandler.MOVE) {
            System.out.println("ムーブだよ！");
        } else {
            System.out.println("ムーブじゃないよ！");
        }
        if (action == TransferHandler.MOVE) {
            try {
                Object obj = data.getTransferData(
                        TreePathDataFravor.treePathFlavor);
                if (obj instanceof TreePath[]) {
                    TreePath[] pathArray = (TreePath[]) obj;
                    // Only the node at the end of the first dragged path is removed, even when
                    // several paths were dragged.
                    TreePath path = pathArray[0];
                    Object lastComponent = path.getLastPathComponent();
                    DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode) lastComponent;
                    ViewTreeNode putNode = tree.getPutNode();
                    // When the tree's put node is a FavoriteTreeNode, the dragged node stays in
                    // the source tree.
                    if (!(putNode instanceof FavoriteTreeNode)) {
                        ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
                    }
                }
                if (obj instanceof List) {
                    super.exportDone(source, data, action);
                }
            } catch (UnsupportedFlavorException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            // Copies and other non-move actions go to the default TransferHandler handling.
            super.exportDone(source, data, action);
        }
    }

    @Override
    public boolean importData(
            JComponent comp, Transferable t) {
        // The checks run in order: target type, then flavor support, then the same-tree ancestry
        // check in canImport2.
        if (!(comp instanceof DirectoryFrame)) {
            return false;
        }
        if (!this.canImport(comp, t.getTransferDataFlavors())) {
            return false;
        }
        if (!this.canImport2(comp, t)) {
            return false;
        }
        DirectoryFrame tree = (DirectoryFrame) comp;
        // Flavors are tried in the order the transferable lists them, and the first one
        // setSelectionPathsDnd accepts ends the import. Transfer errors are rethrown as
        // RuntimeException.
        for (DataFlavor df : t.getTransferDataFlavors()) {
            try {
                if (tree.setSelectionPathsDnd(
                        t.getTransferData(df), this.dropAction)) {
                    return true;
                }
            } catch (UnsupportedFlavorException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        System.out.println(support.getDropAction());
        // The drop action is recorded here while the drag hovers, because importData(JComponent,
        // Transferable) receives no action of its own.
        this.dropAction = support.getDropAction();
        support.getComponent();
        return super.canImport(support);
    }

    /**
     * Rejects a drop within the same tree when there is no drop location, or when any dragged path
     * is the drop path or one of its ancestors. For example, dragging root/a onto root/a/b is
     * rejected because both elements of the drag path match by toString, while dropping it on
     * root/c is allowed. Drops from another component always pass this check.
     */
    private boolean canImport2(JComponent comp, Transferable t) {
        boolean flg = true;
        if (comp == this.comp) {
            try {
                DirectoryFrame tree = (DirectoryFrame) comp;
                if (tree.getDropLocation() != null) {
                    TreePath dropPath = tree.getDropLocation().getPath();
                    TreePath[] paths = (TreePath[])
                            t.getTransferData(
                            TreePathDataFravor.treePathFlavor);
                    for (TreePath dragPath : paths) {
                        // A dragged path longer than the drop path cannot be its prefix, so it is
                        // skipped.
                        if (dragPath.getPathCount() <= dropPath.getPathCount()) {
                            if (dropPath.equals(dragPath)) {
                                flg = false;
                                break;
                            }
                            Object[] dragPathObject = dragPath.getPath();
                            Object[] dropPathObject = dropPath.getPath();
                            boolean sameFlg = true;
                            for (int j = 0; j < dragPathObject.length; j++) {
                                if (!dragPathObject[j].toString().equals(
                                        dropPathObject[j].toString())) {
                                    sameFlg = false;
                                    break;
                                }
                            }
                            if (sameFlg) {
                                flg = false;
                                break;
                            }
                        }
                    }
                } else {
                    flg = false;
                }
            } catch (UnsupportedFlavorException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        System.out.println(flg);
        return flg;
    }
}
