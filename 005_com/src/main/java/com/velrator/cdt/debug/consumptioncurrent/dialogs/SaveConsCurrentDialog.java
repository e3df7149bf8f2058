/*
 * Lets the user choose a file for saving current consumption data, making sure all data has been
 * fetched first. If the manager reports the fetch finished, open shows the save dialog at once.
 * Otherwise it asks for confirmation, then runs a cancellable progress dialog that starts fetching
 * the rest and polls the manager until it finishes or is cancelled. open returns the chosen path
 * or null, and isCancel reports whether that fetch was cancelled.
 */
package com.velrator.cdt.debug.consumptioncurrent.dialogs;

import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SaveConsCurrentDialog {
	private FileDialog fileDialog;
	private ConsCurrentServicesManager manager;
	private String fileName;
	/**
	 * Set by the polling loop when the user cancels the progress dialog, and reset by each open
	 * call.
	 */
	private boolean isCancel = false;

	public SaveConsCurrentDialog(Shell shell) {
		fileDialog = new FileDialog(shell, SWT.SAVE);
		fileDialog.setText(LocalMessage.ConsCurrentViewMessage_SaveChart);
		fileDialog.setFilterExtensions(CurrentConsumptionUtilities.getFileExtension());
		// With overwrite on, the file dialog asks before replacing an existing file.
		fileDialog.setOverwrite(true);
		manager = ConsCurrentServicesManager.getInstance();
	}

	public String open() {
		this.fileName = null;
		this.isCancel = false;
		if ((this.manager != null) && this.manager.isFinishedGettingData()) {
			// Open FileDialog
			this.fileName = fileDialog.open();
		} else {
			// Show message confirm get all data
			int style = SWT.OK | SWT.CANCEL | SWT.ICON_INFORMATION;
			Shell shell = this.fileDialog.getParent();
			MessageBox saveMessageBox = new MessageBox(shell, style);
			saveMessageBox
					.setMessage(LocalMessage.SaveConsCurrentDialog_MessageBox_ConfirmSaveDataEvent);
			int action = saveMessageBox.open();

			if (action == SWT.OK) {
				ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);
				// Get data count
				int dataFrameSize = this.manager.getCurrentConsumptions().size();
				// The fetch gets the count already held and the last frame index, frameCount - 1;
				// with 40 held of 100 frames, that is 40 and 99.
				int frameCount = this.manager.getCurrentConsumptionDetails().getFrameCount();
				try {
					// The first two arguments run the task off the UI thread and let the user
					// cancel it.
					pmd.run(true, true, new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) {
							monitor
									.beginTask(
											LocalMessage.SaveConsCurrentDialog_ProgressBar_GettingDataProcess,
											IProgressMonitor.UNKNOWN);

							// Clears any cancel flag left by an earlier fetch.
							SaveConsCurrentDialog.this.manager.setCancelGettingData(false);
							SaveConsCurrentDialog.this.manager.getCurrentConsumptions(monitor,
									dataFrameSize, frameCount - 1);

							// Checks every 50 ms; on cancel the flag goes to the manager and
							// waiting stops.
							while (!SaveConsCurrentDialog.this.manager.isFinishedGettingData()) {
								if (monitor.isCanceled()) {
									// Cancel getting current consumptions data
									SaveConsCurrentDialog.this.isCancel = true;
									SaveConsCurrentDialog.this.manager
											.setCancelGettingData(SaveConsCurrentDialog.this.isCancel);
									break;
								} else {
									try {
										Thread.sleep(50);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
				} catch (InvocationTargetException | InterruptedException e) {
					e.printStackTrace();
				}

				// Open FileDialog
				if (!this.isCancel) {
					// After a cancelled fetch the file dialog is skipped, so open returns null.
					this.fileName = this.fileDialog.open();
				}
			}
		}
		return this.fileName;
	}

	public boolean isCancel() {
		return this.isCancel;
	}
}
