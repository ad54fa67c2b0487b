/*
 * Shows the folder tree: under a hidden root, a favorites node comes first, then one node per file
 * system root. Folders are read lazily: createNode gives each folder a dummy child, and the
 * will-expand listener swaps it for the real folders and archives. Selecting a node shows its file
 * in the current tab, and editing a node's name renames it. A drop copies or moves files into the
 * target folder, or adds folders to favorites.
 */
package jp.ixtefen.jsgv.frame.tree;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jp.ixtefen.jsgv.action.Copy;
import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.frame.tree.dnd.DirectoryFrameTransferHandler;
import jp.ixtefen.jsgv.frame.tree.fileFilter.DirArcFileFilter;
import jp.ixtefen.jsgv.list.model.entry.ViewEntry;
import jp.ixtefen.jsgv.list.model.entry.file.ArcEntryFileS;
import jp.ixtefen.jsgv.tree.node.DummyTreeNode;
import jp.ixtefen.jsgv.tree.node.FavoriteTreeNode;
import jp.ixtefen.jsgv.tree.node.FavoriteTreeNodeChild;
import jp.ixtefen.jsgv.tree.node.RootTreeNode;
import jp.ixtefen.jsgv.tree.node.ViewTreeNode;
import jp.ixtefen.jsgv.util.FileUtil;
import jp.ixtefen.jsgv.util.comp.CompFileName;

/**
 * フォルダツリー。お気に入りとファイルシステムのルートを持つ。
 */
public class DirectoryFrame extends JTree {

	RootTreeNode root;
	FavoriteTreeNode favorite;
	/** 最後にドロップされたノード */
	ViewTreeNode putNode;

	public DirectoryFrame() {
		root = new RootTreeNode("root");
		favorite = new FavoriteTreeNode("お気に入り");
		root.add(favorite);
		for (File f : File.listRoots()) {
			root.add(createNode(f));
		}
		// 名前の編集はファイル名の変更にする
		setModel(new DefaultTreeModel(root) {
			public void valueForPathChanged(TreePath path, Object newValue) {
				ViewTreeNode node = (ViewTreeNode) path.getLastPathComponent();
				// Hands the edited text to the node's setNewName, then nodeChanged redraws that
				// row.
				node.setNewName(newValue.toString());
				nodeChanged(node);
			}
		});
		setRootVisible(false);
		setShowsRootHandles(true);
		setEditable(true);
		ToolTipManager.sharedInstance().registerComponent(this);
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value,
					boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				ViewTreeNode node = (ViewTreeNode) value;
				// Nodes without a file keep the renderer's default icon.
				if (node.getFile() != null) {
					setIcon(node.getIcon());
				}
				setToolTipText(node.getHintText());
				return this;
			}
		});

		addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent e) {
				ViewTreeNode node = (ViewTreeNode) e.getPath().getLastPathComponent();
				// A dummy first child means the folder was never read; once it has been read,
				// expanding it again does not list the folder anew.
				if (node.getChildCount() > 0 && ((ViewTreeNode) node.getFirstChild()).isDummy()) {
					loadChildren(node);
				}
			}

			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object o = getLastSelectedPathComponent();
				if (o instanceof ViewTreeNode && ((ViewTreeNode) o).getFile() != null) {
					MainFrame.getMainFrame().getThumbnailFrame().setPath(
							((ViewTreeNode) o).getFile().getPath());
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				keyPresse(e);
			}
		});

		setDragEnabled(true);
		setDropMode(DropMode.ON);
		setTransferHandler(new DirectoryFrameTransferHandler("selectionPathsDnd"));
	}

	/**
	 * フォルダには展開するまでダミーの子を付けておく
	 */
	private ViewTreeNode createNode(File f) {
		ViewTreeNode node = new ViewTreeNode(f);
		// Anything that is not a directory, such as an archive, gets no dummy and shows as a leaf.
		if (f.isDirectory()) {
			node.add(new DummyTreeNode());
		}
		return node;
	}

	/**
	 * 子ノード(フォルダと書庫)を読み直す
	 */
	private void loadChildren(ViewTreeNode node) {
		// Old children, the dummy included, are removed first; if listFiles returns null, as for
		// an unreadable folder, the node is left empty.
		node.removeAllChildren();
		File[] files = node.getFile().listFiles(new DirArcFileFilter());
		if (files != null) {
			Arrays.sort(files, new CompFileName());
			for (File f : files) {
				node.add(createNode(f));
			}
		}
		((DefaultTreeModel) getModel()).nodeStructureChanged(node);
	}

	/**
	 * 展開済みのノードなら子ノードを読み直す
	 */
	private void reload(ViewTreeNode node) {
		// Favorite entries, nodes without a file and non-folders are never read again here.
		if (node instanceof FavoriteTreeNodeChild || node.getFile() == null
				|| !node.getFile().isDirectory()) {
			return;
		}
		// Reads only nodes that are already loaded or that have no children at all; a node still
		// holding its dummy is left to load on expand, so a never-opened folder is skipped.
		if (node.getChildCount() == 0 || !((ViewTreeNode) node.getFirstChild()).isDummy()) {
			loadChildren(node);
		}
	}

	/**
	 * fileのノードの子ノードを読み直す
	 */
	public void reload(File file) {
		List<ViewTreeNode> list = new ArrayList<ViewTreeNode>();
		// Every matching node is gathered before any reload, because loadChildren replaces
		// children that a depth-first enumeration over the same tree would still be walking.
		Enumeration<?> e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			ViewTreeNode node = (ViewTreeNode) e.nextElement();
			if (file.equals(node.getFile())) {
				list.add(node);
			}
		}
		for (ViewTreeNode node : list) {
			reload(node);
		}
	}

	private void keyPresse(KeyEvent e) {
		TreePath path = getSelectionPath();
		if (path == null) {
			return;
		}
		ViewTreeNode node = (ViewTreeNode) path.getLastPathComponent();
		switch (e.getKeyCode()) {
		case KeyEvent.VK_F2:
			startEditingAtPath(path);
			// consume stops the tree's own F2 key binding from also acting.
			e.consume();
			break;
		case KeyEvent.VK_DELETE:
			node.delete(this);
			// The node is dropped from the tree, and the lists are checked, only if it has a file
			// and that file no longer exists after delete.
			if (node.getFile() != null && !node.exists()) {
				((DefaultTreeModel) getModel()).removeNodeFromParent(node);
				MainFrame.getMainFrame().existsCheck(new ViewEntry(node.getFile()));
			}
			break;
		case KeyEvent.VK_F5:
			MainFrame.getMainFrame().refresh();
			break;
		case KeyEvent.VK_O:
		case KeyEvent.VK_F1:
			node.open();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isPathEditable(TreePath path) {
		return ((ViewTreeNode) path.getLastPathComponent()).getFile() != null;
	}

	public void deleteFavorite(FavoriteTreeNodeChild node) {
		((DefaultTreeModel) getModel()).removeNodeFromParent(node);
	}

	public TreePath[] getSelectionPathsDnd() {
		return getSelectionPaths();
	}

	/**
	 * ドロップされたデータをドロップ先のノードに置く。使えないデータならfalse
	 */
	public boolean setSelectionPathsDnd(Object data, int dropAction) {
		if (getDropLocation() == null || getDropLocation().getPath() == null) {
			return false;
		}
		ViewTreeNode target = (ViewTreeNode) getDropLocation().getPath().getLastPathComponent();
		List<Object> list = new ArrayList<Object>();
		// A drag from this tree arrives as TreePath[] and is turned into the nodes' files; a List,
		// as from another component's drag, is used as it is.
		if (data instanceof TreePath[]) {
			for (TreePath path : (TreePath[]) data) {
				list.add(((ViewTreeNode) path.getLastPathComponent()).getFile());
			}
		} else if (data instanceof List) {
			list.addAll((List<?>) data);
		}
		// An empty list is refused; otherwise true is returned even when no item matches a branch
		// below.
		if (list.isEmpty()) {
			return false;
		}
		// Set before the items are handled, so it names this target while they are copied or
		// moved.
		putNode = target;
		for (Object o : list) {
			// Onto the favorites node, only folders are added, each at the end of favorites; other
			// items are skipped.
			if (target instanceof FavoriteTreeNode) {
				if (o instanceof File && ((File) o).isDirectory()) {
					File f = (File) o;
					((DefaultTreeModel) getModel()).insertNodeInto(
							new FavoriteTreeNodeChild(f, f.getName()), favorite, favorite.getChildCount());
				}
			} else if (o instanceof ArcEntryFileS) {
				Copy.copy((ArcEntryFileS) o, target.getFile());
			} else if (o instanceof File) {
				// A MOVE drop moves the file; any other action, a Ctrl drag among them, copies it.
				if (dropAction == TransferHandler.MOVE) {
					FileUtil.move(target.getFile(), (File) o);
				} else {
					FileUtil.copyToDirectory(target.getFile(), (File) o);
				}
			}
		}
		reload(target);
		MainFrame.getMainFrame().refresh();
		return true;
	}

	public ViewTreeNode getPutNode() {
		return putNode;
	}
}
