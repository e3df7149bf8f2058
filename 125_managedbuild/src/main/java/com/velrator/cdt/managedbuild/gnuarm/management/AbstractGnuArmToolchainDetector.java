/*
 * Finds GNU Arm toolchain installations on Windows and reads each one's compiler version by
 * running the compiler with --version. findInstalledToolchains runs the Windows search only when
 * the OS is win32. The search joins the Program Files environment folders with the folder names a
 * subclass supplies, then hands each subdirectory to the subclass's getToolchainInfo. Subclasses
 * supply the folder names and the regex parsing of the version text. getToolchainVersionInfo
 * launches the process, guards it with a delayed kill job, and passes the captured stdout to that
 * parser.
 */
package com.velrator.cdt.managedbuild.gnuarm.management;

import com.velrator.cdt.managedbuild.gnuarm.GnuArmBuildPlugin;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainDetector;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class AbstractGnuArmToolchainDetector implements IToolchainDetector {

	protected static final String VERSION_COMMAND = "--version"; //$NON-NLS-1$

	/**
	 * Reads the whole stream as text in the platform default charset, line by line, and joins the
	 * lines with '\n'. Non-empty output therefore always ends with a newline, and an empty stream
	 * yields an empty string. The reader closes the stream, and the finally block closes it once
	 * more. An IOException from that second close is only logged, while read errors still reach
	 * the caller.
	 */
	protected static String readStream(InputStream stream) throws IOException {
		try

		{
			StringBuilder cmdOutput = new StringBuilder(200);
			try (
					Reader inputReader = new InputStreamReader(stream);
					BufferedReader reader = new BufferedReader(inputReader);) {
				String line = null;
				while ((line = reader.readLine()) != null) {
					cmdOutput.append(line);
					cmdOutput.append('\n');
				}

				return cmdOutput.toString();
			}
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					GnuArmBuildPlugin.log(new Status(Status.ERROR, "com.velrator.cdt.managedbuild.gnuarm", "Could not determine GCC version: ", e)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

		}
	}

	/**
	 * Returns ".exe" on win32 and an empty string elsewhere, so callers can append it straight to
	 * a bare command name.
	 */
	protected static String getPlatformExecutableExtension() {
		return Platform.OS_WIN32.equals(Platform.getOS()) ? ".exe" : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Searches the Program Files folders of a Windows host in order to find
	 * default installations of the toolchains.
	 *
	 * @param filter
	 *            Passed on to {@link #getToolchainInfo(IPath, String)} for each
	 *            candidate folder.
	 * @return found toolchains.
	 */
	protected IToolchainInstance[] findInstalledToolchainsWindows(String filter) {

		// A set, so a folder name the subclass adds twice is searched only once; iteration order
		// is unspecified.
		Set<String> toolchainFolders = new HashSet<>();
		initializeToolchainFolders(toolchainFolders);

		String[] progFilesPaths;

		// When ProgramW6432 is set, both the x86 and the native Program Files folders are
		// searched. Otherwise an x86_64 OS arch selects PROGRAMFILES(X86) plus PROGRAMFILES, and
		// any other arch searches PROGRAMFILES alone.
		if (System.getenv("ProgramW6432") != null) {
			progFilesPaths = new String[] { System.getenv("PROGRAMFILES(X86)"), System.getenv("ProgramW6432") }; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (Platform.ARCH_X86_64.equals(Platform.getOSArch())) {
			progFilesPaths = new String[] { System.getenv("PROGRAMFILES(X86)"), System.getenv("PROGRAMFILES") }; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			progFilesPaths = new String[] { System.getenv("PROGRAMFILES") }; //$NON-NLS-1$
		}

		List<IToolchainInstance> foundToolChainInstances = new ArrayList<>();

		for (String progFilePath : progFilesPaths) {
			// getenv returns null for an unset variable, so that entry is skipped rather than
			// turned into a path.
			if (progFilePath != null) {
				for (String folderName : toolchainFolders) {

					// For example, a Program Files root of C:\Program Files and the folder name
					// "GNU Arm Embedded Toolchain" give C:/Program Files/GNU Arm Embedded
					// Toolchain/, whose subfolders are then probed.
					IPath baseDirPath = Path.fromOSString(progFilePath).addTrailingSeparator().append(folderName)
							.addTrailingSeparator();
					addFoundToolchainInstances(filter, foundToolChainInstances, baseDirPath);
				}
			}
		}
		return foundToolChainInstances.toArray(new IToolchainInstance[0]);
	}

	/**
	 * Adds one instance for each direct subdirectory that getToolchainInfo accepts; a base path
	 * that is missing or is not a directory adds nothing.
	 */
	private void addFoundToolchainInstances(String filter, List<IToolchainInstance> found, IPath baseDirPath) {
		if (!baseDirPath.toFile().exists() || !baseDirPath.toFile().isDirectory()) {
			return;
		}

		for (File subFile : baseDirPath.toFile().listFiles()) {
			if (subFile.isDirectory()) {
				IPath path = Path.fromOSString(subFile.getPath());
				IToolchainInstance info = this.getToolchainInfo(path, filter);
				if (info != null) {
					found.add(info);
				}
			}
		}
	}

	/**
	 * Initialize the possible directories that can contain toolchains.
	 */
	protected abstract void initializeToolchainFolders(Set<String> toolchainFolders);

	@Override
	public IToolchainInstance[] findInstalledToolchains(final String filter, Set<IPath> knownToolchainPaths) {
		// Only win32 has a search. The knownToolchainPaths argument is not read, and every other
		// OS gets an empty array.
		switch (Platform.getOS()) {
		case Platform.OS_WIN32:
			return findInstalledToolchainsWindows(filter);
		}
		return new IToolchainInstance[0];
	}

	/**
	 * Runs <path>/<gccCommand> --version with an empty environment array and path as the working
	 * directory. Returns the parsed version, or null when the output does not parse or an
	 * IOException occurs; both cases are logged.
	 */
	protected GnuArmEmbeddedToolchainVersion getToolchainVersionInfo(IPath path, final String gccCommand) {
		Process process = null;
		Job timeoutJob = null;
		GnuArmEmbeddedToolchainVersion detectedVersion = null;
		try {
			process = ProcessFactory.getFactory()
					.exec(new String[] { path.addTrailingSeparator().append(gccCommand).toOSString(), VERSION_COMMAND },
							new String[0],
							path.toFile());

			final Process finalProc = process;
			// The job destroys the process if it is still running 10 seconds after scheduling, so
			// a hung compiler cannot block readStream forever.
			timeoutJob = new Job("GCC version timeout job") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					finalProc.destroy();
					return Status.OK_STATUS;
				}
			};
			timeoutJob.setSystem(true);
			timeoutJob.schedule(10000);

			String streamOutput = readStream(process.getInputStream());

			detectedVersion = getGccVersionFromText(streamOutput);
			if (detectedVersion == null) {
				Exception detailedException = null;
				// Stdout that is non-empty but does not parse is reported verbatim. Stderr is read
				// only when stdout is empty; if both are empty, the error is logged with a null
				// exception.
				if (!streamOutput.isEmpty()) {
					detailedException = new Exception("Unexpected output: \n\n" + streamOutput);
				} else {
					streamOutput = readStream(process.getErrorStream());
					if (!streamOutput.isEmpty()) {
						detailedException = new Exception(streamOutput);
					}
				}
				GnuArmBuildPlugin.log(
						new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.gnuarm", "Could not determine GCC version: ",
								detailedException)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (IOException e) {
			GnuArmBuildPlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.gnuarm", "Error: ", e)); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			// Cancelling first stops the pending job from firing later. The destroy call also ends
			// a process that is still alive once reading has finished.
			if (timeoutJob != null) {
				timeoutJob.cancel();
			}

			if (process != null) {

				process.destroy();
			}
		}
		return detectedVersion;
	}

	/**
	 * Returns the version parsed from the captured stdout, or null on no match; null makes
	 * getToolchainVersionInfo log an error and return null.
	 */
	protected abstract GnuArmEmbeddedToolchainVersion getGccVersionFromText(String streamOutput);

}
