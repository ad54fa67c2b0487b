package jp.ixtefen.jsgv.list.model.entry.file;

import java.io.File;

import jp.ixtefen.jsgv.util.arc.ZipFile;

import org.apache.tools.zip.ZipEntry;

/**
 * File view of one ZIP entry; only the entry is kept, not the ZipFile.
 */
public class ZipEntryFile extends File
{
	ZipEntry arcEntry;

	/**
	 * 引数付コンストラクタ。
	 * @param f ファイル
	 * @param zip ZipFileオブジェクト
	 * @param entry Zipエントリ
	 */
	public ZipEntryFile(File f, ZipFile zip, ZipEntry entry)
	{
		// The path is the archive's; the entry name comes from getArcEntry().
		super(f.getPath());
		arcEntry = entry;
	}

	@Override
	public boolean isDirectory()
	{
		return false;
	}

	public ZipEntry getArcEntry()
	{
		return arcEntry;
	}
}
