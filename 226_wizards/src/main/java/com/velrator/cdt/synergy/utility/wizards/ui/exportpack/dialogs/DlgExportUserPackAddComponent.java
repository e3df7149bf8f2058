/*
 * A modal JFace dialog that creates a new component description or edits an existing
 * ModuleDetails: vendor, class, group, sub-group, variant, version, and optional description, API
 * version and condition. createDialogArea builds the fields, attaches a validating decorator to
 * most text fields with this dialog as its callback, and then fills the fields from the existing
 * module. notifyDecoratorValidated re-checks every decorator and enables OK only when all of them
 * pass. On OK, saveComponentDetails parses the version fields and either builds a new
 * ModuleDetails or updates the given one in place, and callers read the result through
 * getComponentDetails.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsSelectionComposite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

/**
 * The Export User Pack component details dialog.
 *
 */
public class DlgExportUserPackAddComponent extends Dialog implements IDecoratorValidationCallback {

	/**
	 * Picked by configureShell: the add title when no module was passed in, the edit title
	 * otherwise.
	 */
	private static final String DIALOG_TITLE_ADD = "Create new component";
	private static final String DIALOG_TITLE_EDIT = "Edit component";

	private static final String VENDOR_NAME_TOOLTIP = "The vendor or company name creating the component.";
	private static final String CLASS_NAME_TOOLTIP = "The name of the component, or class-type name (folder) that it resides in.";
	private static final String GROUP_NAME_TOOLTIP = "The name of the component, or group name (sub-folder) that it resides in.\nThis field is optional if \"Class\" already contains the component name.";
	private static final String SUBGROUP_NAME_TOOLTIP = "The name of the component.\nThis field is optional if \"Class\" or \"Group\" already specifies the component name.";
	private static final String VARIANT_NAME_TOOLTIP = "The variant name of the component, if any. (Optional)";

	/**
	 * The four version tooltips match the seven-column layout built in createDialogArea, where the
	 * text boxes are separated by ".", "." and "-" labels.
	 */
	private static final String VERSION_MAJOR_TOOLTIP = "The <major> part of the component's version.\nThe overall version should be in the format of: \n<major>.<minor>.<patch>-<pre-release>";
	private static final String VERSION_MINOR_TOOLTIP = "The <minor> part of the component's version.\nThe overall version should be in the format of: \n<major>.<minor>.<patch>-<pre-release>";
	private static final String VERSION_PATCH_TOOLTIP = "The <patch> part of the component's version. \nThe overall version should be in the format of: \n<major>.<minor>.<patch>-<pre-release>";
	private static final String VERSION_PRERELEASE_TOOLTIP = "The <pre-release qualifier> part of the component's version. (Optional) \nThe overall version will be in the format of: \n<major>.<minor>.<patch>-<pre-release>";

	private static final String DESCRIPTION_TOOLTIP = "A brief description of the component's purpose. (Optional)";
	private static final String API_VERSION_TOOLTIP = "The API version for this component if related to an interface. (Optional)\nThe overall API version will be in the format of: \n<major>.<minor>.<patch>-<pre-release>";

	/**
	 * Holds the decorator of every validated text field; updateOKButton scans only this list, so a
	 * new field whose decorator is not added here can never disable OK.
	 */
	private List<ValidatedTextControlDecorator> listDecorators = new ArrayList<ValidatedTextControlDecorator>();

	/**
	 * Null means create mode. In create mode saveComponentDetails assigns a new object here; in
	 * edit mode the object passed in is changed in place, so the caller's reference sees the
	 * edits.
	 */
	private ModuleDetails module = null;

	/**
	 * All controls are created in createDialogArea and are null before it, so applyInitialValues
	 * and saveComponentDetails may only run after it.
	 */
	private Text textVendor;
	private Text textClass;
	private Text textGroup;
	private Text textSubGroup;
	private Text textVariant;
	private Text textVersionMajor;
	private Text textVersionMinor;
	private Text textVersionPatch;
	private Text textVersionPreRelease;
	private Text textDescription;
	private Text textAPIVersionMajor;
	private Text textAPIVersionMinor;
	private Text textAPIVersionPatch;
	private Text textAPIVersionPreRelease;

	private ConditionsSelectionComposite conditionSelection;

	private List<ConditionSet> conditions = new ArrayList<ConditionSet>(); // strictly for display purposes

	/**
	 * Create-mode constructor; it passes a null module, which later selects the add title and the
	 * new-object branch of saveComponentDetails.
	 */
	public DlgExportUserPackAddComponent(Shell parentShell, List<ConditionSet> availableConditions) {
		this(parentShell, null, availableConditions);
	}

	/**
	 * Edit-mode constructor. A null availableConditions is allowed and leaves the list empty;
	 * otherwise the entries are copied, so later changes to the caller's list do not reach the
	 * dialog.
	 */
	public DlgExportUserPackAddComponent(Shell parentShell, ModuleDetails existingModule, List<ConditionSet> availableConditions) {
		super(parentShell);

		// Application modal, resizable, with a title bar and close box.
		setShellStyle(SWT.CLOSE | SWT.RESIZE | SWT.TITLE | SWT.APPLICATION_MODAL);

		this.module = existingModule;

		if(availableConditions != null) {
			conditions.addAll(availableConditions);
		}
	}

	/**
	 * Relies on module having been set in the constructor, since the title is chosen once when the
	 * shell is configured.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// based on if we're editing or creating a component, set the dialog title accordingly
		if(module == null) {
			newShell.setText(DIALOG_TITLE_ADD);
		} else {
			newShell.setText(DIALOG_TITLE_EDIT);
		}
	}

	/**
	 * Builds a required group and an optional group in a one-column container. Inside each group
	 * every Label is followed by its control, and that pair fills one row of the two-column grid,
	 * so adding a field means adding both, in that order.
	 */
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

		Group groupComponentRequired = new Group(container,SWT.NONE);
		groupComponentRequired.setText("Component Details: ");
		groupComponentRequired.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_groupComponentRequired = new GridLayout(2, false);
		gl_groupComponentRequired.marginRight = 5;
		groupComponentRequired.setLayout(gl_groupComponentRequired);

		Label lblVendor = new Label(groupComponentRequired, SWT.NONE);
		lblVendor.setText("Vendor: ");

		textVendor = new Text(groupComponentRequired, SWT.BORDER);
		textVendor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Limits typed input to 64 characters; class, group, sub-group and variant below are
		// limited to 32.
		textVendor.setTextLimit(64);
		textVendor.setToolTipText(VENDOR_NAME_TOOLTIP);

		// Vendor, and Class below, use patterns without the OrEmpty variants that Group, Sub-group
		// and Variant use, so their validity rules differ from the optional fields.
		ValidatedTextControlDecorator decorator =
				new ValidatedTextControlDecorator(textVendor,
						ValidatedTextControlDecorator.patternAlphaNumericColon,
						ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
						"Only alphanumeric and colon characters can be used in this field.",
						SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblClass = new Label(groupComponentRequired, SWT.NONE);
		lblClass.setText("Class: ");

		textClass = new Text(groupComponentRequired, SWT.BORDER);
		textClass.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textClass.setTextLimit(32);
		textClass.setToolTipText(CLASS_NAME_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textClass, ValidatedTextControlDecorator.patternAlphaNumericUnderscore,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and underscore characters can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblGroup = new Label(groupComponentRequired, SWT.NONE);
		lblGroup.setText("Group: ");

		textGroup = new Text(groupComponentRequired, SWT.BORDER);
		textGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textGroup.setTextLimit(32);
		textGroup.setToolTipText(GROUP_NAME_TOOLTIP);
		// The message is hint text shown only while the field is empty; it is not part of getText.
		textGroup.setMessage("<Optional>"); //$NON-NLS-1$

		decorator = new ValidatedTextControlDecorator(textGroup, ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrEmpty,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and underscore characters can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblSubgroup = new Label(groupComponentRequired, SWT.NONE);
		lblSubgroup.setText("Sub-group: ");

		textSubGroup = new Text(groupComponentRequired, SWT.BORDER);
		textSubGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textSubGroup.setTextLimit(32);
		textSubGroup.setToolTipText(SUBGROUP_NAME_TOOLTIP);
		textSubGroup.setMessage("<Optional>"); //$NON-NLS-1$

		decorator = new ValidatedTextControlDecorator(textSubGroup, ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrEmpty,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and underscore characters can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblVariant = new Label(groupComponentRequired, SWT.NONE);
		lblVariant.setText("Variant: ");

		textVariant = new Text(groupComponentRequired, SWT.BORDER);
		textVariant.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textVariant.setTextLimit(32);
		textVariant.setToolTipText(VARIANT_NAME_TOOLTIP);
		textVariant.setMessage("<Optional>"); //$NON-NLS-1$

		decorator = new ValidatedTextControlDecorator(textVariant, ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrEmpty,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and underscore characters can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblVersion = new Label(groupComponentRequired, SWT.NONE);
		lblVersion.setText("Version: ");

		Composite compositeVersion = new Composite(groupComponentRequired, SWT.NONE);
		compositeVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Seven columns hold major, ".", minor, ".", patch, "-", pre-release, in creation order.
		GridLayout gl_compositeVersion = new GridLayout(7, false);
		gl_compositeVersion.horizontalSpacing = 10;
		gl_compositeVersion.verticalSpacing = 0;
		gl_compositeVersion.marginWidth = 0;
		gl_compositeVersion.marginHeight = 0;
		compositeVersion.setLayout(gl_compositeVersion);

		// The version parts have no text limit; the numeric pattern is their only input check.
		textVersionMajor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMajor.widthHint = 30;
		textVersionMajor.setLayoutData(gd_textVersionMajor);
		textVersionMajor.setToolTipText(VERSION_MAJOR_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textVersionMajor, ValidatedTextControlDecorator.patternNumeric,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot1 = new Label(compositeVersion, SWT.NONE);
		labelDot1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot1.setText(".");

		textVersionMinor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMinor.widthHint = 30;
		textVersionMinor.setLayoutData(gd_textVersionMinor);
		textVersionMinor.setToolTipText(VERSION_MINOR_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textVersionMinor, ValidatedTextControlDecorator.patternNumeric,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot2 = new Label(compositeVersion, SWT.NONE);
		labelDot2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot2.setText(".");

		textVersionPatch = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionPatch.widthHint = 30;
		textVersionPatch.setLayoutData(gd_textVersionPatch);
		textVersionPatch.setToolTipText(VERSION_PATCH_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textVersionPatch, ValidatedTextControlDecorator.patternNumeric,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot3 = new Label(compositeVersion, SWT.NONE);
		labelDot3.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// This "-" label already shows the separator, which is why applyInitialValues strips a
		// leading "-" from the stored pre-release qualifier.
		labelDot3.setText("-");

		textVersionPreRelease = new Text(compositeVersion, SWT.BORDER);
		// Only the pre-release box grabs extra width, so it takes up the rest of the row when the
		// dialog is resized.
		GridData gd_textVersionPreRelease = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textVersionPreRelease.widthHint = 90;
		textVersionPreRelease.setLayoutData(gd_textVersionPreRelease);
		textVersionPreRelease.setToolTipText(VERSION_PRERELEASE_TOOLTIP);
		textVersionPreRelease.setMessage("<Optional>"); //$NON-NLS-1$

		decorator = new ValidatedTextControlDecorator(textVersionPreRelease,
				ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and period characters can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Group groupComponentOptional = new Group(container,SWT.NONE);
		groupComponentOptional.setText("Supplementary (optional): ");
		GridLayout gl_groupComponentOptional = new GridLayout(2, false);
		gl_groupComponentOptional.marginRight = 5;
		groupComponentOptional.setLayout(gl_groupComponentOptional);
		groupComponentOptional.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblDescription = new Label(groupComponentOptional, SWT.NONE);
		lblDescription.setText("Description: ");

		// Description gets no decorator, so no text in it can disable OK.
		textDescription = new Text(groupComponentOptional, SWT.BORDER);
		textDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textDescription.setTextLimit(64);
		textDescription.setToolTipText(DESCRIPTION_TOOLTIP);
		textDescription.setMessage("<Optional>"); //$NON-NLS-1$

		Label lblAPIVersion = new Label(groupComponentOptional, SWT.NONE);
		lblAPIVersion.setText("API version: ");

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

		// The API version parts use patternNumericOrEmpty, unlike the component version parts, so
		// leaving the whole API version blank keeps OK enabled.
		decorator = new ValidatedTextControlDecorator(textAPIVersionMajor, ValidatedTextControlDecorator.patternNumericOrEmpty,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot5 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot5.setText(".");

		textAPIVersionMinor = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionMinor.widthHint = 30;
		textAPIVersionMinor.setLayoutData(gd_textAPIVersionMinor);
		textAPIVersionMinor.setToolTipText(API_VERSION_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textAPIVersionMinor, ValidatedTextControlDecorator.patternNumericOrEmpty,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot6 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot6.setText(".");

		textAPIVersionPatch = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionPatch.widthHint = 30;
		textAPIVersionPatch.setLayoutData(gd_textAPIVersionPatch);
		textAPIVersionPatch.setToolTipText(API_VERSION_TOOLTIP);

		decorator = new ValidatedTextControlDecorator(textAPIVersionPatch, ValidatedTextControlDecorator.patternNumericOrEmpty,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot7 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot7.setText("-");

		textAPIVersionPreRelease = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionPreRelease = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textAPIVersionPreRelease.widthHint = 90;
		textAPIVersionPreRelease.setLayoutData(gd_textAPIVersionPreRelease);
		textAPIVersionPreRelease.setToolTipText(API_VERSION_TOOLTIP);
		textAPIVersionPreRelease.setMessage("<Optional>"); //$NON-NLS-1$

		decorator = new ValidatedTextControlDecorator(textAPIVersionPreRelease,
				ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty,
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and period characters can be used in this field.",
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblCondition = new Label(groupComponentOptional, SWT.NONE);
		lblCondition.setText("Condition ID: "); //$NON-NLS-1$

		// Filled with the copied condition list; setOptionalMessage(true) is set before init.
		conditionSelection = new ConditionsSelectionComposite(groupComponentOptional, SWT.NONE);
		conditionSelection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		conditionSelection.setOptionalMessage(true);
		conditionSelection.init(conditions);

		// Must run last, after every control including conditionSelection exists. The OK button is
		// not created until createButtonsForButtonBar, so if a decorator reports during these
		// setText calls, updateOKButton finds no button and does nothing; the check is repeated
		// once the buttons exist.
		applyInitialValues();

		return container;
	}

	/**
	 * Saving comes first because super.okPressed closes the dialog and disposes the text controls,
	 * after which their contents can no longer be read.
	 */
	@Override
	protected void okPressed() {
		saveComponentDetails();
		super.okPressed();
	}

	/**
	 * OK is enabled only when every non-null decorator reports valid text; the loop stops at the
	 * first invalid one. For example, with "1a" in the major field OK stays disabled even if all
	 * other fields pass. A null button means the button bar has not been built yet.
	 */
	private void updateOKButton() {
		Button btnOK = getButton(IDialogConstants.OK_ID);
		if(btnOK != null) {
			boolean valid = true;

			Iterator<ValidatedTextControlDecorator> itDecorators = listDecorators.iterator();
			while(itDecorators.hasNext() && valid) {
				ValidatedTextControlDecorator dec = itDecorators.next();
				if(dec != null && !dec.isTextValid()) {
					valid = false;
				}
			}
			btnOK.setEnabled(valid);
		}
	}

	/**
	 * Called back by each decorator because this dialog was passed as its callback; the arguments
	 * are unused and the whole list is re-checked every time.
	 */
	@Override
	public void notifyDecoratorValidated(ControlDecoration decoration, Control control) {
		updateOKButton();
	}

	// Overriding this method to allow control of the OK button after all child controls have been created
	@Override
	protected void createButtonsForButtonBar(Composite parent){
		// The true flag makes OK the default button, so Enter triggers it when enabled.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// enable or disable the OK button according to the validity of the initial field contents
		updateOKButton();
	}

    /**
     * Fixed starting size in pixels; the shell is resizable, so the user can change it afterward.
     */
    @Override
    protected Point getInitialSize() {
    	return new Point(407, 401);
    }

    /**
     * Does nothing in create mode, leaving the fields empty with their hint text. In edit mode it
     * copies each stored value into its control, turning the numeric version parts into text with
     * String.valueOf. For example, a stored qualifier "-beta.1" is shown as "beta.1" after the
     * dash label. A null version or API version leaves those boxes empty.
     */
    private void applyInitialValues() {
		if(module != null) {
			textVendor.setText(module.getComponentVendor());
			textClass.setText(module.getComponentClass());
			textGroup.setText(module.getComponentGroup());
			textSubGroup.setText(module.getComponentSubgroup());
			textVariant.setText(module.getComponentVariant());

			SynergyVersion version = module.getComponentVersion();
			if(version != null) {
				textVersionMajor.setText(String.valueOf(version.getMajorVersion()));
				textVersionMinor.setText(String.valueOf(version.getMinorVersion()));
				textVersionPatch.setText(String.valueOf(version.getPatchVersion()));

				String preRelease = version.getPreReleaseQualifierAsString();
				if(preRelease != null) {
					if(preRelease.startsWith("-")) { //$NON-NLS-1$
						preRelease = preRelease.substring(1);
					}

					textVersionPreRelease.setText(preRelease);
				}
			}

			textDescription.setText(module.getComponentDescription());

			SynergyVersion versionAPI = module.getComponentAPIVersion();
			if(versionAPI != null) {
				textAPIVersionMajor.setText(String.valueOf(versionAPI.getMajorVersion()));
				textAPIVersionMinor.setText(String.valueOf(versionAPI.getMinorVersion()));
				textAPIVersionPatch.setText(String.valueOf(versionAPI.getPatchVersion()));

				String preRelease = versionAPI.getPreReleaseQualifierAsString();
				if(preRelease != null) {
					if(preRelease.startsWith("-")) { //$NON-NLS-1$
						preRelease = preRelease.substring(1);
					}

					textAPIVersionPreRelease.setText(preRelease);
				}
			}

			// The parent pack name is read back under the same "CONDITON_PARENT_PACK" key that
			// saveComponentDetails writes, so the two keys must stay identical.
			if(!module.getComponentCondition().isEmpty()) {
				conditionSelection.setSelectedCondition(module.getComponentCondition(), (String)module.getData("CONDITON_PARENT_PACK"));
			}
		}
	}

    // Handy version parser based on the individual controls
    private SynergyVersion getValidatedVersion() {
    	// Combines the four version boxes into one SynergyVersion; the result may be null, which
    	// saveComponentDetails turns into a null version string.
    	return SynergyVersion.getValidatedVersion(textVersionMajor.getText(), textVersionMinor.getText(), textVersionPatch.getText(), textVersionPreRelease.getText(), null);
    }

    // Handy version parser based on the individual controls
    private SynergyVersion getValidatedAPIVersion() {
    	return SynergyVersion.getValidatedVersion(textAPIVersionMajor.getText(), textAPIVersionMinor.getText(), textAPIVersionPatch.getText(), textAPIVersionPreRelease.getText(), null);
    }

    /**
     * After OK this returns the new or updated module. After Cancel it returns null in create
     * mode, or the passed-in module unchanged in edit mode, because saveComponentDetails runs only
     * from okPressed.
     */
    public ModuleDetails getComponentDetails() {
    	return module;
    }

    /**
     * Returns the same object as getComponentDetails.
     */
    public ModuleDetails getFileDetails() {
    	return module;
    }

    /**
     * Both versions are parsed before any field is written, then turned into strings with
     * toString, or null when parsing returns null. With no condition selected the condition id
     * becomes an empty string. The new-module branch passes an empty string as the first
     * constructor argument; the edit branch updates the existing object field by field through its
     * setters.
     */
    private void saveComponentDetails() {
    	SynergyVersion synergyVersion = getValidatedVersion();
    	SynergyVersion synergyAPIVersion = getValidatedAPIVersion();

    	String version = (synergyVersion != null) ? synergyVersion.toString() : null;
    	String versionAPI = (synergyAPIVersion != null) ? synergyAPIVersion.toString() : null;

    	ConditionSet condition = conditionSelection.getCondition();

        if(module == null) {
        	// creating a new module, so set the data as per arguments
        	module = new ModuleDetails("",
        			textVendor.getText(), textClass.getText(), textGroup.getText(),
        			textSubGroup.getText(), textVariant.getText(), version, versionAPI,
        			(condition != null) ? condition.getConditionId() : "", textDescription.getText());
        } else {
        	// editing existing module, so update the details as specified
        	module.setComponentVendor(textVendor.getText());
        	module.setComponentClass(textClass.getText());
        	module.setComponentGroup(textGroup.getText());
        	module.setComponentSubgroup(textSubGroup.getText());
        	module.setComponentVariant(textVariant.getText());
        	module.setComponentVersion(version);
        	module.setComponentAPIVersion(versionAPI);
        	module.setComponentDescription(textDescription.getText());
        	module.setComponentCondition((condition != null) ? condition.getConditionId() : "");
        }

        // module is non-null at this point in both branches. The parent pack name is stored only
        // when a condition is selected; otherwise any value already stored on an edited module is
        // kept.
        if(condition != null) {
        	module.setData("CONDITON_PARENT_PACK", condition.getParentPackName());
        }
    }
}
