package com.velrator.cdt.managedbuild.re.dsp.ui;

import com.velrator.cdt.managedbuild.re.internal.ui.AsspGccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;

import java.lang.reflect.Field;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.ui.properties.BuildOptionSettingsUI;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base for option editors that show a warning decoration beside the text field; subclasses supply
 * the message through computeWarningMessage, where null or empty hides the decoration.
 */
public abstract class AbstractVelratorStringFieldEditor extends StringFieldEditor implements ICustomBuildOptionEditor
{
	/** The warning decoration container */
	private ControlDecoration warningDecoration;

	// Data members
	private IOption option;
	private IHoldsOptions tool = null;
	private IConfiguration config = null;
	private Control[] controls = new Control[0];

	private String warningMaxValue = null;
	private String warningOutOfRange = null;

	private String updatedUserInput = null;

	private String separator = ",";
	private String rangeIndicator = "-";
	private String regexPattern = null;

	@Override
	public Control[] getToolTipSources() {
		// A copy is returned so callers cannot replace the label and text held by this editor.
		return controls.clone();
	}

	public boolean init (IOption option, String extraArgument,
						 String preferenceName,
						 Composite parent) {
		// The option name becomes the label text, and createControl needs it set before the
		// controls are built.
		super.init(preferenceName, option.getName());
		createControl(parent);
		// Must be set before the warning check below, since subclasses read the option when
		// computing the message.
		this.option = option;
		Text control = getTextControl(parent);
		Label label = getLabelControl(parent);
		this.controls = new Control[] {label, control};

		try {
			// Update text control with option value
			control.setText(option.getStringValue());			
			
			// Create the warning decoration shown next to the text control.
			if (warningDecoration == null) {
				// The decoration is created once; toggleWarningMessage assumes it exists, so
				// valueChanged before init would throw a NullPointerException.
				warningDecoration = new ControlDecoration(control, SWT.CENTER | SWT.LEFT);				
				FieldDecoration errorDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING);			
				warningDecoration.setImage(errorDecoration.getImage());
				// update the user of the error
				toggleWarningMessage();
			}
		} catch (BuildException e) {
			// A failed read leaves the field and decoration as created and still reports success.
			ManagedBuilderUIPlugin.log(e);
		}

		return true;
	}	
	
	/**
	 * Notifies the field editor of a value change and refreshes the warning status.
	 */
	@Override
	protected void valueChanged() {
		super.valueChanged();
		
		// Runs after the superclass so the warning reflects the value just entered.
		toggleWarningMessage();
	}
	
	/**
	 * Decide to show or hide the warning status
	 */
	private void toggleWarningMessage() {
		// Get the message to be shown
		String warningMsg = computeWarningMessage() ;
		warningDecoration.setDescriptionText(warningMsg);		
		// If there is any warning from the input, display it.
		if(warningMsg == null || warningMsg.isEmpty()){			
			warningDecoration.hide();
		}else {
			warningDecoration.show();
		}
	}
	
	
	
	/**
	 * Looks up a sibling option by id, preferring the tool behind the settings page; returns null
	 * if the lookup fails.
	 */
	public IOption getOptionFromSameTool(String optionID)
	{
		// Only do this if we haven't gotten the tool yet, and We're in a UI situation
		if (tool == null && getPage() instanceof BuildOptionSettingsUI) {
			try {
				BuildOptionSettingsUI page = (BuildOptionSettingsUI) getPage();
				// Get tool using reflection.

				Field optionHolderField = BuildOptionSettingsUI.class.getDeclaredField("optionHolder");
				// The page keeps its option holder in a private field, so it is read by reflection
				// and cached in tool for later calls.
				optionHolderField.setAccessible(true);
				tool = (IHoldsOptions)optionHolderField.get(page);
			} catch (Exception e) {
				AsspGccMBUIPluginUtils.logException("", e);
				// A failed reflective read returns at once, without trying the option's own
				// holder.
				return null;
			}
		}

		if (tool != null)
			return VelratorToolUtilities.getOptionById(tool, optionID);
		else {
			// Fall back to the holder of the present option
			try {
				// Used when the editor is not on a BuildOptionSettingsUI page, so tool stays null.
				return VelratorToolUtilities.getOptionById(option.getOptionHolder(), optionID);
			} catch (Exception e) {
				AsspGccMBUIPluginUtils.logException("", e);
			}
		}
		return null;
	}	
	
	// Return present option
	public IOption getOption()
	{
		return option;
	}
	
	/**
	 * Derived from field editor
	 * @return the warning message if there is any error, otherwise returns empty String
	 */
	abstract public String computeWarningMessage();
}
