/*
 * Root of the file tree, tagged ROOT_NODE after the ViewTreeNode constructor runs. setNewName is
 * emptied, so renaming the root never reaches the file system.
 */
package jp.ixtefen.jsgv.tree.node;

import java.io.File;

/**
 * ファイルツリーのルートノード
 *
 */
public class RootTreeNode extends ViewTreeNode {
	public RootTreeNode() {
		setNodeKind(ROOT_NODE);
	}

	public RootTreeNode(File userObject) {
		super(userObject);
		setNodeKind(ROOT_NODE);
	}

	public RootTreeNode(Object userObject) {
		super(userObject);
		setNodeKind(ROOT_NODE);
	}

	public RootTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		setNodeKind(ROOT_NODE);
	}

	@Override
	public void setNewName(String newName) {
	}

}
