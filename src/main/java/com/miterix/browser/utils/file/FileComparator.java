/*
 * Comparator for sorting File lists so directories precede regular files; a path that is neither,
 * such as one that does not exist, is ordered only by name.
 */
package com.miterix.browser.utils.file;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File>
{
	@Override
	public int compare(File oldFile, File newFile)
	{
		// Directories come first, then names in case-insensitive order.
		if (oldFile == newFile)
			return 0;
		else if (oldFile.isDirectory() && newFile.isFile())
			return -1;
		else if (oldFile.isFile() && newFile.isDirectory())
			return 1;
		else
			return oldFile.getName().compareToIgnoreCase(newFile.getName());
	}
}
