/*
 * Builds and drives the first page of a pack-export wizard, where the user picks a standard or
 * board pack and enters its location, vendor, name, version and optional supplementary text. The
 * controls are created once in createControl, filled from the shared export data object and the
 * project's SSP version, and then kept live by listeners. Those listeners rebuild the read-only
 * pack file name, show or hide a version-mismatch warning for board packs, and re-run validate,
 * which sets page completion. Edits are copied back into the shared data object whenever the page
 * is hidden, and the selected pack type decides which page follows.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.synergy.utility.wizards.exportpack.persist.SynergyUserPackExportData;
import com.velrator.cdt.synergy.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.AbstractSynergyExportUserPackWizard;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyProjectConfigurationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
* Page to collect details about the user pack being exported.
*/
public class PageExportUserPackDetails extends PageExportUserPackBase implements IDecoratorValidationCallback
{
	private static final String WIZARD_DESCRIPTION = "Export project components and settings to a user pack";
	private static final String BROWSE_LOCATION_TITLE = "Browse Location";
	private static final String BROWSE_LOCATION_TEXT = "Select destination folder";
	private static final String PACKTYPE_STANDARD_DESCRIPTION = "Create a user pack containing standard CMSIS components. These can be existing non-SSP\n"
																+ " components from the project and new components which you can create in this wizard.";
	private static final String PACKTYPE_BSPBOARD_DESCRIPTION = "Create a Board pack containing Board Support components along with their associated\n"
																+ " board settings. This excludes any existing SSP components from the project.";
	private static final String VALIDATION_ERROR_SSP_VERSION_INSUFFICIENT = "Your project must have a minimum SSP version of 1.2.0.";
	private static final String VALIDATION_ERROR_INVALID = "One or more fields have invalid entries.";
	private static final String VALIDATION_ERROR_LOCATION_INVALID = "Invalid location specified.";
	private static final String VALIDATION_WARNING_VERSION_NOT_MATCH_SSP = "The major and minor version parts do not match the SSP version of the project " +
																			"(<<SSPVer>>)." +
																			"\nThis may cause the new board to be available for potentially incompatible SSP versions.";
	/**
	 * Loaded once when the class is initialised and shared by every instance of the page.
	 */
	private static final Image DECORATOR_WARNING_IMAGE = SynergySharedImages.getImageWarning();
	/**
	 * Only the major and minor parts of this minimum are compared in validate, so a project at
	 * 1.2.x passes whatever its patch number.
	 */
	private static final SynergyVersion MIN_SSP_VERSION = SynergyVersion.getValidatedVersion("1.2.0");
	
	/**
	 * Shared export data owned by the wizard; this page reads it in applyWizardData and writes it
	 * back in saveWizardData.
	 */
	private SynergyUserPackExportData wizardData;
	private ISynergyProject selectedProject;
	private SynergyProjectConfigurationHelper projectConfigHelper;
    /**
     * Captured once in the constructor; while it stays null, validate can never complete the page
     * and the board-pack version warning is never shown.
     */
    private SynergyVersion projectSSPVersion = null;
	/**
	 * Filled in creation order (vendor, name, major, minor, patch, pre-release), which is also the
	 * order validate checks them and stops at the first failure.
	 */
	private List<ValidatedTextControlDecorator> listDecorators = new ArrayList<ValidatedTextControlDecorator>();
	/**
	 * Kept out of listDecorators, so a version mismatch only warns and never stops the page from
	 * completing.
	 */
	private ControlDecoration decoratorSSPVersionWarning;
	
	// Wizard controls
    private Text textVendor;
	private Text textName;
	private Text textVersionMajor;
	private Text textVersionMinor;
	private Text textVersionPatch;
	private Text textPackDescription;
	private Text textURL;
	private Text textSupportContact;
	private Text textLicenseInfo;
	private Text textLocation;
	private Button radioBSPBoardPack;
	private Button radioStandardPack;
	private Text textVersionPreRelease;
	private Text textPackFileName;
	
	/**
	 * Create the wizard page
	 */
	public PageExportUserPackDetails(SynergyUserPackExportData wizardData, 
									 ISynergyProject selectedProject, 
									 SynergyProjectConfigurationHelper projectConfigHelper) 
	{
		// The title, description and initial incomplete state are set here so the Next button
		// stays disabled until validate first succeeds.
		super("wizardPage");
		setTitle("Export Synergy User Pack");
		setDescription(WIZARD_DESCRIPTION);
		this.selectedProject = selectedProject;
		this.projectConfigHelper = projectConfigHelper;
		// A null helper leaves projectSSPVersion null, which later makes validate report the
		// insufficient SSP version message.
		if (this.projectConfigHelper != null) {
			this.projectSSPVersion = projectConfigHelper.getProjectSSPVersion();
		}
		this.wizardData = wizardData;
		setPageComplete(false);
	}

	/**
	 * Create contents of the wizard
	 * @param parent the parent composite
	 */
	public void createControl(Composite parent) 
	{
		// Relies on the superclass having created a Composite as the page control, because it is
		// cast to Composite just below.
		super.createControl(parent);
		
		// Container for the wizard
		Composite container = (Composite) getControl();
		
	    // Get the font char width and use this for sizing the version number fields
	    GC gc = new GC(container);
	    // Average character width of the container font; the version fields are sized as multiples
	    // of it, so 4 characters give each numeric part room for a few digits.
	    final int charWidth = gc.getFontMetrics().getAverageCharWidth();
	    // A GC holds a native graphics resource, so it is released as soon as the metrics have
	    // been read.
	    gc.dispose();
		
	    // Pack type group
	    Composite compositePackType = new Composite(container, SWT.NONE);
	    // A single-column grid with no top/bottom margin and a small bottom gap keeps the pack
	    // type group tight against the details group below.
	    GridLayout gl_PackType = new GridLayout(1, false);
	    gl_PackType.marginHeight = 0;
	    gl_PackType.marginBottom = 5;
	    compositePackType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	    compositePackType.setLayout(gl_PackType);

	    Group groupPackType = new Group(compositePackType, SWT.NONE);
	    groupPackType.setText("Pack Type ");
	    groupPackType.setLayout(new GridLayout(1, false));
	    groupPackType.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	    // Neither radio is selected when created; applyWizardData selects one when wizard data is
	    // supplied.
	    radioStandardPack = new Button(groupPackType, SWT.RADIO);
	    radioStandardPack.setText("Create a standard user pack");
	    radioStandardPack.setToolTipText(PACKTYPE_STANDARD_DESCRIPTION);
	    radioBSPBoardPack = new Button(groupPackType, SWT.RADIO);
	    radioBSPBoardPack.setText("Create a board pack");
	    radioBSPBoardPack.setToolTipText(PACKTYPE_BSPBOARD_DESCRIPTION);
	    
	    // Pack details
	    Composite compositePackDetails = new Composite(container, SWT.NONE);
	    compositePackDetails.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	    compositePackDetails.setLayout(new GridLayout(1, false));	    
	    Group groupPackDetails = new Group(compositePackDetails, SWT.NONE);	    
	    groupPackDetails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	    groupPackDetails.setText("Pack Details ");
	    groupPackDetails.setLayout(new GridLayout(3, false));
	    
		Label lblLocation = new Label(groupPackDetails, SWT.NONE);
		lblLocation.setText("Location:");
		textLocation = new Text(groupPackDetails, SWT.BORDER);
		GridData textLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// A zero width hint stops a long path in the field from widening the whole dialog; the
		// field still fills the spare width of its column.
		textLayoutData.widthHint = 0;
		textLocation.setLayoutData(textLayoutData);
		Button btnBrowseLocation = new Button(groupPackDetails, SWT.NONE);
		btnBrowseLocation.setText("...");
		// The details group has three columns: label, text and this browse button; the other rows
		// make their text span two columns to line up with it.
		btnBrowseLocation.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) {
				doBrowseLocation();
			}
		});

		Label lblVendor = new Label(groupPackDetails, SWT.NONE);
		lblVendor.setText("Vendor:");
		textVendor = new Text(groupPackDetails, SWT.BORDER);
		textVendor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		textVendor.setTextLimit(64);
		// Each decorator checks its text against a pattern and reports back through this page as
		// the callback, which leads to notifyDecoratorValidated and so to validate.
		ValidatedTextControlDecorator decorator = new ValidatedTextControlDecorator(textVendor, 
																				   ValidatedTextControlDecorator.patternAlphaNumericColon, 
																				   ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, 
																				   "Only alphanumeric and colon characters can be used in this field.",
																				   SWT.RIGHT, 
																				   this);
		listDecorators.add(decorator);
		
		Label lblName = new Label(groupPackDetails, SWT.NONE);
		lblName.setText("Name:");
		textName = new Text(groupPackDetails, SWT.BORDER);
		textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		textName.setTextLimit(64);
		decorator = new ValidatedTextControlDecorator(textName, 
													  ValidatedTextControlDecorator.patternAlphaNumericUnderscore, 
													  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, 
													  "Only alphanumeric and underscore characters can be used in this field.",
													  SWT.RIGHT, 
													  this);
		listDecorators.add(decorator);
		
		Label lblVersion = new Label(groupPackDetails, SWT.NONE);
		lblVersion.setText("Version:");
		
		// version numbers
		Composite compositeVersion = new Composite(groupPackDetails, SWT.NONE);
		// The version row nests its own grid so the four version parts and their separators sit on
		// one line inside the two spanned columns.
		compositeVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		GridLayout gl_compositeVersion = new GridLayout(8, false);
		gl_compositeVersion.horizontalSpacing = 10;
		gl_compositeVersion.verticalSpacing = 0;
		gl_compositeVersion.marginWidth = 0;
		gl_compositeVersion.marginHeight = 0;
		compositeVersion.setLayout(gl_compositeVersion);
		
		textVersionMajor = new Text(compositeVersion, SWT.BORDER);
		final GridData gd_textVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMajor.widthHint = charWidth * 4;
		textVersionMajor.setLayoutData(gd_textVersionMajor);
		decorator = new ValidatedTextControlDecorator(textVersionMajor, 
													  ValidatedTextControlDecorator.patternNumeric, 
													  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, 
													  "Only numeric digits can be used in this field.",
													  SWT.RIGHT, 
													  this);
		listDecorators.add(decorator);
		
		Label labelDot1 = new Label(compositeVersion, SWT.NONE);
		labelDot1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot1.setText(".");
		
		textVersionMinor = new Text(compositeVersion, SWT.BORDER);
		final GridData gd_textVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionMinor.widthHint = charWidth * 4;
		textVersionMinor.setLayoutData(gd_textVersionMinor);
		decorator = new ValidatedTextControlDecorator(textVersionMinor, 
													  ValidatedTextControlDecorator.patternNumeric, 
													  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, 
													  "Only numeric digits can be used in this field.",
													  SWT.RIGHT, 
													  this);
		listDecorators.add(decorator);
		
		Label labelDot2 = new Label(compositeVersion, SWT.NONE);
		labelDot2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot2.setText(".");
		
		textVersionPatch = new Text(compositeVersion, SWT.BORDER);
		final GridData gd_textVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textVersionPatch.widthHint = charWidth * 4;
		textVersionPatch.setLayoutData(gd_textVersionPatch);
		decorator = new ValidatedTextControlDecorator(textVersionPatch, 
													  ValidatedTextControlDecorator.patternNumeric, 
													  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, 
													  "Only numeric digits can be used in this field.",
													  SWT.RIGHT, 
													  this);
		listDecorators.add(decorator);
		
		Label labelDot3 = new Label(compositeVersion, SWT.NONE);
		labelDot3.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot3.setText("-");
		
		textVersionPreRelease = new Text(compositeVersion, SWT.BORDER);
		final GridData gd_textVersionPreRelease = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// The pre-release part is wider (12 characters) than the numeric parts, since it can hold
		// letters and periods.
		gd_textVersionPreRelease.widthHint = charWidth * 12;
		textVersionPreRelease.setLayoutData(gd_textVersionPreRelease);
		// Unlike the numeric parts, this field uses an or-empty pattern, so leaving it blank keeps
		// the page valid and drops the hyphen from the version.
		textVersionPreRelease.setMessage("<Optional>");
		decorator = new ValidatedTextControlDecorator(textVersionPreRelease, 
				  									  ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty, 
				  									  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR, 
				  									  "Only alphanumeric and period characters can be used in this field.",
				  									  SWT.RIGHT, 
				  									  this);
		listDecorators.add(decorator);
		
		Label lblPackFileName = new Label(groupPackDetails, SWT.NONE);
		lblPackFileName.setText("File name:");
		// Read-only because updatePackFileName derives its content from the vendor, name and
		// version fields.
		textPackFileName = new Text(groupPackDetails, SWT.BORDER | SWT.READ_ONLY);
		textPackFileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		// Pack supplementary
	    Composite compositePackSupplementary = new Composite(container, SWT.NONE);
	    compositePackSupplementary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	    compositePackSupplementary.setLayout(new GridLayout(1, false));	    
	    Group groupPackSupplementary = new Group(compositePackSupplementary, SWT.NONE);
	    groupPackSupplementary.setText("Pack Supplementary  (optional) ");
	    groupPackSupplementary.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	    groupPackSupplementary.setLayout(new GridLayout(2, false));
	    
		Label lblPackDescription = new Label(groupPackSupplementary, SWT.NONE);
		lblPackDescription.setText("Description:");
		
		textPackDescription = new Text(groupPackSupplementary, SWT.BORDER);
		textPackDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textPackDescription.setTextLimit(64);
		textPackDescription.setMessage("<Optional>");
		
		Label lblURL = new Label(groupPackSupplementary, SWT.NONE);
		lblURL.setText("URL:");
		
		textURL = new Text(groupPackSupplementary, SWT.BORDER);
		textURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textURL.setTextLimit(64);
		textURL.setMessage("<Optional>");
		
		Label lblSupportContact = new Label(groupPackSupplementary, SWT.NONE);
		lblSupportContact.setText("Support contact:");
		
		textSupportContact = new Text(groupPackSupplementary, SWT.BORDER);
		textSupportContact.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textSupportContact.setTextLimit(64);
		textSupportContact.setMessage("<Optional>");
		
		Label lblLicenseInfo = new Label(groupPackSupplementary, SWT.NONE);
		lblLicenseInfo.setText("License info:");
		
		textLicenseInfo = new Text(groupPackSupplementary, SWT.BORDER);
		textLicenseInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textLicenseInfo.setTextLimit(64);
		textLicenseInfo.setMessage("<Optional>");
		
		// Initialize the location field
		IPath packsFolderLocation = CommonFileUtils.getSoftwarePacksFolder();
		if (packsFolderLocation != null) {
			textLocation.setText(packsFolderLocation.toPortableString());
		}
		
		// Revalidate the page when the pack type or location changes
		radioStandardPack.addSelectionListener(new SelectionAdapter() 
		{
			// Changing the pack type re-runs validation, so the page completion state is
			// recomputed on every switch.
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});
		radioBSPBoardPack.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});
		textLocation.addModifyListener(new ModifyListener() 
		{
			// Every edit to the location, typed or from the browse dialog, re-checks whether the
			// path is a valid absolute path.
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
		
		// Add listeners to update the pack filename as details are typed in
		ModifyListener listenerPackDetails = new ModifyListener() {
			// Shared by the vendor, name and all four version fields so the file name preview
			// follows every keystroke.
			@Override
			public void modifyText(ModifyEvent e) {
				updatePackFileName();
			}
		};
		
		// Create a modification listener to check the version vs the SSP version
		ModifyListener modifyListenerVersionMatchSSP = new ModifyListener() {
			// Also shared by the four version fields; the radios get the selection form below
			// because they fire selection rather than modify events.
			@Override
			public void modifyText(ModifyEvent e) {
				performVersionWarningCheck();
			}
		};
		
		SelectionListener selectListenerVersionMatchSSP = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				performVersionWarningCheck();
			}
		};

		// Add the modification listeners to the necessary controls
		textName.addModifyListener(listenerPackDetails);
		// Registered before applyWizardData runs, so the text it sets already refreshes the file
		// name preview.
		textVendor.addModifyListener(listenerPackDetails);
		textVersionMajor.addModifyListener(listenerPackDetails);
		textVersionMinor.addModifyListener(listenerPackDetails);
		textVersionPatch.addModifyListener(listenerPackDetails);
		textVersionPreRelease.addModifyListener(listenerPackDetails);
		
		// Warning decorator shown when the version does not match the project's SSP version
        decoratorSSPVersionWarning = new ControlDecoration(textVersionPreRelease, SWT.RIGHT);
        // Starts hidden with empty text; performVersionWarningCheck is the only method that shows
        // it or fills its description.
        decoratorSSPVersionWarning.hide();
        decoratorSSPVersionWarning.setMarginWidth(8);
        decoratorSSPVersionWarning.setDescriptionText("");
        decoratorSSPVersionWarning.setImage(DECORATOR_WARNING_IMAGE);

		// Add the modification listeners to the necessary controls
		textVersionMajor.addModifyListener(modifyListenerVersionMatchSSP);
		textVersionMinor.addModifyListener(modifyListenerVersionMatchSSP);
		textVersionPatch.addModifyListener(modifyListenerVersionMatchSSP);
		textVersionPreRelease.addModifyListener(modifyListenerVersionMatchSSP);
		// Registered on both radios so that switching to or away from the board pack re-evaluates
		// the warning.
		radioStandardPack.addSelectionListener(selectListenerVersionMatchSSP);
		radioBSPBoardPack.addSelectionListener(selectListenerVersionMatchSSP);
		
		// Initialize the fields
    	applyWizardData(this.wizardData);
    	updatePackFileName();
    	validate();
	}

	/**
	 * Get the next page of the wizard
	 */
	public IWizardPage getNextPage() 
	{
		// The wizard is cast to AbstractSynergyExportUserPackWizard to reach its pages; board
		// packs go to the board settings page, every other case to the component page.
		if(radioBSPBoardPack.getSelection()){
			return ((AbstractSynergyExportUserPackWizard)getWizard()).getBSPBoardPage();	
		}
		else{
			return ((AbstractSynergyExportUserPackWizard)getWizard()).getComponentPage();
		}
	}
	
	/**
	 * Set whether the wizard page is currently visible or not
	 */
	public void setVisible(boolean visible) 
	{
		// If the page is being hidden, save the page data
		if (!visible) {
			// Copying the fields out on hide keeps the shared data current when the user moves to
			// another page and later comes back.
			saveWizardData();
		}
		super.setVisible(visible);
	}
	
	/**
	 * Handle the browse location button selection
	 */
	protected void doBrowseLocation()
	{
		// The dialog starts in the folder currently typed in the location field, trimmed of
		// surrounding spaces.
		DirectoryDialog dialog = new DirectoryDialog(this.getContainer().getShell(), SWT.SAVE | SWT.SHEET );
		
		dialog.setMessage(BROWSE_LOCATION_TEXT);
		dialog.setText(BROWSE_LOCATION_TITLE);
		dialog.setFilterPath(textLocation.getText().trim());
		
		String selectedDirectoryName = dialog.open();
		// A null result means the dialog was cancelled, and the location is then left unchanged.
		if(selectedDirectoryName != null)
		{    
		   setErrorMessage(null);
		   // Setting the text fires the location modify listener, which re-runs validate for the
		   // new folder.
		   textLocation.setText(selectedDirectoryName);
 		}
	}
	
	/**
	 * Save data from the wizard page to the data structure for the wizard
	 */
	public void saveWizardData()
	{
		// With no shared data object there is nowhere to store the values, so nothing is saved.
		if (this.wizardData != null) {
			// Any state other than the board radio being selected is stored as a standard pack.
			this.wizardData.setPackType(radioBSPBoardPack.getSelection() ? SynergyUserPackExportData.eUserPackType.PACKTYPE_BSPBOARD : SynergyUserPackExportData.eUserPackType.PACKTYPE_STANDARD);
			this.wizardData.setPackLocation(textLocation.getText());
			this.wizardData.setPackVendor(textVendor.getText());
			this.wizardData.setPackName(textName.getText());
			// The version text is rebuilt from the four parts, for example major 1, minor 2, patch
			// 3 and pre-release rc1 give 1.2.3-rc1, before being parsed into a SynergyVersion.
			final String version = getVersionFromControls();
			this.wizardData.setPackVersion((SynergyVersion.getValidatedVersion(version)));
			// The supplementary texts are stored exactly as typed, with no trimming, and may be
			// empty.
			this.wizardData.setPackDescription(textPackDescription.getText());
			this.wizardData.setPackURL(textURL.getText());
			this.wizardData.setPackSupportContact(textSupportContact.getText());
			this.wizardData.setPackLicenseInfo(textLicenseInfo.getText());
		}
	}
	
	/**
	 * Apply data from the wizard data structure to the page
	 */
	public void applyWizardData(SynergyUserPackExportData wizardDataLoad)
	{
		// Any exception thrown while loading is logged; fields set before it keep their new values
		// and wizardData is not replaced.
		try {
			// A standard pack type selects the standard radio; any other type selects the board
			// radio, so exactly one radio ends up selected.
			if (wizardDataLoad != null) {
				// Intialize the wizard controls and wizard data from the data provided
				if (wizardDataLoad.getPackType() == SynergyUserPackExportData.eUserPackType.PACKTYPE_STANDARD) {
					radioBSPBoardPack.setSelection(false);
					radioStandardPack.setSelection(true);
				} else {
					radioStandardPack.setSelection(false);
					radioBSPBoardPack.setSelection(true);
				}
				// Empty location, vendor or name values are skipped so the control keeps its
				// current text, such as the default packs folder.
				if (!wizardDataLoad.getPackLocation().isEmpty()) {
					textLocation.setText(wizardDataLoad.getPackLocation());
				}
				if (!wizardDataLoad.getPackVendor().isEmpty()) {
					textVendor.setText(wizardDataLoad.getPackVendor());
				}
				if (!wizardDataLoad.getPackName().isEmpty()) {
					textName.setText(wizardDataLoad.getPackName());
				}
				// A saved version fills the four parts; with none, the project's SSP version is
				// used instead, and when that is also null the version fields stay as they were.
				SynergyVersion version = wizardDataLoad.getPackVersion();
				if (version != null) {
					textVersionMajor.setText(Integer.toString(version.getMajorVersion()));
					textVersionMinor.setText(Integer.toString(version.getMinorVersion()));
					textVersionPatch.setText(Integer.toString(version.getPatchVersion()));
					// The pre-release text is copied only when present; the leading hyphen is
					// stripped because getVersionFromControls adds it back, so -rc1 shows as rc1.
					String preRelease = version.getPreReleaseQualifierAsString();
					if (preRelease != null) {
						// Remove the - that's required for SynergyVersion, as this is implied in the UI
						if (preRelease.startsWith("-")) {
							preRelease = preRelease.substring(1);
						}
						textVersionPreRelease.setText(preRelease);
					}
				} else {
					// There is no pack version, so initialize with the SSP version and let the user change it if needed
					if (projectSSPVersion != null) {
						// Use the SSP version parts for the versions
						textVersionMajor.setText(Integer.toString(projectSSPVersion.getMajorVersion()));
						textVersionMinor.setText(Integer.toString(projectSSPVersion.getMinorVersion()));
						textVersionPatch.setText(Integer.toString(projectSSPVersion.getPatchVersion()));
						String preRelease = projectSSPVersion.getPreReleaseQualifierAsString();
						if (preRelease != null) {
							// Remove the - that's required for SynergyVersion, as this is implied in the UI
							if (preRelease.startsWith("-")) {
								// Same stripping as for a saved version, so the SSP pre-release
								// shows without its hyphen.
								preRelease = preRelease.substring(1);
							}
							textVersionPreRelease.setText(preRelease);
						}
					}
				}
				// These supplementary fields are set even when empty, unlike location, vendor and
				// name above.
				textPackDescription.setText(wizardDataLoad.getPackDescription());
				textURL.setText(wizardDataLoad.getPackURL());
				textSupportContact.setText(wizardDataLoad.getPackSupportContact());
				textLicenseInfo.setText(wizardDataLoad.getPackLicenseInfo());
				// The loaded object becomes the page's data, so later saves write into it.
				this.wizardData = wizardDataLoad;
			}			
		} catch (Exception e) {
			UtilityWizardsPlugin.logException(e);
		}
	}
	
	/**
	 * Overall wizard page validation used to enable the Next/Finish button 
	 * @return true if the page is complete
	 */
	private boolean validate()
	{
		// Cleared first so any early return leaves the page incomplete; only the success path sets
		// it back to true.
		setPageComplete(false);
		// Both a missing project version and one below the minimum end in the insufficient SSP
		// version message at the bottom.
		if ((projectSSPVersion != null) && (SynergyVersion.isMajorMinorVersionEqualOrHigher(projectSSPVersion, MIN_SSP_VERSION))) {
			// Check the location is valid
			Path path = null;
			try {
				// An empty location leaves path null, which fails the check below without building
				// a Path.
				if (!textLocation.getText().isEmpty()) {
					path = new Path(textLocation.getText());
				}
			} catch (Exception e) {
				// Ignore; the invalid location is reported below
			}
			// The text must be a valid path and absolute, so packs is rejected while a full folder
			// path such as /home/user/packs passes.
			if ((path == null) || !path.isValidPath(textLocation.getText()) || !path.isAbsolute()) {
				setMessage(VALIDATION_ERROR_LOCATION_INVALID);
				return false;
			}
			
			// Check each field for validation
			boolean valid = true;
			// Only the first invalid field is reported, and all fields share one generic message.
			Iterator<ValidatedTextControlDecorator> itDecorators = listDecorators.iterator();
			while (itDecorators.hasNext() && valid) {
				ValidatedTextControlDecorator dec = itDecorators.next();
				if (dec != null) {
					valid = dec.isTextValid();
					if (!valid) {
						setMessage(VALIDATION_ERROR_INVALID);
						return false;
					}
				}
			}
			
			// The wizard page is ready to go!
			setMessage(null);
			// Clearing the message and marking the page complete enables Next/Finish only after
			// all earlier checks have passed.
			setPageComplete(true);
			return true;
		}
		
		// Reached when the project version is null or lower than the minimum in its major and
		// minor parts.
		setMessage(VALIDATION_ERROR_SSP_VERSION_INSUFFICIENT);
		return false;
	}

	/**
	 * Called when a decorator validates its control
	 */
	@Override
	public void notifyDecoratorValidated(ControlDecoration decoration, Control control) 
	{
		// Whichever control triggered the callback, the whole page is re-validated, since page
		// completion depends on every field.
		validate();
	}
	
	/**
	 * Update the pack filename field with the filename of the pack as it'll be exported
	 * based on the data entered on the page
	 */
	private void updatePackFileName() 
	{
		// <Vendor>.<Name>.<major>.<minor>.<patch>-<prerelease>.pack
		StringBuilder sbPackFileName = new StringBuilder();
		// Empty fields still get their separators, so with every field empty the result is
		// .....pack, and vendor MyVendor, name Board_X, version 1.2.3 and pre-release rc1 give
		// MyVendor.Board_X.1.2.3-rc1.pack.
		sbPackFileName.append(textVendor.getText());
		sbPackFileName.append(".");
		sbPackFileName.append(textName.getText());
		sbPackFileName.append(".");
		sbPackFileName.append(getVersionFromControls());
		sbPackFileName.append(".");
		sbPackFileName.append("pack");
		textPackFileName.setText(sbPackFileName.toString());		
	}

	/**
	 * Get the version from the various fields and build a SynergyVersion compatible string
	 * @return A version string compatible with SynergyVersion
	 */
	private String getVersionFromControls() {
		// The texts are concatenated as typed with no range check; validity is left to the
		// decorators and to SynergyVersion when parsing.
		StringBuilder version = new StringBuilder();
		version.append(textVersionMajor.getText());
		version.append(".");
		version.append(textVersionMinor.getText());
		version.append(".");
		version.append(textVersionPatch.getText());
		// The hyphen is added only when a pre-release is given, so 1.2.3 with an empty pre-release
		// stays 1.2.3.
		if (!textVersionPreRelease.getText().isEmpty()) {
			version.append("-");
			version.append(textVersionPreRelease.getText());
		}
		return version.toString();
	}
	
	/**
	 * Perform the version warning check against the SSP version of the project
	 */
	private void performVersionWarningCheck() {
		// The warning check occurs for "board" packs rather than normal CMSIS packs
		if (radioBSPBoardPack.getSelection() && (this.projectSSPVersion != null)) {
			// Runs only for board packs with a known project version; every other case falls to
			// the last branch, which hides the warning.
			SynergyVersion versionUI = SynergyVersion.getValidatedVersion(getVersionFromControls());
			// When the typed version does not parse to a SynergyVersion, this is false and the
			// warning is hidden; patch and pre-release differences never trigger it, so 1.3.5
			// against a 1.3.0 project shows nothing while 1.2.5 does.
			if ((versionUI != null) && !SynergyVersion.isMajorMinorVersionEqual(versionUI, this.projectSSPVersion)) {
				String warning = VALIDATION_WARNING_VERSION_NOT_MATCH_SSP;
				// The placeholder in the message is replaced with the project version's string
				// form before it becomes the decoration's tooltip.
				warning = warning.replaceAll("<<SSPVer>>", this.projectSSPVersion.toString());
				decoratorSSPVersionWarning.setDescriptionText(warning);
				decoratorSSPVersionWarning.show();
			} else {
				decoratorSSPVersionWarning.setDescriptionText("");
				decoratorSSPVersionWarning.hide();
			}
		} else {
			// Package type is not "board" so no warnings needed
			decoratorSSPVersionWarning.setDescriptionText("");
			decoratorSSPVersionWarning.hide();
		}
	}
}
