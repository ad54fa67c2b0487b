/*
 * Carries a set of tree paths through drag and drop, taken from a DirectoryFrame's
 * getSelectionPathsDnd or passed in directly. It offers them as the raw TreePath array, as a list
 * of the nodes' files, or as text with one node label per line. Each call to getTransferData
 * builds the file list or text anew from the stored paths.
 */
package jp.ixtefen.jsgv.frame.tree.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import jp.ixtefen.jsgv.frame.tree.DirectoryFrame;
import jp.ixtefen.jsgv.tree.node.ViewTreeNode;

/**
 * ドラッグ＆ドロップでやりとりするオブジェクト
 */
public class DirectoryFrameTransferable implements Transferable {

    TreePath[] paths;

    public DirectoryFrameTransferable(DirectoryFrame tree) {
        this(tree.getSelectionPathsDnd());
    }

    public DirectoryFrameTransferable(TreePath[] paths) {
        this.paths = paths;
    }
    /**
     * importData tries the flavors in this order, so the raw paths are offered before files and
     * text.
     */
    static final DataFlavor[] dflv = {
            TreePathDataFravor.treePathFlavor,
            TreePathDataFravor.javaFileListFlavor,
            TreePathDataFravor.stringFlavor,
    };

    public Object getTransferData(DataFlavor flavor) {
        if (TreePathDataFravor.treePathFlavor.equals(flavor)) {
            return paths;
        }
        if (TreePathDataFravor.javaFileListFlavor.equals(flavor)) {
            List<File> files = new ArrayList<File>();
            for (TreePath path : paths) {
                // Every last path component must be a ViewTreeNode. Nodes without a file are
                // skipped, so the list can be shorter than the paths.
                ViewTreeNode ve = (ViewTreeNode) path.getLastPathComponent();
                if (ve.getFile() != null) {
                    files.add(ve.getFile());
                }
            }
            return files;
        }
        if (TreePathDataFravor.stringFlavor.equals(flavor)) {
            StringBuffer sb = new StringBuffer();
            for (TreePath path : paths) {
                // Every label, including the last, ends with a newline.
                sb.append(path.getLastPathComponent().toString() + "\n");
            }
            return sb.toString();
        }
        // A flavor that is not listed yields null instead of an exception.
        return null;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return dflv;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flv = getTransferDataFlavors();
        for (int i = 0; i < flv.length; i++) {
            if (flv[i].equals(flavor)) {
                return true;
            }
        }
        return false;
    }
}
