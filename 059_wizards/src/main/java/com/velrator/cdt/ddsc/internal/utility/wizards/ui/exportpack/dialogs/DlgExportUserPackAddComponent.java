/*
 * A modal dialog that creates or edits one component entry (vendor, class, group, subgroup,
 * variant, version, API version, description and condition) and stores it in a ModuleDetails. The
 * constructor's module argument picks the mode: null means add, anything else means edit, and that
 * choice sets the title and whether fields are prefilled. createDialogArea builds every field,
 * registers a ValidatedTextControlDecorator with this dialog as callback on each text field except
 * the description, and then copies the existing module's values in. Each validation callback
 * rechecks every decorator to enable or disable OK. On OK the fields are written back into the
 * existing module or a new one, which callers read after the dialog closes.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecoratorMessages;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsSelectionComposite;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgExportUserPackAddComponent extends Dialog implements IDecoratorValidationCallback
{
	private static final String DIALOG_TITLE_ADD  = Messages.DlgExportUserPackAddComponent_Title_Add;
	private static final String DIALOG_TITLE_EDIT = Messages.DlgExportUserPackAddComponent_Title_Edit;

	// Tooltips
	private static final String VENDOR_NAME_TOOLTIP = Messages.DlgExportUserPackAddComponent_Vendor_Tooltip;
	private static final String CLASS_NAME_TOOLTIP = Messages.DlgExportUserPackAddComponent_Class_Tooltip;
	private static final String GROUP_NAME_TOOLTIP = Messages.DlgExportUserPackAddComponent_Group_Tooltip;
	private static final String SUBGROUP_NAME_TOOLTIP = Messages.DlgExportUserPackAddComponent_Subgroup_Tooltip;
	private static final String VARIANT_NAME_TOOLTIP = Messages.DlgExportUserPackAddComponent_Variant_Tooltip;

	private static final String VERSION_MAJOR_TOOLTIP = Messages.DlgExportUserPackAddComponent_VersionMajor_Tooltip;
	private static final String VERSION_MINOR_TOOLTIP = Messages.DlgExportUserPackAddComponent_VersionMinor_Tooltip;
	private static final String VERSION_PATCH_TOOLTIP = Messages.DlgExportUserPackAddComponent_VersionPatch_Tooltip;
	private static final String VERSION_PRERELEASE_TOOLTIP = Messages.DlgExportUserPackAddComponent_VersionPreRelease_Tooltip;

	private static final String DESCRIPTION_TOOLTIP = Messages.DlgExportUserPackAddComponent_Description_Tooltip;
	private static final String API_VERSION_TOOLTIP = Messages.DlgExportUserPackAddComponent_ApiVersion_Tooltip;

	// Regex - block base CMSIS reserved characters : <, >, :, ", /, \, |, ?, *, as well as the DDSC one : #
	private static final String CMSIS_COMPONENT_RESERVED_CHARS = Pattern.quote("<>:\"/\\|?*"); //$NON-NLS-1$
	private static final String DDSC_COMPONENT_RESERVED_CHARS = Pattern.quote("#"); //$NON-NLS-1$
	/**
	 * Required component attribute: one or more characters, none of the reserved ones, with no
	 * leading or trailing space. For example "Drivers" and "My Drivers" match, while "", "
	 * Drivers", "Drivers " and "a#b" do not. The lookahead rejects a space in the first position
	 * and the lookbehind rejects one in the last position.
	 */
	public static final Pattern PATTERN_DDSC_COMPONENT_REQUIRED_ATTRIBUTE = Pattern.compile(MessageFormat.format("^(?! )[^{0}{1}]+(?<! )$", CMSIS_COMPONENT_RESERVED_CHARS, DDSC_COMPONENT_RESERVED_CHARS)); //$NON-NLS-1$
	/**
	 * Same rule as the required pattern, but with * instead of +. An empty string therefore
	 * matches: both lookarounds succeed at position zero, which lets optional fields stay blank.
	 */
	public static final Pattern PATTERN_DDSC_COMPONENT_OPTIONAL_ATTRIBUTE = Pattern.compile(MessageFormat.format("^(?! )[^{0}{1}]*(?<! )$", CMSIS_COMPONENT_RESERVED_CHARS, DDSC_COMPONENT_RESERVED_CHARS)); //$NON-NLS-1$

	/**
	 * One decorator per validated text field, filled in creation order by createDialogArea;
	 * updateOKButton walks this list to decide whether OK is enabled.
	 */
	private List<ValidatedTextControlDecorator> listDecorators = new ArrayList<ValidatedTextControlDecorator>();

	/**
	 * Null in add mode until OK is pressed, when saveComponentDetails creates it. In edit mode
	 * this is the caller's instance, and it is updated in place.
	 */
	private ModuleDetails module = null;

	// Components controls
	private Text textVendor;
	private Text textClass;
	private Text textGroup;
	private Text textSubGroup;
	private Text textVariant;
	private Text textVersionMajor;
	private Text textVersionMinor;
	private Text textVersionPatch;
	private Text textVersionPreRelease;

	// Optional components controls
	private Text textDescription;
	private Text textAPIVersionMajor;
	private Text textAPIVersionMinor;
	private Text textAPIVersionPatch;
	private Text textAPIVersionPreRelease;

	private ConditionsSelectionComposite conditionSelection;

	/**
	 * Owned copy of the caller's list, so later changes to the caller's list do not reach the
	 * selection widget; it stays empty when null was passed.
	 */
	private List<ConditionSet> conditions = new ArrayList<ConditionSet>();

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public DlgExportUserPackAddComponent(Shell parentShell, List<ConditionSet> availableConditions)
	{
		// Add mode: no existing module, so the fields start empty and OK creates a new
		// ModuleDetails.
		this(parentShell, null, availableConditions);
	}

	public DlgExportUserPackAddComponent(Shell parentShell, ModuleDetails existingModule, List<ConditionSet> availableConditions)
	{
		super(parentShell);
		// Modal and resizable, with a close box but no minimize or maximize.
		this.setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.RESIZE);
		module = existingModule;

		// A null list is allowed and treated as no available conditions.
		if ( availableConditions != null )
		{
			conditions.addAll(availableConditions);
		}
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);

		// The mode is fixed at construction, so the title is chosen once here from whether a
		// module was supplied.
		if ( module == null )
		{
			newShell.setText(DIALOG_TITLE_ADD);
		}
		else
		{
			newShell.setText(DIALOG_TITLE_EDIT);
		}
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		// The base container already exists. Only its layout is replaced with a single column that
		// stacks the two groups vertically.
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginLeft = 5;
		gl_container.marginRight = 5;
		gl_container.marginBottom = 5;
		gl_container.marginTop = 5;
		gl_container.verticalSpacing = 10;
		container.setLayout(gl_container);

		Group groupComponentRequired = new Group(container, SWT.NONE);
		groupComponentRequired.setText(Messages.DlgExportUserPackAddComponent_Group_ComponentDetails);
		groupComponentRequired.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Two columns: labels on the left, inputs on the right that take the remaining width.
		GridLayout gl_groupComponentRequired = new GridLayout(2, false);
		gl_groupComponentRequired.marginRight = 5;
		groupComponentRequired.setLayout(gl_groupComponentRequired);

		ValidatedTextControlDecorator decorator;

		Label lblVendor = new Label(groupComponentRequired, SWT.NONE);
		lblVendor.setText(Messages.DlgExportUserPackAddComponent_Vendor);

		textVendor = new Text(groupComponentRequired, SWT.BORDER);
		textVendor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Vendor and description allow up to 64 characters; class, group, subgroup and variant are
		// limited to 32 below.
		textVendor.setTextLimit(64);
		textVendor.setToolTipText(VENDOR_NAME_TOOLTIP);

		// Each decorator checks its field against a pattern, shows an error icon on the right when
		// the text does not match, and calls notifyDecoratorValidated on this dialog.
		decorator = new ValidatedTextControlDecorator(textVendor, PATTERN_DDSC_COMPONENT_REQUIRED_ATTRIBUTE, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				Messages.DlgExportUserPackAddComponent_ErrorFilesystemOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblClass = new Label(groupComponentRequired, SWT.NONE);
		lblClass.setText(Messages.DlgExportUserPackAddComponent_Class);

		textClass = new Text(groupComponentRequired, SWT.BORDER);
		textClass.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textClass.setTextLimit(32);
		textClass.setToolTipText(CLASS_NAME_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textClass, PATTERN_DDSC_COMPONENT_REQUIRED_ATTRIBUTE, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				Messages.DlgExportUserPackAddComponent_ErrorFilesystemOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblGroup = new Label(groupComponentRequired, SWT.NONE);
		lblGroup.setText(Messages.DlgExportUserPackAddComponent_Group);
		
		textGroup = new Text(groupComponentRequired, SWT.BORDER);
		textGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textGroup.setTextLimit(32);
		textGroup.setToolTipText(GROUP_NAME_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textGroup, PATTERN_DDSC_COMPONENT_REQUIRED_ATTRIBUTE, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				Messages.DlgExportUserPackAddComponent_ErrorFilesystemOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblSubgroup = new Label(groupComponentRequired, SWT.NONE);
		lblSubgroup.setText(Messages.DlgExportUserPackAddComponent_Subgroup);

		textSubGroup = new Text(groupComponentRequired, SWT.BORDER);
		textSubGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textSubGroup.setTextLimit(32);
		textSubGroup.setToolTipText(SUBGROUP_NAME_TOOLTIP);
		// The hint text appears only while the field is empty; it is not part of getText, so
		// saving still reads an empty string.
		textSubGroup.setMessage("<Optional>"); //$NON-NLS-1$

		// Subgroup and variant use the optional pattern, so leaving them blank does not disable
		// OK, but any text given follows the same character rules as the required fields.
		decorator = new ValidatedTextControlDecorator(textSubGroup, PATTERN_DDSC_COMPONENT_OPTIONAL_ATTRIBUTE, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				Messages.DlgExportUserPackAddComponent_ErrorFilesystemOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblVariant = new Label(groupComponentRequired, SWT.NONE);
		lblVariant.setText(Messages.DlgExportUserPackAddComponent_Variant);

		textVariant = new Text(groupComponentRequired, SWT.BORDER);
		textVariant.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textVariant.setTextLimit(32);
		textVariant.setToolTipText(VARIANT_NAME_TOOLTIP);
		textVariant.setMessage("<Optional>"); //$NON-NLS-1$

		decorator = new ValidatedTextControlDecorator(textVariant, PATTERN_DDSC_COMPONENT_OPTIONAL_ATTRIBUTE, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				Messages.DlgExportUserPackAddComponent_ErrorFilesystemOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblVersion = new Label(groupComponentRequired, SWT.NONE);
		lblVersion.setText(Messages.DlgExportUserPackAddComponent_Version);

		Composite compositeVersion = new Composite(groupComponentRequired, SWT.NONE);
		compositeVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Seven columns lay the version out in one row: major, ".", minor, ".", patch, "-",
		// pre-release.
		GridLayout gl_compositeVersion = new GridLayout(7, false);
		gl_compositeVersion.horizontalSpacing = 10;
		gl_compositeVersion.verticalSpacing = 0;
		gl_compositeVersion.marginWidth = 0;
		gl_compositeVersion.marginHeight = 0;
		compositeVersion.setLayout(gl_compositeVersion);

		textVersionMajor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMajor.widthHint = 30;
		textVersionMajor.setLayoutData(gd_textVersionMajor);
		textVersionMajor.setToolTipText(VERSION_MAJOR_TOOLTIP);

		// The component version's major, minor and patch fields use the plain numeric pattern, so
		// unlike the API version below they cannot be left empty while OK is enabled.
		decorator = new ValidatedTextControlDecorator(textVersionMajor, ValidatedTextControlDecorator.patternNumeric, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot1 = new Label(compositeVersion, SWT.NONE);
		labelDot1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot1.setText("."); //$NON-NLS-1$

		textVersionMinor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMinor.widthHint = 30;
		textVersionMinor.setLayoutData(gd_textVersionMinor);
		textVersionMinor.setToolTipText(VERSION_MINOR_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textVersionMinor, ValidatedTextControlDecorator.patternNumeric, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label labelDot2 = new Label(compositeVersion, SWT.NONE);
		labelDot2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot2.setText("."); //$NON-NLS-1$
		
		textVersionPatch = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionPatch.widthHint = 30;
		textVersionPatch.setLayoutData(gd_textVersionPatch);
		textVersionPatch.setToolTipText(VERSION_PATCH_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textVersionPatch, ValidatedTextControlDecorator.patternNumeric, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label labelDot3 = new Label(compositeVersion, SWT.NONE);
		labelDot3.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot3.setText("-"); //$NON-NLS-1$
		
		textVersionPreRelease = new Text(compositeVersion, SWT.BORDER);
		// Only the pre-release field fills and grabs horizontal space, so the three numeric fields
		// keep their 30-pixel width hint when the dialog is resized.
		GridData gd_textVersionPreRelease = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textVersionPreRelease.widthHint = 90;
		textVersionPreRelease.setLayoutData(gd_textVersionPreRelease);
		textVersionPreRelease.setToolTipText(VERSION_PRERELEASE_TOOLTIP);
		textVersionPreRelease.setMessage("<Optional>"); //$NON-NLS-1$
		
		// Pre-release may be empty; otherwise it is limited to the characters
		// patternAlphaNumericPeriodOrEmpty accepts. It is entered without the leading dash, which
		// the label before it already shows.
		decorator = new ValidatedTextControlDecorator(textVersionPreRelease, ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericPeriodOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Group groupComponentOptional = new Group(container, SWT.NONE);
		groupComponentOptional.setText(Messages.DlgExportUserPackAddComponent_Group_Supplementary);
		GridLayout gl_groupComponentOptional = new GridLayout(2, false);
		gl_groupComponentOptional.marginRight = 5;
		groupComponentOptional.setLayout(gl_groupComponentOptional);
		groupComponentOptional.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblDescription = new Label(groupComponentOptional, SWT.NONE);
		lblDescription.setText(Messages.DlgExportUserPackAddComponent_Description);

		// The description has no decorator, so any text within the 64-character limit is accepted
		// and never affects the OK button.
		textDescription = new Text(groupComponentOptional, SWT.BORDER);
		textDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textDescription.setTextLimit(64);
		textDescription.setToolTipText(DESCRIPTION_TOOLTIP);
		textDescription.setMessage("<Optional>"); //$NON-NLS-1$
		
		Label lblAPIVersion = new Label(groupComponentOptional, SWT.NONE);
		lblAPIVersion.setText(Messages.DlgExportUserPackAddComponent_ApiVersion);
		
		Composite compositeAPIVersion = new Composite(groupComponentOptional, SWT.NONE);
		compositeAPIVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compositeAPIVersion = new GridLayout(7, false);
		gl_compositeAPIVersion.horizontalSpacing = 10;
		gl_compositeAPIVersion.verticalSpacing = 0;
		gl_compositeAPIVersion.marginWidth = 0;
		gl_compositeAPIVersion.marginHeight = 0;
		compositeAPIVersion.setLayout(gl_compositeAPIVersion);
		
		textAPIVersionMajor = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionMajor.widthHint = 30;
		textAPIVersionMajor.setLayoutData(gd_textAPIVersionMajor);
		textAPIVersionMajor.setToolTipText(API_VERSION_TOOLTIP);
		
		// The API version is optional: every part uses an "or empty" pattern, so a fully blank API
		// version still lets OK be enabled.
		decorator = new ValidatedTextControlDecorator(textAPIVersionMajor, ValidatedTextControlDecorator.patternNumericOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label labelDot5 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot5.setText("."); //$NON-NLS-1$
		
		textAPIVersionMinor = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionMinor.widthHint = 30;
		textAPIVersionMinor.setLayoutData(gd_textAPIVersionMinor);
		textAPIVersionMinor.setToolTipText(API_VERSION_TOOLTIP);
		
		decorator = new ValidatedTextControlDecorator(textAPIVersionMinor, ValidatedTextControlDecorator.patternNumericOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot6 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot6.setText("."); //$NON-NLS-1$
		
		textAPIVersionPatch = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionPatch.widthHint = 30;
		textAPIVersionPatch.setLayoutData(gd_textAPIVersionPatch);
		textAPIVersionPatch.setToolTipText(API_VERSION_TOOLTIP);
		
		decorator = new ValidatedTextControlDecorator(textAPIVersionPatch, ValidatedTextControlDecorator.patternNumericOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot7 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot7.setText("-"); //$NON-NLS-1$
		
		textAPIVersionPreRelease = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionPreRelease = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textAPIVersionPreRelease.widthHint = 90;
		textAPIVersionPreRelease.setLayoutData(gd_textAPIVersionPreRelease);
		textAPIVersionPreRelease.setToolTipText(API_VERSION_TOOLTIP);
		textAPIVersionPreRelease.setMessage("<Optional>"); //$NON-NLS-1$
		
		decorator = new ValidatedTextControlDecorator(textAPIVersionPreRelease, ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericPeriodOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblCondition = new Label(groupComponentOptional, SWT.NONE);
		lblCondition.setText(Messages.DlgExportUserPackAddComponent_ConditionId);

		// The condition selector is not decorated; its choice never affects the OK button and is
		// read only in saveComponentDetails.
		conditionSelection = new ConditionsSelectionComposite(groupComponentOptional, SWT.NONE);
		conditionSelection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		conditionSelection.setOptionalMessage(true);
		// Filled from this dialog's copy of the available conditions before applyInitialValues
		// tries to select the module's existing condition.
		conditionSelection.init(conditions);

		// Must run after every control above exists, because it writes straight into them. It runs
		// before the button bar is built, so any validation it triggers finds no OK button yet.
		applyInitialValues();

		return container;
	}

	@Override
	protected void okPressed()
	{
		// Values are read before super.okPressed closes the dialog, because once the shell is
		// disposed the text widgets can no longer be read.
		saveComponentDetails();
		super.okPressed();
	}

	/**
	 * Enable the OK button only while every decorated text field holds valid input.
	 */
	private void updateOKButton()
	{
		// Null while the button bar has not been built yet, for example when decorators validate
		// during createDialogArea; the check is skipped until the button exists.
		Button btnOK = getButton(IDialogConstants.OK_ID);
		if ( btnOK != null )
		{
			boolean valid = true;
			Iterator <ValidatedTextControlDecorator> itDecorators = listDecorators.iterator();
			// Stops at the first invalid decorator; null entries are skipped and count as valid.
			// With no decorators, OK stays enabled.
			while ( itDecorators.hasNext() && valid)
			{
				ValidatedTextControlDecorator dec = itDecorators.next();
				if ( dec != null )
				{
					valid = dec.isTextValid();
				}
			}

			btnOK.setEnabled(valid);
		}
	}

	@Override
	public void notifyDecoratorValidated(ControlDecoration decoration, Control control)
	{
		updateOKButton();		
	}	
	
	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// Runs once the OK button exists, so the initial enabled state reflects the values that
		// applyInitialValues filled in, or the empty required fields in add mode.
		updateOKButton();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize()
	{
		// Fixed starting size in pixels; the shell is resizable, so the user can change it
		// afterwards.
		return new Point(407, 401);
	}

	private void applyInitialValues()
	{
		// In add mode nothing is prefilled and every field starts empty.
		if ( module != null )
		{
			// SWT's Text.setText rejects null, so these module getters must return strings,
			// possibly empty, for the dialog to open in edit mode.
			textVendor.setText(module.getComponentVendor());
			textClass.setText(module.getComponentClass());
			textGroup.setText(module.getComponentGroup());
			textSubGroup.setText(module.getComponentSubgroup());
			textVariant.setText(module.getComponentVariant());

			// A null version leaves the major, minor and patch fields empty, which the numeric
			// pattern then marks invalid until the user fills them.
			SemVersion version = module.getComponentVersion();
			if ( version != null )
			{
				textVersionMajor.setText(String.valueOf(version.getMajorVersion()));
				textVersionMinor.setText(String.valueOf(version.getMinorVersion()));
				textVersionPatch.setText(String.valueOf(version.getPatchVersion()));
				
				String preRelease = version.getPreReleaseQualifierAsString();
				if ( preRelease != null )
				{
					// The qualifier may come back with its leading dash, which is removed because
					// the dash is drawn as a separate label. For example "-beta.1" becomes
					// "beta.1"; "rc1" is kept unchanged.
					if ( preRelease.startsWith("-") ) //$NON-NLS-1$
					{
						preRelease = preRelease.substring(1);
					}
					
					textVersionPreRelease.setText(preRelease);					
				}
			}

			textDescription.setText(module.getComponentDescription());
			
			// Same handling as the component version, but a null API version just leaves these
			// optional fields blank.
			SemVersion versionAPI = module.getComponentAPIVersion();
			if ( versionAPI != null )
			{
				textAPIVersionMajor.setText(String.valueOf(versionAPI.getMajorVersion()));
				textAPIVersionMinor.setText(String.valueOf(versionAPI.getMinorVersion()));
				textAPIVersionPatch.setText(String.valueOf(versionAPI.getPatchVersion()));
				
				String preRelease = versionAPI.getPreReleaseQualifierAsString();
				if ( preRelease != null )
				{
					if ( preRelease.startsWith("-") ) //$NON-NLS-1$
					{
						preRelease = preRelease.substring(1);
					}
					
					textAPIVersionPreRelease.setText(preRelease);					
				}
			}

			// An empty condition id means no condition was set, so the selector keeps its default.
			// getComponentCondition must not return null here.
			if ( !module.getComponentCondition().isEmpty() )
			{
				// The parent pack name is read under the same data key that saveComponentDetails
				// writes, so both keys must stay identical.
				conditionSelection.setSelectedCondition(module.getComponentCondition(), (String) module.getData("CONDITON_PARENT_PACK")); //$NON-NLS-1$
			}
		}
	}

	private SemVersion getValidatedVersion()
	{
		// Built from the raw field texts, pre-release without its dash. saveComponentDetails
		// treats a null result as no version.
		return SemVersion.getValidatedVersion(textVersionMajor.getText(), textVersionMinor.getText(), textVersionPatch.getText(), textVersionPreRelease.getText(), null);
	}
	
	private SemVersion getValidatedAPIVersion()
	{
		// All four API fields may be empty; the result can be null, and it is stored as a null
		// version string.
		return SemVersion.getValidatedVersion(textAPIVersionMajor.getText(), textAPIVersionMinor.getText(), textAPIVersionPatch.getText(), textAPIVersionPreRelease.getText(), null);
	}
	
	/**
	 * Null after an add-mode dialog closes without OK. In edit mode this is the same instance
	 * passed to the constructor, with OK's changes applied to it.
	 */
	public ModuleDetails getComponentDetails()
	{
		return module;
	}
	
	/**
	 * Returns exactly the same module as getComponentDetails.
	 */
	public ModuleDetails getFileDetails()
	{
		return module;
	}

	/**
	 * Called only from okPressed, while the widgets still exist. Both modes write the same set of
	 * values; only whether the module is created or updated differs.
	 */
	private void saveComponentDetails()
	{
		SemVersion semVersion = getValidatedVersion();
		SemVersion semAPIVersion = getValidatedAPIVersion();
		
		// A version that fails to build is kept as null rather than as text.
		String version = semVersion != null ?  semVersion.toString() : null;
		String versionAPI = semAPIVersion != null ?  semAPIVersion.toString() : null;
		
		// A null condition means none was selected; in that case the condition id is stored as an
		// empty string, matching the isEmpty check in applyInitialValues.
		ConditionSet condition = conditionSelection.getCondition();
		
		if ( module == null )
		{
			// In add mode the module is created here from the current field texts, in the same
			// order of values that the edit branch sets one by one.
			module = new ModuleDetails("", textVendor.getText(), textClass.getText(), textGroup.getText(), textSubGroup.getText(), textVariant.getText(), version, versionAPI, (condition != null ? condition.getConditionId() : ""), textDescription.getText()); //$NON-NLS-1$
		}
		else
		{
			module.setComponentVendor(textVendor.getText());
			module.setComponentClass(textClass.getText());
			module.setComponentGroup(textGroup.getText());
			module.setComponentSubgroup(textSubGroup.getText());
			module.setComponentVariant(textVariant.getText());
			module.setComponentVersion(version);
			module.setComponentAPIVersion(versionAPI);
			module.setComponentDescription(textDescription.getText());
			module.setComponentCondition(condition != null ? condition.getConditionId() : ""); //$NON-NLS-1$
		}
		
		// The parent pack name is only recorded when a condition was chosen; applyInitialValues
		// reads it back under the same key to reselect that condition.
		if ( condition != null )
		{
			module.setData("CONDITON_PARENT_PACK", condition.getParentPackName()); //$NON-NLS-1$
		}
	}
}
