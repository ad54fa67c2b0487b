/*
 * Thin DefaultMutableTreeNode subclass with the same three constructors and no file or node kind;
 * because it is not a ViewTreeNode, OtherTreeNode.add refuses it.
 */
package jp.ixtefen.jsgv.tree.node.option;

import javax.swing.tree.DefaultMutableTreeNode;

public class OptionTreeNode extends DefaultMutableTreeNode {
	public OptionTreeNode() {
		super();
	}

	public OptionTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	public OptionTreeNode(Object userObject) {
		super(userObject);
	}
}
