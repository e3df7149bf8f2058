package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.io.InputStream;
import java.io.PrintStream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Provides the communication channel for the DDSC Standalone Daemon
 *
 */
public class StandaloneConnection {

	/**
	 * The default connection encapsulates the standard out and error streams.
	 */
	private static StandaloneConnection defaultInstance = null;

	/**
	 * The temporary DdscProject that contains the configuration data.
	 */
	private StandaloneDDSCProject fDDSCProject;

	/**
	 * The InputStream of the connection.
	 */
	private InputStream fIn;

	/**
	 * The PrintStream for standard out.
	 */
	private PrintStream fOut;

	/**
	 * The PrintStream for standard error.
	 */
	private PrintStream fErr;

	/**
	 * StandaloneConnection object with the specified PrintStreams for standard out
	 * and standard error.
	 *
	 * @param ddscProject The temporary DdscProject that contains the configuration
	 *                    data.
	 * @param out         - the PrintStream for standard out
	 * @param err         - the PrintStream for standard error
	 */
	public StandaloneConnection(StandaloneDDSCProject ddscProject, PrintStream out, PrintStream err) {
		fDDSCProject = ddscProject;
		fOut = out;
		fErr = err;
	}

	/**
	 * StandaloneConnection object with the same PrintStream for standard out and
	 * standard error.
	 *
	 * @param ddscProject The temporary DdscProject that contains the configuration
	 *                    data.
	 * @param ps          - the PrintStream to use for both standard out and standard
	 *                    error
	 */
	public StandaloneConnection(StandaloneDDSCProject ddscProject, PrintStream ps) {
		// The same stream serves as both out and error, so error text is interleaved with normal
		// output in order.
		this(ddscProject, ps, ps);
	}

	/**
	 * StandaloneConnection object with the specified PrintStreams for standard out
	 * and standard error and an InputStream to read data from the client.
	 *
	 * @param ddscProject The temporary DdscProject that contains the configuration
	 *                    data.
	 * @param in          - the InputStream
	 * @param out         - the PrintStream for standard out
	 * @param err         - the PrintStream for standard error
	 */
	public StandaloneConnection(StandaloneDDSCProject ddscProject, InputStream in, PrintStream out, PrintStream err) {
		// Unlike the other constructors, this one sets the input stream; the others leave it null.
		fDDSCProject = ddscProject;
		fIn = in;
		fOut = out;
		fErr = err;
	}

	/**
	 * The default connection. For the default connection the InputStream is always
	 * <code>null</code> and the System.out and System.err streams are used.
	 *
	 * @return the default the default connection.
	 */
	public synchronized static StandaloneConnection getDefault() {
		// Created lazily under the class lock, so concurrent callers share one instance.
		if (defaultInstance == null) {
			// The default connection is generic and carries no DdscProject.
			defaultInstance = new StandaloneConnection(null, System.out, System.err);
		}
		return defaultInstance;
	}

	/**
	 * @return the DDSCProject for the current operation.
	 */
	public StandaloneDDSCProject getDDSCProject() {
		return fDDSCProject;
	}

	/**
	 * @return the InputStream for this connection or <code>null</code> if no
	 *         InputStream is available.
	 */
	public InputStream getInputStream() {
		return fIn;
	}

	/**
	 * @return the PrintStream for standard out for this connection
	 */
	public PrintStream getOutPrintStream() {
		return fOut;
	}

	/**
	 * @return the PrintStream for standard error for this connection.
	 */
	public PrintStream getErrPrintStream() {
		return fErr;
	}

	/**
	 * Writes the errorMessage to the Err PrintStream. If the PlatformUI workbench
	 * is running it also opens up an error dialog with the errorMessage in a new
	 * Shell on the default Display. This method can be called even if running
	 * headless.
	 *
	 * @param errorMessage the error message to display.
	 */
	public void displayError(String errorMessage) {
		// The message always goes to the error stream first, so it is recorded even when no dialog
		// can be shown.
		getErrPrintStream().println(errorMessage);
		// Without a running workbench there is no display to use, so the method returns after
		// printing.
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final Display display = Display.getDefault();

		try {
			// A fresh shell serves as the dialog parent and is disposed right after the dialog
			// closes.
			final Shell shell = new Shell(display);
			try {
				MessageDialog.openError(shell, Messages.StandaloneConnection_Error_Usage, errorMessage);
			} finally {
				shell.dispose();
			}
		} finally {
			// The workbench display is left open after the dialog so later UI work in the same
			// process can still use it.
			if (display != PlatformUI.getWorkbench().getDisplay())
				display.dispose();
		}
	}
}
