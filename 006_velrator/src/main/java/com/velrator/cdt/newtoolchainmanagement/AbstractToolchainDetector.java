package com.velrator.cdt.newtoolchainmanagement;

import com.velrator.cdt.core.RCCorePlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Base class for detectors
 *
 */
public abstract class AbstractToolchainDetector implements IToolchainDetector {
	/**
	 * Debug tracing is on only when the option is set to "true", in any letter case; a missing
	 * option leaves it off.
	 */
	protected static final boolean DEBUG = "true".equalsIgnoreCase(Platform //$NON-NLS-1$
			.getDebugOption("com.velrator.cdt.core/toolchains/detectors")); //$NON-NLS-1$

	/**
	 * Read the provided input stream with the default charset and return it as a
	 * string. The stream is closed afterwards.
	 */
	private String readStream(InputStream stream) throws IOException {
		// Every line, the last one included, gets a trailing newline, so output "a" followed by
		// "b" reads back as "a\nb\n".
		StringBuilder cmdOutput = new StringBuilder(200);

		try {
			// The reader is never closed itself; closing the underlying stream in the finally
			// block releases the process pipe.
			Reader r = new InputStreamReader(stream);
			BufferedReader reader = new BufferedReader(r);

			String line;
			while ((line = reader.readLine()) != null) {
				cmdOutput.append(line);
				cmdOutput.append('\n');
			}
			return cmdOutput.toString();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}
	}

	/**
	 * Get full compiler command for current system
	 *
	 * @param path
	 * @param command
	 * @return
	 */
	protected String getFullCompilerCommand(IPath path, String command) {
		return path.addTrailingSeparator().append(command).toOSString();
	}

	/**
	 * Launch command and read stdout/stderr.
	 *
	 * @param path     Directory to launch command from
	 * @param commmand Command da execute
	 * @return Output return stream encoded, else null.
	 */
	protected String getCommandOutput(IPath path, String[] commmand) {
		Process process = null;
		Job timeoutJob = null;
		String streamOutput = null;
		try {
			// The child process starts with an empty environment array and runs with path as its
			// working directory.
			process = ProcessFactory.getFactory().exec(commmand, new String[0], path.toFile());
			final Process finalProc = process;

			// start the timeout job
			timeoutJob = new Job("Toolchain version timeout job") {
				{
					setSystem(true);
				}

				@Override
				protected IStatus run(IProgressMonitor arg) {
					finalProc.destroy();

					return Status.OK_STATUS;
				}
			};

			// 10_000 is in milliseconds, so the timeout is ten seconds.
			timeoutJob.schedule(10_000);

			// stderr is read only when stdout is empty, so a tool that prints its version to
			// stderr is still recognised, but stderr is never merged into stdout.
			streamOutput = readStream(process.getInputStream());
			if (streamOutput == null || streamOutput.isEmpty()) {
				// try reading stderr
				streamOutput = readStream(process.getErrorStream());
			}
		} catch (IOException e) {
			// On an IOException the error is logged and null is returned, so callers must handle a
			// null result.
			RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", "Error: ", e)); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			// Cancelling the timeout job and destroying the process run even after success, so no
			// process or pending job outlives the call.
			if (timeoutJob != null) {
				timeoutJob.cancel();
			}
			if (process != null) {
				process.destroy();
			}
		}

		return streamOutput;
	}

	/**
	 * Determine if running windows
	 *
	 * @return true if running windows OS
	 */
	protected boolean isWindows() {
		return Platform.OS_WIN32.equals(Platform.getOS());
	}

	/**
	 * Return the proper file executable extension for the platform (windows only)
	 *
	 * @return
	 */
	protected String getPlatformExecutableExtension() {
		// Gives ".exe" on win32 and the empty string everywhere else, ready to append to a tool
		// name.
		return Platform.OS_WIN32.equals(Platform.getOS()) ? ".exe" : "";
	}
}
