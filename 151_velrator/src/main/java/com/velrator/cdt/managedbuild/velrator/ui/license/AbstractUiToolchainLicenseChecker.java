/*
 * On Windows only, runs an external check program for a toolchain and, when it exits with 0, asks
 * the user whether to open a link in an external browser. Subclasses supply the toolchain version,
 * key, dialog texts and link; runCheck passes the key and the major version to the program. The
 * process is awaited in the calling thread, while the question dialog is posted to the display
 * thread asynchronously.
 */
package com.velrator.cdt.managedbuild.velrator.ui.license;

import com.velrator.cdt.managedbuild.velrator.core.license.IToolchainLicenseCheck;

import java.io.IOException;
import java.net.URL;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.osgi.framework.Version;

public abstract class AbstractUiToolchainLicenseChecker implements IToolchainLicenseCheck {
	@Override
	public void runCheck(IConfiguration currentConfig) {
		// A null configuration skips the whole check.
		if (currentConfig != null) {
			int majorVer = getToolchainVersion(currentConfig).getMajor();
			boolean isToolExist = false;
			String toolPathStr = "";
			// On any other OS isToolExist stays false, so the program is never started.
			if(Platform.OS_WIN32.equals(Platform.getOS())) {
				IPath toolPath = getCheckToolPath();
				isToolExist = toolPath.toFile().exists();
				toolPathStr = toolPath.toOSString();
			}
			if (isToolExist) {
				int exitCode = executeCheckTool(toolPathStr, String.valueOf(majorVer));
				// Only exit code 0 shows the popup; a failed launch returns -1 and does nothing,
				// as does any other code.
				if(exitCode ==0) {
					showPopup();					
				}
			}
		}
	}

	protected abstract @NonNull Version getToolchainVersion(@NonNull IConfiguration currentConfig);

	/**
	 * Builds the program path from the ProgramFiles(X86) environment variable; subclasses can
	 * override it.
	 */
	protected IPath getCheckToolPath() {
		return Path.fromOSString(System.getenv("ProgramFiles(X86)")).addTrailingSeparator().append("Common Files") //$NON-NLS-1$ //$NON-NLS-2$
				.addTrailingSeparator().append("Velrator Electronics MCU Tools").addTrailingSeparator() //$NON-NLS-1$ //$NON-NLS-2$
				.append("freecmpmsg.exe"); //$NON-NLS-1$
	}
	
	private int executeCheckTool(String toolPath, String majorVer) {
		int exitCode = -1;

		try {
			// Command line: quoted program path, then "msgchk", the toolchain key and the major
			// version, separated by spaces.
			Process p = Runtime.getRuntime().exec("\"" + toolPath + "\" msgchk " + getToolchainKey() + " " + majorVer);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// Blocks the calling thread until the program exits.
			p.waitFor();
			exitCode = p.exitValue();
		} catch (IOException | InterruptedException e) {
			Platform.getLog(getClass()).error("Cannot execute freecmpmsg tool", e); //$NON-NLS-1$
			// Marks the thread interrupted; exitCode was never assigned, so -1 is returned.
			Thread.currentThread().interrupt();
		}

		return exitCode;		
	}
	
	protected abstract @NonNull String getToolchainKey();
	
	protected abstract @NonNull String getDialogTitle();
	protected abstract @NonNull String getDialogMessage();
	
	protected abstract @NonNull URL getDialogLink();
	
	private void showPopup() {
		// Posts the dialog to the UI thread so it can be shown from any caller thread; runCheck
		// returns before the user answers.
		Display.getDefault().asyncExec(() -> {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// openQuestion returns true only when the user chooses Yes.
		boolean openLink = MessageDialog.openQuestion(workbench.getActiveWorkbenchWindow().getShell(),
				getDialogTitle(), getDialogMessage());
		if (openLink) {
			try {
				IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
				// A failure to open the browser is logged, not rethrown.
				browser.openURL(getDialogLink());
			} catch (PartInitException e) {
				Platform.getLog(getClass()).error("Error opening toolchain license link", e); //$NON-NLS-1$
			}
		}});
	}
}
