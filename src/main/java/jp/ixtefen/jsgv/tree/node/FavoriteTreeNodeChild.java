/*
 * Entry under the favorites root, tagged FAVORITE_NODE_CHILD. Renaming does nothing, and delete
 * hands the node to the main frame's favorites handling instead of going through ViewTreeNode's
 * file deletion.
 */
package jp.ixtefen.jsgv.tree.node;

import java.io.File;

import jp.ixtefen.jsgv.frame.MainFrame;

public class FavoriteTreeNodeChild extends ViewTreeNode {

	public FavoriteTreeNodeChild() {
		setNodeKind(FAVORITE_NODE_CHILD);
	}

	public FavoriteTreeNodeChild(File userObject) {
		super(userObject);
		setNodeKind(FAVORITE_NODE_CHILD);
	}

	/**
	 * The name becomes the first label, but setFile then replaces the user object with toString,
	 * which is the file's system display name whenever the file is non-null.
	 */
	public FavoriteTreeNodeChild(File userObject, String name) {
		super(name);
		setNodeKind(FAVORITE_NODE_CHILD);
		setFile(userObject);
	}

	public FavoriteTreeNodeChild(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		setNodeKind(FAVORITE_NODE_CHILD);
	}

	public FavoriteTreeNodeChild(Object userObject) {
		super(userObject);
		setNodeKind(FAVORITE_NODE_CHILD);
	}

	@Override
	public void setNewName(String newName) {
	}

	@Override
	public boolean delete() {
		// Reports true regardless of what deleteFavorite does, and no confirmation dialog is
		// involved here.
		MainFrame.getMainFrame().getDirectoryF().deleteFavorite(this);
		return true;
	}

}
