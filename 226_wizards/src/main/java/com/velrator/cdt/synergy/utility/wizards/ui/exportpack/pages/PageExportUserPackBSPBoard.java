/*
 * Collects the board component details and the board description for a user pack export of the
 * board type, and writes them into the shared SynergyUserPackExportData. createControl builds the
 * controls and registers the listeners, then calls applyWizardData. applyWizardData fills the
 * fields from the wizard data and makes the editable ModuleDetails kept in bspComponent. When the
 * page is hidden, saveWizardData copies the fields back into that component and the wizard data.
 * Field edits and decorator callbacks re-run validate, which completes the page only when every
 * registered decorator passes and the board name is not blank. Version edits also drive a separate
 * warning that compares major and minor with the project's version.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.utility.wizards.exportpack.persist.SynergyUserPackExportData;
import com.velrator.cdt.synergy.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.AbstractSynergyExportUserPackWizard;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyProjectConfigurationHelper;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs.DlgExportUserPackAddComponentFiles;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsSelectionComposite;
import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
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
 * Wizard page for inputting the board details of a BSP user pack export.
 */
public class PageExportUserPackBSPBoard extends PageExportUserPackBase 
	implements IDecoratorValidationCallback, IPropertyChangeListener
{
	// Wizard page text
	private static final String WIZARD_DESCRIPTION = "Specify board details for the export";
	/**
	 * Tool-tip of the single toolbar button created in addToolBarItems, which opens the component
	 * files dialog.
	 */
	private static final String BSP_COMPONENT_TB_EDITFILES =
			"Edit the files and include paths for the board component";
	
	/**
	 * Set as the page message by validate for any failed decorator and for a blank board name
	 * alike, so it does not say which field is at fault.
	 */
	private static final String VALIDATION_ERROR_INVALID =
			"One or more fields have invalid entries.";

	// Tool-tips
	private static final String VENDOR_NAME_TOOLTIP =
			"The vendor or company name creating the component.";
	private static final String CLASS_NAME_TOOLTIP =
			"The top-level folder name of the component, usually \"BSP\" for a "
			+ "new board.";
	private static final String GROUP_NAME_TOOLTIP =
			"The name of the board component, or alternatively group name (sub-folder) that "
			+ "the board resides in.";
	private static final String SUBGROUP_NAME_TOOLTIP =
			"The name of the board component, if not already specified in the Group "
			+ "field.";
	private static final String VARIANT_NAME_TOOLTIP =
			"The variant name of the component, if any. (Optional)";
	private static final String VERSION_MAJOR_TOOLTIP = 
			"The <major> part of the component's version.\n" 
		+ 	"The overall version should be in the format of: \n"
		+ 	"<major>.<minor>.<patch>-<pre-release>";
	private static final String VERSION_MINOR_TOOLTIP = 
			"The <minor> part of the component's version.\n" 
		+ 	"The overall version should be in the format of: \n"
		+ 	"<major>.<minor>.<patch>-<pre-release>";
	private static final String VERSION_PATCH_TOOLTIP = 
			"The <patch> part of the component's version. \n" 
		+ 	"The overall version should be in the format of: \n"
		+ 	"<major>.<minor>.<patch>-<pre-release>";
	private static final String VERSION_PRERELEASE_TOOLTIP = 
			"The <pre-release qualifier> part of the component's version. (Optional) \n" 
		+ 	"The overall version will be in the format of: \n"
		+ 	"<major>.<minor>.<patch>-<pre-release>";
	private static final String API_VERSION_TOOLTIP =
			"The API version for this component if related to an interface. (Optional)\n" 
		+ 	"The overall API version will be in the format of: \n"
		+ 	"<major>.<minor>.<patch>-<pre-release>";
	private static final String DESCRIPTION_TOOLTIP =
			"A brief description of the component's purpose. (Optional)";
	private static final String BOARD_NAME_PROPERTY_TOOLTIP = "Board name BSP property"; 
	private static final String BOARD_ID_PROPERTY_TOOLTIP = "Board Id BSP property"; 
	private static final String FORCE_SOURCE_TEMPLATE_TOOLTIP =
			"This option chooses whether to force the CMSIS \"template\" attribute\n" 
		+	"for all source files. The attribute can be forced on for all files,\n" 
		+	"force its removal from all files, or to leave all file attributes alone.\n"
		+	"Forcing this attribute for source files means that the source files will\n"
		+	"get extracted only once and not overwritten on subsequent extractions,\n"
		+	"allowing persistent edits of the source files.";
	/**
	 * performVersionWarningCheck swaps the <<SSPVer>> token for projectSSPVersion.toString()
	 * through replaceAll; the angle brackets have no regex meaning, so the token matches
	 * literally.
	 */
	private static final String VALIDATION_WARNING_VERSION_NOT_MATCH_SSP =
			"The major and minor version parts do not match the SSP version of the "
			+ "project (<<SSPVer>>).\n"
			+ "This may cause the new board to be available for potentially "
			+ "incompatible SSP versions.";

	/**
	 * Each label is both the shown combo item and the setData key for its enum value, so
	 * saveWizardData can map the selected text back to an enum. applyWizardData selects by index,
	 * so the order of the add calls (leave, force, remove) must stay 0, 1, 2.
	 */
	private static final String COMBO_SRCTEMPLATE_LEAVE = "Do not affect source template attributes";
	private static final String COMBO_SRCTEMPLATE_FORCE = "Force source template attributes";
	private static final String COMBO_SRCTEMPLATE_REMOVE = "Remove source template attributes";

	// The board id prefix part
	private static final String BOARD_ID_PREFIX = "board";
	
	// Default BSP parameters for new board component creation
	private static final String DEFAULT_BSP_CLASS = "BSP";
	/**
	 * Class and group given to a fresh component in createNewBSPComponent when the wizard data
	 * holds no stored board component.
	 */
	private static final String DEFAULT_BSP_GROUP = "Board";

	// Decorator images
	private static final Image DECORATOR_WARNING_IMAGE = SynergySharedImages.getImageWarning();

	// User interface images
	private Image imageTBEditFiles;	
	
	// Configuration
	private List<ValidatedTextControlDecorator> listDecorators =
			new ArrayList<>();
	/**
	 * Warning shown beside the pre-release field when the entered version's major and minor differ
	 * from the project's. It is kept out of listDecorators, so it never stops the page from
	 * completing; it stays null until createControl runs.
	 */
	private ControlDecoration decoratorSSPVersionWarning;

	// Wizard data
	private SynergyUserPackExportData wizardData;
		
	// The related project (for Include Paths editing)
	private ISynergyProject project;
	/**
	 * Only passed on to the component files dialog opened from the toolbar.
	 */
	private ISynergyWorkbenchUISupport synergyWorkbenchUISupport;

	/**
	 * May be null; the page's own uses (constructor, createNewBSPComponent,
	 * getAvailableConditions) check it first.
	 */
	private SynergyProjectConfigurationHelper projectConfigHelper;
	/**
	 * Cached once in the constructor for the mismatch warning; it stays null when no helper is
	 * given or the helper returns none, and in that case the warning is kept hidden.
	 */
	private SynergyVersion projectSSPVersion = null;
	
	// BSP component data attributes
	private ModuleDetails bspComponent;
	
	/**
	 * Board name after trimming, lowercasing and character filtering in updateBoardId; saved into
	 * the wizard data beside the raw name. It starts empty, so a save before any update stores an
	 * empty string.
	 */
	private String boardNameSolid = "";

	// UI elements
	private Text textBoardName;
	/**
	 * Read-only; its text is only set by updateBoardId, derived from the board name.
	 */
	private Text textBoardId;
	/**
	 * Created in createControl before addToolBarItems runs; addToolBarItems checks it for null.
	 */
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
	/**
	 * Read-only combo whose items carry the source template enum through setData, keyed by item
	 * text.
	 */
	private Combo comboForceSourceTemplateAttribute;
		
	
	/**
	 * Create the wizard page.
	 */
	public PageExportUserPackBSPBoard(
			SynergyUserPackExportData wizardData, 
			ISynergyProject selectedProject,
			ISynergyWorkbenchUISupport synergyWorkbenchUISupport,
			SynergyProjectConfigurationHelper projectConfigHelper) 
	{
		// The page name passed to the base class; title and description follow.
		super("wizardPage");
		setTitle("Export Synergy User Pack");
		setDescription(WIZARD_DESCRIPTION);
		this.wizardData = wizardData;
		this.project = selectedProject;
		this.projectConfigHelper = projectConfigHelper;
		this.synergyWorkbenchUISupport = synergyWorkbenchUISupport;
		if (projectConfigHelper != null)
		{
			// Cached here for performVersionWarningCheck; createNewBSPComponent asks the helper
			// again when it seeds a new component's version.
			this.projectSSPVersion = projectConfigHelper.getProjectSSPVersion();		
		}
		
		// Create images
		imageTBEditFiles = SynergySharedImages.getImageFilesAdd();
		
		// Set page incomplete until it's shown. In case the user doesn't open the 
		// wizard at all.
		setPageComplete(false);
	}

	@Override
	public void dispose()
	{
		// The base class is disposed first, then the toolbar image fetched in the constructor.
		super.dispose();
		
		// The null check covers a getter that returned no image.
		if (this.imageTBEditFiles != null)
		{
			this.imageTBEditFiles.dispose();
		}
	}

	/**
	 * Create user interface for this wizard page.
	 */
	@Override
	public void createControl(Composite parent) 
	{
		// The base class builds the page control; the cast below expects that control to be a
		// Composite.
		super.createControl(parent);
		
		Composite containerMain = (Composite)getControl();

		// Dialog units based on font metrics calculator
		GC gc = new GC(containerMain);
		// Average character width drives the widthHint of the version fields: 4 characters for
		// number parts and 11 for pre-release, e.g. a width of 7 gives 28 and 77 pixels.
		int charWidth = gc.getFontMetrics().getAverageCharWidth();
		// The GC holds a native graphics resource, so it is released as soon as the metric has
		// been read.
		gc.dispose();		

		// Create UI elements
		Composite compositeBspComponent = new Composite(containerMain, SWT.NONE);
		compositeBspComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		compositeBspComponent.setLayout(new GridLayout(1, false));
		
		Group groupBspComponent = new Group(compositeBspComponent, SWT.NONE);
		groupBspComponent.setText("Board Component");
		groupBspComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		// Zero margins and vertical spacing keep the toolbar row and the details grid flush inside
		// the group.
		GridLayout gl_bspComponent = new GridLayout(1, false);
		gl_bspComponent.horizontalSpacing = 10;
		gl_bspComponent.verticalSpacing = 0;
		gl_bspComponent.marginWidth = 0;
		gl_bspComponent.marginHeight = 0;
		groupBspComponent.setLayout(gl_bspComponent);
		
		// Right-aligned toolbar on its own row above the details; its button is added later by
		// addToolBarItems.
		toolBar = new ToolBar(groupBspComponent, 
				SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(
				new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));	

		Composite compositeBspDetails = new Composite(groupBspComponent, SWT.NONE);
		compositeBspDetails.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Two columns: each Label and the control created right after it fill one row, so controls
		// must be created in label-then-field order.
		GridLayout gl_groupBspDetails = new GridLayout(2, false);
		gl_groupBspDetails.marginRight = 5;
		compositeBspDetails.setLayout(gl_groupBspDetails);
		
		Label lblVendor = new Label(compositeBspDetails, SWT.NONE);
		lblVendor.setText("Vendor:");
		
		textVendor = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textVendor = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textVendor.setLayoutData(gd_textVendor);
		textVendor.setTextLimit(64);
		textVendor.setToolTipText(VENDOR_NAME_TOOLTIP);
		// Checks the vendor text against its pattern, shows an error icon on the right and calls
		// notifyDecoratorValidated on this page. Adding it to listDecorators is what makes
		// validate consider it.
		ValidatedTextControlDecorator decorator = new ValidatedTextControlDecorator(
				textVendor, ValidatedTextControlDecorator.patternAlphaNumericColon, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and colon characters can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label lblClass = new Label(compositeBspDetails, SWT.NONE);
		lblClass.setText("Class:");
		
		// Read-only, so the class comes only from the component (the "BSP" default for a new one);
		// its decorator still takes part in validation.
		textClass = new Text(compositeBspDetails, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_textClass = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textClass.setLayoutData(gd_textClass);
		textClass.setTextLimit(32);
		textClass.setToolTipText(CLASS_NAME_TOOLTIP);
		
		decorator = new ValidatedTextControlDecorator(
				textClass, ValidatedTextControlDecorator.patternAlphaNumericUnderscore, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and underscore characters can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		

		Label lblGroup = new Label(compositeBspDetails, SWT.NONE);
		lblGroup.setText("Group:");
		
		textGroup = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textGroup = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textGroup.setLayoutData(gd_textGroup);
		textGroup.setTextLimit(32);
		textGroup.setToolTipText(GROUP_NAME_TOOLTIP);
		
		decorator = new ValidatedTextControlDecorator(
				textGroup, ValidatedTextControlDecorator.patternAlphaNumericUnderscore, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and underscore characters can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label lblSubgroup = new Label(compositeBspDetails, SWT.NONE);
		lblSubgroup.setText("Sub-group:");
		
		textSubGroup = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textSubgroup = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textSubGroup.setLayoutData(gd_textSubgroup);
		textSubGroup.setTextLimit(32);
		textSubGroup.setToolTipText(SUBGROUP_NAME_TOOLTIP);
		
		// Sub-group uses the pattern that also accepts empty text, while the group above uses the
		// one without that option.
		decorator = new ValidatedTextControlDecorator(
				textSubGroup, ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrEmpty, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and underscore characters can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label lblVariant = new Label(compositeBspDetails, SWT.NONE);
		lblVariant.setText("Variant: ");
		
		textVariant = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textVariant = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textVariant.setLayoutData(gd_textVariant);
		textVariant.setTextLimit(32);
		textVariant.setToolTipText(VARIANT_NAME_TOOLTIP);
		textVariant.setMessage("<Optional>");
		
		decorator = new ValidatedTextControlDecorator(
				textVariant, ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrEmpty, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and underscore characters can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label lblDescription = new Label(compositeBspDetails, SWT.NONE);
		lblDescription.setText("Description: ");
		
		// Description has no decorator and no validation listener, so its content never affects
		// whether the page is complete.
		textDescription = new Text(compositeBspDetails, SWT.BORDER);
		GridData gd_textDescription = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textDescription.setLayoutData(gd_textDescription);
		textDescription.setTextLimit(64);
		textDescription.setToolTipText(DESCRIPTION_TOOLTIP);
		textDescription.setMessage("<Optional>");
		
		Label lblVersion = new Label(compositeBspDetails, SWT.NONE);
		lblVersion.setText("Version: ");
		
		Composite compositeVersion = new Composite(compositeBspDetails, SWT.NONE);
		compositeVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Seven columns hold major, ".", minor, ".", patch, "-" and pre-release in one row.
		GridLayout gl_compositeVersion = new GridLayout(7, false);
		gl_compositeVersion.horizontalSpacing = 10;
		gl_compositeVersion.verticalSpacing = 0;
		gl_compositeVersion.marginWidth = 0;
		gl_compositeVersion.marginHeight = 0;		
		compositeVersion.setLayout(gl_compositeVersion);
		
		textVersionMajor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMajor.widthHint = charWidth * 4;
		textVersionMajor.setLayoutData(gd_textVersionMajor);
		textVersionMajor.setToolTipText(VERSION_MAJOR_TOOLTIP);
		
		// Major, minor and patch use patternNumeric, while the API version parts below use
		// patternNumericOrEmpty.
		decorator = new ValidatedTextControlDecorator(
				textVersionMajor, ValidatedTextControlDecorator.patternNumeric, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label labelDot1 = new Label(compositeVersion, SWT.NONE);
		labelDot1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot1.setText(".");

		textVersionMinor = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMinor.widthHint = charWidth * 4;
		textVersionMinor.setLayoutData(gd_textVersionMinor);
		textVersionMinor.setToolTipText(VERSION_MINOR_TOOLTIP);
		
		decorator = new ValidatedTextControlDecorator(
				textVersionMinor, ValidatedTextControlDecorator.patternNumeric, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label labelDot2 = new Label(compositeVersion, SWT.NONE);
		labelDot2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot2.setText(".");

		textVersionPatch = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionPatch.widthHint = charWidth * 4;
		textVersionPatch.setLayoutData(gd_textVersionPatch);
		textVersionPatch.setToolTipText(VERSION_PATCH_TOOLTIP);
		
		decorator = new ValidatedTextControlDecorator(
				textVersionPatch, ValidatedTextControlDecorator.patternNumeric, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label labelDot3 = new Label(compositeVersion, SWT.NONE);
		labelDot3.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Separator shown between patch and the pre-release qualifier, matching the format that
		// getVersionFromControls builds.
		labelDot3.setText("-");

		textVersionPreRelease = new Text(compositeVersion, SWT.BORDER);
		GridData gd_textVersionPreRelease = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		// The pre-release field is wider and also takes any spare row width.
		gd_textVersionPreRelease.widthHint = charWidth * 11;
		textVersionPreRelease.setLayoutData(gd_textVersionPreRelease);
		textVersionPreRelease.setToolTipText(VERSION_PRERELEASE_TOOLTIP);
		textVersionPreRelease.setMessage("<Optional>");
		
		// Pre-release accepts letters, digits and periods, or nothing.
		decorator = new ValidatedTextControlDecorator(
				textVersionPreRelease, ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and period characters can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblAPIVersion = new Label(compositeBspDetails, SWT.NONE);
		lblAPIVersion.setText("API version: ");
		
		Composite compositeAPIVersion = new Composite(compositeBspDetails, SWT.NONE);
		compositeAPIVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Same seven-column layout as the version row; every API part uses an "OrEmpty" pattern,
		// so the whole API version may be left blank.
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
		
		decorator = new ValidatedTextControlDecorator(
				textAPIVersionMajor, ValidatedTextControlDecorator.patternNumericOrEmpty, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label labelDot5 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot5.setText(".");

		textAPIVersionMinor = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionMinor.widthHint = charWidth * 4;
		textAPIVersionMinor.setLayoutData(gd_textAPIVersionMinor);
		textAPIVersionMinor.setToolTipText(API_VERSION_TOOLTIP);
		
		decorator = new ValidatedTextControlDecorator(
				textAPIVersionMinor, ValidatedTextControlDecorator.patternNumericOrEmpty, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label labelDot6 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot6.setText(".");

		textAPIVersionPatch = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textAPIVersionPatch.widthHint = charWidth * 4;
		textAPIVersionPatch.setLayoutData(gd_textAPIVersionPatch);
		textAPIVersionPatch.setToolTipText(API_VERSION_TOOLTIP);
		
		decorator = new ValidatedTextControlDecorator(
				textAPIVersionPatch, ValidatedTextControlDecorator.patternNumericOrEmpty, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only numeric digits can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label labelDot7 = new Label(compositeAPIVersion, SWT.NONE);
		labelDot7.setText("-");

		textAPIVersionPreRelease = new Text(compositeAPIVersion, SWT.BORDER);
		GridData gd_textAPIVersionPreRelease = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_textAPIVersionPreRelease.widthHint = charWidth * 11;
		textAPIVersionPreRelease.setLayoutData(gd_textAPIVersionPreRelease);
		textAPIVersionPreRelease.setToolTipText(API_VERSION_TOOLTIP);
		textAPIVersionPreRelease.setMessage("<Optional>");
		
		decorator = new ValidatedTextControlDecorator(
				textAPIVersionPreRelease, ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric and period characters can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);

		Label lblCondition = new Label(compositeBspDetails, SWT.NONE);
		lblCondition.setText("Condition ID: ");
		
		// Condition picker; init gets the helper and the wizard data before applyWizardData sets
		// its selection from the component.
		conditionSelection = new ConditionsSelectionComposite(compositeBspDetails, SWT.NONE);
		GridData gd_textCondition = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		conditionSelection.setLayoutData(gd_textCondition);
		conditionSelection.setOptionalMessage(true);
		// Initialize with the project information
		conditionSelection.init(projectConfigHelper, wizardData);
		
		// Set this variable for later use to control the padding between the BSP description group and the section above
		Composite compositeBSPDescription_padding = conditionSelection;
		
		Composite compositeBSPDescription = new Composite(containerMain, SWT.NONE);
		// This casts and changes the condition composite's layout, not the new description
		// composite's; it assumes ConditionsSelectionComposite uses a GridLayout, and anything
		// else would throw ClassCastException.
		GridLayout gridLayout = (GridLayout) compositeBSPDescription_padding.getLayout();
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		compositeBSPDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The description composite gets its own one-column layout.
		compositeBSPDescription.setLayout(new GridLayout(1, false));
		
		Group groupBSPDescription = new Group(compositeBSPDescription, SWT.NONE);
		groupBSPDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupBSPDescription.setText("Board Description ");
		// Two columns: label and field for board name, then for board ID.
		GridLayout gl_groupBSPDescription = new GridLayout(2, false);
		gl_groupBSPDescription.marginBottom = 5;
		gl_groupBSPDescription.marginTop = 5;
		groupBSPDescription.setLayout(gl_groupBSPDescription);
		
		Label lblBoardName = new Label(groupBSPDescription, SWT.NONE);
		lblBoardName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblBoardName.setText("Board name:");
		
		textBoardName = new Text(groupBSPDescription, SWT.BORDER);
		GridData gd_textBoardName = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textBoardName.setLayoutData(gd_textBoardName);
		textBoardName.setTextLimit(32);
		textBoardName.setToolTipText(BOARD_NAME_PROPERTY_TOOLTIP);
		// Spaces are allowed in the name; updateBoardId turns them into underscores in the ID.
		decorator = new ValidatedTextControlDecorator(
				textBoardName, ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrSpace, 
				ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
				"Only alphanumeric, underscore and space characters can be used in this field.", 
				SWT.RIGHT, this);
		listDecorators.add(decorator);
			
		Label lblBoardId = new Label(groupBSPDescription, SWT.NONE);
		lblBoardId.setText("Board ID:");
		
		// Read-only: the ID is only ever derived from the board name.
		textBoardId = new Text(groupBSPDescription, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_textBoardId = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		textBoardId.setLayoutData(gd_textBoardId);
		textBoardId.setToolTipText(BOARD_ID_PROPERTY_TOOLTIP);
		
		// Two columns: the combo and an empty filler label.
		Composite compositeBspOptions = new Composite(containerMain, SWT.NONE);
		compositeBspOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		GridLayout gl_groupBspOptions = new GridLayout(2, false);
		gl_groupBspOptions.marginRight = 5;
		compositeBspOptions.setLayout(gl_groupBspOptions);
		
		comboForceSourceTemplateAttribute = new Combo(compositeBspOptions, SWT.READ_ONLY);
		comboForceSourceTemplateAttribute.setToolTipText(FORCE_SOURCE_TEMPLATE_TOOLTIP);
		// Add the source template attribute options to the combo
		comboForceSourceTemplateAttribute.add(COMBO_SRCTEMPLATE_LEAVE);
		comboForceSourceTemplateAttribute.add(COMBO_SRCTEMPLATE_FORCE);
		comboForceSourceTemplateAttribute.add(COMBO_SRCTEMPLATE_REMOVE);
		// Assign user data to entries
		comboForceSourceTemplateAttribute.setData(COMBO_SRCTEMPLATE_LEAVE, 
				SynergyUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE);
		comboForceSourceTemplateAttribute.setData(COMBO_SRCTEMPLATE_FORCE, 
				SynergyUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_FORCE);
		comboForceSourceTemplateAttribute.setData(COMBO_SRCTEMPLATE_REMOVE, 
				SynergyUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_REMOVE);
		
		// Select the first element
		comboForceSourceTemplateAttribute.select(0);

		// Fill rest of row on right
		new Label(compositeBspOptions, SWT.NONE);

		// Populate the toolbar items
		addToolBarItems();
		
		// Add listeners to filter user input
		textBoardName.addModifyListener(new ModifyListener()
		{
			// Regenerates the board ID before validating, so the ID always tracks the latest name.
			// Setting the ID text also fires the ID field's own validation listener.
			@Override
			public void modifyText(ModifyEvent e)
			{
				// Normalize the board name and produce the board id.
				updateBoardId();
				
				// Re-validate
				validate();
			}
		});
		
		// A single section change listener for validating the page for any field change
		ModifyListener modifyListenerValidatePage = new ModifyListener() 
		{
			// One listener instance shared by the required fields below; it only re-runs validate.
			@Override
			public void modifyText(ModifyEvent e)
			{
				// Re-validate
				validate();
			}
		};
		
		// Listen for the version changes only. The control decorators will handle the validation of them.
		ModifyListener modifyListenerVersionMatchSSP = new ModifyListener() 
		{
			// Only refreshes the mismatch warning; the fields' own decorators handle validity.
			@Override
			public void modifyText(ModifyEvent e)
			{
				// Re-validate
				performVersionWarningCheck();
			}
		};
		
		
		// Vendor
		textVendor.addModifyListener(modifyListenerValidatePage);
		// Class
		textClass.addModifyListener(modifyListenerValidatePage);
		// Group
		textGroup.addModifyListener(modifyListenerValidatePage);
		// Sub-Group
		textSubGroup.addModifyListener(modifyListenerValidatePage);
		// Version Major, Minor and Patch fields. Not listening to Pre-release.
		textVersionMajor.addModifyListener(modifyListenerValidatePage);
		// Pre-release is left out of this validate listener but gets the version warning listener
		// below.
		textVersionMinor.addModifyListener(modifyListenerValidatePage);
		textVersionPatch.addModifyListener(modifyListenerValidatePage);
		// Board Id
		textBoardId.addModifyListener(modifyListenerValidatePage);
		
		// Create control decorator for displaying version mismatch warning text
		decoratorSSPVersionWarning = new ControlDecoration(
				textVersionPreRelease,  SWT.RIGHT);
		// Hidden until performVersionWarningCheck finds a mismatch.
		decoratorSSPVersionWarning.hide();
		// Offset 8 pixels from the pre-release field.
		decoratorSSPVersionWarning.setMarginWidth(8);
		// Empty until a mismatch supplies the warning text.
		decoratorSSPVersionWarning.setDescriptionText("");
		decoratorSSPVersionWarning.setImage(DECORATOR_WARNING_IMAGE);


		// These listeners are added after the warning decoration exists and before applyWizardData
		// runs. The setText calls that applyWizardData triggers therefore run
		// performVersionWarningCheck with a non-null decoration, and they also run validate.
		textVersionMajor.addModifyListener(modifyListenerVersionMatchSSP);
		textVersionMinor.addModifyListener(modifyListenerVersionMatchSSP);
		textVersionPatch.addModifyListener(modifyListenerVersionMatchSSP);
		textVersionPreRelease.addModifyListener(modifyListenerVersionMatchSSP);
		
		// Apply the wizard data
		applyWizardData(wizardData);
	}

	/**
	 * Create the BSP components with information from the wizard or a pre-configured new one
	 * @param wizardData The wizard data holding a previously stored board component, if any
	 * @return ModuleDetails object to be used for the BSP component editing
	 */
	private ModuleDetails createNewBSPComponent(SynergyUserPackExportData wizardData)
	{
		// Filled by one of the two branches below, so it is not null on return.
		ModuleDetails bspComponentTemp = null;
		
		// A board component kept by an earlier saveWizardData, or null on the first visit.
		IModuleDetails componentBoardRestore = 
				wizardData.getBspBoardComponent();
		
		// Restore path: edits go to a mutable object made from the stored component, not to the
		// stored interface object.
		if (componentBoardRestore != null)
		{
			// Use a mutable copy which will also be editable in the UI elements
			bspComponentTemp = componentBoardRestore.getMutableCopy();
		}
		else
		{
			// New component with the default class and group and every other argument blank.
			bspComponentTemp = new ModuleDetails(
					"", "", 
					DEFAULT_BSP_CLASS, DEFAULT_BSP_GROUP, "", "", "", "",
					"", "");
			
			// Without a helper, or without a selected board, the new component keeps only the
			// defaults above.
			if (projectConfigHelper != null)
			{
				IModuleDetails selectedBoardComponent = projectConfigHelper.getSelectedBoardComponent();
				
				if (selectedBoardComponent != null)
				{
					// Use the project SSP version as the version of the new board component 
					// being created here
					SynergyVersion sspVersion = projectConfigHelper.getProjectSSPVersion();
					if (sspVersion != null)
					{						
						// The project's version string becomes the new component's version, so by
						// default its major and minor match and no mismatch warning appears.
						bspComponentTemp.setComponentVersion(sspVersion.toString());
					}
					
					// Copy the condition information from the selected board component so that the
					// derivative created from it will be using the same condition.
					if (!selectedBoardComponent.getComponentCondition().isEmpty())
					{
						// Only a non-empty condition is copied, along with the parent pack name
						// under the "CONDITON_PARENT_PACK" key. That key must be spelled the same
						// in refreshComponentDetailsFields and updateBSPBoardComponent.
						bspComponentTemp.setComponentCondition(
								selectedBoardComponent.getComponentCondition());
						// If a condition was set, carry over the parent pack information
						bspComponentTemp.setData(
								"CONDITON_PARENT_PACK",
								selectedBoardComponent.getParentPackName());
					}
				}
			}
		}
		
		// The caller stores this as bspComponent, which the fields then edit and saveWizardData
		// saves.
		return bspComponentTemp;
	}
	
	/**
	 * Refresh the component details fields from the BSP component details
	 */
	private void refreshComponentDetailsFields()
	{
		// Does nothing before applyWizardData has created the component.
		if (this.bspComponent != null)
		{
			// Each setText fires the modify listeners, so filling the fields also re-runs
			// validation and the version warning.
			this.textVendor.setText(bspComponent.getComponentVendor());
			this.textClass.setText(bspComponent.getComponentClass());
			this.textGroup.setText(bspComponent.getComponentGroup());
			this.textSubGroup.setText(bspComponent.getComponentSubgroup());
			this.textVariant.setText(bspComponent.getComponentVariant());
			this.textDescription.setText(bspComponent.getComponentDescription());
			
			// With no version on the component, the version fields keep their current text.
			SynergyVersion version = this.bspComponent.getComponentVersion();
			if (version != null)
			{
				textVersionMajor.setText(Integer.toString(version.getMajorVersion()));
				textVersionMinor.setText(Integer.toString(version.getMinorVersion()));
				textVersionPatch.setText(Integer.toString(version.getPatchVersion()));
				String preQualifier = version.getPreReleaseQualifierAsString();
				// The qualifier string comes with a leading separator; dropping the first
				// character turns, for example, ".rc1" into "rc1" for the field, and
				// getVersionFromControls adds "-" back later.
				if (preQualifier.length() > 0)
				{
					// We don't need the first period
					preQualifier = preQualifier.substring(1);
				}
				textVersionPreRelease.setText(preQualifier);
			}

			// API version goes through the same steps as the component version, with the same
			// leading character stripped.
			version = this.bspComponent.getComponentAPIVersion();
			if (version != null)
			{
				textAPIVersionMajor.setText(Integer.toString(version.getMajorVersion()));
				textAPIVersionMinor.setText(Integer.toString(version.getMinorVersion()));
				textAPIVersionPatch.setText(Integer.toString(version.getPatchVersion()));
				String preQualifier = version.getPreReleaseQualifierAsString();
				if (preQualifier.length() > 0)
				{
					preQualifier = preQualifier.substring(1);
				}
				textAPIVersionPreRelease.setText(preQualifier);
			}
			
			// The parent pack name is read back from the component data under the same key used
			// when it was stored.
			conditionSelection.setSelectedCondition(this.bspComponent.getComponentCondition(), 
					(String)bspComponent.getData("CONDITON_PARENT_PACK"));
		}
	}
	
	/**
	 * Update the BSP component with the input from the UI elements
	 */
	private void updateBSPBoardComponent()
	{
		// Copies field text into the component as typed, without trimming.
		if (this.bspComponent != null)
		{
			// String variants
			this.bspComponent.setComponentVendor(this.textVendor.getText());
			this.bspComponent.setComponentClass(this.textClass.getText());
			this.bspComponent.setComponentGroup(this.textGroup.getText());
			this.bspComponent.setComponentSubgroup(this.textSubGroup.getText());
			this.bspComponent.setComponentVariant(this.textVariant.getText());
			this.bspComponent.setComponentDescription(this.textDescription.getText());
			// A null selection clears the condition ID to an empty string; only the condition ID
			// is changed in that case.
			ConditionSet selectedCondition = this.conditionSelection.getCondition();
			if (selectedCondition != null)
			{
				this.bspComponent.setComponentCondition(selectedCondition.getConditionId());
				this.bspComponent.setData("CONDITON_PARENT_PACK", 
						selectedCondition.getParentPackName());
			}
			else
			{
				this.bspComponent.setComponentCondition("");
			}
			
			// Versions are updated using a SynergyVersion object and setComponentVersion()
			SynergyVersion version = SynergyVersion.getValidatedVersion(
					this.textVersionMajor.getText(), this.textVersionMinor.getText(), 
					this.textVersionPatch.getText(), this.textVersionPreRelease.getText(), null);

			// When the parts do not form a valid version, getValidatedVersion returns null and the
			// component keeps its previous version.
			if (version != null)
			{
				this.bspComponent.setComponentVersion(version.toString());
			}
			
			// API version is rebuilt the same way; a null result leaves the earlier API version in
			// place.
			version = SynergyVersion.getValidatedVersion(
					this.textAPIVersionMajor.getText(), this.textAPIVersionMinor.getText(), 
					this.textAPIVersionPatch.getText(), this.textAPIVersionPreRelease.getText(), null);

			if (version != null)
			{
				this.bspComponent.setComponentAPIVersion(version.toString());
			}
		}
	}
		
	/**
	 * Add buttons to the tool bar and configure action listeners
	 */
	private void addToolBarItems()
	{
		// Runs after the toolbar is created in createControl.
		if (this.toolBar != null)
		{
			// Edit files
			this.tbTBEditFiles = new ToolItem(toolBar, SWT.PUSH);
			this.tbTBEditFiles.setImage(this.imageTBEditFiles);
			this.tbTBEditFiles.setToolTipText(BSP_COMPONENT_TB_EDITFILES);
			this.tbTBEditFiles.addSelectionListener(new SelectionAdapter()
			{
				// The dialog receives the page's own bspComponent object and a conditions list
				// built fresh on each click; its result is not read here.
				public void widgetSelected(SelectionEvent e)
				{
					// It is possible to have this button run at any moment, make sure null pointers are not accessed
					if (bspComponent != null)
					{
						DlgExportUserPackAddComponentFiles dlgAddSrc = 
								new DlgExportUserPackAddComponentFiles(
										getShell(), project, 
										synergyWorkbenchUISupport,
										bspComponent, 
										getAvailableConditions());
						dlgAddSrc.open();
					}
				}				
			});
		}
	}
	
	/**
	 * Determine if the page should be included in the wizard. If not included, always complete.
	 */
	@Override
	public boolean isPageComplete()
	{
		// The page counts only for the board pack type; for other types, or with no wizard data,
		// it reports complete so it never holds back finishing the wizard.
		boolean isPageIncluded = (wizardData != null &&
				wizardData.getPackType() == SynergyUserPackExportData.eUserPackType.PACKTYPE_BSPBOARD);
		
		// If page is not included, return true as though it's complete
		if (!isPageIncluded)
		{
			return true;
		}
		
		// Otherwise returns the flag last set through setPageComplete, chiefly by validate.
		return super.isPageComplete();
	}

	/**
	 * The next page is always the wizard's conditions page.
	 */
	@Override
	public IWizardPage getNextPage()
	{
		// Ignores the pack type and expects the wizard to be an
		// AbstractSynergyExportUserPackWizard; any other wizard would throw ClassCastException.
		return ((AbstractSynergyExportUserPackWizard)getWizard()).getConditionsPage();
	}
	
	/**
	 * Instruct wizard page to save data on change of visibility.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		// Save when about to disappear
		if (!visible)
		{
			// Saving on every hide stores the entries whether the user moves forward or back.
			saveWizardData();
		}
		else
		{		
			// On show, focus goes to the board name, the one field validate checks directly.
			textBoardName.setFocus();
		}
		
		super.setVisible(visible);
	}

	/**
	 * Update the board id from the board name.
	 * The board name is filtered here from any illegal characters, trimmed and converted to lowercase.
	 */
	private void updateBoardId()
	{
		// Example: "  My Board-2 " is trimmed to "My Board-2", lowercased to "my board-2",
		// filtered to "my_board_2", and the ID becomes "board.my_board_2".
		StringBuilder boardId = new StringBuilder(BOARD_ID_PREFIX);
		boardId.append(".");

		boardNameSolid = textBoardName.getText().trim();
		boardNameSolid = boardNameSolid.toLowerCase();
		// Replace any non alpha-numeric or underscore characters with a underscore
		boardNameSolid = boardNameSolid.replaceAll("[^A-Za-z0-9_]","_");

		boardId.append(boardNameSolid);

		// Setting the read-only ID fires its modify listener, which re-runs validate.
		textBoardId.setText(boardId.toString());
	}
	
	/**
	 * Save wizard data into the wizard data object ahead of presenting the next page
	 */
	public void saveWizardData()
	{
		// Save the BSP component details
		this.updateBSPBoardComponent();

		// The component is updated above even without wizard data; only the storing below needs
		// it.
		if (this.wizardData != null)
		{
			// The raw, untrimmed name is stored beside the filtered name and the derived ID.
			this.wizardData.setBspBoardName(textBoardName.getText());
			this.wizardData.setBspBoardNameSolid(boardNameSolid);
			this.wizardData.setBspBoardId(textBoardId.getText());
			//Put the board component as the only entry of the list object 
			this.wizardData.setComponentsBsp(new ArrayList<>(Arrays.asList(
				new IModuleDetails[] { this.bspComponent })));
			// The read-only combo's text is always one of the three keys given to setData, so the
			// lookup returns the matching enum.
			SynergyUserPackExportData.eForceSourceTemplateAttrType 
				forceSrcTemplateType = (SynergyUserPackExportData.eForceSourceTemplateAttrType)
					comboForceSourceTemplateAttribute.getData(comboForceSourceTemplateAttribute.getText());
			wizardData.setSourceTemplateAttributeType(forceSrcTemplateType);
		}
	}
	
	/**
	 * Apply wizard data to the user interface
	 * @param wizardData Wizard data to apply
	 */
	public void applyWizardData(SynergyUserPackExportData wizardData)
	{		
		// Defaults used when no wizard data is given: leave templates alone, empty board name.
		SynergyUserPackExportData.eForceSourceTemplateAttrType templateType = 
			SynergyUserPackExportData.eForceSourceTemplateAttrType.SRCTEMPLATE_LEAVE;
		String boardName = "";
		
		// Replaces the data object that later saves and condition lookups use.
		this.wizardData = wizardData;
		
		if (wizardData != null)
		{
			boardName = wizardData.getBspBoardName();
			// Stored in the wizard data in relation to the other options
			templateType = wizardData.getSourceTemplateAttributeType();
		}
		
		// Setting the name also fires its listener; updateBoardId then refreshes boardNameSolid
		// and the ID for the restored name.
		textBoardName.setText(boardName);
		// Trigger board name filtering and generate also the solid name
		updateBoardId();
		
		// Maps the stored enum to combo indexes in the same order the items were added in
		// createControl.
		switch (templateType)
		{
		case SRCTEMPLATE_FORCE:
			comboForceSourceTemplateAttribute.select(1);
			break;
		case SRCTEMPLATE_REMOVE:
			comboForceSourceTemplateAttribute.select(2);
			break;
		case SRCTEMPLATE_LEAVE:
		default:
			comboForceSourceTemplateAttribute.select(0);
			break;
		}
		
		
		// Process the BSP components for editing. This gets stored already in the wizard data.
		// It will e.g. be saved in saveWizardData().
		this.bspComponent = createNewBSPComponent(wizardData);
		// Must follow the creation above; the refresh does nothing while bspComponent is null.
		this.refreshComponentDetailsFields();
		
		// Set up a listener to see when package vendor names are updated. A new BSP board is
		// likely to want at least match this field.		
		wizardData.addPropertyChangeListener(this);
		
		// Validate the page
		validate();
	}
	
	/**
	 * Validate that the page is complete in terms of inputs
	 * @return True if valid, false if invalid. Wizard page is also set appropriately 
	 * according to the validation result.
	 */
	private boolean validate() 
	{	
		// Starts incomplete, so every early return below leaves the page incomplete.
		setPageComplete(false);
				
		// Check all text control decorators
		for (Iterator<ValidatedTextControlDecorator> itDecorators = listDecorators.iterator();
				itDecorators.hasNext();)
		{
			// Decorators are checked in creation order and the first invalid one ends the check;
			// null entries are skipped.
			ValidatedTextControlDecorator dec = itDecorators.next();
			if (dec != null)
			{
				if (!dec.isTextValid())
				{
					setMessage(VALIDATION_ERROR_INVALID);
					return false;
				}
			}
		}	
		
		// Validation can run before the board name field exists, because decorators created
		// earlier in createControl call back into validate.
		if (textBoardName != null)
		{
			// Whitespace-only counts as empty, matching the trim done in updateBoardId.
			String content = textBoardName.getText().trim();
			if (content.isEmpty())
			{
				setMessage(VALIDATION_ERROR_INVALID);
				return false;
			}
		}
		
		// Validated without any issues
		setMessage(null);
		// Reached only when every decorator passes and a board name is present; the message is
		// cleared first.
		setPageComplete(true);
		return true;
	}
	
	/**
	 * Callback for decorator validation.
	 */
	@Override
	public void notifyDecoratorValidated(ControlDecoration decoration, Control control) 
	{
		// The decoration and control are ignored; the whole page is validated again.
		validate();
	}

	/**
	 * Return list of the available condition sets that the selected board component can be associated with
	 * @return the conditions from the installed packs and the custom conditions of the wizard
	 */
	private List<ConditionSet> getAvailableConditions()
	{
		// Built new on each call: installed pack conditions first, then the wizard's custom ones,
		// with no removal of duplicates.
		List<ConditionSet> conditions = new ArrayList<>();
		
		if (projectConfigHelper != null)
		{
			// Use conditions from the installed packs
			conditions.addAll(projectConfigHelper.getAllPackConditions());
		}
		
		if (wizardData != null)
		{
			// Use custom conditions that may have been created through the wizard
			conditions.addAll(wizardData.getCustomConditions());
		}
		
		return conditions;
	}

	/**
	 * Respond to the vendor name property change by updating our vendor name. 
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) 
	{
		// Only the "packvendor" property is handled. Its value replaces the vendor text,
		// overwriting whatever the user typed, and the setText fires validation.
		if (event.getProperty().equals("packvendor"))
		{
			if (this.textVendor != null)
			{
				this.textVendor.setText((String)event.getNewValue());
			}	
		}
	}
	
	// Construct the version string from the current contents of the UI fields
	private String getVersionFromControls()
	{
		// Joins the raw field texts, e.g. "2", "1", "0", "rc1" gives "2.1.0-rc1", and an empty
		// pre-release gives "2.1.0"; blank parts leave empty slots such as "2..0".
		StringBuilder version = new StringBuilder();
		version.append(this.textVersionMajor.getText());
		version.append(".");
		version.append(this.textVersionMinor.getText());
		version.append(".");
		version.append(this.textVersionPatch.getText());
		if (!textVersionPreRelease.getText().isEmpty())
		{
			version.append("-");
			version.append(this.textVersionPreRelease.getText());
		}

		return version.toString();
	}
	
	/**
	 * Shows or hides the mismatch warning on each version field edit, but never changes whether
	 * the page is complete.
	 */
	private void performVersionWarningCheck()
	{
		// Without a project version there is nothing to compare, so the warning is cleared.
		if (this.projectSSPVersion != null)
		{
			// Parses the joined field text; a null result means the fields do not form a valid
			// version.
			SynergyVersion versionUI = 
					SynergyVersion.getValidatedVersion(getVersionFromControls());

			if (versionUI != null)
			{
				// Only major and minor count: against a project version of 2.1.0, a UI version of
				// 2.1.5 hides the warning while 2.2.0 shows it.
				if (!SynergyVersion.isMajorMinorVersionEqual(versionUI, projectSSPVersion))
				{
					String warning = VALIDATION_WARNING_VERSION_NOT_MATCH_SSP;
					// Puts the project version into the warning text shown on hover.
					warning = warning.replaceAll("<<SSPVer>>", this.projectSSPVersion.toString());
					this.decoratorSSPVersionWarning.setDescriptionText(warning);
					this.decoratorSSPVersionWarning.show();
				}
				else
				{
					this.decoratorSSPVersionWarning.setDescriptionText("");
					this.decoratorSSPVersionWarning.hide();
				}
			}
			else
			{
				// Version is invalid.
				this.decoratorSSPVersionWarning.setDescriptionText("");
				this.decoratorSSPVersionWarning.hide();
			}
		}
		else
		{
			// No SSP version available for comparison
			this.decoratorSSPVersionWarning.setDescriptionText("");
			this.decoratorSSPVersionWarning.hide();
		}		
	}
}
