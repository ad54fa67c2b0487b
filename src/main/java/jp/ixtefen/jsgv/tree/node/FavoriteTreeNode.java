/*
 * Root of the favorites tree. Constructors tag it FAVORITE_NODE after the ViewTreeNode constructor
 * has set NON_SPECIAL_NODE, and add accepts only favorite entries and placeholders.
 */
package jp.ixtefen.jsgv.tree.node;

import java.io.File;

import javax.swing.tree.MutableTreeNode;

/**
 * お気に入りツリーのルートノード
 *
 */
public class FavoriteTreeNode extends ViewTreeNode {
	public FavoriteTreeNode() {
		setNodeKind(FAVORITE_NODE);
	}

	public FavoriteTreeNode(File userObject) {
		super(userObject);
		setNodeKind(FAVORITE_NODE);
	}

	public FavoriteTreeNode(Object userObject) {
		super(userObject);
		setNodeKind(FAVORITE_NODE);
	}

	public FavoriteTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		setNodeKind(FAVORITE_NODE);
	}

	@Override
	public void add(MutableTreeNode newChild) {
		if(newChild instanceof FavoriteTreeNodeChild) {
			super.add(newChild);
		} else if (newChild instanceof DummyTreeNode) {
			super.add(newChild);
		} else {
			// Any other child type passed to add fails with an unchecked exception, so the
			// favorites root never takes plain file nodes through this method.
			throw new RuntimeException();
		}
	}

}
