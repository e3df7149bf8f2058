/*
 * Collects the vendor, class, group, version, API version, condition and board name of a single
 * board support component for a user pack export, as one page of a wizard. The constructor
 * captures the shared export data and project helper. createControl builds the form, wires
 * listeners and ends with applyWizardData, which rebuilds the working component from the stored
 * data and fills the fields from it. Each edit re-runs validate, which gates page completion,
 * while the version fields also drive a warning against the project FSP version. Hiding the page
 * calls saveWizardData, which writes the fields back into the component and the shared data.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData.eForceSourceTemplateAttrType;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecoratorMessages;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.AbstractDDSCExportUserPackWizard;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCProjectConfigurationHelper;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs.DlgExportUserPackAddComponentFiles;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsSelectionComposite;
import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The Wizard Page for Export User Pack Wizard - BSP Board
 * 
 */
@SuppressWarnings("deprecation")
public class PageExportUserPackBSPBoard
	extends PageExportUserPackBase
	implements IDecoratorValidationCallback, IPropertyChangeListener
{
	/**
	 * These display strings are resolved from the message bundle once, when the class is
	 * initialised, and are shared by every instance.
	 */
	private static final String WIZARD_DESCRIPTION = Messages.PageExportUserPackBSPBoard_Title;
	private static final String BSP_COMPONENT_TB_EDITFILES = Messages.PageExportUserPackBSPBoard_BspComponent_EditFiles_Tooltip;
	private static final String VALIDATION_ERROR_INVALID = Messages.PageExportUserPackBSPBoard_Error_InvalidEntries;
	private static final String VENDOR_NAME_TOOLTIP = Messages.PageExportUserPackBSPBoard_Vendor_Tooltip;
	private static final String CLASS_NAME_TOOLTIP = Messages.PageExportUserPackBSPBoard_Class_Tooltip;
	private static final String GROUP_NAME_TOOLTIP = Messages.PageExportUserPackBSPBoard_Group_Tooltip;
	private static final String SUBGROUP_NAME_TOOLTIP = Messages.PageExportUserPackBSPBoard_Subgroup_Tooltip;
	private static final String VARIANT_NAME_TOOLTIP = Messages.PageExportUserPackBSPBoard_Variant_Tooltip;
	private static final String VERSION_MAJOR_TOOLTIP = Messages.PageExportUserPackBSPBoard_VersionMajor_Tooltip;
	private static final String VERSION_MINOR_TOOLTIP = Messages.PageExportUserPackBSPBoard_VersionMinor_Tooltip;
	private static final String VERSION_PATCH_TOOLTIP = Messages.PageExportUserPackBSPBoard_VersionPatch_Tooltip;
	private static final String VERSION_PRERELEASE_TOOLTIP = Messages.PageExportUserPackBSPBoard_VersionPreRelease_Tooltip;
	private static final String API_VERSION_TOOLTIP = Messages.PageExportUserPackBSPBoard_ApiVersion_Tooltip;
	private static final String DESCRIPTION_TOOLTIP = Messages.PageExportUserPackBSPBoard_ComponentDescription_Tooltip;
	private static final String BOARD_NAME_PROPERTY_TOOLTIP = Messages.PageExportUserPackBSPBoard_BoardNameProperty_Tooltip;
	private static final String BOARD_ID_PROPERTY_TOOLTIP = Messages.PageExportUserPackBSPBoard_BoardIdProperty_Tooltip;
	private static final String FORCE_SOURCE_TEMPLATE_TOOLTIP = Messages.PageExportUserPackBSPBoard_ForceSourceTemplate_Tooltip;
	private static final String VALIDATION_WARNING_VERSION_NOT_MATCH_FSP = Messages.PageExportUserPackBSPBoard_Warning_FspVersionMismatch;
	private static final String COMBO_SRCTEMPLATE_LEAVE = Messages.PageExportUserPackBSPBoard_SourceTemplate_Leave;
	private static final String COMBO_SRCTEMPLATE_FORCE = Messages.PageExportUserPackBSPBoard_SourceTemplate_Force;
	private static final String COMBO_SRCTEMPLATE_REMOVE = Messages.PageExportUserPackBSPBoard_SourceTemplate_Remove;
	/**
	 * Used by updateBoardId as the first segment of the board ID, followed by a dot and the
	 * sanitised board name.
	 */
	private static final String BOARD_ID_PREFIX = Messages.PageExportUserPackBSPBoard_BoardPrefix;
	/**
	 * The default class and group are applied only when no stored board component exists, in
	 * createNewBSPComponent.
	 */
	private static final String DEFAULT_BSP_CLASS = Messages.PageExportUserPackBSPBoard_BoardClassDefault;
	private static final String DEFAULT_BSP_GROUP = Messages.PageExportUserPackBSPBoard_BspGroupDefault;

	/**
	 * Static, so one image is fetched at class load and shared by the FSP version warning
	 * decoration of every page instance.
	 */
	private static final Image DECORATOR_WARNING_IMAGE = DDSCSharedImages.getImageWarning();
	private Image imageTBEditFiles;

	/**
	 * Filled in creation order by createControl; validate walks it in that order and stops at the
	 * first entry whose text fails its pattern.
	 */
	private List<ValidatedTextControlDecorator> listDecorators = new ArrayList<>();
	/**
	 * Kept out of listDecorators, so the version mismatch warning never affects page completion.
	 */
	private ControlDecoration decoratorFSPVersionWarning;

	private DDSCUserPackExportData wizardData;
	private IDDSCProject project;
	private IDDSCWorkbenchUISupport ddscWorkbenchUISupport;
	private DDSCProjectConfigurationHelper projectConfigHelper;
	/**
	 * Read once in the constructor; it stays null when no helper is given or the helper reports
	 * none, and then no version warning is ever shown.
	 */
	private SemVersion projectFSPVersion = null;
	/**
	 * The working component that the fields edit; it is replaced on every applyWizardData call and
	 * is also handed to the files dialog.
	 */
	private ModuleDetails bspComponent;
	/**
	 * Sanitised board name, recomputed on each updateBoardId call and saved next to the raw name
	 * in saveWizardData.
	 */
	private String boardNameSolid = "";

	private Text textBoardName;
	private Text textBoardId;
	private ToolBar toolBar;
	private ToolItem tbTBEditFiles;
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
	private Combo comboForceSourceTemplateAttribute;


	/**
	 * Create the wizard page.
	 */
	public PageExportUserPackBSPBoard(DDSCUserPackExportData wizardData, IDDSCProject selectedProject, IDDSCWorkbenchUISupport ddscWorkbenchUISupport, DDSCProjectConfigurationHelper projectConfigHelper) {
		// The base page is created with a fixed page name; the title comes from the wizard and the
		// description from this page's bundle text.
		super("wizardPage");

		setTitle(AbstractDDSCExportUserPackWizard.WIZARD_TITLE);
		setDescription(WIZARD_DESCRIPTION);

		this.wizardData = wizardData;

		this.project = selectedProject;
		this.projectConfigHelper = projectConfigHelper;
		this.ddscWorkbenchUISupport = ddscWorkbenchUISupport;
		
		// The helper may be null, in which case the FSP version stays null and the later helper
		// lookups are skipped.
		if(null != projectConfigHelper) {
			this.projectFSPVersion = projectConfigHelper.getProjectFSPVersion();
		}
		
		imageTBEditFiles = DDSCSharedImages.getImageFilesAdd();

		// Starts incomplete; only a passing validate run marks the page complete.
		setPageComplete(false);
	}

	/**
	 * Create contents of the wizard page.
	 */
	@Override
	public void createControl(Composite parent) {
		// The base class creates the page container, which is then fetched with getControl and
		// cast to a Composite.
		super.createControl(parent);

		Composite container = (Composite)getControl();
		
        // Get the FontMetrics
        GC gc = new GC(container);
        // The average character width lets the version boxes be sized in characters: four for each
        // numeric part and eleven for the pre-release part. The GC holds a native resource, so it
        // is disposed as soon as the width is read.
        int charWidth = gc.getFontMetrics().getAverageCharWidth();
        gc.dispose();

		Composite compositeBspComponent = new Composite(container, SWT.NONE);
		compositeBspComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		compositeBspComponent.setLayout(new GridLayout(1, false));

		Group groupBspComponent = new Group(compositeBspComponent, SWT.NONE);
		groupBspComponent.setText(Messages.PageExportUserPackBSPBoard_Group_BoardComponent);
		groupBspComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gl_bspComponent = new GridLayout(1, false);
		gl_bspComponent.horizontalSpacing = 10;
		gl_bspComponent.verticalSpacing = 0;
		gl_bspComponent.marginWidth = 0;
		gl_bspComponent.marginHeight = 0;
		groupBspComponent.setLayout(gl_bspComponent);

		// Created before the details so it sits right-aligned above them; its single button is
		// added later by addToolBarItems.
		toolBar = new ToolBar(groupBspComponent, SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		// BSP Component details, Vendor, Class, Group, Subgroup
		Composite compositeBspDetails = new Composite(groupBspComponent, SWT.NONE);
		compositeBspDetails.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_groupBspDetails = new GridLayout(2, false);
		gl_groupBspDetails.marginRight = 5;
		compositeBspDetails.setLayout(gl_groupBspDetails);

		// Vendor
		Label lblVendor = new Label(compositeBspDetails, SWT.NONE);
		lblVendor.setText(Messages.PageExportUserPackBSPBoard_Vendor);

		textVendor = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textVendor = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textVendor.setLayoutData(gd_textVendor);
		textVendor.setTextLimit(64);
		textVendor.setToolTipText(VENDOR_NAME_TOOLTIP);
		// Each decorator gets this page as its callback, so a decorator check leads back to
		// notifyDecoratorValidated and hence validate.
		ValidatedTextControlDecorator decorator = new ValidatedTextControlDecorator(textVendor, ValidatedTextControlDecorator.patternAlphaNumericColon, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericColonOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		// Class
		Label lblClass = new Label(compositeBspDetails, SWT.NONE);
		lblClass.setText(Messages.PageExportUserPackBSPBoard_Class);

		// Read-only, so the class value only ever comes from the component (the default class or a
		// stored one) and is not typed by the user.
		textClass = new Text(compositeBspDetails, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_textClass = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textClass.setLayoutData(gd_textClass);
		textClass.setTextLimit(32);
		textClass.setToolTipText(CLASS_NAME_TOOLTIP);
		decorator = new ValidatedTextControlDecorator(textClass, ValidatedTextControlDecorator.patternAlphaNumericUnderscore, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericUnderscoreOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		// Group
		Label lblGroup = new Label(compositeBspDetails, SWT.NONE);
		lblGroup.setText(Messages.PageExportUserPackBSPBoard_Group);

		textGroup = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textGroup = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textGroup.setLayoutData(gd_textGroup);
		textGroup.setTextLimit(32);
		textGroup.setToolTipText(GROUP_NAME_TOOLTIP);
		decorator = new ValidatedTextControlDecorator(textGroup, ValidatedTextControlDecorator.patternAlphaNumericUnderscore, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericUnderscoreOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		// SubGroup
		Label lblSubgroup = new Label(compositeBspDetails, SWT.NONE);
		lblSubgroup.setText(Messages.PageExportUserPackBSPBoard_Subgroup);

		textSubGroup = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textSubgroup = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textSubGroup.setLayoutData(gd_textSubgroup);
		textSubGroup.setTextLimit(32);
		textSubGroup.setToolTipText(SUBGROUP_NAME_TOOLTIP);
		// Uses the or-empty form of the pattern, unlike the group field above, so the subgroup may
		// be left blank.
		decorator = new ValidatedTextControlDecorator(textSubGroup, ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericUnderscoreOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		// Variant
		Label lblVariant = new Label(compositeBspDetails, SWT.NONE);
		lblVariant.setText(Messages.PageExportUserPackBSPBoard_Variant);

		textVariant = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textVariant = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textVariant.setLayoutData(gd_textVariant);
		textVariant.setTextLimit(32);
		textVariant.setToolTipText(VARIANT_NAME_TOOLTIP);
		textVariant.setMessage("<Optional>");
		decorator = new ValidatedTextControlDecorator(textVariant, ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericUnderscoreOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		// Description
		Label lblDescription = new Label(compositeBspDetails, SWT.NONE);
		lblDescription.setText(Messages.PageExportUserPackBSPBoard_Description);

		// No decorator is attached, so the description never takes part in validate.
		textDescription = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textDescription = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textDescription.setLayoutData(gd_textDescription);
		textDescription.setTextLimit(64);
		textDescription.setToolTipText(DESCRIPTION_TOOLTIP);
		textDescription.setMessage("<Optional>");
		
		// Version String
		Label lblVersion = new Label(compositeBspDetails, SWT.NONE);
		lblVersion.setText(Messages.PageExportUserPackBSPBoard_Version);

		Composite compositeVersion = new Composite(compositeBspDetails, SWT.NONE);
		compositeVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compositeVersion = new GridLayout(7, false);
		gl_compositeVersion.horizontalSpacing = 10;
		gl_compositeVersion.verticalSpacing = 0;
		gl_compositeVersion.marginWidth = 0;
		gl_compositeVersion.marginHeight = 0;
		compositeVersion.setLayout(gl_compositeVersion);

		// Major, minor and patch use the plain numeric pattern, whereas the API version parts
		// further down use the numeric-or-empty pattern.
		textVersionMajor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMajor.widthHint = charWidth * 4;
		textVersionMajor.setLayoutData(gd_textVersionMajor);
		textVersionMajor.setToolTipText(VERSION_MAJOR_TOOLTIP);
		decorator = new ValidatedTextControlDecorator(textVersionMajor, ValidatedTextControlDecorator.patternNumeric, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot1 = new Label(compositeVersion, SWT.NONE);
		labelDot1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot1.setText(".");

		textVersionMinor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMinor.widthHint = charWidth * 4;
		textVersionMinor.setLayoutData(gd_textVersionMinor);
		textVersionMinor.setToolTipText(VERSION_MINOR_TOOLTIP);
		decorator = new ValidatedTextControlDecorator(textVersionMinor, ValidatedTextControlDecorator.patternNumeric, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot2 = new Label(compositeVersion, SWT.NONE);
		labelDot2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot2.setText(".");

		textVersionPatch = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionPatch.widthHint = charWidth * 4;
		textVersionPatch.setLayoutData(gd_textVersionPatch);
		textVersionPatch.setToolTipText(VERSION_PATCH_TOOLTIP);
		decorator = new ValidatedTextControlDecorator(textVersionPatch, ValidatedTextControlDecorator.patternNumeric, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot3 = new Label(compositeVersion, SWT.NONE);
		labelDot3.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// This label stands for the separator between patch and pre-release; the field itself
		// holds only the qualifier text.
		labelDot3.setText("-");

		textVersionPreRelease = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionPreRelease = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_textVersionPreRelease.widthHint = charWidth * 11;
		textVersionPreRelease.setLayoutData(gd_textVersionPreRelease);
		textVersionPreRelease.setToolTipText(VERSION_PRERELEASE_TOOLTIP);
		textVersionPreRelease.setMessage("<Optional>");
		// Pre-release text uses the alphanumeric-period-or-empty pattern, so it may stay empty.
		decorator = new ValidatedTextControlDecorator(textVersionPreRelease, ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericPeriodOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		// API Version String
		Label lblAPIVersion = new Label(compositeBspDetails, SWT.NONE);
		lblAPIVersion.setText(Messages.PageExportUserPackBSPBoard_ApiVersion);

		Composite compositeAPIVersion = new Composite(compositeBspDetails, SWT.NONE);
		compositeAPIVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compositeAPIVersion = new GridLayout(7, false);
		gl_compositeAPIVersion.horizontalSpacing = 10;
		gl_compositeAPIVersion.verticalSpacing = 0;
		gl_compositeAPIVersion.marginWidth = 0;
		gl_compositeAPIVersion.marginHeight = 0;
		compositeAPIVersion.setLayout(gl_compositeAPIVersion);

		textAPIVersionMajor = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionMajor.widthHint = charWidth * 4;
		textAPIVersionMajor.setLayoutData(gd_textAPIVersionMajor);
		textAPIVersionMajor.setToolTipText(API_VERSION_TOOLTIP);
		// All four API version parts share one tooltip text.
		decorator = new ValidatedTextControlDecorator(textAPIVersionMajor, ValidatedTextControlDecorator.patternNumericOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot5 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot5.setText(".");

		textAPIVersionMinor = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionMinor.widthHint = charWidth * 4;
		textAPIVersionMinor.setLayoutData(gd_textAPIVersionMinor);
		textAPIVersionMinor.setToolTipText(API_VERSION_TOOLTIP);
		decorator = new ValidatedTextControlDecorator(textAPIVersionMinor, ValidatedTextControlDecorator.patternNumericOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot6 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot6.setText(".");

		textAPIVersionPatch = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionPatch.widthHint = charWidth * 4;
		textAPIVersionPatch.setLayoutData(gd_textAPIVersionPatch);
		textAPIVersionPatch.setToolTipText(API_VERSION_TOOLTIP);
		decorator = new ValidatedTextControlDecorator(textAPIVersionPatch, ValidatedTextControlDecorator.patternNumericOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorNumericOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label labelDot7 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot7.setText("-");

		textAPIVersionPreRelease = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionPreRelease = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_textAPIVersionPreRelease.widthHint = charWidth * 11;
		textAPIVersionPreRelease.setLayoutData(gd_textAPIVersionPreRelease);
		textAPIVersionPreRelease.setToolTipText(API_VERSION_TOOLTIP);
		textAPIVersionPreRelease.setMessage("<Optional>");
		decorator = new ValidatedTextControlDecorator(textAPIVersionPreRelease, ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericPeriodOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		// Condition
		Label lblCondition = new Label(compositeBspDetails, SWT.NONE);
		lblCondition.setText(Messages.PageExportUserPackBSPBoard_ConditionId);

		conditionSelection = new ConditionsSelectionComposite(compositeBspDetails, SWT.NONE);
		GridData gd_textCondition = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		conditionSelection.setLayoutData(gd_textCondition);
		conditionSelection.setOptionalMessage(true);
		// The composite is initialised here, before applyWizardData runs at the end of this
		// method, because refreshComponentDetailsFields sets the selected condition on it.
		conditionSelection.init(projectConfigHelper, wizardData);

		// The Container for the Board Description/Property Group
		Composite compositeBSPDescription = new Composite(container, SWT.NONE);
		// The condition composite's own layout margins and spacing are zeroed so it lines up with
		// the text fields; the cast assumes that layout is a GridLayout.
		GridLayout gridLayout = (GridLayout)conditionSelection.getLayout();
		gridLayout.marginHeight = 0;gridLayout.verticalSpacing = 0;gridLayout.marginWidth = 0;
		compositeBSPDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compositeBSPDescription.setLayout(new GridLayout(1, false));

		Group groupBSPDescription = new Group(compositeBSPDescription, SWT.NONE);
		groupBSPDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupBSPDescription.setText(Messages.PageExportUserPackBSPBoard_Group_Description);
		GridLayout gl_groupBSPDescription = new GridLayout(2, false);
		gl_groupBSPDescription.marginBottom = 5;
		gl_groupBSPDescription.marginTop = 5;
		groupBSPDescription.setLayout(gl_groupBSPDescription);

		Label lblBoardName = new Label(groupBSPDescription, SWT.NONE);
		lblBoardName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblBoardName.setText(Messages.PageExportUserPackBSPBoard_BoardName);

		textBoardName = new Text(groupBSPDescription, SWT.BORDER);
		GridData gd_textBoardName = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textBoardName.setLayoutData(gd_textBoardName);
		textBoardName.setTextLimit(32);
		textBoardName.setToolTipText(BOARD_NAME_PROPERTY_TOOLTIP);
		decorator = new ValidatedTextControlDecorator(textBoardName, ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrSpace, ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericUnderscoreSpaceOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblBoardId = new Label(groupBSPDescription, SWT.NONE);
		lblBoardId.setText(Messages.PageExportUserPackBSPBoard_BoardId);

		// Read-only; its text is only ever written by updateBoardId.
		textBoardId = new Text(groupBSPDescription, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_textBoardId = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textBoardId.setLayoutData(gd_textBoardId);
		textBoardId.setToolTipText(BOARD_ID_PROPERTY_TOOLTIP);

		Composite compositeBspOptions = new Composite(container, SWT.NONE);
		compositeBspOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		GridLayout gl_groupBspOptions = new GridLayout(2, false);
		gl_groupBspOptions.marginRight = 5;
		compositeBspOptions.setLayout(gl_groupBspOptions);

		// The three entries are added in the order leave, force, remove, and applyWizardData
		// selects by these indices 0, 1 and 2, so the order must stay in step. Each entry's
		// display text is also the key for its enum value, which saveWizardData looks up from the
		// combo text.
		comboForceSourceTemplateAttribute = new Combo(compositeBspOptions, SWT.READ_ONLY);
		comboForceSourceTemplateAttribute.setToolTipText(FORCE_SOURCE_TEMPLATE_TOOLTIP);
		comboForceSourceTemplateAttribute.add(COMBO_SRCTEMPLATE_LEAVE);
		comboForceSourceTemplateAttribute.add(COMBO_SRCTEMPLATE_FORCE);
		comboForceSourceTemplateAttribute.add(COMBO_SRCTEMPLATE_REMOVE);
		comboForceSourceTemplateAttribute.setData(COMBO_SRCTEMPLATE_LEAVE, eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE);
		comboForceSourceTemplateAttribute.setData(COMBO_SRCTEMPLATE_FORCE, eForceSourceTemplateAttrType.SRCTEMPLATE_FORCE);
		comboForceSourceTemplateAttribute.setData(COMBO_SRCTEMPLATE_REMOVE, eForceSourceTemplateAttrType.SRCTEMPLATE_REMOVE);
		comboForceSourceTemplateAttribute.select(0);
		// Dummy label
		new Label(compositeBspOptions, SWT.NONE);

		// Called after the toolbar and the edit-files image exist, since the button uses both.
		addToolBarItems();

		// Add listener and trigger anytime board name change to update board ID.
		textBoardName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateBoardId();
				validate();
			}
		});

		// If any of the other controls are changed, validate the page again
		ModifyListener modifyListenerValidatePage = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		};

		// Warning check against the FSP project version
		ModifyListener modifyListenerVersionMatchFSP = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				performVersionWarningCheck();
			}
		};

		// Variant, description, pre-release and the API version parts are not registered with this
		// listener.
		textVendor.addModifyListener(modifyListenerValidatePage);
		textClass.addModifyListener(modifyListenerValidatePage);
		textGroup.addModifyListener(modifyListenerValidatePage);
		textSubGroup.addModifyListener(modifyListenerValidatePage);
		textVersionMajor.addModifyListener(modifyListenerValidatePage);
		textVersionMinor.addModifyListener(modifyListenerValidatePage);
		textVersionPatch.addModifyListener(modifyListenerValidatePage);
		textBoardId.addModifyListener(modifyListenerValidatePage);

		/**
		** Creates the Decorator for version change warning to matching FSP project version (major.minor)
		**/
		decoratorFSPVersionWarning = new ControlDecoration(textVersionPreRelease, SWT.RIGHT);
		decoratorFSPVersionWarning.hide();
		decoratorFSPVersionWarning.setMarginWidth(8);
		decoratorFSPVersionWarning.setDescriptionText("");
		decoratorFSPVersionWarning.setImage(DECORATOR_WARNING_IMAGE);
				
		// Added after the validate listener on the same fields, so SWT calls the warning check
		// second on each edit.
		textVersionMajor.addModifyListener(modifyListenerVersionMatchFSP);
		textVersionMinor.addModifyListener(modifyListenerVersionMatchFSP);
		textVersionPatch.addModifyListener(modifyListenerVersionMatchFSP);
		textVersionPreRelease.addModifyListener(modifyListenerVersionMatchFSP);

		// Runs last so that every control and listener already exists; the setText calls it
		// triggers fire validate and the version warning check.
		applyWizardData(wizardData);
	}
	
	/**
	 * If existing BSP already set, get a copy of it back, else create anew.
	 */
	private ModuleDetails createNewBSPComponent(DDSCUserPackExportData wizardDataLoad) {
		// A stored component is used through its getMutableCopy result. Otherwise a component with
		// the default class and group and empty strings elsewhere is built, then filled from the
		// project's selected board where one exists. The condition parent pack is stored under the
		// data key "CONDITON_PARENT_PACK", spelled exactly as refreshComponentDetailsFields and
		// updateBSPBoardComponent read it.
		ModuleDetails bspComponentTemp = null;
		IModuleDetails componentBoardRestore = wizardDataLoad.getBspBoardComponent();

		if (componentBoardRestore != null) {
			bspComponentTemp = componentBoardRestore.getMutableCopy();
		} else {
			// Create a new Board Support Component using supplied class, group and empty strings
			bspComponentTemp = new ModuleDetails("", "", DEFAULT_BSP_CLASS, DEFAULT_BSP_GROUP, "", "", "", "", "", "");
			// Copy a few properties from the selected board (if it exists)
			if (null != projectConfigHelper) {
				// Without a selected board, the new component keeps its empty version and
				// condition.
				IModuleDetails selectedBoardComponent = projectConfigHelper.getSelectedBoardComponent();
				if (selectedBoardComponent != null) {
					// Use the FSP project version rather than board version
					SemVersion fspVersion = projectConfigHelper.getProjectFSPVersion();
					if (fspVersion != null) {
						bspComponentTemp.setComponentVersion(fspVersion.toString());
					}
					// Copy the condition and parent pack if the selected board has a condition
					if (!selectedBoardComponent.getComponentCondition().isEmpty()) {
						bspComponentTemp.setComponentCondition(selectedBoardComponent.getComponentCondition());
						bspComponentTemp.setData("CONDITON_PARENT_PACK", selectedBoardComponent.getParentPackName());
					}
				}
			}
		}

		return bspComponentTemp;
	}

	/**
	 * Refresh the UI fields from the component (including version etc).
	 */
	private void refreshComponentDetailsFields() {
		// Each setText below fires the modify listeners, so validate and the version warning check
		// run many times during one refresh.
		if (bspComponent != null) {
			// Initialize the fields from the component, Vendor, Class, etc
			textVendor.setText(bspComponent.getComponentVendor());
			textClass.setText(bspComponent.getComponentClass());
			textGroup.setText(bspComponent.getComponentGroup());
			textSubGroup.setText(bspComponent.getComponentSubgroup());
			textVariant.setText(bspComponent.getComponentVariant());
			textDescription.setText(bspComponent.getComponentDescription());

			// When the component has no version, the version fields keep whatever text they
			// already held.
			SemVersion version = bspComponent.getComponentVersion();
			if (version != null) {
				textVersionMajor.setText(Integer.toString(version.getMajorVersion()));
				textVersionMinor.setText(Integer.toString(version.getMinorVersion()));
				textVersionPatch.setText(Integer.toString(version.getPatchVersion()));
				// When non-empty, the first character of the qualifier string is dropped, because
				// the field holds only the qualifier and the separator is shown by the '-' label
				// and added back in getVersionFromControls.
				String preQualifier = version.getPreReleaseQualifierAsString();
				if (preQualifier.length() > 0) {
					preQualifier = preQualifier.substring(1);
				}
				textVersionPreRelease.setText(preQualifier);
			}
			SemVersion versionAPI = bspComponent.getComponentAPIVersion();
			if (versionAPI != null) {
				textAPIVersionMajor.setText(Integer.toString(versionAPI.getMajorVersion()));
				textAPIVersionMinor.setText(Integer.toString(versionAPI.getMinorVersion()));
				textAPIVersionPatch.setText(Integer.toString(versionAPI.getPatchVersion()));
				String preQualifier = versionAPI.getPreReleaseQualifierAsString();
				if (preQualifier.length() > 0) {
					preQualifier = preQualifier.substring(1);
				}
				textAPIVersionPreRelease.setText(preQualifier);
			}
			
			// Condition Selection is special
			conditionSelection.setSelectedCondition(bspComponent.getComponentCondition(), (String) bspComponent.getData("CONDITON_PARENT_PACK"));
		}
	}

	/**
	 * Take the component and update fields with last UI values for things like variants.
	 */
	private void updateBSPBoardComponent() {
		// The reverse of refreshComponentDetailsFields, run from saveWizardData before the
		// component is stored.
		if (bspComponent != null) {
			// Store the UI values into the component, Vendor, Class, etc
			bspComponent.setComponentVendor(textVendor.getText());
			bspComponent.setComponentClass(textClass.getText());
			bspComponent.setComponentGroup(textGroup.getText());
			bspComponent.setComponentSubgroup(textSubGroup.getText());
			bspComponent.setComponentVariant(textVariant.getText());
			bspComponent.setComponentDescription(textDescription.getText());
			
			// A null selection clears the condition ID but leaves any earlier parent pack entry in
			// the data untouched.
			ConditionSet selectedCondition = conditionSelection.getCondition();
			if (selectedCondition != null) {
				// Condition selection is a special case.. .Use what selected
				bspComponent.setComponentCondition(selectedCondition.getConditionId());
				bspComponent.setData("CONDITON_PARENT_PACK", selectedCondition.getParentPackName());
			}
			else {
				bspComponent.setComponentCondition("");
			}

			// The last argument is passed as null. When the four parts do not form a version that
			// getValidatedVersion accepts, it returns null and the component keeps its previous
			// version.
			SemVersion version = SemVersion.getValidatedVersion(textVersionMajor.getText(), textVersionMinor.getText(), textVersionPatch.getText(), textVersionPreRelease.getText(), null);
			if (version != null) {
				bspComponent.setComponentVersion(version.toString());
			}
			
			// The API version follows the same rule: it is written only when the parts parse, so
			// clearing all API fields leaves any earlier API version in place.
			SemVersion versionAPI = SemVersion.getValidatedVersion(textAPIVersionMajor.getText(), textAPIVersionMinor.getText(), textAPIVersionPatch.getText(), textAPIVersionPreRelease.getText(), null);
			if (versionAPI != null) {
				bspComponent.setComponentAPIVersion(versionAPI.toString());
			}
		}
	}

	/**
	 * Adds the edit-files button; it does nothing while the toolbar has not been created.
	 */
	private void addToolBarItems() {
		if (toolBar != null) {
			// Add button for editing the component files
			tbTBEditFiles = new ToolItem(toolBar, SWT.PUSH);
			tbTBEditFiles.setImage(imageTBEditFiles);
			tbTBEditFiles.setToolTipText(BSP_COMPONENT_TB_EDITFILES);
			tbTBEditFiles.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The dialog gets the live working component, so file edits made there land in
					// the component that saveWizardData later stores, plus a freshly built list of
					// conditions.
					if (bspComponent != null) {
						DlgExportUserPackAddComponentFiles dlgAddSrc = new DlgExportUserPackAddComponentFiles(getShell(),
								project, ddscWorkbenchUISupport, bspComponent, getAvailableConditions());
						dlgAddSrc.open();
					}
				}
			});
		}
	}

	@Override
	public boolean isPageComplete() {
		// if the page is not 'using' this data we can assume 'complete' is true
		boolean isPageIncluded = (wizardData != null) &&(wizardData.getPackType() == DDSCUserPackExportData.eUserPackType.PACKTYPE_BSPBOARD);
		// A page outside the chosen pack type reports complete so that it does not block the
		// wizard.
		if(!isPageIncluded) {
			return true;
		}
		
		return super.isPageComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		// Always returns the wizard's conditions page; the cast assumes the owning wizard is an
		// AbstractDDSCExportUserPackWizard.
		return ((AbstractDDSCExportUserPackWizard)getWizard()).getConditionsPage();
	}

	@Override
	public void setVisible(boolean visible) {
		// Saving runs before super.setVisible, so the shared data is up to date when the page is
		// hidden or the wizard moves to another page.
		if(!visible) {
			saveWizardData();
		}
		else {
			// Focus the board name field
			textBoardName.setFocus();
		}

		super.setVisible(visible);
	}

	/**
	 * Example with prefix P and name " My Board-2 ": it is trimmed to "My Board-2", lower-cased to
	 * "my board-2", and each character outside letters, digits and underscore becomes "_", giving
	 * "my_board_2" and the ID "P.my_board_2". An empty name gives "P.".
	 */
	private void updateBoardId() {
		StringBuilder boardId = new StringBuilder(BOARD_ID_PREFIX);
		boardId.append(".");
		boardNameSolid = textBoardName.getText().trim().toLowerCase().replaceAll("[^A-Za-z0-9_]", "_");
		boardId.append(boardNameSolid);

		textBoardId.setText(boardId.toString());
	}

	/**
	 * The component is refreshed from the fields first, so the list stored below holds the latest
	 * values even when wizardData is null and nothing else is saved.
	 */
	public void saveWizardData() {
		// Save data into data model
		updateBSPBoardComponent();
		if(null != wizardData) {
			wizardData.setBspBoardName(textBoardName.getText());
			wizardData.setBspBoardNameSolid(boardNameSolid);
			wizardData.setBspBoardId(textBoardId.getText());
			// The BSP board component is the only element
			wizardData.setComponentsBsp(new ArrayList<>(Arrays.asList(new IModuleDetails[] { bspComponent })));

			// The text is used as the data key; the combo is read-only, so its text is always one
			// of the three keys set in createControl.
			eForceSourceTemplateAttrType forceSrcTemplateType = (eForceSourceTemplateAttrType)comboForceSourceTemplateAttribute.getData(comboForceSourceTemplateAttribute.getText());
			wizardData.setSourceTemplateAttributeType(forceSrcTemplateType);
		}
	}

	/**
	* Update UI controls from stored wizard data model.
	* Called after init of conditions combo box so these can be restored to UI.
	**/
	public void applyWizardData(DDSCUserPackExportData wizardDataLoad) {
		// The defaults (leave, empty name) apply when no data is passed in.
		eForceSourceTemplateAttrType templateType = DDSCUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE;
		String boardName = "";

		wizardData = wizardDataLoad;
		if (wizardDataLoad != null) {
			boardName = wizardDataLoad.getBspBoardName();
			templateType = wizardDataLoad.getSourceTemplateAttributeType();
		}

		// updateBoardId is also called directly so the ID matches the name whether or not this
		// setText raised a modify event.
		textBoardName.setText(boardName);
		updateBoardId();

		// Maps the stored enum onto the combo indices in the order the entries were added; any
		// other value selects leave.
		switch (templateType) {
		case SRCTEMPLATE_FORCE:
			comboForceSourceTemplateAttribute.select(1);
			break;

		case SRCTEMPLATE_REMOVE:
			comboForceSourceTemplateAttribute.select(2);
			break;

		default:
			comboForceSourceTemplateAttribute.select(0);
			break;
		}

		// The working component is rebuilt on every call, so unsaved field edits from an earlier
		// component are replaced by the refresh below.
		bspComponent = createNewBSPComponent(wizardDataLoad);
		// Configure the fields and controls
		refreshComponentDetailsFields();

		// Listen for model property changes once the fields are set
		wizardData.addPropertyChangeListener(this);

		validate();
	}

	private boolean validate() {
		// The page is marked incomplete before any check, so an early return leaves it incomplete
		// and only a full pass sets it complete again.
		setPageComplete(false);

		// Validate all Decorator contents
		for (ValidatedTextControlDecorator dec : listDecorators) {
			// Null entries are skipped; the first failing decorator sets the shared
			// invalid-entries message and ends the check.
			if (dec != null && !dec.isTextValid()) {
				setMessage(VALIDATION_ERROR_INVALID);
				return false;
			}
		}

		// A name of only spaces fails too, because it is trimmed before the empty test.
		if (textBoardName != null && textBoardName.getText().trim().isEmpty()) {
			setMessage(VALIDATION_ERROR_INVALID);
			return false;
		}

		// Clearing the message removes any earlier invalid-entries text once every check passes.
		setMessage(null);
		setPageComplete(true);

		return true;
	}

	@Override
	public void notifyDecoratorValidated(ControlDecoration decoration, Control control) {
		// Called back by each ValidatedTextControlDecorator; the decoration and control are
		// ignored and the whole page is validated again.
		validate();
	}

	/**
	 * Returns the project pack conditions and the custom conditions in a new list.
	 */
	private List<ConditionSet> getAvailableConditions(){
		// Pack conditions come first and custom conditions after; either source is skipped when
		// its holder is null, and duplicates are kept.
		List<ConditionSet> conditions = new ArrayList<>();

		if(null != projectConfigHelper){
			conditions.addAll(projectConfigHelper.getAllPackConditions());
		}

		if(null != wizardData){
			conditions.addAll(wizardData.getCustomConditions());
		}

		return conditions;
	}

	@Override
	public void propertyChange( PropertyChangeEvent event ) {
		// Only the "packvendor" property is handled; its new value is cast to String and put into
		// the vendor field, whose listener then revalidates the page.
		if (event.getProperty().equals( "packvendor" )) {
			// Update the vendor field with the new vendor from the model
			if (textVendor != null) {
				textVendor.setText((String)event.getNewValue());
			}
		}
	}

	/**
	** Composes a full version strings out of the version fields to ease generation of full version strings for compare
	**/
	private String getVersionFromControls() {
		// Example: parts "1", "2", "0" and pre-release "rc1" give "1.2.0-rc1"; with an empty
		// pre-release the result is "1.2.0". Empty numeric parts are still joined, e.g. "1..0".
		StringBuilder version = new StringBuilder();
		version.append(textVersionMajor.getText());
		version.append(".");
		version.append(textVersionMinor.getText());
		version.append(".");
		version.append(textVersionPatch.getText());
		if (!textVersionPreRelease.getText().isEmpty()) {
			version.append("-");
			version.append(textVersionPreRelease.getText());
		}
		return version.toString();
	}

	/**
	** Shows a warning when the major.minor version differs from the FSP project version
	**/
	private void performVersionWarningCheck() {
		// The warning shows only when an FSP version is known, the fields parse as a version, and
		// major or minor differ. Example: with FSP 3.1.0, "3.2.0" shows the warning and
		// "3.1.5-beta" hides it. Each other case hides it and clears its text.
		if (this.projectFSPVersion != null) {
			SemVersion versionUI = SemVersion.getValidatedVersion(getVersionFromControls());
			if (versionUI != null) {
				if (! SemVersion.isMajorMinorVersionEqual(versionUI, this.projectFSPVersion)) {
					// The message is formatted with the FSP version string as its single argument.
					String warning = MessageFormat.format(VALIDATION_WARNING_VERSION_NOT_MATCH_FSP, this.projectFSPVersion.toString());
					decoratorFSPVersionWarning.setDescriptionText(warning);
					decoratorFSPVersionWarning.show();
				} else {
					decoratorFSPVersionWarning.setDescriptionText("");
					decoratorFSPVersionWarning.hide();
				}
			}
			else {
				decoratorFSPVersionWarning.setDescriptionText("");
				decoratorFSPVersionWarning.hide();
			}
		}
		else {
			decoratorFSPVersionWarning.setDescriptionText("");
			decoratorFSPVersionWarning.hide();
		}
	}

}
