/*
 * Builds the wizard page that collects a user pack's type, output folder, vendor, name, version
 * and optional supplementary text, and keeps a derived pack file name and validation state in step
 * with the controls. createControl lays out the widgets, attaches validating decorators and
 * listeners, loads any earlier data through applyWizardData, and then refreshes the file name and
 * validates. Edits to the location, the pack type and the decorated fields lead to validate, which
 * alone can mark the page complete. Edits to vendor, name and version rebuild the file name, and
 * version or type edits re-check the version against the project's FSP version. Hiding the page
 * copies the controls back into the shared DDSCUserPackExportData, and getNextPage picks the board
 * page or the component page from the pack type radio.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecoratorMessages;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.AbstractDDSCExportUserPackWizard;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCProjectConfigurationHelper;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.text.MessageFormat;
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
 * A wizard page that collects required data for creating a user pack 
 */
public class PageExportUserPackDetails extends PageExportUserPackBase implements IDecoratorValidationCallback
{

	private static final String WIZARD_DESCRIPTION = Messages.PageExportUserPackDetails_Title;

	private static final String BROWSE_LOCATION_TITLE = Messages.PageExportUserPackDetails_BrowseLocation_Title;
	private static final String BROWSE_LOCATION_TEXT = Messages.PageExportUserPackDetails_BrowseLocation_Message;

	private static final String PACKTYPE_STANDARD_DESCRIPTION = Messages.PageExportUserPackDetails_PackType_Standard_Description;
	private static final String PACKTYPE_BSPBOARD_DESCRIPTION = Messages.PageExportUserPackDetails_PackType_Board_Description;

	/**
	 * Set through setMessage by validate when any decorated field reports invalid text; the
	 * location has its own message below.
	 */
	private static final String VALIDATION_ERROR_INVALID = Messages.PageExportUserPackDetails_Error_InvalidEntries;
	private static final String VALIDATION_ERROR_LOCATION_INVALID = Messages.PageExportUserPackDetails_Error_InvalidLocation;
	/**
	 * Format pattern filled by performVersionWarningCheck with the project's FSP version string.
	 */
	private static final String VALIDATION_WARNING_VERSION_NOT_MATCH_FSP = Messages.PageExportUserPackDetails_Warning_FspVersionMismatch;

	/**
	 * Loaded once when the class loads and shared by every instance; it is the icon of the FSP
	 * mismatch decoration.
	 */
	private static final Image DECORATOR_WARNING_IMAGE = DDSCSharedImages.getImageWarning();
	
	//The wizard data
	private DDSCUserPackExportData wizardData;

	/**
	 * The selected project
	 */
	private IDDSCProject selectedProject;

	//Project configuration helper enables the retrieval of project specific configurations
    private DDSCProjectConfigurationHelper projectConfigHelper;

	//The version details of the project FSP
	private SemVersion projectFSPVersion = null;

	//List of all UI text control validators
	private List<ValidatedTextControlDecorator> listDecorators = new ArrayList<>();

	//warning to indicate FSP version / PDSC version mismatch	
	private ControlDecoration decoratorFSPVersionWarning;
	
	//UI controls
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

	/**
	 * Its selection decides the pack type saved to wizardData, the page returned by getNextPage,
	 * and whether the FSP version warning can show at all.
	 */
	private Button radioBSPBoardPack;
	private Button radioStandardPack;
	private Text textVersionPreRelease;
	/**
	 * Read-only display that only updatePackFileName writes; the user never edits it directly.
	 */
	private Text textPackFileName;

    /**
     * Create the page
     * @param dataIn wizard data
     * @param selectedProject the project being exported
	 * @param projectConfigHelper the project configuration helper
     */
	public PageExportUserPackDetails(DDSCUserPackExportData dataIn, IDDSCProject selectedProject, DDSCProjectConfigurationHelper projectConfigHelper) {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(AbstractDDSCExportUserPackWizard.WIZARD_TITLE);
		setDescription(WIZARD_DESCRIPTION);

		this.selectedProject = selectedProject;
		this.projectConfigHelper = projectConfigHelper;
		// The helper may be null, in which case projectFSPVersion stays null, which removes the
		// FSP default version in applyWizardData and turns the mismatch warning off.
		if (projectConfigHelper != null)
		{
    		this.projectFSPVersion = this.projectConfigHelper.getProjectFSPVersion();
		}

		this.wizardData = dataIn;

		// The page starts incomplete, and only validate() can mark it complete, once the controls
		// exist and pass their checks.
		setPageComplete(false);
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The base class's createControl must have set a Composite as the page control, or this
		// cast fails.
		Composite container = (Composite) getControl();
		
		// Measures the font's average character width so the version fields can be sized in
		// characters, four for each number and twelve for the pre-release qualifier; the GC is
		// disposed straight away because it holds a native resource.
		GC gc = new GC(container);
		int charWidth = gc.getFontMetrics().getAverageCharWidth();
		gc.dispose();

		//Add controls for pack type configuration
        Composite compositePackType = new Composite(container, SWT.NONE);
        GridLayout gl_PackType = new GridLayout(1, false);
        gl_PackType.marginHeight = 0;
        gl_PackType.marginBottom = 5;
        compositePackType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        compositePackType.setLayout(gl_PackType);

        Group groupPackType = new Group(compositePackType, SWT.NULL);
        groupPackType.setText(Messages.PageExportUserPackDetails_Group_PackType);
        groupPackType.setLayout(new GridLayout(1, false));
        groupPackType.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        radioStandardPack = new Button(groupPackType, SWT.RADIO);
        radioStandardPack.setText(Messages.PageExportUserPackDetails_PackType_StandardUser);
        radioStandardPack.setToolTipText(PACKTYPE_STANDARD_DESCRIPTION);

        radioBSPBoardPack = new Button(groupPackType, SWT.RADIO);
        radioBSPBoardPack.setText(Messages.PageExportUserPackDetails_PackType_BspBoard);
        radioBSPBoardPack.setToolTipText(PACKTYPE_BSPBOARD_DESCRIPTION);
   		
		//Add controls for the pack details
		Composite compositePackDetails = new Composite(container, SWT.NONE);
		compositePackDetails.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compositePackDetails.setLayout(new GridLayout(1, false));
		
		Group groupPackDetails = new Group(compositePackDetails, SWT.NONE);
        groupPackDetails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupPackDetails.setText(Messages.PageExportUserPackDetails_Group_PackDetails);
		groupPackDetails.setLayout(new GridLayout(3, false));
		
		Label lblLocation = new Label(groupPackDetails, SWT.NONE);
		lblLocation.setText(Messages.PageExportUserPackDetails_Location);
		
		textLocation = new Text(groupPackDetails, SWT.BORDER);
		GridData textLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// A width hint of zero keeps a long path from widening the whole grid; the FILL alignment
		// with horizontal grab still stretches the field to the free width.
		textLayoutData.widthHint = 0;
		textLocation.setLayoutData(textLayoutData);
		
		Button btnBrowseLocation = new Button(groupPackDetails, SWT.NONE);
		btnBrowseLocation.setText("..."); //$NON-NLS-1$
		btnBrowseLocation.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doBrowseLocation();
			}
		});
		
		Label lblVendor = new Label(groupPackDetails, SWT.NONE);
		lblVendor.setText(Messages.PageExportUserPackDetails_Vendor);
		
		textVendor = new Text(groupPackDetails, SWT.BORDER);
		textVendor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		textVendor.setTextLimit(64);

		// Each decorator is added to listDecorators, and validate checks them in the order they
		// were added; passing this makes the decorator report back through
		// notifyDecoratorValidated.
		ValidatedTextControlDecorator decorator = new ValidatedTextControlDecorator(textVendor,
															ValidatedTextControlDecorator.patternAlphaNumericUnderscore,
															ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
															ValidatedTextControlDecoratorMessages.ErrorAlphaNumericUnderscoreOnly,
															SWT.RIGHT,
															this);
		listDecorators.add(decorator);

		Label lblName = new Label(groupPackDetails, SWT.NONE);
		lblName.setText(Messages.PageExportUserPackDetails_PackName);
		
		textName = new Text(groupPackDetails, SWT.BORDER);
		textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		textName.setTextLimit(64);

		decorator = new ValidatedTextControlDecorator(textName,
												  ValidatedTextControlDecorator.patternAlphaNumericUnderscore,
												  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
												  ValidatedTextControlDecoratorMessages.ErrorAlphaNumericUnderscoreOnly,
												  SWT.RIGHT,
												  this);
		listDecorators.add(decorator);

		Label lblVersion = new Label(groupPackDetails, SWT.NONE);
		lblVersion.setText(Messages.PageExportUserPackDetails_Version);

	    Composite compositeVersion = new Composite(groupPackDetails, SWT.NONE);
	    compositeVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
	    GridLayout gl_compositeVersion = new GridLayout(8, false);
	    gl_compositeVersion.horizontalSpacing = 10;
	    gl_compositeVersion.verticalSpacing = 0;
	    gl_compositeVersion.marginWidth = 0;
	    gl_compositeVersion.marginHeight = 0;
	    compositeVersion.setLayout(gl_compositeVersion);

	    textVersionMajor = new Text(compositeVersion, SWT.BORDER);
	    GridData gd_textVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
	    gd_textVersionMajor.widthHint = charWidth * 4;
		textVersionMajor.setLayoutData(gd_textVersionMajor);
		decorator = new ValidatedTextControlDecorator(textVersionMajor,
												  ValidatedTextControlDecorator.patternNumeric,
												  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
												  ValidatedTextControlDecoratorMessages.ErrorNumericOnly,
												  SWT.RIGHT,
												  this);
		listDecorators.add(decorator);
		
		Label labelDot1 = new Label(compositeVersion, SWT.NONE);
	    labelDot1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot1.setText("."); //$NON-NLS-1$

	    textVersionMinor = new Text(compositeVersion, SWT.BORDER);
	    GridData gd_textVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
	    gd_textVersionMinor.widthHint = charWidth * 4;
		textVersionMinor.setLayoutData(gd_textVersionMinor);
		decorator = new ValidatedTextControlDecorator(textVersionMinor,
												  ValidatedTextControlDecorator.patternNumeric,
												  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
												  ValidatedTextControlDecoratorMessages.ErrorNumericOnly,
												  SWT.RIGHT,
												  this);
		listDecorators.add(decorator);

		Label labelDot2 = new Label(compositeVersion, SWT.NONE);
	    labelDot2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelDot2.setText("."); //$NON-NLS-1$

		textVersionPatch = new Text(compositeVersion, SWT.BORDER);
	    GridData gd_textVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
	    gd_textVersionPatch.widthHint = charWidth * 4;
		textVersionPatch.setLayoutData(gd_textVersionPatch);
		decorator = new ValidatedTextControlDecorator(textVersionPatch,
												  ValidatedTextControlDecorator.patternNumeric,
												  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
												  ValidatedTextControlDecoratorMessages.ErrorNumericOnly,
												  SWT.RIGHT,
												  this);
		listDecorators.add(decorator);

		Label labelDot3 = new Label(compositeVersion, SWT.NONE);
	    labelDot3.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// A hyphen rather than a dot, matching how getVersionFromControls joins the pre-release
		// qualifier onto major.minor.patch.
		labelDot3.setText("-"); //$NON-NLS-1$

		textVersionPreRelease = new Text(compositeVersion, SWT.BORDER);
	    GridData gd_textVersionPreRelease = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
	    gd_textVersionPreRelease.widthHint = charWidth * 12;
		textVersionPreRelease.setLayoutData(gd_textVersionPreRelease);
		textVersionPreRelease.setMessage("<Optional>"); //$NON-NLS-1$
		// The "or empty" pattern lets the pre-release field stay blank, so a plain three-part
		// version passes validation.
		decorator = new ValidatedTextControlDecorator(textVersionPreRelease,
												  ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty,
												  ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
												  ValidatedTextControlDecoratorMessages.ErrorAlphaNumericPeriodOnly,
												  SWT.RIGHT,
												  this);
		listDecorators.add(decorator);

		Label lblPackFileName = new Label(groupPackDetails, SWT.NONE);
		lblPackFileName.setText(Messages.PageExportUserPackDetails_FileName);
		
		textPackFileName = new Text(groupPackDetails, SWT.READ_ONLY | SWT.BORDER);
		textPackFileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		//Add controls for supplementary data
		Composite compositePackSupplementary = new Composite(container, SWT.NONE);
		compositePackSupplementary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compositePackSupplementary.setLayout(new GridLayout(1, false));
		
		Group groupPackSupplementary = new Group(compositePackSupplementary, SWT.NONE);
		groupPackSupplementary.setText(Messages.PageExportUserPackDetails_Group_Supplementary);
		groupPackSupplementary.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupPackSupplementary.setLayout(new GridLayout(2, false));
		
		Label lblPackDescription = new Label(groupPackSupplementary, SWT.NONE);
		lblPackDescription.setText(Messages.PageExportUserPackDetails_Description);
		
		textPackDescription = new Text(groupPackSupplementary, SWT.BORDER);
		textPackDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textPackDescription.setTextLimit(64);
		textPackDescription.setMessage("<Optional>"); //$NON-NLS-1$
		
		Label lblURL = new Label(groupPackSupplementary, SWT.NONE);
		lblURL.setText(Messages.PageExportUserPackDetails_VendorUrl);
		
		textURL = new Text(groupPackSupplementary, SWT.BORDER);
		textURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textURL.setTextLimit(64);
		textURL.setMessage("<Optional>"); //$NON-NLS-1$

		Label lblSupportContact = new Label(groupPackSupplementary, SWT.NONE);
		lblSupportContact.setText(Messages.PageExportUserPackDetails_SupportContact);
		
		textSupportContact = new Text(groupPackSupplementary, SWT.BORDER);
		textSupportContact.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textSupportContact.setTextLimit(64);
		textSupportContact.setMessage("<Optional>"); //$NON-NLS-1$

		Label lblLicenseInfo = new Label(groupPackSupplementary, SWT.NONE);
		lblLicenseInfo.setText(Messages.PageExportUserPackDetails_LicenseInfo);
		
		textLicenseInfo = new Text(groupPackSupplementary, SWT.BORDER);
		textLicenseInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textLicenseInfo.setTextLimit(64);
		textLicenseInfo.setMessage("<Optional>"); //$NON-NLS-1$

		//Set the default pack location to the CMSIS packs support location of the project's device family
		IDeviceFamilyContext context = selectedProject.getDeviceFamilyContext();
		IPath packsFolderLocation = DDSCSupportLocationsFactory.getInstance().getSupportLocations(context).getCMSISPacksSupportLocation();            
		if (packsFolderLocation != null)
		{
			textLocation.setText(packsFolderLocation.toPortableString());
		}

		// The radios and the location field have no decorator, so they call validate directly; the
		// decorated fields reach it through notifyDecoratorValidated.
		radioStandardPack.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				validate();
			}
		});

		radioBSPBoardPack.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				validate();
			}
		});

		textLocation.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		//Add a modify listener to keep the pack file name in sync
		ModifyListener listenerPackDetails = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				updatePackFileName();
			}
		};
		
		//Add a modify listener to perform warning check when version changes
		ModifyListener modifyListenerVersionMatchFSP = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				performVersionWarningCheck();

			}
		};

		//Add a selection listener to perform warning check when the pack type changes
		SelectionListener selectListenerVersionMatchFSP = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				performVersionWarningCheck();
			}
		};

		textName.addModifyListener(listenerPackDetails);
		textVendor.addModifyListener(listenerPackDetails);
		textVersionMajor.addModifyListener(listenerPackDetails);
		textVersionMinor.addModifyListener(listenerPackDetails);
		textVersionPatch.addModifyListener(listenerPackDetails);
		textVersionPreRelease.addModifyListener(listenerPackDetails);

		//Create the informational decorator to indicate mismatch between the selected FSP version in the project and the package being created
		decoratorFSPVersionWarning = new ControlDecoration(textVersionPreRelease, SWT.RIGHT);
		decoratorFSPVersionWarning.hide();
		decoratorFSPVersionWarning.setMarginWidth(8);
		decoratorFSPVersionWarning.setDescriptionText(""); //$NON-NLS-1$
		decoratorFSPVersionWarning.setImage(DECORATOR_WARNING_IMAGE);

		// The version fields and both radios also re-run the FSP check, so the warning follows
		// both the typed version and a switch of pack type.
		textVersionMajor.addModifyListener(modifyListenerVersionMatchFSP);
		textVersionMinor.addModifyListener(modifyListenerVersionMatchFSP);
		textVersionPatch.addModifyListener(modifyListenerVersionMatchFSP);
		textVersionPreRelease.addModifyListener(modifyListenerVersionMatchFSP);
		radioStandardPack.addSelectionListener(selectListenerVersionMatchFSP);
		radioBSPBoardPack.addSelectionListener(selectListenerVersionMatchFSP);

		// Listeners are already attached, so each setText in applyWizardData fires them; the
		// explicit calls afterwards still set the file name and page state when nothing was
		// loaded, such as with null wizard data, where no modify event fires.
		applyWizardData(wizardData);
		updatePackFileName();

		validate();
	}

	
	@Override
	public IWizardPage getNextPage()
	{
		// Read at navigation time, so the current radio choice decides the page: the board page
		// for a board pack, the component page otherwise.
		if (radioBSPBoardPack.getSelection())
			return ((AbstractDDSCExportUserPackWizard)getWizard()).getBSPBoardPage();
		else
			return ((AbstractDDSCExportUserPackWizard)getWizard()).getComponentPage();
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Saving on hide stores the values whenever the page is left, whether by Next or Back,
		// before the base class changes visibility.
		if (!visible)
		{
			saveWizardData();
		}
		
		super.setVisible(visible);
	}

	/**
	 * Method to handle the user's selection of the browse location
	 */
	protected void doBrowseLocation()
	{
		// The dialog opens at the folder currently typed in the location field, trimmed of
		// surrounding spaces.
		DirectoryDialog dialog = new DirectoryDialog(getContainer().getShell(), SWT.SHEET | SWT.SAVE);
		dialog.setMessage(BROWSE_LOCATION_TEXT);
		dialog.setText(BROWSE_LOCATION_TITLE);
		dialog.setFilterPath(textLocation.getText().trim());
		
		String selectedDirectoryName = dialog.open();
		
		// A null result means the dialog was cancelled and the location stays as it was; otherwise
		// setText fires the location's modify listener, which re-runs validate.
		if (selectedDirectoryName != null) {
			setErrorMessage(null);
			textLocation.setText(selectedDirectoryName);
		}		
	}

    /**
     * Save the current page data to the wizard data
     */	
  	public void saveWizardData()
  	{
  		if (wizardData != null)
  		{
  			// Any state with the board radio unselected is saved as a standard pack.
  			wizardData.setPackType((radioBSPBoardPack.getSelection()) ?
  													DDSCUserPackExportData.eUserPackType.PACKTYPE_BSPBOARD :
  													DDSCUserPackExportData.eUserPackType.PACKTYPE_STANDARD);

	  		wizardData.setPackLocation(textLocation.getText());
	  		wizardData.setPackVendor(textVendor.getText());
	  		wizardData.setPackName(textName.getText());
	  		
	  		String version = getVersionFromControls();
	  		
			// The joined text, such as "1.2.3-beta", is parsed here; performVersionWarningCheck
			// treats a null result from this parser as an invalid version, so a bad entry can be
			// saved as a null version, and on reload applyWizardData then falls back to the FSP
			// version.
			wizardData.setPackVersion(SemVersion.getValidatedVersion(version));
   			wizardData.setPackDescription(textPackDescription.getText());
	  		wizardData.setPackURL(textURL.getText());
			wizardData.setPackSupportContact(textSupportContact.getText());
			wizardData.setPackLicenseInfo(textLicenseInfo.getText());
  		}
  	}

    /**
     * Load the wizard data to the current page control data
     * @param wizardDataLoad 
     */	
	public void applyWizardData(DDSCUserPackExportData wizardDataLoad)
	{
		try
		{
			if (wizardDataLoad != null)
			{
				// Any pack type other than standard, including null, selects the board radio.
				if (wizardDataLoad.getPackType() == DDSCUserPackExportData.eUserPackType.PACKTYPE_STANDARD)
				{
					radioBSPBoardPack.setSelection(false);
					radioStandardPack.setSelection(true);
				}
				else
				{
					radioStandardPack.setSelection(false);
					radioBSPBoardPack.setSelection(true);
				}

		  		// Empty saved values are skipped, so the default location and blank fields stay in
		  		// place. A null getter result throws here, which the catch below logs, leaving the
		  		// later fields unset.
		  		if (!wizardDataLoad.getPackLocation().isEmpty())
		  		{
		  			textLocation.setText(wizardDataLoad.getPackLocation());
		  		}

		  		if (!wizardDataLoad.getPackVendor().isEmpty())
		  		{
		  			textVendor.setText(wizardDataLoad.getPackVendor());
		  		}

		  		if (!wizardDataLoad.getPackName().isEmpty())
		  		{
		  			textName.setText(wizardDataLoad.getPackName());
		  		}

				// A saved version wins; without one the project's FSP version is used; without
				// either, the version fields keep their current text.
				SemVersion version = wizardDataLoad.getPackVersion();
				if (version != null)
				{
		   			textVersionMajor.setText(Integer.toString(version.getMajorVersion()));
		   			textVersionMinor.setText(Integer.toString(version.getMinorVersion()));
		   			textVersionPatch.setText(Integer.toString(version.getPatchVersion()));
		   			
		   			String preRelease = version.getPreReleaseQualifierAsString();
		   			if (preRelease != null)
		   			{
		   				// The leading hyphen is stripped because getVersionFromControls adds it
		   				// back; a qualifier of "-rc.1" shows as "rc.1" and rebuilds as
		   				// "1.0.0-rc.1".
		   				if (preRelease.startsWith("-")) //$NON-NLS-1$
		   				{
		   					preRelease = preRelease.substring(1);
		   				}
		   				
		   				textVersionPreRelease.setText(preRelease);
		   			}
				}
				else
				{
					if (projectFSPVersion != null)
					{
			   			textVersionMajor.setText(Integer.toString(projectFSPVersion.getMajorVersion()));
			   			textVersionMinor.setText(Integer.toString(projectFSPVersion.getMinorVersion()));
			   			textVersionPatch.setText(Integer.toString(projectFSPVersion.getPatchVersion()));
			   			
			   			String preRelease = projectFSPVersion.getPreReleaseQualifierAsString();
			   			if (preRelease != null)
			   			{
			   				if (preRelease.startsWith("-")) //$NON-NLS-1$
			   				{
			   					preRelease = preRelease.substring(1);
			   				}
			   				
			   				textVersionPreRelease.setText(preRelease);
			   			}
					}					
				}

				// These four are set without an emptiness check, so an empty saved value clears
				// the field.
				textPackDescription.setText(wizardDataLoad.getPackDescription());
				textURL.setText(wizardDataLoad.getPackURL());
				textSupportContact.setText(wizardDataLoad.getPackSupportContact());
				textLicenseInfo.setText(wizardDataLoad.getPackLicenseInfo());

				// Adopting the loaded object makes later saveWizardData calls write into it.
				this.wizardData = wizardDataLoad;				
			}
		}
		catch (Exception e)
		{
			// Any failure while loading is only logged; the controls keep whatever was set before
			// the exception.
			UtilityWizardsPlugin.logException(e);
		}

	}
	
	/**
	 * Method to validate the UI data
	 * @return true if the UI data is valid
	 */
	private boolean validate()
	{
		// Cleared first so every early return below leaves the page incomplete.
		setPageComplete(false);
		
		Path path = null;
		try
		{
			if (!textLocation.getText().isEmpty())
			{
				path = new Path(textLocation.getText());
			}
		}
		catch (Exception e)
		{
		}

		// The location must be non-empty, a valid path and absolute; a relative entry such as
		// "packs/out" fails the isAbsolute test.
		if ((path == null) || !path.isValidPath(textLocation.getText()) || !path.isAbsolute())
		{
			setMessage(VALIDATION_ERROR_LOCATION_INVALID);
			
			return false;
		}
		
		boolean valid = true;
		Iterator<ValidatedTextControlDecorator> itDecorators = listDecorators.iterator();
		// The loop returns on the first invalid decorator, so only one message shows at a time;
		// null entries are skipped.
		while (itDecorators.hasNext() && valid)
		{
			ValidatedTextControlDecorator dec = itDecorators.next();
			if ((dec != null) && !dec.isTextValid())
			{
				setMessage(VALIDATION_ERROR_INVALID);
				return false;
			}
		}
		
		// Reached only when the location and every decorator pass, so the message is cleared and
		// the page becomes complete.
		setMessage(null);
		
		setPageComplete(true);
		
		return true;
	}
	
	@Override
	public void notifyDecoratorValidated(ControlDecoration decoration, Control control)
	{
		// Any decorator finishing its own check re-runs the whole page validation, so completion
		// reflects every field and not just the one edited.
		validate();
	}

	/**
	 * Method to update the pack file name
	 */
	private void updatePackFileName()
	{
		// Joins vendor, name, version and the "pack" suffix with dots; vendor "MyVendor", name
		// "Drivers" and version 1.2.3 give "MyVendor.Drivers.1.2.3.pack". The raw texts are used,
		// so empty fields leave adjacent dots.
		StringBuilder sbPackFileName = new StringBuilder();
		sbPackFileName.append(textVendor.getText());
		sbPackFileName.append("."); //$NON-NLS-1$
		sbPackFileName.append(textName.getText());
		sbPackFileName.append("."); //$NON-NLS-1$
		sbPackFileName.append(getVersionFromControls());
		sbPackFileName.append("."); //$NON-NLS-1$
		sbPackFileName.append("pack"); //$NON-NLS-1$

		textPackFileName.setText(sbPackFileName.toString());
	}

	/**
	 * Method to get the version from the version controls
	 * @return the version string built from the version controls
	 */
	private String getVersionFromControls()
	{
   		// Raw field texts are joined without checks; empty fields give text such as "1..3", which
   		// only the SemVersion parsing in the callers rejects.
   		StringBuilder version = new StringBuilder();
   		version.append(textVersionMajor.getText());
   		version.append("."); //$NON-NLS-1$
   		version.append(textVersionMinor.getText());
   		version.append("."); //$NON-NLS-1$
   		version.append(textVersionPatch.getText());
   		
   		// The hyphen is added only when a qualifier is present: "1.2.3" alone, or "1.2.3-beta"
   		// with one.
   		if (!textVersionPreRelease.getText().isEmpty())
   		{
   			version.append("-"); //$NON-NLS-1$
   			version.append(textVersionPreRelease.getText());
   		}

   		return version.toString();
	}

	/**
	 * Method to perform a warning check against the version selected for the UI version compared to the version of the FSP in the project
	 */
	private void performVersionWarningCheck()
	{
		// The warning applies only to board packs when the project FSP version is known; otherwise
		// it is cleared and hidden.
		if (!radioBSPBoardPack.getSelection() || (projectFSPVersion == null))
		{
			decoratorFSPVersionWarning.setDescriptionText(""); //$NON-NLS-1$
			decoratorFSPVersionWarning.hide();

			return;
		}
		
		SemVersion versionUI = SemVersion.getValidatedVersion(getVersionFromControls());
		
		// A version that does not parse hides the warning rather than flagging a mismatch; the
		// decorators report the bad text instead.
		if (versionUI == null)
		{
			decoratorFSPVersionWarning.setDescriptionText(""); //$NON-NLS-1$
			decoratorFSPVersionWarning.hide();
			return;
		}
		
		// Compared through SemVersion.isMajorMinorVersionEqual against the project FSP version
		// read in the constructor; when it reports a difference the formatted warning, holding the
		// FSP version string, is shown on the pre-release field.
		if (!SemVersion.isMajorMinorVersionEqual(versionUI, this.projectFSPVersion))
		{
			String warning = MessageFormat.format(VALIDATION_WARNING_VERSION_NOT_MATCH_FSP, this.projectFSPVersion.toString());
			decoratorFSPVersionWarning.setDescriptionText(warning);
			decoratorFSPVersionWarning.show();
		}
		else
		{
			decoratorFSPVersionWarning.setDescriptionText(""); //$NON-NLS-1$
			decoratorFSPVersionWarning.hide();
			return;
		}
	}
}
