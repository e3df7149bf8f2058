/*
 * Shows a modal dialog that edits one CRC entry: an output address, a list of operation ranges, an
 * operation method, an initial value and an endian choice. Editing an existing entry hands its
 * command string to the model, and the widgets are then filled from the model. Warnings come from
 * the subclass's getWarnings and appear as decorations beside the address, initial value and range
 * list. Fields unlock in steps: the range list needs a non-blank address, and the method, initial
 * value, endian and OK button also need at least one range. On OK, the widget values go back into
 * the model, with disabled widgets counted as empty, and setupCommand rebuilds the entry; callers
 * read the result through getModel.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.utils.ui.controls.FileListControl;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Application Dialog for the ADD button
 */
public abstract class AbstractConverterCRCOptionAddDialog extends Dialog implements Listener {
	/**
	 * The width is fixed, while the height still comes from the dialog's computed default.
	 */
	private static final int DIALOG_WIDTH = 900;
	protected static final int OUTPUT_ADDRESS = 0;
	protected static final int INITIAL_VALUE = 1;
	private static final String EMPTY_STRING = "";
	private static final int TWO_COLUMNS = 2;
	/**
	 * Positions in the array returned by getWarnings, so a subclass must return at least three
	 * entries in this order.
	 */
	private static final int ADDRESS_WARNING_INDEX = 0;
	private static final int INITIAL_WARNING_INDEX = 1;
	private static final int RANGE_WARNING_INDEX = 2;
	private static final Image WARNING_IMAGE = FieldDecorationRegistry.getDefault()
			.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();
	private ConverterCRCOptionModel model;
	/**
	 * Only decides the OK button's state when it is created; setEnabledFields can disable it right
	 * afterwards.
	 */
	private boolean isOkBtnEnabled = true;
	private String initialCrcValue;
	private String dialogTitle;
	protected IConfiguration currentConfig;
	private Label lblOutputAddress;
	private Text txtOutputAddress;
	private Label lblOperationMethod;
	private Combo cbOperationMethod;
	private Label lblInitialValue;
	private Text txtInitialValue;
	private Label lblEndian;
	private Combo cbEndian;
	private FileListControl listOperationRange;
	private ControlDecoration decoratorOutputAddress;
	private ControlDecoration decoratorInitialValue;
	private ControlDecoration decoratorListOperationRange;
	protected String separator = ",";
	protected String rangeIndicator = "-";

	/**
	 * @param parentShell The parent shell, or null to create a top-level shell
	 * @param dialogTitle The dialog title
	 * @param initialValue the initial value of the crc option
	 * @param config the active configuration
	 * @param model The GUI model
	 */
	public AbstractConverterCRCOptionAddDialog(Shell parentShell, String dialogTitle, String initialValue,
			IConfiguration config, ConverterCRCOptionModel model) {
		super(parentShell);
		initialCrcValue = initialValue;
		currentConfig = config;
		this.dialogTitle = dialogTitle;
		this.model = model;
	}

	@Override
	protected Control createContents(Composite parent) {
		// The parent call builds both the dialog area and the button bar, so setEnabledFields runs
		// afterwards, when the OK button exists.
		Control control = super.createContents(parent);

		setEnabledFields();

		return control;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		Control control = createControl(composite);

		// A null value means a new entry, so the widgets keep the defaults read from the model in
		// createControl.
		if (initialCrcValue != null) {
			// The model parses the command first, then initializeValueDialog copies the parsed
			// fields into the widgets.
			model.setCommand(initialCrcValue);
			initializeValueDialog();
		}

		return control;
	}

	protected Control createControl(Composite composite) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = TWO_COLUMNS;
		composite.setLayout(gridLayout);

		// Output Address Textbox
		lblOutputAddress = new Label(composite, SWT.NONE);
		lblOutputAddress.setText(Messages.ConverterCRCDialog_OutputAddressTxt);
		lblOutputAddress.setToolTipText(Messages.ConverterCRCDialog_OutputAddressTip);
		txtOutputAddress = new Text(composite, SWT.BORDER);
		txtOutputAddress.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The listener is attached before setText, so setting the text already calls handleEvent
		// while later widgets, decorators and buttons are still null; the null checks in
		// toggleWarningWarnings and setEnabledFields exist for this.
		txtOutputAddress.addListener(SWT.Modify, this);
		txtOutputAddress.setText(model.getOutputAddress().getValue());
		txtOutputAddress.setToolTipText(Messages.ConverterCRCDialog_OutputAddressTip);

		// Warning decorator for output address
		decoratorOutputAddress = new ControlDecoration(txtOutputAddress, SWT.LEFT | SWT.CENTER);
		decoratorOutputAddress.setImage(WARNING_IMAGE);
		decoratorOutputAddress.setDescriptionText(model.getOutputAddress().getWarningMessage());

		// CRC Operation Range FileListControl
		Composite crcRangeComposite = new Composite(composite, SWT.NONE);
		GridData crcRangeGridData = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
		crcRangeGridData.horizontalSpan = gridLayout.numColumns;
		crcRangeComposite.setLayoutData(crcRangeGridData);
		crcRangeComposite.setLayout(new GridLayout(1, false));

		listOperationRange = new FileListControl(crcRangeComposite, Messages.ConverterCRCDialog_OperationRangeTxt,
				SWT.NONE);

		// Warning decorator for operation range
		decoratorListOperationRange = new ControlDecoration(listOperationRange.getListControl(),
				SWT.LEFT | SWT.CENTER);
		decoratorListOperationRange.setImage(WARNING_IMAGE);

		// Any add, edit or removal of a range rechecks the warnings and which fields are enabled.
		listOperationRange.addChangeListener((fileList, oldValue, newValue) -> {
			toggleWarningWarnings();
			setEnabledFields();
		});

		// Starts empty; initializeValueDialog fills the ranges afterwards when an existing entry
		// is edited.
		listOperationRange.setList(new String[0]);
		listOperationRange.getLabelControl().setToolTipText(Messages.ConverterCRCDialog_OperationRangeTip);

		// OperationMethod Combo
		lblOperationMethod = new Label(composite, SWT.NONE);
		lblOperationMethod.setText(Messages.ConverterCRCDialog_OperationMethodTxt);
		lblOperationMethod.setToolTipText(Messages.ConverterCRCDialog_OperationMethodTip);
		cbOperationMethod = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		cbOperationMethod.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cbOperationMethod.setItems(model.getOperationMethod().getUIselections()
				.toArray(new String[model.getOperationMethod().getUIselections().size()]));
		cbOperationMethod.select(model.getOperationMethod().getSelectionIndex());
		cbOperationMethod.addListener(SWT.Selection, this);
		cbOperationMethod.setToolTipText(Messages.ConverterCRCDialog_OperationMethodTip);

		// Initial Value Textbox
		lblInitialValue = new Label(composite, SWT.NONE);
		lblInitialValue.setText(Messages.ConverterCRCDialog_InitialValueTxt);
		lblInitialValue.setToolTipText(Messages.ConverterCRCDialog_InitialValueTip);
		txtInitialValue = new Text(composite, SWT.BORDER);
		txtInitialValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtInitialValue.addListener(SWT.Modify, this);
		txtInitialValue.setText(model.getInitialValue().getValue());
		txtInitialValue.setToolTipText(Messages.ConverterCRCDialog_InitialValueTip);

		// Warning decorator for initial value
		decoratorInitialValue = new ControlDecoration(txtInitialValue, SWT.LEFT | SWT.CENTER);
		decoratorInitialValue.setImage(WARNING_IMAGE);

		// Endian Combo
		lblEndian = new Label(composite, SWT.NONE);
		lblEndian.setText(Messages.ConverterCRCDialog_EndianTxt);
		lblEndian.setToolTipText(Messages.ConverterCRCDialog_EndianTip);
		cbEndian = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		cbEndian.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cbEndian.setItems(
				model.getEndian().getUIselections().toArray(new String[model.getEndian().getUIselections().size()]));
		cbEndian.select(model.getEndian().getSelectionIndex());
		cbEndian.addListener(SWT.Selection, this);
		cbEndian.setToolTipText(Messages.ConverterCRCDialog_EndianTip);

		// Update display of warnings on window startup
		toggleWarningWarnings();

		return composite;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(dialogTitle);
	}

	@Override
	protected Point getInitialSize() {
		Point shellSize = super.getInitialSize();
		return new Point(DIALOG_WIDTH, shellSize.y);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// To auto activate the OK button upon loading the dialog
		getButton(IDialogConstants.OK_ID).setEnabled(isOkBtnEnabled);
	}

	// This used to initialize the dialog with the initial value of the Converter -> CRC option.
	// I.E. when a user clicks on an existing option in the Converter -> CRC list
	private void initializeValueDialog() {

		txtOutputAddress.setText(model.getOutputAddress().getValue());

		String strOperationRange = model.getOperationRange().getValue();
		// Reverses getFileListValues: "A,B" becomes two items. An empty value gives one blank
		// item, which getFileListValues skips when reading back.
		listOperationRange.setList(strOperationRange.split(","));

		cbOperationMethod.select(model.getOperationMethod().getSelectionIndex());

		txtInitialValue.setText(model.getInitialValue().getValue());

		cbEndian.select(model.getEndian().getSelectionIndex());
	}

	/**
	 * A widget that is not built yet counts as empty text, so this can run safely while
	 * createControl is still running.
	 */
	private void toggleWarningWarnings() {
		String strAddress = EMPTY_STRING;
		if (txtOutputAddress != null)
		{
			strAddress = txtOutputAddress.getText();
		}
		String strInitValue = EMPTY_STRING;
		if (txtInitialValue != null)
		{
			strInitValue = txtInitialValue.getText();
		}
		String strOperationRange = EMPTY_STRING;
		if (listOperationRange != null)
		{
			strOperationRange = getFileListValues(listOperationRange);
		}
		String strOperationMethod = EMPTY_STRING;
		if (cbOperationMethod != null)
		{
			strOperationMethod = cbOperationMethod.getText();
		}

		String[] warnings = getWarnings(strAddress, strInitValue, strOperationRange, strOperationMethod);

		if (decoratorOutputAddress != null)
		{
			// A null or empty warning hides the decoration; otherwise its text becomes the hover
			// description.
			if (warnings[ADDRESS_WARNING_INDEX] != null && !warnings[ADDRESS_WARNING_INDEX].isEmpty())
			{
				decoratorOutputAddress.setDescriptionText(warnings[ADDRESS_WARNING_INDEX]);
				decoratorOutputAddress.show();
			}
			else
			{
				decoratorOutputAddress.hide();
			}
		}

		if (decoratorInitialValue != null)
		{
			if (warnings[INITIAL_WARNING_INDEX] != null && !warnings[INITIAL_WARNING_INDEX].isEmpty())
			{
				decoratorInitialValue.setDescriptionText(warnings[INITIAL_WARNING_INDEX]);
				decoratorInitialValue.show();
			}
			else
			{
				decoratorInitialValue.hide();
			}
		}

		if (decoratorListOperationRange != null)
		{
			if (warnings[RANGE_WARNING_INDEX] != null && !warnings[RANGE_WARNING_INDEX].isEmpty())
			{
				decoratorListOperationRange.setDescriptionText(warnings[RANGE_WARNING_INDEX]);
				decoratorListOperationRange.show();
			}
			else
			{
				decoratorListOperationRange.hide();
			}
		}
	}

	protected abstract String[] getWarnings(String strAddress, String strInitValue, String strOperationRange,
			String strOperationMethod);

	@Override
	protected void okPressed() {
		// Disabled widgets are read as empty strings, so fields locked by setEnabledFields are
		// cleared in the model.
		if (model != null) {
			// Grab the selections from the users, and store the setting back in the model
			if (model.getOutputAddress() != null) {
				model.getOutputAddress().setValue(getTextBoxValue(txtOutputAddress));
			}

			if (model.getOperationRange() != null) {
				model.getOperationRange().setValue(getFileListValues(listOperationRange));
			}

			if (model.getOperationMethod() != null) {
				model.getOperationMethod().setSelectedValue(getComboValue(cbOperationMethod));
			}

			if (model.getInitialValue() != null) {
				model.getInitialValue().setValue(getTextBoxValue(txtInitialValue));
			}

			if (model.getEndian() != null) {
				model.getEndian().setSelectedValue(getComboValue(cbEndian));
			}

			// Rebuilds the entry's command from the fields just written, before the dialog closes.
			model.setupCommand();
		}
		super.okPressed();
	}

	@Override
	public void handleEvent(Event event) {
		// Only the address text, the initial value text and the method combo can change warnings;
		// an endian selection does not trigger a recheck.
		boolean isTextChanged = (event.type == SWT.Modify)
				&& ((event.widget == txtOutputAddress) || (event.widget == txtInitialValue));
		boolean isComboChanged = (event.type == SWT.Selection) && (event.widget == cbOperationMethod);
		if (isTextChanged || isComboChanged) {
			toggleWarningWarnings();
		}

		// Among these widgets, only the output address decides which fields are enabled.
		if (event.type == SWT.Modify && event.widget == txtOutputAddress) {
			setEnabledFields();
		}
	}

	private String getTextBoxValue(Text text) {
		// Trims surrounding spaces; a disabled box always yields "".
		if (text.isEnabled()) {
			return text.getText().trim();
		}
		return EMPTY_STRING;
	}

	private String getFileListValues(FileListControl fileList) {
		StringBuilder command = new StringBuilder();
		String[] items = fileList.getItems();

		// Trims each item and skips those the utility reports as null or empty, so [" A ", "B"]
		// becomes "A,B,".
		for (String element : items) {
			if (!VelratorToolUtilities.isStringNullOrEmpty(element)) {
				command.append(element.trim()).append(",");
			}
		}
		// Cuts the trailing comma, giving "A,B". If no item was kept, there is no comma and the
		// result is "".
		if (command.lastIndexOf(",") != -1) {
			return command.substring(0, command.lastIndexOf(","));
		}
		return EMPTY_STRING;
	}

	private String getComboValue(Combo combo) {
		if (combo.isEnabled()) {
			return combo.getText();
		}
		return EMPTY_STRING;
	}

	/**
	 * @return The model
	 */
	public ConverterCRCOptionModel getModel() {
		return model;
	}

	/**
	 * A disposed address box counts as an empty address.
	 */
	private void setEnabledFields() {
		String strAddress = EMPTY_STRING;
		if (txtOutputAddress != null && !txtOutputAddress.isDisposed()) {
			strAddress = txtOutputAddress.getText();
		}
		String strOperationRange = EMPTY_STRING;
		if (listOperationRange != null) {
			// Ranges can only be edited once an address is entered, and they are still read while
			// disabled, so existing items keep counting.
			listOperationRange.setEnabled(!strAddress.isBlank());
			strOperationRange = getFileListValues(listOperationRange);
		}
		// The method, initial value, endian and OK button need both a non-blank address and at
		// least one non-empty range.
		setEnabledOperationInitialEndian(!strAddress.isBlank() && !strOperationRange.isBlank());
	}

	private void setEnabledOperationInitialEndian(boolean isEnabled) {
		if (lblOperationMethod != null && !lblOperationMethod.isDisposed())
			lblOperationMethod.setEnabled(isEnabled);
		if (cbOperationMethod != null && !cbOperationMethod.isDisposed())
			cbOperationMethod.setEnabled(isEnabled);
		if (lblInitialValue != null && !lblInitialValue.isDisposed())
			lblInitialValue.setEnabled(isEnabled);
		if (txtInitialValue != null && !txtInitialValue.isDisposed())
			txtInitialValue.setEnabled(isEnabled);
		if (lblEndian != null && !lblEndian.isDisposed())
			lblEndian.setEnabled(isEnabled);
		if (cbEndian != null && !cbEndian.isDisposed())
			cbEndian.setEnabled(isEnabled);
		// getButton returns null before the button bar is created, for example during the setText
		// calls in createControl.
		Button okButton = getButton(IDialogConstants.OK_ID);
		if (okButton != null && !okButton.isDisposed())
			okButton.setEnabled(isEnabled);
	}
}
