package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CommonFileUtils {

	private CommonFileUtils() {
	}

	public static List<String> searchFiles(String folderName, boolean includeSubFolders, String fileExtension) {

		List<String> matchingFiles = new ArrayList<>();

		File folder = new File(folderName);
		if (!folder.exists() || !folder.isDirectory()) {
			return matchingFiles;
		}

		// Normalises "*.C", "c" and ".c" all to ".c"; an empty extension matches every file.
		String extension = fileExtension.trim().toLowerCase();
		if (!extension.isEmpty()) {
			if (extension.startsWith("*")) {
				extension = extension.substring(1);
			}
			if (!extension.startsWith(".")) {
				extension = "." + extension;
			}
		}
		searchFilesRecursive(folderName, extension, matchingFiles, includeSubFolders);

		return matchingFiles;
	}

	private static void searchFilesRecursive(String folderName, String extension, List<String> matchingFiles,
			boolean recurseFolders) {
		/* matching files are also added as a side-effect in the filter check */
		File[] subFolders = new File(folderName).listFiles(file -> {
			if (file.isDirectory()) {
				return true;
			} else if (file.isFile() && (extension.isEmpty() || file.getName().toLowerCase().endsWith(extension))) {
				// Paths go through Path so the separator style is the same on every platform.
				matchingFiles.add(new Path(file.getAbsolutePath()).toString());
			}
			return false;
		});

		// Without recursion only files directly in the folder are collected. A null listing, such
		// as from an unreadable folder, is skipped quietly.
		if (recurseFolders && subFolders != null && subFolders.length > 0) {
			for (File subFolder : subFolders) {
				searchFilesRecursive(subFolder.getAbsolutePath(), extension, matchingFiles, true);
			}
		}
	}

	/**
	 * Check whether a file or folder exists.
	 * 
	 * @param fullPathName The full Path and Name for the file.
	 * @return TRUE if file exists or FALSE.
	 * @deprecated Use {@link #getFileExist(IPath)}
	 */
	@Deprecated
	public static boolean getFileExist(String fullPathName) {
		File file = new File(fullPathName);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Check whether a file or folder exists.
	 * 
	 * @param fullPath The full path for the file.
	 * @return TRUE if the file or folder exists, otherwise FALSE.
	 */
	public static boolean getFileExist(IPath fullPath) {
		if (fullPath == null) {
			return false;
		}
		return fullPath.toFile().exists();
	}

	/**
	 * Create a new empty temporary file with a unique name.
	 * 
	 * @param prefix A filename prefix
	 * @param suffix A filename suffix
	 * @return the created file, or {@code null} if it could not be created
	 */
	public static File getTemporaryUniqueFile(String prefix, String suffix) {
		File file;
		try {
			// Any IOException becomes null, so callers must check the result instead of catching.
			file = File.createTempFile(prefix, suffix);
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	/**
	 * @param prefix - prefix to use for the temporary directory
	 * @return the created temporary directory, or {@code null} if it could not
	 *         be created
	 */
	public static java.nio.file.Path getTemporaryUniqueDirectory(String prefix) {
		java.nio.file.Path dir = null;
		try {
			dir = Files.createTempDirectory(prefix);
		} catch (IOException e) {
			dir = null;
		}
		return dir;
	}

	/**
	 * @param basePath - directory in which the temporary directory is created
	 * @param prefix   - prefix to use for the temporary directory
	 * @return the created temporary directory, or {@code null} if it could not
	 *         be created
	 */
	public static java.nio.file.Path getTemporaryUniqueDirectory(String basePath, String prefix) {
		java.nio.file.Path dir = null;
		try {
			// The base directory must already exist; otherwise creation fails and null is
			// returned.
			java.nio.file.Path basedir = FileSystems.getDefault().getPath(basePath);
			dir = Files.createTempDirectory(basedir, prefix);
		} catch (IOException e) {
			dir = null;
		}
		return dir;
	}

	/**
	 * Deletes the whole tree including rootPath; the first real I/O error stops the walk and
	 * leaves the rest in place.
	 */
	public static void recursiveDelete(java.nio.file.Path rootPath) throws IOException {
		java.nio.file.Files.walkFileTree(rootPath, new SimpleFileVisitor<java.nio.file.Path>() {
			@Override
			public FileVisitResult visitFileFailed(java.nio.file.Path file, IOException e) throws IOException {
				// A failure on a file that has meanwhile vanished is ignored, so a concurrent
				// deletion doesn't abort the walk.
				if (Files.exists(file)) {
					throw e;
				} else {
					return FileVisitResult.CONTINUE;
				}
			}

			@Override
			public FileVisitResult visitFile(java.nio.file.Path p, BasicFileAttributes attr) throws IOException {
				// Files can be deleted first
				java.nio.file.Files.deleteIfExists(p);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult postVisitDirectory(java.nio.file.Path p, IOException e) throws IOException {
				// Directories are empty by the time we get here. Therefore,
				// they can be deleted
				if (e == null) {
					java.nio.file.Files.deleteIfExists(p);
					return FileVisitResult.CONTINUE;
				} else {
					// A directory whose entries could not be listed is not deleted, and its error
					// is rethrown.
					throw e;
				}
			}
		});
	}
}
