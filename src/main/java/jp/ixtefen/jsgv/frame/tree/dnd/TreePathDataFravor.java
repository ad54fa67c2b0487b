/*
 * Defines JVM-local flavors for TreePath arrays and ArcEntryFileS arrays. Other code reaches
 * DataFlavor's inherited standard flavors, such as stringFlavor, through this class.
 */
package jp.ixtefen.jsgv.frame.tree.dnd;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import jp.ixtefen.jsgv.list.model.entry.file.ArcEntryFileS;

/**
 * DnDで使うJVMローカルのDataFlavor
 */
public class TreePathDataFravor extends DataFlavor {

    public static final DataFlavor treePathFlavor = new DataFlavor(
            TreePath[].class, DataFlavor.javaJVMLocalObjectMimeType);
    public static final DataFlavor arcEntryFileS = new DataFlavor(
            ArcEntryFileS[].class, DataFlavor.javaJVMLocalObjectMimeType);
}
