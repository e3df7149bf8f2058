package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack;

import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages.PageExportUserPackBSPBoard;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages.PageExportUserPackComponents;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages.PageExportUserPackConditions;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages.PageExportUserPackDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages.PageExportUserPackError;
import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.simpleprojectwizard.wizard.SimpleWizardNoProgress;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Creates a FSP User Pack Export Wizard
 * 
 *
 */
public abstract class AbstractDDSCExportUserPackWizard extends SimpleWizardNoProgress {
	public static final String WIZARD_TITLE = Messages.AbstractDDSCExportUserPackWizard_Title;
	private static final String WIZARD_PACK_GEN_COMPLETE = Messages.AbstractDDSCExportUserPackWizard_Completed; 
	private static final String WIZARD_IMPORT_SETTINGS_WARNING = Messages.AbstractDDSCExportUserPackWizard_Warning_OverwriteSettings; 
	private static final String WIZARD_EXPORT_SETTINGS_ERROR = Messages.AbstractDDSCExportUserPackWizard_Error_SavingWizardSettings; 
	private static final String WIZARD_IMPORT_SETTINGS_ERROR = Messages.AbstractDDSCExportUserPackWizard_Error_LoadingWizardSettings; 
	private static final String WIZARD_PACK_EXISTS_WARNING = Messages.AbstractDDSCExportUserPackWizard_Warning_PackAlreadyExists;
	private static final String WIZARD_ERROR = Messages.AbstractDDSCExportUserPackWizard_Error_WizardIssue;
	private static final String WIZARD_ERROR_PROJECT = Messages.AbstractDDSCExportUserPackWizard_Error_InvalidFspProject;
	private static final String WIZARD_ERROR_CONFIGXML = Messages.AbstractDDSCExportUserPackWizard_Error_OpeningConfigurationXml;
	
    private DDSCUserPackExportData wizardData = new DDSCUserPackExportData();
    private DDSCProjectConfigurationHelper projectConfigHelper;
    
    // all the wizard pages
    private PageExportUserPackDetails pageDetails;
    private PageExportUserPackComponents pageComponents;
    private PageExportUserPackBSPBoard pageBSPBoard;
    private PageExportUserPackConditions pageConditions;
    private PageExportUserPackError errorPage = null;
    
    public AbstractDDSCExportUserPackWizard() {
		super(WIZARD_TITLE);
	}
    
    /**
     * Initializes the wizard
     * 
     * This should be called by subclasses <code>init()</code>
     * after the required UI Support and Project are set
     */
	protected void init() {
		// Must run after the subclass sets the project, since loading the configuration needs
		// getDDSCProject().
		setDefaultPageImageDescriptor(UtilityWizardsPlugin.getImageDescriptor("icons/export_pack_large.png"));
        setNeedsProgressMonitor(true);
        loadProjectConfiguration();
        // The helper stays null when there is no project or when its creation threw, so the family
        // is set only when it exists.
        if (null != projectConfigHelper) {
            wizardData.setPackFamily(projectConfigHelper.getProjectFamily());
        }
	}

	
	@Override
    public boolean performFinish() {
		// apply page data to data model and perform the file creation 
		
		if (errorPage == null) {
			// Page data is copied into the model before the pack path is checked, because that
			// path comes from the saved details.
			saveWizardData();
			if (checkOverwriteExistingPack()) {
				return executeUserPackExport();
			} else {
				// Returning false keeps the wizard open when the user declines to overwrite.
				return false;
			}
		} else {
			// no operation
			return true;
		}
	}

	@Override
    public void addPages() {
        super.addPages();
        // If the project is null, the evaluation stops before projectConfigHelper is used.
        // Otherwise the helper is null if its creation threw, so that is checked before it is used.
        if ((getDDSCProject() == null) || (projectConfigHelper == null) || (!projectConfigHelper.isInitialised())) {
        	addErrorPage();
        } else {
	        pageDetails       = new PageExportUserPackDetails(wizardData, getDDSCProject(), projectConfigHelper);
			pageComponents    = new PageExportUserPackComponents(wizardData, getDDSCProject(), getDDSCWorkbenchUISupport(), projectConfigHelper);
			pageBSPBoard      = new PageExportUserPackBSPBoard(wizardData, getDDSCProject(), getDDSCWorkbenchUISupport(), projectConfigHelper);
			pageConditions    = new PageExportUserPackConditions(wizardData, getDDSCProject(), projectConfigHelper);
			
	        // The pages are added in this order, which is the order the user steps through them.
	        addPage(pageDetails);
	        addPage(pageComponents);
	        addPage(pageBSPBoard);
	        addPage(pageConditions);
        }
    }
	
	//
	// page public access methods
	//
	public PageExportUserPackDetails getDetailsPage() {
		return pageDetails;
	}

	public PageExportUserPackComponents getComponentPage() {
		return pageComponents;
	}

	public PageExportUserPackBSPBoard getBSPBoardPage() {
		return pageBSPBoard;
	}

	public PageExportUserPackConditions getConditionsPage() {
		return pageConditions;
	}

	
	//
	// private wizard functions
	//
	
	/**
	 * Check if this pack exists in the device pack folder
	 * @return true if can continue and maybe overwrite, i.e. the pack is not present
	 * 				or user agrees to overwriting pack
	 * 			false if user does not agree to overwrite existing pack
	 */
	private boolean checkOverwriteExistingPack() {
		boolean bResult = true;
		File filePackPath = wizardData.getPackFullPathName().toFile(); 
		if (filePackPath.exists()) {
			bResult = CommonUiUtils.showMessageQuestionDialog(MessageFormat.format(WIZARD_PACK_EXISTS_WARNING, filePackPath.getName()), WIZARD_TITLE); 
		}
		return bResult;
	}
	
	/**
	 * Create the FSP package depending on data in the wizard pages.
	 * This function should only be called on the final page of the wizard.
	 * @return true if the package generation succeeded
	 */
	private boolean executeUserPackExport() {
		// create a new progress monitor dialog
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
		
		// create the package generation operation
		DDSCUserPackExportOperation operation = new DDSCUserPackExportOperation(wizardData, getDDSCProject(), projectConfigHelper);
		
		// run the operation
		try {
			// Runs forked and cancelable. Exceptions are only logged, and success is then decided
			// by the operation's status.
			progressMonitorDialog.run(true, true, operation);
		} catch (InterruptedException | InvocationTargetException e) {
			UtilityWizardsPlugin.logException(e);
		}
		
		// check our status from the operation
		IStatus status = operation.getStatus();

		// if the operation did not succeed, return false.
		if (!status.isOK()) {
			return false;
		} 

		// inform the user that we have completed pack generation
		CommonUiUtils.showMessageDialog(MessageFormat.format(WIZARD_PACK_GEN_COMPLETE, operation.getResultPathName().toString()), WIZARD_TITLE, 2);

		// return true since we have finished
		return true;
	}

	/**
	 * Save all the wizard pages data
	 */
	private void saveWizardData() {
		// save all available data from each page
		pageDetails.saveWizardData();
		// All four pages must exist, so this is only valid when no error page was added.
		pageComponents.saveWizardData();
		pageBSPBoard.saveWizardData();
		pageConditions.saveWizardData();
	}
	
	/**
     * Loads the current configuration of the project into a configuration helper class
     * 
     */
	private void loadProjectConfiguration() {
	        try {
	        	if (getDDSCProject() != null) {
	        		// Any exception from creating or initialising the helper is logged and
	        		// swallowed, so addPages later falls back to the error page.
	        		projectConfigHelper = new DDSCProjectConfigurationHelper(getDDSCProject());
	                projectConfigHelper.init(getShell());
	        	}
	        } catch (Exception e) {
	        	UtilityWizardsPlugin.logException(e);
	        }
	}
	
	/**
	 * Adds the error page when the project selected 
	 * is null or is not an FSP project
	 */
	private void addErrorPage() {
		// Builds the error text from the generic message followed by the specific cause.
		String error = WIZARD_ERROR;
		if (getDDSCProject() == null) {
			error += WIZARD_ERROR_PROJECT;
		} else if ((projectConfigHelper == null) || !projectConfigHelper.isInitialised()) {
			error += WIZARD_ERROR_CONFIGXML;
		}
		errorPage = new PageExportUserPackError(error);
		addPage(errorPage);
	}

    // public for access here to handle import button on any page and export button on the last page
	public void openImportDialog() {
		// cater for folder string does not include path separator, if folder
		String defaultPathName = "";

		if (wizardData != null) {
			// getLastFileName may return null, and that is what triggers the project-folder
			// fallback below.
			defaultPathName = wizardData.getLastFileName();
		}
		
		// if no last reference filename stored, use default folder
		if (defaultPathName == null && getDDSCProject() != null) {
			StringBuilder sbDefaultPathName = new StringBuilder(getDDSCProject().getLocation().toString());
			// A trailing "/" makes the dialog treat the path as a folder rather than a file name.
			sbDefaultPathName.append("/");
			defaultPathName = sbDefaultPathName.toString();
		}
		
		String fileName = CommonUiUtils.getOpenFileDialog(getShell(), defaultPathName, new String [] {"*.xml"}, 
			new String[] {"User pack settings files (XML)"	
			});
		if (fileName != null) {
			if (CommonUiUtils.showMessageQuestionDialog(WIZARD_IMPORT_SETTINGS_WARNING, WIZARD_TITLE)) {
				// create a new temporary wizard data
				DDSCUserPackExportData wizardSettingsLoad = new DDSCUserPackExportData();
				// The family is set before loading so the loaded data belongs to this project's
				// family.
				wizardSettingsLoad.setPackFamily(projectConfigHelper.getProjectFamily());

				// Data is loaded into a separate object so that a failed load leaves the current
				// wizard data unchanged.
				if (wizardSettingsLoad.loadData(fileName)) {
					// replace with loaded wizard data
					wizardData = wizardSettingsLoad;
					
					// stop property change notifications while pages are being updated
					wizardData.setSuspendPropertyNotifications(true);
					
					// apply loaded data to pages
					pageDetails.applyWizardData(wizardData);
					pageComponents.applyWizardData(wizardData);
					pageBSPBoard.applyWizardData(wizardData);
					pageConditions.applyWizardData(wizardData);
					
					// resume property change notifications
					wizardData.setSuspendPropertyNotifications(false);
					
					// set the active page to the first page
					selectPage(pageDetails);
					// After a load the pages hold new values, so the Next and Finish states are
					// recomputed.
					updateButtons();
				} else {
					CommonUiUtils.showMessageDialog(MessageFormat.format(WIZARD_IMPORT_SETTINGS_ERROR, wizardSettingsLoad.getLastError()),
							WIZARD_TITLE,
							1);
				}
						
			}
		}
	}
	
	/**
	 * Pages are saved here and again after the file is chosen, so the settings written match the
	 * pages at save time.
	 */
	public void openExportDialog() {
		// save wizard pages to wizard data model but only in this wizard
		saveWizardData();
		
		// cater for folder string does not include path separator, if folder
		String defaultPathName = "";

		if (wizardData != null) {
			defaultPathName = wizardData.getLastFileName();
		}

		// if no last reference filename stored, use default folder
		if (defaultPathName == null && getDDSCProject() != null) {
			StringBuilder sbDefaultPathName = new StringBuilder(getDDSCProject().getLocation().toString());
			sbDefaultPathName.append("/");
			defaultPathName = sbDefaultPathName.toString();
		}

		// get the filename from a dialog
		String fileName = CommonUiUtils.getSaveFileDialog(getShell(), defaultPathName, new String [] {"*.xml"}, 
				new String[] {"User pack settings files (XML)"	
				});
		if (fileName != null) {
			// save wizard pages to wizard data model
			saveWizardData();
			
			// save wizard data to file
			if (!wizardData.saveData(fileName)) {
				CommonUiUtils.showMessageDialog(MessageFormat.format(WIZARD_EXPORT_SETTINGS_ERROR, wizardData.getLastError()),
						WIZARD_TITLE,
						1);
			}
		}
	}

	
	/**
	 * Selects the specified page in the wizard dialog
	 * @param page the page to show
	 */
    private void selectPage(IWizardPage page) {
	    	// The cast assumes the container is a WizardDialog. The null check covers use before
	    	// the wizard is placed in a container.
	    	WizardDialog dlgWizard = (WizardDialog)getContainer();
	    	if (dlgWizard != null) {
	    		dlgWizard.showPage(page);
	    	}
    }
    
    private void updateButtons() {
    	WizardDialog dlgWizard = (WizardDialog)getContainer();
    	if (dlgWizard != null) {
    		dlgWizard.updateButtons();
    	}
    }
    
    //
    // abstract methods
    //
	/**
	 * @return the selected project for this wizard or null 
	 */
	protected abstract IDDSCProject getDDSCProject();

	/**
	 * @return the workbench UI Support Object or null if not running in the UI
	 */
	protected abstract IDDSCWorkbenchUISupport getDDSCWorkbenchUISupport();

}
