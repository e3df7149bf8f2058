package com.velrator.cdt.managedbuilder.custom.ui.preferences;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog to enter the details of a new custom tool or edit the details of an existing custom tool.
 */
public class CustomToolsEditDialog extends TrayDialog {

	private Text fNameText;

	private Text fCommandText;

	private Text fSourcesText;

	private Text fOutputsText;

	private Text fCommandLinePatternText;

	/**
	 * Initial values are empty strings so the dialog opens with blank fields and an editable name
	 * when no setter was called before open().
	 */
	private String fNameString = new String();

	private String fCommandString = new String();

	private String fSourcesString = new String();

	private String fOutputsString = new String();

	private String fCommandLinePatternString = new String();

	/**
	 * Creates an instance of the dialog with the given shell as parent.
	 * 
	 * @param shell
	 *            The parent shell of the dialog
	 */
	protected CustomToolsEditDialog(Shell shell) {
		super(shell);
	}

	// @formatter:off
    /**
     * Creates the contents of the custom tools edit dialog with the given composite as its parent control.
     * 
     * @param parent
     *            The parent container
     * @return Control The dialog area control
     */
	// @formatter:on
	@Override
	protected Control createDialogArea(Composite parent) {
		// The dialog area from TrayDialog is a Composite, so the cast holds; its layout is
		// replaced by a two-column grid of label and text pairs.
		Composite control = (Composite) super.createDialogArea(parent);
		control.setLayout(new GridLayout(2, false));
		// A single listener is shared by all five fields, so any edit re-checks every field and
		// updates the OK button at once.
		ModifyListener modifyListener = event -> verifyAll();

		// Name label and text.
		Label nameLabel = new Label(control, SWT.NONE);
		nameLabel.setText(Messages.CustomToolsEditDialog_NameLabelText);
		nameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		// Setters must be called before open(): the text fields take their initial values only
		// here, when the area is created.
		fNameText = new Text(control, SWT.BORDER);
		fNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fNameText.setText(fNameString);
		fNameText.setToolTipText(Messages.CustomToolsEditDialog_NameToolTipText);
		// The listener is added after setText, so setting the initial value does not call
		// verifyAll before the OK button exists.
		fNameText.addModifyListener(modifyListener);
		// Name can only be modified if it is empty (the dialog is opened for adding a new tool).
		fNameText.setEnabled(fNameString.isEmpty());

		// Command label and text.
		Label commandLabel = new Label(control, SWT.NONE);
		commandLabel.setText(Messages.CustomToolsEditDialog_CommandLabelText);
		commandLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		fCommandText = new Text(control, SWT.BORDER);
		fCommandText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fCommandText.setText(fCommandString);
		fCommandText.setToolTipText(Messages.CustomToolsEditDialog_CommandToolTipText);
		fCommandText.addModifyListener(modifyListener);

		// Sources label and text.
		Label sourcesLabel = new Label(control, SWT.NONE);
		sourcesLabel.setText(Messages.CustomToolsEditDialog_SourcesLabelText);
		sourcesLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		fSourcesText = new Text(control, SWT.BORDER);
		fSourcesText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fSourcesText.setText(fSourcesString);
		fSourcesText.setToolTipText(Messages.CustomToolsEditDialog_SourcesToolTipText);
		fSourcesText.addModifyListener(modifyListener);

		// Outputs label and text.
		Label outputsLabel = new Label(control, SWT.NONE);
		outputsLabel.setText(Messages.CustomToolsEditDialog_OutputsLabelText);
		outputsLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		fOutputsText = new Text(control, SWT.BORDER);
		fOutputsText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fOutputsText.setText(fOutputsString);
		fOutputsText.setToolTipText(Messages.CustomToolsEditDialog_OutputsToolTipText);
		fOutputsText.addModifyListener(modifyListener);

		// Command line pattern label and text.
		Label commandLinePatternLabel = new Label(control, SWT.NONE);
		commandLinePatternLabel.setText(Messages.CustomToolsEditDialog_CommandLinePatternLabelText);
		commandLinePatternLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		fCommandLinePatternText = new Text(control, SWT.BORDER);
		// A minimum width of 250 pixels is set for the text field.
		GridData commandLineGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Only this field gets a minimum width, which keeps the dialog from shrinking this field
		// below 250 pixels.
		commandLineGridData.minimumWidth = 250;
		fCommandLinePatternText.setLayoutData(commandLineGridData);
		fCommandLinePatternText.setText(fCommandLinePatternString);
		fCommandLinePatternText.setToolTipText(Messages.CustomToolsEditDialog_CommandLinePatternToolTipText);
		fCommandLinePatternText.addModifyListener(modifyListener);

		return control;
	}

	// @formatter:off
    /**
     * Creates the button bar with standard buttons for the given parent control and verifies all fields to ensure that
     * the OK button will be enabled for valid field inputs.
     * 
     * @param parent
     *            The parent control of the bar
     */
	// @formatter:on
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// This must run after the superclass creates the buttons, because verifyAll reads the OK
		// button, which does not exist before that point.
		verifyAll();
	}

	// @formatter:off
    /**
     * Configures the shell of the edit dialog with its title.
     * 
     * @param newShell
     *            The new shell to be configured
     */
	// @formatter:on
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.CustomToolsEditDialog_ShellText);
	}

    /**
     * Checks whether each field has a valid input. If one or more fields are not valid or empty the OK button is
     * disabled, otherwise enabled.
     */
	private void verifyAll() {
		// Verify that no field is empty.
		boolean valid = !fNameText.getText().trim().isEmpty();
		// The compound assignment evaluates every check even after one fails; the result only
		// depends on whether all five trimmed texts are non-empty.
		valid &= !fCommandText.getText().trim().isEmpty();
		valid &= !fSourcesText.getText().trim().isEmpty();
		valid &= !fOutputsText.getText().trim().isEmpty();
		valid &= !fCommandLinePatternText.getText().trim().isEmpty();
		// Enable or disable OK button if all inputs are valid.
		getButton(OK).setEnabled(valid);
	}

    // @formatter:off
    /**
     * Specifies that this dialog can be resized.
     *
     * @return boolean True if this dialog can be resized, otherwise false.
     */
    // @formatter:on
	@Override
	protected boolean isResizable() {
		return true;
	}

	// @formatter:off
    /**
     * Sets the new value of the <code>fNameString</code> attribute with the given value.
     * 
     * @param name
     *            The new value of the <code>fNameString</code> attribute
     */
	// @formatter:on
	public void setName(String name) {
		// A null name would make createDialogArea fail at setText and at the isEmpty check, so
		// callers pass a string, empty for a new tool.
		fNameString = name;
	}

	// @formatter:off
    /**
     * Sets the new value of the <code>fCommandString</code> attribute with the given value.
     * 
     * @param command
     *            The new value of the <code>fCommandString</code> attribute
     */
	// @formatter:on
	public void setCommand(String command) {
		fCommandString = command;
	}

	// @formatter:off
    /**
     * Sets the new value of the <code>fSourcesString</code> attribute with the given value.
     * 
     * @param sources
     *            The new value of the <code>fSourcesString</code> attribute
     */
	// @formatter:on
	public void setSources(String sources) {
		fSourcesString = sources;
	}

	// @formatter:off
    /**
     * Sets the new value of the <code>fOutputsString</code> attribute with the given value.
     * 
     * @param outputs
     *            The new value of the <code>fOutputsString</code> attribute
     */
	// @formatter:on
	public void setOutputs(String outputs) {
		fOutputsString = outputs;
	}

	// @formatter:off
    /**
     * Sets the new value of the <code>fCommandLinePatternString</code> attribute with the given value.
     * 
     * @param commandLinePattern
     *            The new value of the <code>fCommandLinePatternString</code> attribute
     */
	// @formatter:on
	public void setCommandLinePattern(String commandLinePattern) {
		fCommandLinePatternString = commandLinePattern;
	}

	// @formatter:off
    /**
     * Returns the value of the <code>fNameString</code> attribute.
     * 
     * @return String The value of the <code>fNameString</code> attribute
     */
	// @formatter:on
	public String getName() {
		// Before OK is pressed this returns the value given to the setter; after OK it returns the
		// trimmed text of the field. Cancel leaves the setter value in place.
		return fNameString;
	}

	// @formatter:off
    /**
     * Returns the value of the <code>fCommandString</code> attribute.
     * 
     * @return String The value of the <code>fCommandString</code> attribute
     */
	// @formatter:on
	public String getCommand() {
		return fCommandString;
	}

	// @formatter:off
    /**
     * Returns the value of the <code>fSourcesString</code> attribute.
     * 
     * @return String The value of the <code>fSourcesString</code> attribute
     */
	// @formatter:on
	public String getSources() {
		return fSourcesString;
	}

	// @formatter:off
    /**
     * Returns the value of the <code>fOutputsString</code> attribute.
     * 
     * @return String The value of the <code>fOutputsString</code> attribute
     */
	// @formatter:on
	public String getOutputs() {
		return fOutputsString;
	}

	// @formatter:off
    /**
     * Returns the value of the <code>fCommandLinePatternString</code> attribute.
     * 
     * @return String The value of the <code>fCommandLinePatternString</code> attribute
     */
	// @formatter:on
	public String getCommandLinePattern() {
		return fCommandLinePatternString;
	}

	// @formatter:off
    /**
     * Stores the current inputs of the fields as trimmed strings, before the OK event is processed.
     */
	// @formatter:on
	@Override
	protected void okPressed() {
		// Store the current inputs of the fields.
		fNameString = fNameText.getText().trim();
		// Values are read from the widgets here because the text fields are disposed once
		// super.okPressed() closes the dialog.
		fCommandString = fCommandText.getText().trim();
		fSourcesString = fSourcesText.getText().trim();
		fOutputsString = fOutputsText.getText().trim();
		fCommandLinePatternString = fCommandLinePatternText.getText().trim();
		// Called last so every value is stored before the dialog closes and open() returns OK.
		super.okPressed();
	}
}
