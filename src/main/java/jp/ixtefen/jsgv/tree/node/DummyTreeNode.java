/*
 * Placeholder node: each constructor lets ViewTreeNode build the node, then replaces the
 * NON_SPECIAL_NODE kind that constructor set with DUMMY_NODE. isDummy reports true and renaming is
 * ignored.
 */
package jp.ixtefen.jsgv.tree.node;

import java.io.File;

public class DummyTreeNode extends ViewTreeNode {

	private static final String DUMMY = "dummy";

	public DummyTreeNode() {
		super(DUMMY);
		setNodeKind(ViewTreeNode.DUMMY_NODE);
	}

	public DummyTreeNode(File userObject) {
		super(userObject);
		setNodeKind(ViewTreeNode.DUMMY_NODE);
	}

	public DummyTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		setNodeKind(ViewTreeNode.DUMMY_NODE);
	}

	public DummyTreeNode(Object userObject) {
		super(userObject);
		setNodeKind(ViewTreeNode.DUMMY_NODE);
	}

	/**
	 * Empty override, so renaming a placeholder never touches the file system.
	 */
	public void setNewName(String newName) {
	}

	@Override
	public boolean isDummy() {
		return true;
	}

}
