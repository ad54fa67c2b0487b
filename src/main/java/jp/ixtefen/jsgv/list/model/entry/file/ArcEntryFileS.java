/*
 * Serializable handle to one entry inside a zip, rar or lha archive, kept as the archive file plus
 * the entry's name so that a stream can be reopened later. getInputStream picks the format with
 * the FileUtil checks and opens each archive path once, caching the open object in the static map
 * that every instance shares. close removes that cached archive and closes it.
 */
package jp.ixtefen.jsgv.list.model.entry.file;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import jp.ixtefen.jsgv.util.FileUtil;
import jp.ixtefen.jsgv.util.arc.LhaFile;
import jp.ixtefen.jsgv.util.arc.RarFile;
import jp.ixtefen.jsgv.util.arc.ZipFile;

public class ArcEntryFileS implements Serializable
{
	private static final long serialVersionUID = 7690460866407688596L;
	public File file;
	public String entryName;
	public ArcEntryFileS(ZipEntryFile arcEntryFile)
	{
		file = new File(arcEntryFile.getPath());
		entryName = arcEntryFile.getArcEntry().getName();
	}
	public ArcEntryFileS(LhaEntryFile arcEntryFile)
	{
		file = new File(arcEntryFile.getPath());
		entryName = arcEntryFile.getLhaEntry().getPath();
	}
	public String getEditName()
	{
		return FileUtil.getFileName(entryName);
	}
	/**
	 * Keyed by archive path. Being static, it is not serialized and is shared by all instances, so
	 * entries of one archive reuse one open archive object.
	 */
	public static HashMap<String,Object> map = new HashMap<String,Object>();
	public InputStream getInputStream() throws IOException
	{
		if( FileUtil.isZipFile(file))
		{
			ZipFile arcFile = (ZipFile)map.get(file.getPath());
			if( arcFile == null )
			{
				arcFile = new ZipFile(file);
				map.put(file.getPath(), arcFile);
			}
			return arcFile.getInputStream(arcFile.getEntry(entryName));
		}
		if( FileUtil.isRarFile(file) )
		{
			try
			{
				RarFile arcFile = (RarFile)map.get(file.getPath());
				if( arcFile == null )
				{
					arcFile = new RarFile(file);
					map.put(file.getPath(), arcFile);
				}
				List<FileHeader> list = arcFile.getFileHeaders();
				// Linear scan by exact name. If nothing matches, control leaves the rar block and
				// goes on to the later checks.
				for(FileHeader fh : list){
					if( fh.getFileNameString().equals(entryName) )	
						return arcFile.getInputStream(fh);
				}
			} catch (RarException e)
			{
				e.printStackTrace();
				throw new IOException(e);
			}
		}
		if( FileUtil.isLhaFile(file) )
		{
			LhaFile arcFile = (LhaFile)map.get(file.getPath());
			if( arcFile == null )
			{
				arcFile = new LhaFile(file);
				map.put(file.getPath(), arcFile);
			}
			return arcFile.getInputStream( entryName );
		}
		// Reached when no format check matches the file.
		return null;
	}
	/**
	 * Closing any one entry closes the archive for every instance with the same path. Their next
	 * getInputStream call opens and caches it again.
	 */
	public void close() throws IOException
	{
		if( map.get(file.getPath()) instanceof ZipFile )
		{
			ZipFile arcFile = (ZipFile)map.get(file.getPath());
			map.remove(file.getPath());
			arcFile.close();
		}
		if( map.get(file.getPath()) instanceof RarFile )
		{
			RarFile arcFile = (RarFile)map.get(file.getPath());
			map.remove(file.getPath());
			arcFile.close();
		}
		if( map.get(file.getPath()) instanceof LhaFile )
		{
			LhaFile arcFile = (LhaFile)map.get(file.getPath());
			map.remove(file.getPath());
			arcFile.close();
		}
	}
}
