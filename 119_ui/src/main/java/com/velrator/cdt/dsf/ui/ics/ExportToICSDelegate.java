package com.velrator.cdt.dsf.ui.ics;

import com.velrator.cdt.dsf.gdb.ics.ICSLookupService;
import com.velrator.cdt.dsf.gdb.ics.ICSTypeInfo;
import com.velrator.cdt.dsf.ui.Activator;
import com.velrator.common.selectionmanager.SelectedResourceManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.eclipse.cdt.debug.ui.CDebugUIPlugin;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Exports the ICS data of the current debug session to a CSV file.
 *
 */
public class ExportToICSDelegate implements IViewActionDelegate, IActionDelegate2 {

	/**
	 * Static, so one value is shared by every instance of this delegate; each instance's listener
	 * overwrites it for all.
	 */
	private static boolean isDebugging = true;

	/*
	 * Prompts for a CSV file, sets up the DSF Session and asks ICSLookupService for the
	 * data to write to it.
	 *
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {

		// First make sure we have a go.
		IDMContext idmCtx = SelectedResourceManager.getInstance().getSelectedDebugContext();
		// With no selected debug context there is no session to read from, so the user is told and
		// nothing is written.
		if (idmCtx == null) {
			MessageDialog.openError(null, "Export to ICS", "Please start a debug session before pressing this button."); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		/*
		 * Prompt for an output file
		 */
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		FileDialog fd = new FileDialog(win.getShell(), SWT.SAVE);
		fd.setText("Select a CSV file to output to"); //$NON-NLS-1$
		// Only the dialog's starting folder; the user may choose any location.
		fd.setFilterPath("C:/"); //$NON-NLS-1$
		String[] filterExt = { "*.csv", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();

		if (selected == null) {
			return;
		}

		Path path = Paths.get(selected);

		/*
		 * Check if File exists
		 */
		if (Files.exists(path)) {
			boolean bOverwrite = MessageDialog.openQuestion(null, "Export to ICS", //$NON-NLS-1$
					"Overwrite existing file:\n" + path.toAbsolutePath().toString());//$NON-NLS-1$

			// Declining the overwrite ends the action before any session work starts.
			if (!bOverwrite) {
				return;
			}
		}

		/*
		 * SETUP DSF Session
		 */
		DsfSession session = DsfSession.getSession(idmCtx.getSessionId());
		if (session == null) {
			CDebugUIPlugin.logErrorMessage("Export to ICS - Cannot open DSF Session."); //$NON-NLS-1$
			MessageDialog.openError(null, "Export to ICS", "Cannot open DSF Session"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		// The tracker is disposed in the monitor's completion handler, so delegate.get must
		// complete mon once on every path or the tracker leaks.
		DsfServicesTracker tracker = new DsfServicesTracker(Activator.getDefault().getBundle().getBundleContext(),
				session.getId());

		/*
		 * Request Monitor - COMPLETED
		 */
		DataRequestMonitor<ArrayList<ICSTypeInfo>> mon = new DataRequestMonitor<ArrayList<ICSTypeInfo>>(
				session.getExecutor(), null) {
			@Override
			protected void handleCompleted() {

				// The monitor completes on the session executor, so the MessageDialogs and the
				// file write are passed to the UI thread.
				if (tracker != null) {
					tracker.dispose();
				}

				ArrayList<ICSTypeInfo> types =  getData();
				PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
					// Failed and empty results are treated alike and both report "No variables found."
					if (types == null || types.isEmpty()) {
						CDebugUIPlugin.logErrorMessage("Export to ICS - No variables found."); //$NON-NLS-1$
						MessageDialog.openError(null, "Export to ICS", "No variables found."); //$NON-NLS-1$ //$NON-NLS-2$
						return;
					}

					/*
					 * Output the CSV to the given path
					 */
					outputToCSV(path, types);
				});
			}
		};

		/*
		 * Go and do the magic. The callback in DataRequestMonitor will do the output.
		 */
		ICSLookupService delegate = new ICSLookupService();
		// Asynchronous: run returns at once and the CSV is written later from mon.handleCompleted.
		delegate.get(session, tracker, mon);

	}

	/**
	 * Takes the ICS data structures, and outputs the formatted string to a CSV file.
	 *
	 * @param path - Path to output file.
	 * @param types - ICS data
	 */
	private void outputToCSV(Path path, ArrayList<ICSTypeInfo> types) {
		BufferedWriter writer = null;
		try {
			/*
			 * Main BufferedWriter content.
			 */
			writer = Files.newBufferedWriter(path, Charset.forName("US-ASCII")); //$NON-NLS-1$

			for (ICSTypeInfo type : types) {
				// No separator is added here, so any line ending must come from formatLineICS
				// itself.
				String line = ICSLookupService.formatLineICS(type);

				writer.write(line, 0, line.length());
			}
			writer.flush();
		} catch (IOException e) {
			CDebugUIPlugin.log(e);
			MessageDialog.openError(null, "Export to ICS", "Could not create file: " + path.toAbsolutePath().toString() + "\n\n" + e.getMessage());  //$NON-NLS-1$//$NON-NLS-2$
		} finally {
			if (writer != null) {
				try {
					// A close failure is ignored because the data was already flushed above.
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {

		// This toggles it on or off depending on if we're in a context.
		action.setEnabled(isDebugging);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	@Override
	public void init(IViewPart view) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IActionDelegate2#init(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void init(IAction action) {

		// We hook here so we can toggle this on and off when we enter and exit
		// a debugger.
		final IAction actionMenuItem = action;
		IDMContext idmCtx = SelectedResourceManager.getInstance().getSelectedDebugContext();
		// Sets the starting state for the current context; the listener below keeps it current as
		// the context changes.
		isDebugging = idmCtx != null;
		actionMenuItem.setEnabled(isDebugging);

		// Callback here to look if we have on or off.
		SelectedResourceManager.getInstance().addDebugContextListener((dmc, device) -> {
			IDMContext idmCtx1 = SelectedResourceManager.getInstance().getSelectedDebugContext();
			isDebugging = (idmCtx1 != null);
			actionMenuItem.setEnabled(isDebugging);
		});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IActionDelegate2#dispose()
	 */
	@Override
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IActionDelegate2#runWithEvent(org.eclipse.jface.action.IAction,
	 * org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void runWithEvent(IAction action, Event event) {
		// The event is ignored; this behaves exactly like run(action).
		run(action);
	}
}
