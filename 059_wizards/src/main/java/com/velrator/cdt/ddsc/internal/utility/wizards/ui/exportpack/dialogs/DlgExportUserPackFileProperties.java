/*
 * A modal JFace dialog that shows one pack file's properties and lets the user edit its category,
 * attribute, library source paths, select name, version and condition. createDialogArea builds the
 * widgets, fills both combos, copies the values from fileDetails into them, then sets which fields
 * are enabled. Each version field has a ValidatedTextControlDecorator whose callback,
 * notifyDecoratorValidated, reruns updateControlStates, and OK is enabled only while every
 * decorator in listDecorators reports valid text. On OK the version is checked again and the edits
 * are written into fileDetails, which is created if it was null; the caller then reads it through
 * getFileDetails.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecoratorMessages;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsSelectionComposite;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.constants.CMSISConstants;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that allows viewing and/or editing of a filenames properties prior to
 * adding the file to a new User Pack
 */
public class DlgExportUserPackFileProperties extends Dialog implements IDecoratorValidationCallback {

	/**
	 * These texts are read from Messages once, when the class loads, so they stay the same for
	 * every instance of the dialog.
	 */
	private static final String			DIALOG_TITLE					= Messages.DlgExportUserPackFileProperties_Title;
	private static final String			CATEGORY_TOOLTIP				= Messages.DlgExportUserPackFileProperties_Category_Tooltip;
	private static final String			ATTRIBUTE_TOOLTIP				= Messages.DlgExportUserPackFileProperties_Attribute_Tooltip;
	private static final String			SOURCE_TOOLTIP					= Messages.DlgExportUserPackFileProperties_Source_Tooltip;
	private static final String			SELECT_TOOLTIP					= Messages.DlgExportUserPackFileProperties_Select_Tooltip;
	private static final String			VERSION_MAJOR_TOOLTIP			= Messages.DlgExportUserPackFileProperties_VersionMajor_Tooltip;
	private static final String			VERSION_MINOR_TOOLTIP			= Messages.DlgExportUserPackFileProperties_VersionMinor_Tooltip;
	private static final String			VERSION_PATCH_TOOLTIP			= Messages.DlgExportUserPackFileProperties_VersionPatch_Tooltip;
	private static final String			VERSION_PRERELEASE_TOOLTIP		= Messages.DlgExportUserPackFileProperties_VersionPreRelease_Tooltip;
	/**
	 * okPressed shows this message, and keeps the dialog open, when the four version fields do not
	 * make up a valid SemVersion.
	 */
	private static final String			VALIDATION_ERROR_VERSION		= Messages.DlgExportUserPackFileProperties_Error_VersionInvalid;

	/**
	 * May be null. In that case saveFileDetails builds a new ModuleFileDetails; otherwise it
	 * changes this object in place.
	 */
	private ModuleFileDetails			fileDetails;
	/**
	 * Maps each validated control to its decorator, and updateControlStates checks every value
	 * here to set the OK button. The three version numbers and the pre-release field stay in the
	 * map; the select field's entry is added and removed as the attribute changes.
	 */
	private Map<Control, ValidatedTextControlDecorator>
										listDecorators					= new HashMap<>();
	/**
	 * Holds its own copy of the caller's condition list, so changes to that list after
	 * construction do not reach the dialog.
	 */
	private List<ConditionSet>			conditions						= new ArrayList<ConditionSet>();

	private Combo						comboCategory;
	private Combo						comboAttribute;
	private Text						textSource;
	private Text						textSelect;

	private Text						textVersionMajor;
	private Text						textVersionMinor;
	private Text						textVersionPatch;
	private Text						textVersionPreRelease;

	/**
	 * Read-only. When fileDetails is null, saveFileDetails takes its current text as the file name
	 * of the new details.
	 */
	private Text						textFile;
	private ConditionsSelectionComposite conditionSelection;

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 * @param moduleFileDetails
	 * @param availableConditions
	 */
	public DlgExportUserPackFileProperties(Shell parentShell, ModuleFileDetails moduleFileDetails, List<ConditionSet> availableConditions) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		fileDetails = moduleFileDetails;
		// addAll throws NullPointerException on a null list, so a list must be passed, even if it
		// is empty.
		conditions.addAll(availableConditions);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DIALOG_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginLeft = 5;
		gl_container.marginRight = 5;
		gl_container.marginBottom = 5;
		gl_container.marginTop = 5;
		gl_container.verticalSpacing = 10;
		container.setLayout(gl_container);

		// File attributes group

		Group groupFileAttributes = new Group(container, SWT.NONE);
		groupFileAttributes.setText(Messages.DlgExportUserPackFileProperties_Group_FileAttributes);
		groupFileAttributes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_groupFileAttributes = new GridLayout(2, false);
		gl_groupFileAttributes.marginRight = 5;
		groupFileAttributes.setLayout(gl_groupFileAttributes);

		// File name

		Label lblFile = new Label(groupFileAttributes, SWT.NONE);
		lblFile.setText(Messages.DlgExportUserPackFileProperties_File);

		textFile = new Text(groupFileAttributes, SWT.BORDER | SWT.READ_ONLY);
		textFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Category

		Label lblCategory = new Label(groupFileAttributes, SWT.NONE);
		lblCategory.setText(Messages.DlgExportUserPackFileProperties_Category);

		// Read-only, so the user can only pick from the items that fillCategoriesCombo adds.
		comboCategory = new Combo(groupFileAttributes, SWT.READ_ONLY);
		comboCategory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		comboCategory.setToolTipText(CATEGORY_TOOLTIP);
		// Choosing a category reruns updateControlStates, which enables the source paths field
		// only for "library".
		comboCategory.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateControlStates();
			}
		});

		// File attribute

		Label lblSpecialAttrib = new Label(groupFileAttributes, SWT.NONE);
		lblSpecialAttrib.setText(Messages.DlgExportUserPackFileProperties_Attribute);

		comboAttribute = new Combo(groupFileAttributes, SWT.READ_ONLY);
		comboAttribute.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		comboAttribute.setToolTipText(ATTRIBUTE_TOOLTIP);
		// Choosing an attribute reruns updateControlStates, which enables the select field and
		// adds or removes its validator.
		comboAttribute.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateControlStates();
			}
		});

		// Library source paths

		Label lblSource = new Label(groupFileAttributes, SWT.NONE);
		lblSource.setText(Messages.DlgExportUserPackFileProperties_Source);

		textSource = new Text(groupFileAttributes, SWT.BORDER);
		textSource.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textSource.setToolTipText(SOURCE_TOOLTIP);

		// Template

		Label lblSelect = new Label(groupFileAttributes, SWT.NONE);
		lblSelect.setText(Messages.DlgExportUserPackFileProperties_Select);

		textSelect = new Text(groupFileAttributes, SWT.BORDER);
		textSelect.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The select name is limited to 32 characters as it is typed.
		textSelect.setTextLimit(32);
		textSelect.setToolTipText(SELECT_TOOLTIP);

		// Version

		Label lblVersion = new Label(groupFileAttributes, SWT.NONE);
		lblVersion.setText(Messages.DlgExportUserPackFileProperties_Version);

		Composite compositeVersion = new Composite(groupFileAttributes, SWT.NONE);
		compositeVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Seven columns, in order: major, ".", minor, ".", patch, "-", pre-release.
		GridLayout gl_compositeVersion = new GridLayout(7, false);
		gl_compositeVersion.horizontalSpacing = 10;
		gl_compositeVersion.verticalSpacing = 0;
		gl_compositeVersion.marginWidth = 0;
		gl_compositeVersion.marginHeight = 0;
		compositeVersion.setLayout(gl_compositeVersion);

		// Version : major number

		textVersionMajor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMajor.widthHint = 30;
		textVersionMajor.setLayoutData(gd_textVersionMajor);
		textVersionMajor.setToolTipText(VERSION_MAJOR_TOOLTIP);

		// The dialog passes itself as the callback and stores the decorator in listDecorators, so
		// each validation of this field updates the OK button.
		ValidatedTextControlDecorator decorator = new ValidatedTextControlDecorator(textVersionMajor, ValidatedTextControlDecorator.patternNumeric,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly,
				SWT.RIGHT, this);
		listDecorators.put(textVersionMajor, decorator);

		Label labelDot1 = new Label(compositeVersion, SWT.NONE);
		labelDot1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot1.setText(String.valueOf("."));

		// Version : minor number

		textVersionMinor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMinor.widthHint = 30;
		textVersionMinor.setLayoutData(gd_textVersionMinor);
		textVersionMinor.setToolTipText(VERSION_MINOR_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textVersionMinor, ValidatedTextControlDecorator.patternNumeric,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly,
				SWT.RIGHT, this);
		listDecorators.put(textVersionMinor, decorator);

		Label labelDot2 = new Label(compositeVersion, SWT.NONE);
		labelDot2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot2.setText(String.valueOf("."));

		// Version : patch number

		textVersionPatch = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionPatch.widthHint = 30;
		textVersionPatch.setLayoutData(gd_textVersionPatch);
		textVersionPatch.setToolTipText(VERSION_PATCH_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textVersionPatch, ValidatedTextControlDecorator.patternNumeric,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly,
				SWT.RIGHT, this);
		listDecorators.put(textVersionPatch, decorator);

		Label labelDot3 = new Label(compositeVersion, SWT.NONE);
		labelDot3.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// A dash rather than a dot, because the next field holds the pre-release qualifier.
		labelDot3.setText(String.valueOf("-"));

		// Version : pre-release

		textVersionPreRelease = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionPreRelease = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textVersionPreRelease.widthHint = 90;
		textVersionPreRelease.setLayoutData(gd_textVersionPreRelease);
		textVersionPreRelease.setToolTipText(VERSION_PRERELEASE_TOOLTIP);

		// This pattern also accepts empty text, so a blank pre-release does not disable OK.
		decorator = new ValidatedTextControlDecorator(textVersionPreRelease, ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericPeriodOnly,
				SWT.RIGHT, this);
		listDecorators.put(textVersionPreRelease, decorator);

		// Condition id

		Label lblCondition = new Label(groupFileAttributes, SWT.NONE);
		lblCondition.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCondition.setText(Messages.DlgExportUserPackFileProperties_ConditionId);

		conditionSelection = new ConditionsSelectionComposite(groupFileAttributes, SWT.NONE);
		conditionSelection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		conditionSelection.setOptionalMessage(true);
		// The composite is initialised with this dialog's copy of the available conditions.
		conditionSelection.init(conditions);

		// Populate all the combo boxes

		fillCategoriesCombo();
		fillAttributesCombo();

		// Now we can apply the intial values

		applyInitialValues();

		// The OK button does not exist yet at this point, so only the field states change.
		// createButtonsForButtonBar calls this again once OK has been created.
		updateControlStates();
		return container;
	}

	/**
	 * The OK button was clicked....
	 */
	@Override
	protected void okPressed() {

		// Validate the version information

		if (getValidatedVersion() == null) {
			// Returning without saving leaves the dialog open with the user's input still in
			// place.
			CommonUiUtils.showMessageDialog(VALIDATION_ERROR_VERSION, DIALOG_TITLE, 1);
			return;
		}
		// The fields are saved before super.okPressed, which closes the dialog; once it has
		// closed, the widgets can no longer be read.
		saveFileDetails();
		super.okPressed();
	}

	/**
	 * Populates the content of the categories combo box
	 */
	private void fillCategoriesCombo() {

		// The tooltip starts with the base text and gets one "name - description" line per
		// category. It relies on FILE_CATEGORIES_ALL_DESCRIPTIONS using the same index as
		// FILE_CATEGORIES_ALL.
		StringBuilder toolTip = new StringBuilder(CATEGORY_TOOLTIP);
		for (int index = 0; index < CMSISConstants.FILE_CATEGORIES_ALL.length; index++) {
			// for now we need to remove the 'include' option
			if (CMSISConstants.FILE_CATEGORIES_ALL[index].equals("include")) {
				// "include" is left out of both the combo and the tooltip.
				continue;
			}
			comboCategory.add(CMSISConstants.FILE_CATEGORIES_ALL[index]);
			toolTip.append(CMSISConstants.FILE_CATEGORIES_ALL[index]);
			toolTip.append(" - ");
			toolTip.append(CMSISConstants.FILE_CATEGORIES_ALL_DESCRIPTIONS[index]);
			toolTip.append("\n");
		}
		comboCategory.setToolTipText(toolTip.toString());
		// The first remaining category is the default until applyInitialValues replaces it.
		comboCategory.select(0);
	}

	/**
	 * Populates the content of the file attributes combo box
	 */
	private void fillAttributesCombo() {

		// The default is 'none'

		comboAttribute.add("none");
		// Widget data maps each shown label to the value that gets stored. "none" maps to "", so
		// choosing it saves an empty attribute.
		comboAttribute.setData("none", "");

		StringBuilder toolTip = new StringBuilder(ATTRIBUTE_TOOLTIP);

		for (int index = 0; index < CMSISConstants.FILE_SPECIAL_ATTRIBUTES.length; index++) {
			comboAttribute.add(CMSISConstants.FILE_SPECIAL_ATTRIBUTES[index]);
			// Each special attribute maps to itself. For example, choosing "template" stores
			// "template".
			comboAttribute.setData(CMSISConstants.FILE_SPECIAL_ATTRIBUTES[index], CMSISConstants.FILE_SPECIAL_ATTRIBUTES[index]);
			toolTip.append(CMSISConstants.FILE_SPECIAL_ATTRIBUTES[index]);
			toolTip.append(" - ");
			toolTip.append(CMSISConstants.FILE_SPECIAL_ATTRIBUTES_DESCRIPTIONS[index]);
			toolTip.append("\n");
		}
		comboAttribute.setToolTipText(toolTip.toString());
		comboAttribute.select(0);
	}

	/**
	 * @return The module file details for the file...
	 */
	public ModuleFileDetails getFileDetails() {
		return fileDetails;
	}

	/**
	 * @return the semantic version that represents the version information
	 *         entered by the user
	 */
	private SemVersion getValidatedVersion() {
		// Takes the four texts as they stand, with null as the last argument. okPressed treats a
		// null result as invalid input.
		return SemVersion.getValidatedVersion( //
				textVersionMajor.getText(), //
				textVersionMinor.getText(), //
				textVersionPatch.getText(), //
				textVersionPreRelease.getText(), //
				null);
	}

	/**
	 * Apply the initial values.
	 */
	private void applyInitialValues() {
		// With no details, every field keeps its default: first category, "none", and empty text.
		if (fileDetails != null) {
			comboCategory.setText(fileDetails.getCategory());
			// An empty saved attribute is shown as "none", which is the reverse of the mapping in
			// fillAttributesCombo.
			comboAttribute.setText(!fileDetails.getAttribute().isEmpty() ? fileDetails.getAttribute() : "none");
			textSource.setText(fileDetails.getLibSourcePaths());
			textSelect.setText(fileDetails.getSelectName());
			//  version
			SemVersion version = fileDetails.getVersion();
			// Without a version, the version fields stay empty.
			if (version != null) {
			textVersionMajor.setText(String.valueOf(version.getMajorVersion()));
			textVersionMinor.setText(String.valueOf(version.getMinorVersion()));
			textVersionPatch.setText(String.valueOf(version.getPatchVersion()));
			String preRelease = version.getPreReleaseQualifierAsString();
			if (preRelease != null) {
				// if pre-release starts with "-", then we strip it before adding to version
				// control for pre-release validation to succeed
				if (preRelease.startsWith("-")) { //$NON-NLS-1$
					// The dash is already shown as a label, and the pre-release pattern allows
					// only letters, digits and periods. So "-beta.1" is shown as "beta.1".
					preRelease = preRelease.substring(1);
				}
				textVersionPreRelease.setText(preRelease);
			}
			
			
			String qualifier = version.getPreReleaseQualifierAsString();
			if (qualifier != null && qualifier.startsWith("-")) //$NON-NLS-1$
				qualifier = qualifier.substring(1);
			if (qualifier != null)
				textVersionPreRelease.setText(qualifier);
			}
			if (!fileDetails.getCondition().isEmpty()) {
				// The parent pack name is read from the data key that saveFileDetails writes, so
				// the two key strings must match exactly.
				conditionSelection.setSelectedCondition(fileDetails.getCondition(), (String) fileDetails.getData("CONDITON_PARENT_PACK"));
			}
			textFile.setText(fileDetails.getFileName());
		}
	}

	/**
	 * Update required controls based on their current state
	 */
	private void updateControlStates() {
		// Enable the 'libpaths' text box only when the library category is
		// selected

		boolean sourceEnabled = (textSource != null && comboCategory != null && comboCategory.getText().equals("library"));
		if (textSource != null) {
			textSource.setEnabled(sourceEnabled);
		}
		// Enable the 'select' text box only when the 'template' attribute is
		// selected

		boolean selectEnabled = (textSelect != null && comboAttribute != null && comboAttribute.getText().equals("template"));
		if (textSelect != null) {
			textSelect.setEnabled(selectEnabled);
			if (selectEnabled) {
				setSelectFieldValidation(true);
			} else {
				setSelectFieldValidation(false);
			}
		}
		// Enable / disable the OK button based on whether the current values are valid
		// or not
		// if any decorator is in invalid state, disable OK button
		Button btnOK = getButton(IDialogConstants.OK_ID);
		if (btnOK != null) {

			boolean valid = true;
			Iterator<Map.Entry<Control, ValidatedTextControlDecorator>> itDecorators = listDecorators.entrySet().iterator();
			// The loop stops at the first invalid decorator; a single invalid field is enough to
			// disable OK.
			while (itDecorators.hasNext() && valid) {
				Map.Entry<Control, ValidatedTextControlDecorator> kvp = itDecorators.next();
				ValidatedTextControlDecorator dec = kvp.getValue();
				if (dec != null && !dec.isTextValid()) {
					valid = false;
				}
			}
			btnOK.setEnabled(valid);
		}
	}

	/**
	 * implementation for callback method of IDecoratorValidationCallback
	 * interface when text validation takes place, this method should be executed
	 * next
	 */
	@Override
	public void notifyDecoratorValidated(ControlDecoration decoration, Control control) {
		// Every validation of a decorated field rechecks the enabled states and the OK button.
		updateControlStates();
	}

	/**
	 * Create contents of the button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// OK exists now, so its enabled state is set from the initial values.
		updateControlStates();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// A fixed initial size of 407 x 316 pixels; the RESIZE style lets the user change it.
		return new Point(407, 316);
	}

	/**
	 * Saves the file details based on the user updated fields in the OK button
	 * event.
	 */
	private void saveFileDetails() {
		// The version is parsed again from the fields; okPressed has already rejected a null
		// result before calling this.
		SemVersion version = getValidatedVersion();
		ConditionSet condition = conditionSelection.getCondition();

		if (fileDetails == null) {
			// A new ModuleFileDetails receives the select name in a properties map under the key
			// "select".
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("select", textSelect.getText());
			fileDetails = new ModuleFileDetails( //
					textFile.getText(), //
					comboCategory.getText(), //
					(String) comboAttribute.getData(comboAttribute.getText()), //
					(condition != null ? condition.getConditionId() : ""), //
					(version != null ? version.toString() : null), //
					textSource.getText(), //
					properties);
		} else {
			fileDetails.setCategory(comboCategory.getText());
			// The attribute is looked up through the combo's widget data, so "none" is saved as
			// "".
			fileDetails.setAttribute((String) comboAttribute.getData(comboAttribute.getText()));
			// With no condition selected, an empty id is stored.
			fileDetails.setCondition((condition != null ? condition.getConditionId() : ""));
			fileDetails.setVersion((version != null ? version.toString() : null));
			fileDetails.setLibSourcePaths(textSource.getText());
			fileDetails.setSelectName(textSelect.getText());
		}
		if (condition != null) {
			// The parent pack name is written only when a condition is selected; otherwise any
			// earlier value under this key stays.
			fileDetails.setData("CONDITON_PARENT_PACK", condition.getParentPackName());
		}
	}

	/**
	 * enables or disable decorator (tooltip) for select field
	 * 
	 * @param enableValidation
	 */
	private void setSelectFieldValidation(boolean enableValidation) {
		if (enableValidation) {
			ValidatedTextControlDecorator decorator;

			// The containsKey check stops repeated updateControlStates calls from stacking up
			// decorators on the select field.
			if (!listDecorators.containsKey(textSelect)) {
				decorator = new ValidatedTextControlDecorator(textSelect, ValidatedTextControlDecorator.patternAlphaNumericUnderscore,
						ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericUnderscoreOnly,
						SWT.RIGHT, true, this);
				// The decorator is put in the map before forceValidate. If validation calls back
				// into updateControlStates, it then finds the key and does not create a second
				// decorator.
				listDecorators.put(textSelect, decorator);
				// This checks the current select text right away, so an invalid name disables OK
				// as soon as "template" is chosen.
				decorator.forceValidate();
			}
		} else {
			// Removing and disposing the decorator means a disabled select field can no longer
			// keep OK disabled.
			ValidatedTextControlDecorator decorator = listDecorators.remove(textSelect);
			if (decorator != null) {
				decorator.dispose();
				decorator = null;
			}
		}
	}
}
