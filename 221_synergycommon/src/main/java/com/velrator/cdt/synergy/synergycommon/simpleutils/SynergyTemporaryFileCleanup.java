package com.velrator.cdt.synergy.synergycommon.simpleutils;

import com.velrator.cdt.synergy.synergycommon.SynergyCommonPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Keeps track of temporary files and directories, either in a general list or grouped under a tag,
 * so that they can later be deleted per tag or all at once.
 * </p>
 */
public class SynergyTemporaryFileCleanup
{
	private static SynergyTemporaryFileCleanup instance = null;

	// @formatter:off
	private Set<String> files = new HashSet<String>();
	private Set<String> folders = new HashSet<String>();
	
	private Map<String,Set<String>> taggedFiles = new HashMap<String,Set<String>>();
	private Map<String,Set<String>> taggedFolders = new HashMap<String,Set<String>>();
	// @formatter:on

	private SynergyTemporaryFileCleanup()
	{
	}

	/**
	 * Returns a pointer to SynergyTemporaryFileCleanup.
	 * 
	 * @return SynergyTemporaryFileCleanup.
	 */
	public static SynergyTemporaryFileCleanup getInstance()
	{
		// Lazy creation without synchronisation; concurrent first calls can each build an
		// instance.
		if (instance == null)
		{
			instance = new SynergyTemporaryFileCleanup();
		}

		return instance;
	}

	/**
	 * Adds the given filename to the general list.
	 * 
	 * @param filename Filename to add.
	 */
	public void addTemporaryFile(String filename)
	{
		// Null and empty names are ignored, so an empty string never reaches new File("").
		if (filename != null && !filename.isEmpty())
		{
			// If it was already added, no sense in adding it again
			if (!files.contains(filename))
			{
				files.add(filename);
			}
		}
	}

	/**
	 * Adds the given folder filename to the general list.
	 * 
	 * @param folderPathName Folder filename to add.
	 */
	public void addTemporaryFolder(String folderPathName)
	{
		if (folderPathName != null && !folderPathName.isEmpty())
		{
			// If it was already added, no sense in adding it again
			if (!folders.contains(folderPathName))
			{
				folders.add(folderPathName);
			}
		}
	}

	/**
	 * Adds the given filename to the tagged list.
	 * 
	 * @param filename Filename to add.
	 * @param tagId ID for the list to add the file name to. There can be many such lists.
	 */
	public void addTaggedTemporaryFile(String filename, String tagId)
	{
		// The tag is not checked; a null tagId is a valid HashMap key.
		if (filename != null && !filename.isEmpty())
		{
			// If given tag doesn't exist yet, create it
			if (!taggedFiles.containsKey(tagId))
			{
				taggedFiles.put(tagId, new HashSet<String>());
			}

			// Now find the tag
			Set<String> taggedSet = taggedFiles.get(tagId);

			// If it was already added, no sense in adding it again
			if (!taggedSet.contains(filename))
			{
				taggedSet.add(filename);
			}
		}
	}

	/**
	 * Adds the given folder to the tagged list.
	 * 
	 * @param folderPathName Folder to add.
	 * @param tagId ID for the list to add the folder to. There can be many such lists.
	 */
	public void addTaggedTemporaryFolder(String folderPathName, String tagId)
	{
		if (folderPathName != null && !folderPathName.isEmpty())
		{
			// If given tag doesn't exist yet, create it
			if (!taggedFolders.containsKey(tagId))
			{
				taggedFolders.put(tagId, new HashSet<String>());
			}

			// Now find the tag
			Set<String> taggedSet = taggedFolders.get(tagId);

			// If it was already added, no sense in adding it again
			if (!taggedSet.contains(folderPathName))
			{
				taggedSet.add(folderPathName);
			}
		}
	}

	/**
	 * Causes all temporary files and temporary folders in the general list to be deleted.
	 */
	public void deleteFilesAndFolders()
	{
		// Files are deleted before folders; deleteDirOrFile empties a folder recursively anyway,
		// so either order removes its contents.
		deleteFiles(files);
		deleteFiles(folders);

		// Clear the files
		files.clear();
		folders.clear();
	}

	/**
	 * Causes all temporary files and folders in the listed tagged list to be deleted.
	 * 
	 * @param tagId ID for the list to delete the files from. If the ID is invalid nothing happens.
	 */
	public void deleteTaggedFilesAndFolders(String tagId)
	{
		// Delete files
		if (taggedFiles.containsKey(tagId))
		{
			Set<String> files = taggedFiles.get(tagId);

			deleteFiles(files);

			files.clear();
			// The tag is removed once deleted, so it can be reused later with a fresh set.
			taggedFiles.remove(tagId);
		}

		// Delete folders
		if (taggedFolders.containsKey(tagId))
		{
			Set<String> folders = taggedFolders.get(tagId);

			deleteFiles(folders);

			folders.clear();
			taggedFolders.remove(tagId);
		}
	}

	/**
	 * Delete all files in all lists.
	 */
	public void deleteAllFilesAndFolders()
	{
		// Delete general list
		deleteFilesAndFolders();

		// Delete tagged files (iterate over a copy, the maps are modified while deleting)
		for (String tagId : new HashSet<String>(taggedFiles.keySet()))
		{
			// Tags listed in both maps are already fully handled on the first pass; the second
			// loop only reaches folder-only tags.
			deleteTaggedFilesAndFolders(tagId);
		}

		// Delete tagged folders
		for (String tagId : new HashSet<String>(taggedFolders.keySet()))
		{
			deleteTaggedFilesAndFolders(tagId);
		}

		// Clear the files
		files.clear();
		folders.clear();

		// Clear tagged
		taggedFiles.clear();
		taggedFolders.clear();
	}

	/**
	 * Attempts to deleted a set of filenames.
	 * 
	 * @param filenames Filenames to delete.
	 */
	private void deleteFiles(Set<String> filenames)
	{
		for (String filename : filenames)
		{
			File file = new File(filename);
			deleteDirOrFile(file);
		}
	}

	/**
	 * This method can be used to gracefully clean up a directory and anything under it at one time
	 * 
	 * @param file the directory/file to delete. Should be the complete path and name of the directory
	 */
	private void deleteDirOrFile(File file)
	{
		// only bother attempting to delete directories that exist
		if (file.exists())
		{
			// if the directory contains any files, delete them
			File[] contents = file.listFiles();

			// listFiles() returns null for a plain file, so files skip the recursion.
			if ((contents != null) && (contents.length > 0))
			{
				for (File f : contents)
				{
					deleteDirOrFile(f);
				}
			}

			// in a perfect world, the directory should now be empty
			try
			{
				// File.delete() reports failure by returning false, which is not checked; that log
				// line runs only on thrown exceptions, and only in debug mode.
				file.delete();
			}
			catch (Exception e)
			{
				SynergyCommonPlugin.log("Error deleting temporary file " + file.getAbsolutePath() + ": " + e.getMessage());
			}
		}
	}
}
