/*
 * Standalone Eclipse application that opens DpmDialog outside the workbench. start first parses
 * the command line into an optional project and the raw argument array, then opens the dialog with
 * both inside a display realm. If no support-file targets are registered, it shows an error
 * instead. The shell and display are disposed in finally blocks, so they are released even if the
 * dialog throws. stop may run on another thread, so it posts the close to the UI thread.
 */
package com.velrator.cdt.ddsc.dpm.ui;

import com.velrator.cdt.ddsc.dpm.BundleUtils;
import com.velrator.cdt.ddsc.dpm.DpmSupportFileLocationExtensionRegistry;
import com.velrator.cdt.ddsc.internal.project.constructor.DdscExistingProjectConstructor;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DpmApplication implements IApplication {
	private static final int ARG_IDX_CONFIG_XML = 0;
	private static final int ARG_IDX_EXE = 1;
	private DpmDialog dpmDialog = null;
	private IDDSCProject ddscProject = null;
	private String[] args = new String[0];

	public Object start(IApplicationContext context) throws Exception {
		// This must run before the dialog is built, because DpmDialog receives the ddscProject and
		// args fields that it sets.
		handleArguments(context.getArguments().get(IApplicationContext.APPLICATION_ARGS));

		Display display = new Display();
		try {
			context.applicationRunning();
			// Makes the display realm the default data-binding realm for as long as the dialog is
			// running.
			Realm.runWithDefault(DisplayRealm.getRealm(display), new Runnable() {
				@Override
				public void run() {
					Shell shell = new Shell(display);
					try {
						if (DpmSupportFileLocationExtensionRegistry.getInstance()
								.getSupportFileTargets().isEmpty()) {
							MessageDialog.openError(shell, "Error", //$NON-NLS-1$
									Messages.LaunchDpmDialogHandler_No_Secure_Device_Support_Message);
						} else {
							dpmDialog = new DpmDialog(shell, ddscProject, args);
							dpmDialog.open();
						}
					} finally {
						shell.dispose();
					}
				}
			});
		} finally {
			display.dispose();
		}
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
		// SWT widgets may only be touched on the UI thread, so the close is queued there rather
		// than done directly.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// dpmDialog stays null when the support-file check failed or the dialog was not
				// created yet, so there is nothing to close then.
				if (dpmDialog != null) {
					dpmDialog.close();
				}
			}
		});
	}

	/**
	 * Only a String[] is accepted; anything else leaves ddscProject null and args empty. Index 0
	 * becomes the config path, made absolute, and it is kept only when its last segment is exactly
	 * "configuration.xml". Index 1 becomes the exe path, taken as given without being made
	 * absolute. For example, {"proj/configuration.xml", "a.exe"} builds a project from
	 * <cwd>/proj/configuration.xml and a.exe. A first argument of "proj/other.xml" builds no
	 * project. Later arguments are ignored here but still reach the dialog through args.
	 */
	private void handleArguments(Object argsObj) {
		if (!(argsObj instanceof String[])) {
			return;
		}

		IPath cfgFilePath = null;
		IPath exeFilePath = null;

		args = (String[]) argsObj;
		for (int i = 0; i < args.length; i++) {
			if (i == ARG_IDX_CONFIG_XML) {
				IPath filePath = getAbsolutePath(args[i]);
				if (filePath != null && "configuration.xml".equals(filePath.lastSegment())) {
					cfgFilePath = filePath;
				}
			} else if (i == ARG_IDX_EXE) {
				exeFilePath = new Path(args[i]);
			}
		}

		if (cfgFilePath != null && cfgFilePath.segmentCount() > 0) {
			this.ddscProject = DdscExistingProjectConstructor.getInstance().construct(cfgFilePath, exeFilePath);
		}
	}

	/**
	 * Resolves a relative path against the working directory. An InvalidPathException is logged
	 * and turned into null.
	 */
	private static IPath getAbsolutePath(String strPath) {
		try {
			return new Path(Paths.get(strPath).toAbsolutePath().toString());
		} catch (InvalidPathException e) {
			BundleUtils.logException(e);
		}
		return null;
	}
}
