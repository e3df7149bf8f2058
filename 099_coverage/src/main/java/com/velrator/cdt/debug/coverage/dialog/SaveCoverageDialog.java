package com.velrator.cdt.debug.coverage.dialog;

import com.velrator.cdt.debug.coverage.job.FileSaveJob;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 *  Class to create the Save coverage dialog: asks for a file and saves the coverage data of the
 *  view's session into it.
 *
 */
public class SaveCoverageDialog {
	private FileDialog dlg;
	private CoverageViewModel viewModel;

	public SaveCoverageDialog(Shell shell, CoverageViewModel viewModel) {
		this.viewModel = viewModel;
		dlg = new FileDialog(shell, SWT.SAVE);
		dlg.setText(Messages.SaveCoverageDialog_0);
		dlg.setOverwrite(true);
	}

	public void setFilterExtensions(String[] extensions) {
		dlg.setFilterExtensions(extensions);
	}

	/**
	 * A cancelled file dialog saves nothing; otherwise the file is written in a background job.
	 */
	public void open() {
		String fileName = dlg.open();
		if (fileName != null) {
			FileSaveJob fileSaveJob = new FileSaveJob(Messages.SaveCoverageDialog_1, fileName, viewModel);
			fileSaveJob.schedule();
		}
	}
}
