package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.internal.localstore.FileSystemResourceManager;
import org.eclipse.core.internal.localstore.IHistoryStore;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.ServiceCaller;

public class FileBackupHelper {

	private static final String FILE_BACKUP_FAILED = Messages.FileBackup_FailedError;

	/**
	 *	Backs up the contents of a file to an external file (outside the project)
	 *  and appends a unique date/time string to the filename.
	 *
	 * @param fileName The File to backup.
	 * @return The newly created backup file name.
	 * @throws IOException Thrown if the destination backup file can't be created.
	 */
	public static String makeExternalBackup(File fileName) throws IOException {
		// Append a date/time stamp to the file name
		String uniqueDateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); //$NON-NLS-1$
		// The stamp follows the full name, so "a.yaml" becomes "a.yaml(backup_20240101093000)".
		// If that name is already taken, a counter is added, e.g. "a.yaml(backup_20240101093000_1)".
		String baseFileName = fileName.getAbsolutePath().concat("(backup_" + uniqueDateTime); //$NON-NLS-1$
		String uniqueFileName = baseFileName + ")"; //$NON-NLS-1$
		for (int i = 1; new File(uniqueFileName).exists(); i++) {
			uniqueFileName = baseFileName + "_" + i + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		File destFileBackup = new File(uniqueFileName);
		try {
			Files.copy(fileName.toPath(), destFileBackup.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IOException(MessageFormat.format(FILE_BACKUP_FAILED, fileName.toString()), e);
		}
		return uniqueFileName;
	}

	/**
	 *  Make a local history backup of an existing file in the workspace.
	 *
	 * @param fileName Name (and path) of the file on disk.
	 */
	public static void makeLocalBackup(String fileName) {
		// Runs only if an IWorkspace service is available; otherwise nothing is backed up and no
		// error is reported.
		ServiceCaller.callOnce(FileBackupHelper.class, IWorkspace.class, workspace -> {
			// Files outside the workspace map to null or a non-existent resource and are skipped.
			IFile fileResource = workspace.getRoot().getFileForLocation(new Path(fileName));
			if (fileResource != null && fileResource.exists()) {
				// Relies on the workspace service being the internal Workspace implementation.
				FileSystemResourceManager fileSystemManager = ((Workspace) workspace).getFileSystemManager();
				if (fileSystemManager != null) {
					IHistoryStore historyStore = fileSystemManager.getHistoryStore();
					IFileStore store = fileSystemManager.getStore(fileResource);
					IFileInfo fileInfo = store.fetchInfo();
					historyStore.addState(fileResource.getFullPath(), store, fileInfo, false);
				}
			}
		});
	}

}
