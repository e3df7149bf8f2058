/*
 * Asks before loading a coverage result file, then hands the chosen file to a background job. When
 * the coverage root for the view model already holds projects, a yes/no question is shown on the
 * UI thread. An answer of no, or cancelling the file chooser, ends the call with nothing loaded.
 * Otherwise the chosen path goes to a FileOpenJob, which is scheduled and left to run on its own.
 */
package com.velrator.cdt.debug.coverage.dialog;

import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.job.FileOpenJob;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;

/**
 *  Class to create the Load coverage dialog and handle UI. 
 *
 */

public class LoadCoverageDialog {
	private FileDialog dlg;
	private CoverageViewModel viewModel;
	/**
	 * Written from inside the syncExec runnable, which cannot assign a local variable. It is read
	 * right after syncExec returns, because syncExec blocks until the answer is stored.
	 */
	boolean accept = false;

	public LoadCoverageDialog(Shell shell, CoverageViewModel viewModel) {
		this.viewModel = viewModel;
		dlg = new FileDialog(shell, SWT.OPEN);
	}

	public void setFilterExtensions(String[] extensions) {
		dlg.setFilterExtensions(extensions);
	}

	
	public void open() {
		String fileName = null;
		boolean done = false;
		while (!done) 
		{
			CoverageModel node = CoverageController.getInstance().getSourceCoverageRoot(viewModel);
			ArrayList<CoverageModel> modelAsList = node.getProjects();
			if (!modelAsList.isEmpty()) {
				final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				final String fMessage = Messages.LoadCoverageDialog_0;
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						MessageDialog.setDefaultImage(
								ResourceManager.getPluginImage(Messages.LoadCoverageDialog_1, Messages.LoadCoverageDialog_2));
						boolean answer = MessageDialog.openQuestion(shell, Messages.LoadCoverageDialog_3, fMessage);
						accept = answer;
					}
				});
			}
			else {
				accept=true;
			}
			if (accept) {
				// A null result means the file chooser was cancelled, so no job is created.
				fileName = dlg.open();
				if (fileName == null) {
					done = true;
				} else {
					FileOpenJob fileOpenJob = new FileOpenJob(Messages.LoadCoverageDialog_4,
							fileName, viewModel);
					fileOpenJob.schedule();
					done = true;
				}
			}
			else {
				done = true;
			}
		}
	}
}
