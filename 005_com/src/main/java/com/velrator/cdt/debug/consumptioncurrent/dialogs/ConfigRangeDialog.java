package com.velrator.cdt.debug.consumptioncurrent.dialogs;

import com.velrator.cdt.debug.adm.currentconsumption.TimestampRange;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.writer.CurrentConsumptionWriter;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Dialog that picks a CSV output path and an optional timestamp range. Range values are shown and
 * typed in whole microseconds but stored in the shared setting multiplied by 1000, so 1234 us is
 * kept as 1234000.
 */
public class ConfigRangeDialog extends Dialog {
	/**
	 * Singleton class to save current setting for ConfigRangeDialog
	 */
	public static class ConfigRangeSetting {
		/** File name field */
		private String fileName = "";
		/** Flag indicating value range limit */
		private boolean isLimitRange = false;
		/** Range's start value */
		private long startValue;
		/** Range's end value */
		private long endValue;

		/** Singleton instance */
		private static ConfigRangeSetting instance;

		/**
		 * Initialize the range with the total time stamp range
		 */
		private ConfigRangeSetting() {
			// The range starts as the total timestamp range reported by the services manager at
			// first use, so the setting has defaults before the dialog is ever opened.
			IAdmCurrentMonitorService.ITimestampRange maximumTimeStampRange = ConsCurrentServicesManager.getInstance()
					.getTotalTimeStampRange();
			this.startValue = maximumTimeStampRange.getStartTimestamp();
			this.endValue = maximumTimeStampRange.getEndTimestamp();
		}

		/**
		 * Get Singleton instance
		 * 
		 * @return Singleton instance
		 */
		public static synchronized ConfigRangeSetting getInstance() {
			// Synchronized lazy creation, so all dialogs share one setting and values persist
			// between openings.
			if (instance == null) {
				instance = new ConfigRangeSetting();
			}
			return instance;
		}

		/**
		 * Check whether limit range or not
		 * 
		 * @return Limit range
		 */
		public boolean isLimitRange() {
			return this.isLimitRange;
		}

		/**
		 * Get time stamp range
		 * 
		 * @return time stamp range
		 */
		public IAdmCurrentMonitorService.ITimestampRange getTimeStampRange() {
			// A new range object is built on every call, so callers never hold a reference into
			// the stored fields.
			return new TimestampRange(this.startValue, this.endValue);
		}
	}

	/** Setting config for range */
	private ConfigRangeSetting configRangeSetting = ConfigRangeSetting.getInstance();

	/** Label error message */
	private Label lblErrorMessage;
	/** Text field file path */
	private Text txtFileName;
	/** Text field Start value */
	private Text txtStartValue;
	/** Text field End value */
	private Text txtEndValue;
	/** Button need to limit range these value */
	private Button btnLimitRange;

	/** Flag indicating the file dialog is used or not */
	private boolean isUsingFileDialog = false;

	/**
	 * Constructor
	 * 
	 * @param parentShell Parent shell
	 */
	public ConfigRangeDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));
		// Reset on each opening, because the text set later from the saved setting also fires the
		// modify listener and clears this flag.
		this.isUsingFileDialog = false;

		// Declare label error message
		this.lblErrorMessage = new Label(container, SWT.NONE);
		this.lblErrorMessage.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		this.lblErrorMessage
				.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false, 2, 1));
		this.lblErrorMessage.setText(""); //$NON-NLS-1$

		// Declare file path setting item
		Label lblFilePath = new Label(container, SWT.NONE);
		lblFilePath.setText(LocalMessage.configRangeDialogFilePath);

		Composite compTxtFilePath = new Composite(container, SWT.NONE);
		GridData gdCompTxtFilePath = new GridData();
		gdCompTxtFilePath.horizontalAlignment = GridData.FILL;
		gdCompTxtFilePath.grabExcessHorizontalSpace = true;
		compTxtFilePath.setLayoutData(gdCompTxtFilePath);
		compTxtFilePath.setLayout(new GridLayout(2, false));

		this.txtFileName = new Text(compTxtFilePath, SWT.BORDER);
		this.txtFileName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Button btnBrowse = new Button(compTxtFilePath, SWT.NONE);
		btnBrowse.setText(LocalMessage.configRangeDialogBrowse);
		// The vertical alignment is given as a raw constant rather than an SWT name.
		btnBrowse.setLayoutData(new GridData(SWT.FILL, 0x01000000, false, false, 1, 1));

		// File dialog
		btnBrowse.addListener(SWT.Selection, e -> {
			FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.SAVE);
			fileDialog.setText(LocalMessage.ConsCurrentViewMessage_SaveChart);
			fileDialog.setFilterExtensions(CurrentConsumptionUtilities.getFileExtension());
			fileDialog.setOverwrite(true);
			String filePath = fileDialog.open();
			if (filePath != null) {
				this.txtFileName.setText(filePath);
				this.isUsingFileDialog = true;
			}

			this.lblErrorMessage.setText(""); //$NON-NLS-1$
		});

		// File path event modify
		this.txtFileName.addModifyListener(e -> {
			// Any edit of the path, typed or programmatic, drops the file dialog's overwrite
			// confirmation, so okPressed asks again if the file exists.
			this.isUsingFileDialog = false;
		});

		Composite compLimitRange = new Composite(container, SWT.NONE);
		GridData gdCompLimitRange = new GridData();
		gdCompLimitRange.horizontalAlignment = GridData.FILL;
		gdCompLimitRange.grabExcessHorizontalSpace = true;
		gdCompLimitRange.horizontalSpan = 2;
		compLimitRange.setLayoutData(gdCompLimitRange);
		compLimitRange.setLayout(new GridLayout(6, false));

		// Declare button
		new Label(compLimitRange, SWT.NONE);

		this.btnLimitRange = new Button(compLimitRange, SWT.CHECK);
		this.btnLimitRange.setText(LocalMessage.configRangeDialogLimitRange);

		// Declare event action
		this.btnLimitRange.addListener(SWT.Selection, e -> {
			boolean isSelection = this.btnLimitRange.getSelection();
			this.txtStartValue.setEnabled(isSelection);
			this.txtEndValue.setEnabled(isSelection);
			this.lblErrorMessage.setText(""); //$NON-NLS-1$

			// Treat for disable case: reset to the total range
			if (!isSelection) {
				IAdmCurrentMonitorService.ITimestampRange maximumTimeStampRange = ConsCurrentServicesManager.getInstance()
						.getTotalTimeStampRange();
				this.txtStartValue
						.setText(String.valueOf(maximumTimeStampRange.getStartTimestamp() / 1000));
				this.txtEndValue.setText(String.valueOf(maximumTimeStampRange.getEndTimestamp() / 1000));
			}
		});

		// Declare text field StartValue
		this.txtStartValue = new Text(compLimitRange, SWT.BORDER);
		this.txtStartValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Micro second measure unit
		Label lblStartMicroSecond = new Label(compLimitRange, SWT.NONE);
		lblStartMicroSecond.setText("us - "); //$NON-NLS-1$

		// Declare text field EndValue
		this.txtEndValue = new Text(compLimitRange, SWT.BORDER);
		this.txtEndValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Micro second measure unit
		Label lblEndMicroSecond = new Label(compLimitRange, SWT.NONE);
		lblEndMicroSecond.setText("us"); //$NON-NLS-1$

		// Declare start value event modify listener
		this.txtStartValue.addModifyListener(e -> {
			this.lblErrorMessage.setText(""); //$NON-NLS-1$
		});

		// Declare end value event listener
		this.txtEndValue.addModifyListener(e -> {
			this.lblErrorMessage.setText(""); //$NON-NLS-1$
		});

		// Get setting from Singleton class
		this.txtFileName.setText(this.configRangeSetting.fileName);
		this.btnLimitRange.setSelection(this.configRangeSetting.isLimitRange);
		this.txtStartValue.setEnabled(this.configRangeSetting.isLimitRange);
		this.txtEndValue.setEnabled(this.configRangeSetting.isLimitRange);

		// When no limit is saved, the stored values are refreshed to the current total range,
		// which may have grown since the last opening.
		if (!this.btnLimitRange.getSelection()) {
			IAdmCurrentMonitorService.ITimestampRange maximumTimeStampRange = ConsCurrentServicesManager.getInstance()
					.getTotalTimeStampRange();
			this.configRangeSetting.startValue = maximumTimeStampRange.getStartTimestamp();
			this.configRangeSetting.endValue = maximumTimeStampRange.getEndTimestamp();
		}

		this.txtStartValue.setText(String.valueOf(this.configRangeSetting.startValue / 1000));
		this.txtEndValue.setText(String.valueOf(this.configRangeSetting.endValue / 1000));

		return container;
	}

	/**
	 * Validates and commits. The setting is only updated and the dialog only closed when the path
	 * and range are both valid; otherwise the dialog stays open with a red message.
	 */
	@Override
	protected void okPressed() {
		// Get file path
		String fileName = txtFileName.getText();

		// Parse range values
		long startValue = CurrentConsumptionUtilities.parseToUnsignedLongNumber(this.txtStartValue
				.getText());
		// Negative results from the parse are treated as invalid input by the checks below, but
		// only when the range is limited.
		long endValue = CurrentConsumptionUtilities.parseToUnsignedLongNumber(this.txtEndValue
				.getText());

		// In case fileName does not have extension = .csv then add it
		if (fileName != null && !fileName.isEmpty()) {
			String extension = CurrentConsumptionUtilities.getExtension(fileName);
			// Any non-csv extension gets ".csv" appended rather than replaced, so "data.txt"
			// becomes "data.txt.csv".
			if (extension.isEmpty() || !"csv".equalsIgnoreCase(extension)) { //$NON-NLS-1$
				fileName = fileName.concat(".csv"); //$NON-NLS-1$
				// The file dialog's confirmation covered the name without this extension.
				this.isUsingFileDialog = false;
			}
		}

		// An empty name gives a File with no parent, which fails the directory check below.
		File file = new File(fileName);
		File parentFile = file.getParentFile();

		// Flag indicating the file is replaced or not
		boolean isReplaced = true;
		String errorMessage = ""; //$NON-NLS-1$

		// Treat for exist file case
		if (!this.isUsingFileDialog && file.exists()) {
			isReplaced = false;
			this.lblErrorMessage.setText(""); //$NON-NLS-1$

			MessageBox messageBox = new MessageBox(getParentShell(), SWT.ICON_WARNING | SWT.YES
					| SWT.NO);
			messageBox.setMessage(String.format(LocalMessage.warningExistFileDialogMessage,
					file.getName(), CurrentConsumptionWriter.LINE_SEPARATOR));
			messageBox.setText(LocalMessage.warningExistFileDialogName);

			int action = messageBox.open();

			if (action == SWT.YES) {
				isReplaced = true;
			}
		}

		// Confirm replace file or use file dialog
		if (this.isUsingFileDialog || isReplaced) {
			boolean isLimitRange = this.btnLimitRange.getSelection();

			// The parent directory must already exist; a bare file name with no directory part is
			// rejected.
			boolean isValidPath = ((parentFile != null) && parentFile.isDirectory()) ? true : false;
			boolean isValidValue = true;
			if (!isValidPath) {
				errorMessage = LocalMessage.warningMessageInvalidPath;
			} else if (isLimitRange) {
				if (startValue < 0) {
					isValidValue = false;
					errorMessage = LocalMessage.warningMessageInvalidStartRangeValue;
				} else if (endValue < 0) {
					isValidValue = false;
					errorMessage = LocalMessage.warningMessageInvalidEndRangeValue;
				} else if (startValue > endValue) {
					isValidValue = false;
					errorMessage = LocalMessage.warningMessageInvalidRange;
				}
			}

			if (isValidValue && isValidPath) {
				// Update new values to singleton class
				this.configRangeSetting.fileName = fileName;
				// The typed microsecond values are scaled back to stored units, matching the
				// division by 1000 used for display.
				this.configRangeSetting.startValue = startValue * 1000;
				this.configRangeSetting.endValue = endValue * 1000;
				this.configRangeSetting.isLimitRange = isLimitRange;
				super.okPressed();
			} else {
				this.lblErrorMessage.setText(errorMessage);
			}
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		// The size is computed from the content each time, so the dialog fits its widgets instead
		// of a stored size.
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(LocalMessage.configRangeDialogSaveCurrentConsumptionData);
	}

	/**
	 * Get the saved file name
	 * 
	 * @return filename
	 */
	public String getFileName() {
		// Returns the shared setting's name, so after Cancel this is the name from the last
		// accepted save, or "" if none.
		return this.configRangeSetting.fileName;
	}
}
