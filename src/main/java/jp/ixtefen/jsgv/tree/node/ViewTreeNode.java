/*
 * Base tree node that pairs a Swing tree node with an optional File. The File sits in a field, the
 * user object holds its system display name, and an integer kind set by subclasses classifies the
 * node. open, delete and setNewName act on the file through the main frame, closing the file there
 * before touching disk, and return booleans where they report an outcome. Label, icon and
 * hover-hint helpers work from the File and fall back to the user object when there is none.
 */
package jp.ixtefen.jsgv.tree.node;

import java.awt.Component;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.ixtefen.jsgv.action.Open;
import jp.ixtefen.jsgv.dialog.UtilDialog;
import jp.ixtefen.jsgv.frame.MainFrame;
import jp.ixtefen.jsgv.util.FileUtil;
import jp.ixtefen.jsgv.util.IconUtil;

public class ViewTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 6604482233654711479L;
	/**
	 * open, exists, toString and getHintText cope with a null file; delete, getIcon and setNewName
	 * need one.
	 */
	protected File file;

	/**
	 * 通常のノード種別
	 * とくにノード種別を選択して無い場合
	 */
	public static final int NON_SPECIAL_NODE = 0;
	/**
	 * ダミーノード
	 * これは特殊用途です。直接使用しないでください。
	 * フラグ的に今まで格納されている場合はこれを使用すること推奨
	 */
	public static final int DUMMY_NODE = 1;
	/**
	 * お気に入りノードの種別
	 * これは直接使用しないでください。
	 * お気に入りノードのルートが持つべきフラグです。
	 * お気に入りノードの直下に登録されている内容は後述のお気に入りノードの種別子を使用すること
	 */
	public static final int FAVORITE_NODE = 2;
	/**
	 * ルートノードの種別
	 * これは直接使用しないでください。
	 * ルートノードが持つべきフラグです。
	 */
	public static final int ROOT_NODE = 3;
	/**
	 * これは特殊用途です。直接使用しないでください。
	 * フラグ的に今まで格納されている場合はこれを使用すること推奨
	 * 使用はこれは直接使用しないでください。
	 * マイコンピュータのルートノードが持つべきフラグです。
	 */
	public static final int MKDIR_NODE = 4;
	public static final int FAVORITE_NODE_CHILD = 5;
	public static final int ETC_NODE = 6;

	/**
	 * Every constructor sets this, and subclass constructors overwrite it after their super call.
	 */
	protected int nodeKind;

	public ViewTreeNode() {
		setNodeKind(NON_SPECIAL_NODE);
	}

	public ViewTreeNode(File userObject) {
		// The display name is set here, then setFile sets the user object again from toString,
		// which gives the same display name.
		super(FileUtil.getFsName(userObject));
		setNodeKind(NON_SPECIAL_NODE);
		setFile(userObject);
	}

	public ViewTreeNode(File userObject, String name) {
		super(name);
		setNodeKind(NON_SPECIAL_NODE);
		setFile(userObject);
	}

	public ViewTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		setNodeKind(NON_SPECIAL_NODE);
	}

	public ViewTreeNode(Object userObject) {
		super(userObject);
		setNodeKind(NON_SPECIAL_NODE);
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
		// Keeps the tree label in step with the file; for a null file the label becomes the
		// current user object plus "!".
		this.setUserObject(toString());
	}

	public void open() {
		if (getFile() == null) {
			return;
		}
		Open.open(getFile());
	}

	public String getName() {
		// Prefers the system display name and falls back to the bare file name when that is null;
		// with no file the result stays null.
		String ret = FileUtil.getFsName(getFile());
		if (ret == null) {
			if (getFile() != null) {
				ret = getFile().getName();
			} else {
				System.out.println("ファイルオブジェクトがないぞ");
			}
		}
		return ret;
	}

	public Icon getIcon() {
		return IconUtil.getFsIcon(getFile());
	}

	public boolean delete() {
		MainFrame mf = MainFrame.getMainFrame();
		// The result of closeFile is not checked here, so deletion goes ahead either way;
		// directories are removed recursively by FileUtil.delete.
		mf.closeFile(getFile());
		return FileUtil.delete(getFile());
	}

	public boolean delete(Component directoryFrame) {
		// Asks for confirmation first; declining returns false without closing or deleting
		// anything.
		if (UtilDialog.DeleteDialog(directoryFrame)) {
			return delete();
		} else {
			return false;
		}
	}

	public String toString() {
		if (getFile() != null) {
			return FileUtil.getFsName(getFile());
		} else {
			if (getUserObject() == null) {
				// Nodes without a file get a trailing "!", e.g. new DummyTreeNode() has user
				// object "dummy" and shows as "dummy!".
				return "null!";
			}
			return getUserObject().toString() + "!";
		}
	}

	public boolean exists() {
		if (getFile() == null) {
			return false;
		}
		return getFile().exists();
	}

	public boolean isDummy() {
		return false;
	}

	public int getNodeKind() {
		return nodeKind;
	}

	public void setNodeKind(int nodeKind) {
		this.nodeKind = nodeKind;
	}

	public void setNewName(String newName) {

		// Target stays in the same directory, e.g. /a/b/old.jpg with newName new.jpg gives
		// /a/b/new.jpg. This throws if there is no file or the file has no parent.
		File newFile = new File(getFile().getParentFile().getPath()
				+ File.separator + newName);
		System.out.println(newFile.getPath());

		//VTreeのBindをクローズする。Bindしていたらリネームできない
		if (MainFrame.getMainFrame().closeFile(getFile())) {
			// The rename is tried only after a successful close; a failed renameTo leaves the node
			// unchanged.
			if (getFile().renameTo(newFile)) {
				System.out.println("rename to " + getFile().getPath());
				System.out.println("rename to " + FileUtil.getFsName(getFile()));
				// The old file is kept before setFile so notifyNameEdit receives both the old and
				// the new path.
				File ofile = getFile();
				setFile(newFile);
				MainFrame.getMainFrame().notifyNameEdit(ofile, newFile);
			}
		} else {
			System.out.println("クローズ失敗 " + getFile().getPath());
			System.out.println("クローズ失敗 " + getFile().exists());
		}
	}

	public String getHintText() {
		if (getFile()==null) {
			return getUserObject().toString();
		} else {
			// Regular files show name and size with locale grouping, e.g. 1234567 bytes gives
			// "a.jpg 1,234,567b" in an English locale. Directories and file-less nodes show the
			// user object.
			if(getFile().isFile()) {
				NumberFormat nf = NumberFormat.getInstance();
				return getFile().getName() + " " + nf.format(getFile().length()) + "b";
			} else {
				return getUserObject().toString();
			}
		}
	}
}
