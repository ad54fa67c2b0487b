/*
 * General-purpose node tagged ETC_NODE. Its add accepts any ViewTreeNode, including every node
 * type in this package, and throws an unchecked exception for other MutableTreeNode types.
 */
package jp.ixtefen.jsgv.tree.node;

import java.io.File;

import javax.swing.tree.MutableTreeNode;

public class OtherTreeNode extends ViewTreeNode {
	public OtherTreeNode() {
		super();
		setNodeKind(ViewTreeNode.ETC_NODE);
	}

	public OtherTreeNode(File userObject) {
		super(userObject);
		setNodeKind(ViewTreeNode.ETC_NODE);
	}

	public OtherTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		setNodeKind(ViewTreeNode.ETC_NODE);
	}

	public OtherTreeNode(Object userObject) {
		super(userObject);
		setNodeKind(ViewTreeNode.ETC_NODE);
	}

	@Override
	public void add(MutableTreeNode newChild) {
		if (newChild instanceof ViewTreeNode) {
			super.add(newChild);
		} else if (newChild instanceof DummyTreeNode) {
			super.add(newChild);
		} else {
			// Plain DefaultMutableTreeNode or OptionTreeNode children end up here.
			throw new RuntimeException();
		}
	}

}
