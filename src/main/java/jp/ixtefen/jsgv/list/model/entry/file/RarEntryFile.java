/*
 * File that points at a RAR archive's path and carries one FileHeader. isDirectory is forced to
 * false so the entry is treated as a file.
 */
package jp.ixtefen.jsgv.list.model.entry.file;

import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;

import jp.ixtefen.jsgv.util.arc.RarFile;

public class RarEntryFile extends File
{
	FileHeader arcEntry;

	/**
	 * 引数付コンストラクタ。
	 * @param f ファイル
	 * @param zipFile RarFileオブジェクト
	 * @param entry Rarエントリ
	 */
	public RarEntryFile(File f, RarFile zipFile, FileHeader entry)
	{
		super(f.getPath());
		arcEntry = entry;
	}

	@Override
	public boolean isDirectory()
	{
		return false;
	}

	public FileHeader getArcEntry()
	{
		return arcEntry;
	}
}
