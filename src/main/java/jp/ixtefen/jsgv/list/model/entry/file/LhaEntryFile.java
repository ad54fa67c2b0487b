/*
 * File that points at an lha archive's own path and carries one header and its LhaFile.
 * isDirectory always answers false, so the entry is treated as a plain file.
 */
package jp.ixtefen.jsgv.list.model.entry.file;

import java.io.File;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.ixtefen.jsgv.util.arc.LhaFile;

public class LhaEntryFile extends File
{
	private static final long serialVersionUID = 5299759706300503705L;
	LhaHeader lhaEntry;
	LhaFile lhaFile;
	public LhaEntryFile(File f, LhaFile zip, LhaHeader entry)
	{
		super(f.getPath());
		lhaEntry = entry;
		lhaFile = zip;
	}

	@Override
	public boolean isDirectory()
	{
		return false;
	}

	public LhaHeader getLhaEntry()
	{
		return lhaEntry;
	}
}
