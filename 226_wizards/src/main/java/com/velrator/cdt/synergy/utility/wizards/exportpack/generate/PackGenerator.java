package com.velrator.cdt.synergy.utility.wizards.exportpack.generate;

import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.IPathPair;
import com.velrator.cdt.synergy.utility.wizards.UtilityWizardsPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Static helpers that copy project files into a staging folder and zip a folder into a pack file;
 * the constructor is protected so callers use the static methods.
 */
public class PackGenerator {
	
	/**
	 * Protected constructor
	 */
	protected PackGenerator() {
	}

	/**
	 * "<xxx>" is replaced with the file path by getFormattedFailureMessage; neither message
	 * contains "<yyy>", so the project name never appears in them.
	 */
	private static final String FAILURE_FILE_NOT_EXIST = "Unable to locate file <xxx>.\nThis file cannot be found on disk.\n\nNote: if the file was from a Pack component, ensure that\n\nthe component's files were imported correctly to the project.";
	private static final String FAILURE_FILE_COPY_FAILED = "Copying of the project file <xxx> failed. ";
	private static final String TASK_COPYING_FILE = "Copying file: ";
	
	/**
	 * @param project - Synergy project with files to copy
	 * @param projectFileNameToAbsolutePath - List of file pathnames relative to project folder paired with their absolute pathnames. Can not be null.
	 * @param destinationFolder - absolute destination directory. Can not be null. Directory is created if it does not exist.
	 * @param keepFolderStructure - true -> the project file relative pathnames are preserved in the copied files.
	 *             false -> copy to root of destination folder.
	 * @param throwExceptionOnFailure - true -> an IOException is thrown on the first missing or uncopyable file.
	 * 								false -> failures reported in return value and/or parameter filesFailedToCopy.
	 * @param filesFailedToCopy - optional (can be null) list of source files which could not be copied. Only filled
	 * 					when throwExceptionOnFailure is false.
	 * @param monitor - optional. When not null, is used to display sub-task of each file copied.
	 * @return number of files successfully copied.
	 * @throws IOException - Only thrown when parameter throwExceptionOnFailure is true.
	 */
	public static int copyProjectFilesToLocation(ISynergyProject project, List<IPathPair> projectFileNameToAbsolutePath,
				IPath destinationFolder, boolean keepFolderStructure, boolean throwExceptionOnFailure,
				List<IPath> filesFailedToCopy, IProgressMonitor monitor) throws Exception {

		// Do some parameter checking.
		if (project == null || destinationFolder == null || projectFileNameToAbsolutePath == null) {
			throw new IllegalArgumentException(
					"Invalid parameter for PackGenerator.copyProjectFilesToLocation()");
		} else if (projectFileNameToAbsolutePath.isEmpty()) {
			// An empty list copies nothing and returns 0 before any destination folder is created.
			return 0;
		}

		// Start copy operation.
		int countCopied = 0;

		// Process each list item - copy file to its new location.
		for (IPathPair pathPairSource : projectFileNameToAbsolutePath) {
			IPath pathSourceProjectRelative = pathPairSource.getPath1();
			IPath pathSourceAbsolute = pathPairSource.getPath2();

			// Log file currently being copied to monitor.
			if (monitor != null) {
				monitor.subTask(TASK_COPYING_FILE + pathSourceProjectRelative.toString());
			}

			// A null absolute path counts as a missing file; the message then falls back to the
			// project-relative path.
			if ((pathSourceAbsolute == null) || (!pathSourceAbsolute.toFile().exists())) {
				String path = 
						pathSourceAbsolute != null ? pathSourceAbsolute.toPortableString()
							: pathSourceProjectRelative.toPortableString();
				String failureMessage = getFormattedFailureMessage(FAILURE_FILE_NOT_EXIST, path, project); 
				if (throwExceptionOnFailure) {
					throw new IOException(failureMessage);
				} else if (filesFailedToCopy != null) {
					// This adds pathSourceAbsolute, or the project-relative path when it is null,
					// while a failed copy below adds the project-relative path, so the list can mix
					// both kinds of path.
					filesFailedToCopy.add(pathSourceAbsolute != null ? pathSourceAbsolute : pathSourceProjectRelative);
				}
				// Missing files are skipped without touching the destination, so no empty folder
				// is made for them.
				continue; // Next file.
			}

			// Perform copy operation.
			try {
				IPath pathDestFile = destinationFolder;
				if (keepFolderStructure) {
					// Drops the file name so only the folder part is appended, e.g. "src/a/b.c"
					// gives "src/a" under destinationFolder.
					IPath relativeFolders = pathSourceProjectRelative.removeLastSegments(1);
					pathDestFile = pathDestFile.append(relativeFolders);
				}
				// mkdirs runs before the file name is appended so the file's parent folders exist
				// when Files.copy writes into them.
				if (!pathDestFile.toFile().exists()) {
					pathDestFile.toFile().mkdirs();
				}
				pathDestFile = pathDestFile.append(pathSourceProjectRelative.lastSegment());

				// REPLACE_EXISTING lets repeated exports overwrite earlier copies; without
				// keepFolderStructure, two sources with the same file name end up as one file, the
				// later one winning.
				Files.copy(Paths.get(pathSourceAbsolute.toPortableString()),
						Paths.get(pathDestFile.toPortableString()),
						StandardCopyOption.REPLACE_EXISTING);
				
				// Only counted after Files.copy returns, so the result equals the number of files
				// written.
				countCopied += 1;
			}
			catch (IOException e) {
				// Only IOException is caught per file; other exceptions from the copy propagate to
				// the caller whatever throwExceptionOnFailure says.
				String failureMessage = getFormattedFailureMessage(FAILURE_FILE_COPY_FAILED, 
						pathSourceProjectRelative.toString(), project);
				if (throwExceptionOnFailure) {
					throw new IOException(failureMessage, e);
				} else if (filesFailedToCopy != null) {
					filesFailedToCopy.add(pathSourceProjectRelative);
				}
			}

		}

		return countCopied;
	}

	
	/***********************************************************************************************************/
	/**
	 * @param sourceFolder - absolute source directory to zip up. Can not be null.
	 * @param packFilePathName - absolute pack file pathname. Can not be null. Directory is created if it does not exist.
	 * @param monitor - currently unused.
	 * @return true if the pack file was successfully generated, false otherwise.
	 */
	public static boolean createPackFromFolderContent(IPath sourceFolder, IPath packFilePathName, IProgressMonitor monitor) {
		if (sourceFolder == null || packFilePathName == null) {
			throw new IllegalArgumentException(
					"Invalid parameter for PackGenerator.copyProjectFilesToLocation()");
		}
		
		if (sourceFolder.toFile().listFiles() == null) {
			return false;
		}
		// Creates the pack file's parent folder so FileOutputStream can open the file.
		packFilePathName.toFile().getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(packFilePathName.toFile());
				ZipOutputStream zos = new ZipOutputStream(fos)) {
			File srcFile = sourceFolder.toFile();
			// An empty prefix puts the source folder's contents at the zip root rather than under
			// a folder named after it.
			addDirToZip(zos, srcFile, "");
			// Closing the zip stream writes the zip central directory and closes the file stream;
			// the pack is not a readable zip without this.
			zos.close();
			
		} catch (IOException ioe) {
			// Any IO failure is logged and reported as false instead of thrown.
			UtilityWizardsPlugin.logException(ioe);
			return false;
		}
		
		return true;
	}

	
	/**
	 * Recursively writes every regular file below srcFolder as a zip entry named by its path from
	 * the root, with "/" separators, e.g. "inc/sub/x.h". Folders get no entries of their own, so
	 * empty folders are left out.
	 */
	private static void addDirToZip(ZipOutputStream zos, File srcFolder, String parentFolders) throws IOException {
		File[] files = srcFolder.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				String containingFolder = !parentFolders.isEmpty() ? parentFolders : "";
				// The trailing "/" lets child names be joined by plain concatenation.
				containingFolder += files[i].getName().toString() + "/";
				addDirToZip(zos, files[i], containingFolder);
				continue;
			}
			
			// Otherwise compress regular file contents.
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(files[i]);
				String fileName = parentFolders + files[i].getName().toString();
				zos.putNextEntry(new ZipEntry(fileName));
	
				int length;
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
	
				// Copies in 1024-byte chunks until read reports end of stream.
				while ((length = fis.read(buffer)) > 0) {
					zos.write(buffer, 0, length);
				}
	
				zos.closeEntry();
				fis.close();
			} catch (IOException ioe) {
				// A failure on one file ends the pack, which createPackFromFolderContent logs and
				// reports as false.
				throw ioe;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						// Nothing more can be done if closing fails.
					}
				}
			}
		}
	}	
	
	/**
	 * Take in a general failure string, the file name and project name. Fill in
	 * the passed in placeholders within the failure message with the passed in data.
	 * @param failureMessage
	 * @param fileName
	 * @param project
	 * @return completed failure message
	 */
	private static String getFormattedFailureMessage(String failureMessage,
			String fileName, ISynergyProject project) {
		String formattedMessage = failureMessage;
		formattedMessage = formattedMessage.replace("<xxx>", fileName);
		formattedMessage = formattedMessage.replace("<yyy>", project.getName());
		return formattedMessage;
	}	
}
