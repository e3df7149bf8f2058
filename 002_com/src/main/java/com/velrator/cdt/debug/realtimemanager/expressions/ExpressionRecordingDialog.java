/*
 * Modal settings dialog where the user picks a recording file path, append and timestamp flags and
 * a column separator, and saves them. showFileRecordingDialog opens it on the active workbench
 * window's shell. createDialogArea loads the last saved options from
 * FileRecordingOptionsSerializer into fileRecordingOptions and fills the widgets from that object.
 * On Save, okPressed copies widget state back into the object and persists it before the dialog
 * closes; on Cancel, cancelPressed nulls it. The static caller therefore gets either a copy of the
 * saved options or null.
 */
package com.velrator.cdt.debug.realtimemanager.expressions;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPreferencePage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ExpressionRecordingDialog extends Dialog {
	/**
	 * A single filter, the localized all-files label followed by "(*.*)", matched by index with
	 * FILTER_EXTS; reading the Messages field here loads that bundle when this class initializes.
	 */
	private static final String[] FILTER_NAMES = { Messages.ExpressionRecordingDialog_ALL_FILES
			+ "(*.*)", }; //$NON-NLS-1$
	private static final String[] FILTER_EXTS = { "*.*" }; //$NON-NLS-1$
	private static final int BUTTON_BAR_COLUMN_SIZE = 2;
	/**
	 * Grid width of the main area: the filename label spans all six columns, the path text spans
	 * five and leaves one column for Browse, and the separator group spans all six.
	 */
	private static final int LAYOUT_COLUMN_SIZE = 6;
	private static final int CUSTOM_SEPARATOR_MIN_WIDTH = 140;
	private static final int FILEPATH_TEXT_WIDTH = 300;

	private Text txtFilename;
	private Button btnAppend;
	private Button btnTimestamp;
	private Button btnSpace;
	private Button btnTab;
	private Button btnOther;
	private Text txtCustomseparator;
	/**
	 * Null until createDialogArea runs and set back to null on Cancel; a non-null value after OK
	 * marks a saved result.
	 */
	private FileRecordingOptions fileRecordingOptions = null;

	public ExpressionRecordingDialog(Shell parentShell, int style) {
		super(parentShell);
	}

	/**
	 * Returns null when the dialog closes any way other than Save. Otherwise it returns a new
	 * object built with the copy constructor, so the caller does not share the dialog's instance.
	 */
	public static FileRecordingOptions showFileRecordingDialog() {
		final ExpressionRecordingDialog expressionRecordingDialog = new ExpressionRecordingDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), SWT.DIALOG_TRIM);
		// JFace dialogs block in open() until closed, so the return code and fields are final by
		// the time they are read.
		if (expressionRecordingDialog.open() == Window.OK
				&& expressionRecordingDialog.fileRecordingOptions != null) {
			return new FileRecordingOptions(
					expressionRecordingDialog.fileRecordingOptions);
		} else {
			return null;
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Reloaded on every open, so the widgets show the last saved values, or an empty path with
		// a TAB separator when nothing has been saved yet.
		fileRecordingOptions = FileRecordingOptionsSerializer
				.newFileRecordingOptions();

		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(LAYOUT_COLUMN_SIZE, false);
		container.setLayout(layout);

		Label lblFilename = new Label(container, SWT.NONE);
		lblFilename.setText(Messages.ExpressionRecordingDialog_FILENAME);
		// Spanning all six columns forces the path text onto its own row below the label.
		lblFilename.setLayoutData(new GridData(SWT.FILL,
				GridData.CENTER, true, false, ExpressionRecordingDialog.LAYOUT_COLUMN_SIZE, 1));

		txtFilename = new Text(container, SWT.BORDER);
		txtFilename.setText(fileRecordingOptions.getFilePath());
		// Five columns plus the Browse button fill the six-column row; widthHint sets the field's
		// preferred width of 300 pixels.
		final GridData gridDatatxtFilename = new GridData(SWT.FILL, SWT.CENTER,
				false, false, (ExpressionRecordingDialog.LAYOUT_COLUMN_SIZE - 1), 1);
		gridDatatxtFilename.widthHint = ExpressionRecordingDialog.FILEPATH_TEXT_WIDTH;
		txtFilename.setLayoutData(gridDatatxtFilename);

		Button btnBrowse = new Button(container, SWT.NONE);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// FileDialog.open returns null on cancel, which the check below uses to keep the
				// current path.
				FileDialog dlg = new FileDialog(ExpressionRecordingDialog.this
						.getParentShell(), SWT.OPEN);
				dlg.setFilterNames(FILTER_NAMES);
				dlg.setFilterExtensions(FILTER_EXTS);

				String fn = dlg.open();
				if (fn != null) {
					txtFilename.setText(fn);
				}
			}
		});
		btnBrowse.setText(Messages.ExpressionRecordingDialog_BROWSE);

		// Append, timestamp and the preferences link each take one cell, so the six-column
		// separator group no longer fits that row and wraps to the next.
		btnAppend = new Button(container, SWT.CHECK);
		btnAppend.setLayoutData(new GridData(SWT.FILL,
				GridData.CENTER, false, false, 1, 1));
		btnAppend.setText(Messages.ExpressionRecordingDialog_APPEND);
		btnAppend.setSelection(fileRecordingOptions.getAppend());

		btnTimestamp = new Button(container, SWT.CHECK);
		btnTimestamp.setLayoutData(new GridData(SWT.FILL,
				GridData.CENTER, false, false, 1, 1));
		btnTimestamp.setText(Messages.ExpressionRecordingDialog_TIMESTAMP);
		btnTimestamp.setSelection(fileRecordingOptions.getTimestamp());

		Link link = new Link(container, SWT.NONE);
		link.setLayoutData(new GridData(SWT.FILL,
				GridData.CENTER, true, false, 1, 1));
		link.setText("<a>" + Messages.ExpressionRecordingDialog_CHANGE_FILE_RECORDING_REFRESH_INTERVAL + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
		// Opens the realtime preferences page over this dialog's parent shell without closing this
		// dialog.
		link.addSelectionListener(SelectionListener
				.widgetSelectedAdapter(e -> RealtimeManagerPreferencePage.showRealtimePreferencesPage(getParentShell())));

		Group grpSeparator = new Group(container, SWT.NONE);
		grpSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, LAYOUT_COLUMN_SIZE, 1));
		// The group has its own six-column grid; the three radios and the custom text use four of
		// its cells.
		grpSeparator.setLayout(new GridLayout(LAYOUT_COLUMN_SIZE, false));
		grpSeparator
				.setText(Messages.ExpressionRecordingDialog_SEPARATOR);

		btnTab = createSeparatorButton(grpSeparator,
				Messages.ExpressionRecordingDialog_TAB,
				FileRecordingOptions.DelimeterType.TAB);

		btnSpace = createSeparatorButton(grpSeparator,
				Messages.ExpressionRecordingDialog_SPACE,
				FileRecordingOptions.DelimeterType.SPACE);

		btnOther = createSeparatorButton(grpSeparator,
				Messages.ExpressionRecordingDialog_OTHER,
				FileRecordingOptions.DelimeterType.OTHER);

		txtCustomseparator = new Text(grpSeparator, SWT.BORDER);
		final GridData dataTxtCustomseparator = new GridData(SWT.LEFT, GridData.CENTER,
				true, false, 1, 1);
		dataTxtCustomseparator.minimumWidth = ExpressionRecordingDialog.CUSTOM_SEPARATOR_MIN_WIDTH;
		txtCustomseparator.setLayoutData(dataTxtCustomseparator);
		// The custom text is enabled only when the saved type is OTHER, and only then is the
		// stored delimiter shown in it.
		final boolean customerSeparatorSelected = FileRecordingOptions.DelimeterType.OTHER
				.equals(fileRecordingOptions.getDelimiterType());
		txtCustomseparator.setEnabled(customerSeparatorSelected);
		if (customerSeparatorSelected) {
			txtCustomseparator.setText(fileRecordingOptions.getDelimiter());
		}

		return container;
	}
	
	/**
	 * Creates a radio that starts selected when its type matches the loaded options. Each radio
	 * gets the listener, but it only acts for btnOther. SWT also sends a selection event to the
	 * radio being deselected, so choosing Tab or Space after Other reaches this listener with
	 * btnOther unselected. btnOther is still null while the earlier radios are built, but it is
	 * assigned before any event can fire.
	 */
	protected Button createSeparatorButton(Composite parent,
			String buttonText, FileRecordingOptions.DelimeterType delimiterType) {
		Button button = new Button(parent, SWT.RADIO);
		button.setSelection(delimiterType.equals(fileRecordingOptions
				.getDelimiterType()));
		button.setText(buttonText);
		button.addSelectionListener(SelectionListener
				.widgetSelectedAdapter(e -> {
						if (e.widget == btnOther) {
							txtCustomseparator.setEnabled(btnOther.getSelection());
							
							// Clearing the disabled field drops a stale custom separator;
							// okPressed reads this text whenever neither Space nor Tab is
							// selected.
							if (! txtCustomseparator.getEnabled()) {
								txtCustomseparator.setText(""); //$NON-NLS-1$
							}
						}
					}));
		
		return button;
	}

	@Override
	protected void okPressed() {
		// persist to file recording options
		fileRecordingOptions.setFilePath(txtFilename.getText());
		fileRecordingOptions.setAppend(btnAppend.getSelection());
		fileRecordingOptions.setTimestamp(btnTimestamp.getSelection());
		fileRecordingOptions.setAppend(btnAppend.getSelection());
		fileRecordingOptions.setTimestamp(btnTimestamp.getSelection());

		// Space is checked first, then Tab, and every other case falls to OTHER. With Other chosen
		// and the text left empty, an empty delimiter is stored.
		if (btnSpace.getSelection()) {
			fileRecordingOptions
					.setDelimiterType(FileRecordingOptions.DelimeterType.SPACE);
			fileRecordingOptions.setDelimiter(" "); //$NON-NLS-1$
		} else if (btnTab.getSelection()) {
			fileRecordingOptions
					.setDelimiterType(FileRecordingOptions.DelimeterType.TAB);
			fileRecordingOptions.setDelimiter("\t"); //$NON-NLS-1$
		} else {
			fileRecordingOptions
					.setDelimiterType(FileRecordingOptions.DelimeterType.OTHER);

			fileRecordingOptions.setDelimiter(txtCustomseparator.getText());
		}
		
		// Options are written while the widgets still exist; super.okPressed sets the OK return
		// code and closes the shell, which disposes them.
		FileRecordingOptionsSerializer
				.saveFileRecordingOptions(fileRecordingOptions);
		super.okPressed();
	}

	@Override
	protected void cancelPressed() {
		// Discards the options loaded in createDialogArea so that nothing reaches
		// showFileRecordingDialog.
		fileRecordingOptions = null;
		super.cancelPressed();
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.ExpressionRecordingDialog_RECORDING_SETTINGS);
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// create OK and Cancel buttons
		createButton(parent, IDialogConstants.OK_ID,
				Messages.ExpressionRecordingDialog_SAVE, true);
		// Save was created as the default button above, so Enter triggers okPressed.
		createButton(parent, IDialogConstants.CANCEL_ID,
				Messages.ExpressionRecordingDialog_CANCEL, false);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Wraps the standard button bar in a full-width two-column composite so the Save and
		// Cancel row can be centered horizontally.
		Composite buttonBar = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = BUTTON_BAR_COLUMN_SIZE;
		layout.makeColumnsEqualWidth = false;
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		buttonBar.setLayout(layout);
		GridData data = new GridData(SWT.FILL,
				SWT.BOTTOM, true, false);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = false;
		buttonBar.setLayoutData(data);
		buttonBar.setFont(parent.getFont());

		// The superclass builds its own composite and fills it through createButtonsForButtonBar;
		// its layout data is replaced here to center it in the wrapper.
		Control buttonControl = super.createButtonBar(buttonBar);
		buttonControl.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
				false));
		return buttonBar;
	}
}
