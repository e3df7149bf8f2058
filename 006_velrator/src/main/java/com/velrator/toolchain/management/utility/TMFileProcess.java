package com.velrator.toolchain.management.utility;

import com.velrator.cdt.core.RCCorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.FileSystems;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

@Deprecated(forRemoval = true)
public class TMFileProcess {

	private static final String FILE_SEPARATOR = "file.separator";

	/**
	 * Copies the plugin's DebugComp, internal and Utilities folders into the "eclipse" folder
	 * beside the install location, and only when all three exist. A failed copy is thrown as an
	 * UncheckedIOException; other IO failures are printed, not thrown.
	 */
	public void copyTargetFiles() {
		RCCorePlugin activator = RCCorePlugin.getDefault();
		String targetFilesPath = activator.getPluginFolder().toString();
		try {
			String ideInstallLocation = getInstallationDirectory();
			File dubugCompDir = new File(
					targetFilesPath + java.io.File.separatorChar + "DebugComp");
			File internalDir = new File(
					targetFilesPath + java.io.File.separatorChar + "internal");
			File kpitEclItilsDir = new File(
					targetFilesPath + java.io.File.separatorChar + "Utilities");
			if (dubugCompDir.exists() && internalDir.exists()
					&& kpitEclItilsDir.exists()) {
				copyDirectory(dubugCompDir, new File(ideInstallLocation
						+ java.io.File.separatorChar + "eclipse"));
				copyDirectory(internalDir, new File(ideInstallLocation
						+ java.io.File.separatorChar + "eclipse"));
				copyDirectory(kpitEclItilsDir, new File(ideInstallLocation
						+ java.io.File.separatorChar + "eclipse"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private IPath getPlatformPath() {
		URL platformInstallationURL = Platform.getInstallLocation().getURL();
		String platformInstallationPath = platformInstallationURL.getPath();
		return new Path(platformInstallationPath);
	}

	/**
	 * Drops the last segment of the platform install path, so the result is its parent directory
	 * in portable form, with '/' separators.
	 */
	public String getInstallationDirectory() {

		IPath newInstallationPath = getPlatformPath();
		IPath installationDirectory = newInstallationPath
				.removeLastSegments(1);
		return installationDirectory
				.toPortableString();
	}

	public void copyDirectory(File sourceDir, File destinationDir)
			throws IOException {
		if (sourceDir.exists()) {
			if (sourceDir.isDirectory()) {

				// Subdirectories are copied into a matching subfolder of destinationDir, keeping
				// the tree shape.
				for (File element : sourceDir.listFiles()) {
					if (element.isDirectory()) {
						copyFile(element, new File(destinationDir, element.getName()));
					} else {
						copyFile(element, new File(
								destinationDir + FileSystems.getDefault().getSeparator() + element.getName()));
					}
				}
			} else {
				copyFile(sourceDir, destinationDir);
			}
		}

	}

	/**
	 * A missing or unreadable source is only printed, and the method then goes on and tries to
	 * open it anyway; a failed copy is thrown as an UncheckedIOException.
	 */
	public void copyFile(File src, File dest) {
		FileInputStream fin = null;
		FileOutputStream fout = null;

		if (!src.exists()) {
			try {
				throw new IOException(
						Messages.TMFileProcess_CanNotFindSource_Msg
								+ src.getAbsolutePath() + "."); //$NON-NLS-1$
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (!src.canRead()) {
			try {
				throw new IOException(
						Messages.TMFileProcess_NoRightToSource_Msg
								+ src.getAbsolutePath() + "."); //$NON-NLS-1$
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		// For a directory source, dest is created if needed and each entry is copied recursively,
		// keeping the tree shape.
		if (src.isDirectory()) {

			if (!dest.exists()) {
				if (!dest.mkdirs()) {
					try {
						throw new IOException(
								Messages.TMFileProcess_CouldNotCreateDirectory
										+ dest.getAbsolutePath() + "."); //$NON-NLS-1$
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			String[] list = src.list();
			for (String file : list) {
				File dest1 = new File(dest, file);
				File src1 = new File(src, file);
				copyFile(src1, dest1);
			}
		} else {
			byte[] buffer = new byte[4096];
			int bytesRead;

			try {
				fin = new FileInputStream(src);
				fout = new FileOutputStream(dest);
				// read returns -1 only at end of stream; a zero-length read writes nothing and the
				// loop continues.
				while ((bytesRead = fin.read(buffer)) >= 0) {
					fout.write(buffer, 0, bytesRead);
				}
			} catch (IOException e3) {
				// The wrapper keeps the original stack trace and cause, so the thrown trace
				// points at the failing read or write.
				IOException wrapper = new IOException(
						Messages.TMFileProcess_UnableToCopyError_Msg1
								+ src.getAbsolutePath()
								+ Messages.TMFileProcess_UnableToCopyError_Msg2
								+ dest.getAbsolutePath()
								+ "."); //$NON-NLS-1$
				wrapper.initCause(e3);
				wrapper.setStackTrace(e3.getStackTrace());
				throw new UncheckedIOException(wrapper);
			} finally {
				// Each stream is closed separately so a failure closing the input still lets the
				// output be closed.
				if (fin != null)
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (fout != null)
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
}
