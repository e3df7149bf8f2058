package com.velrator.cdt.debug.consumptioncurrent.dialogs;

import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.job.DataLoadFileJob;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick a CSV file and schedules a background job that loads it as a new chart series
 * named after the file.
 */
public class LoadConsCurrentDialog {
	/** FileDialog */
	private FileDialog fileDialog;

	/** Extension of filter */
	private static final String[] EXTENSIONS = { "*.csv" };

	/** Current new series name */
	private String nameOnly;

	/** Current consumption view */
	private ConsCurrentView consCurrentView;

	/**
	 * Constructor class
	 * 
	 * @param shell Parent shell
	 * @param view  Current consumption view
	 */
	public LoadConsCurrentDialog(Shell shell, ConsCurrentView view) {
		this.fileDialog = new FileDialog(shell, SWT.OPEN);
		this.fileDialog.setText(LocalMessage.ConsCurrentViewMessage_LoadChart);
		this.fileDialog.setFilterExtensions(EXTENSIONS);
		this.consCurrentView = view;
	}

	/**
	 * Method call for open FileDialog
	 */
	public void open() {
		String fileName = null;
		fileName = this.fileDialog.open();
		Boolean isAcceptedFile = true;

		if (null != fileName && !fileName.equals("")) {
			File file = new File(fileName);
			// Every ".csv" occurrence is removed, not only a trailing one, so "a.csv.csv" becomes
			// "a".
			this.nameOnly = file.getName().replace(".csv", "");

			// Check duplicated file name
			ArrayList<ConsCurrentView.ChartSeries> measuredChartSeries = this.consCurrentView.getListLineSeries();
			// When the view returns null for its series list, nothing is loaded at all.
			if (null != measuredChartSeries) {
				// Check over 10 series can be displayed or not
				if (measuredChartSeries.size() == 10) {
					MessageBox mb = new MessageBox(Display.getCurrent().getActiveShell(), SWT.OK | SWT.ICON_WARNING);
					mb.setText(LocalMessage.LoadConsCurrentDialog_LoadData);
					mb.setMessage(LocalMessage.LoadConsCurrentDialog_CannotLoadOver10Files);
					mb.open();
					return;
				}

				for (ConsCurrentView.ChartSeries chartSeries : measuredChartSeries) {
					String existedName = chartSeries.getFullName().replace(".csv", "");
					// Names are compared case-sensitively after removing ".csv". One warning is
					// shown for each matching series.
					if (existedName.equals(this.nameOnly)) {
						isAcceptedFile = false;
						// Show error message for Duplicated name
						MessageBox mb = new MessageBox(Display.getCurrent().getActiveShell(), SWT.OK | SWT.ICON_WARNING);
						mb.setText(LocalMessage.LoadConsCurrentDialog_LoadData);
						mb.setMessage(LocalMessage.LoadConsCurrentDialog_DuplicatedFileName);
						mb.open();
					}
				}

				// Check file name duplicated or not
				if (isAcceptedFile) {
					DataLoadFileJob loadDataJob = new DataLoadFileJob(LocalMessage.LoadConsCurrentDialog_LoadJob,
							fileName, this.nameOnly, this.consCurrentView);
					loadDataJob.schedule();
				}
			}
		}
	}

	/**
	 * Get name of file
	 * 
	 * @return File name no extension
	 */
	public String getNameOnly() {
		return this.nameOnly;
	}
}
