/*
 * Runs a JFace wizard that exports a Synergy project as a user pack; subclasses supply the project
 * and the workbench UI support. init loads the configuration helper, and addPages needs that
 * helper before it builds four pages around one shared SynergyUserPackExportData; otherwise it
 * shows a single error page. On finish, the pages copy their settings into that object, the user
 * confirms any overwrite, and a SynergyUserPackExportOperation runs under a progress dialog. The
 * settings can also be imported from or exported to an XML file.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack;

import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.simpleprojectwizard.wizard.SimpleWizardNoProgress;
import com.velrator.cdt.synergy.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.synergy.utility.wizards.exportpack.persist.SynergyUserPackExportData;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages.PageExportUserPackBSPBoard;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages.PageExportUserPackComponents;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages.PageExportUserPackConditions;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages.PageExportUserPackDetails;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages.PageExportUserPackError;
import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;

/*
 * Design notes:
 *
 * In order to simplify the overall design and readability, all wizard data is kept in a wizard data object.
 */
public abstract class AbstractSynergyExportUserPackWizard extends SimpleWizardNoProgress {

    // -----------------------
    // Constants
    // -----------------------

    public static final String WIZARD_TITLE = "Export Synergy User Pack";

    private static final String WIZARD_PACK_GEN_COMPLETE	  = "The new user pack has been successfully created:\n\n";
    private static final String WIZARD_IMPORT_SETTINGS_WARNING = "Warning: this operation will replace all wizard dialog settings.\n\nAre you sure to continue?";
    private static final String WIZARD_EXPORT_SETTINGS_ERROR   = "Error: There was a problem saving the wizard settings to the specified file:\n\n";
    private static final String WIZARD_IMPORT_SETTINGS_ERROR   = "Error: There was a problem loading the wizard settings from the specified file:\n\n";
    /**
     * The <<name>> placeholder is replaced with the existing pack's file name before the question
     * dialog is shown.
     */
    private static final String WIZARD_PACK_EXISTS_WARNING	  = "Warning: a pack already exists with the specified name:\n\n  <<name>>\n\nIf replacing an existing pack, it is recommended to increase\nthe pack version to prevent conflicts with existing pack\ninstallation information.\n\nAre you sure to continue and ovewrite?";

    /**
     * Prefix for the error page text; addErrorPage appends one of the two reasons below.
     */
    private static final String WIZARD_ERROR                   = "Error opening wizard. ";
    private static final String WIZARD_ERROR_PROJECT           = "Selected project is not a valid Synergy project.";
    private static final String WIZARD_ERROR_CONFIGXML         = "An error occurred loading the selected project's Synergy configuration file (configuration.xml)";

    // -----------------------
    // Member Fields
    // -----------------------
    private SynergyUserPackExportData wizardData = new SynergyUserPackExportData();

    /**
     * Shared with every content page and the export operation. It is checked for null and
     * isInitialised before any page is built.
     */
    private SynergyProjectConfigurationHelper projectConfigHelper;

    private PageExportUserPackDetails pageDetails;
    private PageExportUserPackComponents pageComponents;
    private PageExportUserPackBSPBoard pageBSPBoard;
    private PageExportUserPackConditions pageConditions;
    /**
     * Non-null only when addPages fell back to the error page; performFinish uses it to close
     * without exporting.
     */
    private PageExportUserPackError errorPage = null;

    // -----------------------
    // Constructor
    // -----------------------
    public AbstractSynergyExportUserPackWizard() {
        super(WIZARD_TITLE);
    }

    /**
     * Subclasses call this after setting their project, because loadProjectConfiguration reads
     * getSynergyProject(). It must also run before addPages, which checks the helper.
     */
    protected void init()
    {
        setDefaultPageImageDescriptor(UtilityWizardsPlugin.getImageDescriptor("icons/export_pack_large.png"));
        setNeedsProgressMonitor(true);

        loadProjectConfiguration();
    }


    // -----------------------
    // Public Methods
    // -----------------------

    // -----------------------
    // Wizard
    // -----------------------

    @Override
    public void addPages()
    {
        super.addPages();

        // The four content pages are created only when a project exists and its configuration
        // loaded; the helper is null if its creation threw. Otherwise only the error page is
        // added, and the page fields stay null.
        if (getSynergyProject() != null && projectConfigHelper != null && projectConfigHelper.isInitialised())
        {
            // All four pages receive the same wizardData instance, so each page's saveWizardData
            // writes into the one object that the export operation later reads.
            pageDetails = new PageExportUserPackDetails(wizardData, getSynergyProject(), projectConfigHelper);
            pageComponents = new PageExportUserPackComponents(wizardData, getSynergyProject(), getSynergyWorkbenchUISupport(), projectConfigHelper);
            pageBSPBoard = new PageExportUserPackBSPBoard(wizardData, getSynergyProject(), getSynergyWorkbenchUISupport(), projectConfigHelper);
            pageConditions = new PageExportUserPackConditions(wizardData, getSynergyProject(), projectConfigHelper);

            // The order of addPage calls sets the Next order: details, components, BSP board,
            // conditions.
            addPage(pageDetails);
            addPage(pageComponents);
            addPage(pageBSPBoard);
            addPage(pageConditions);
        }
        else
        {
            addErrorPage();
        }
    }

    /**
     * Returning true closes the dialog; false keeps it open, for example when the user declines to
     * overwrite or the export fails.
     */
    @Override
    public boolean performFinish()
    {
        // If error, return and allow window to be closed
        if (errorPage != null)
        {
            return true;
        }

        // Save wizard data
        saveWizardData();

        // Overwrite existing pack
        if (!checkOverwriteExistingPack())
        {
            return false;
        }

        // Generate pack
        if (!executeUserPackExport())
        {
            return false;
        }

        return true;
    }


    // -----------------------
    // Getter/Setters
    // -----------------------

    public PageExportUserPackDetails getDetailsPage() {
        // These getters return null when the error page was added instead of the content pages.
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

    // -----------------------
    // Private Methods
    // -----------------------

    /*
     * If the pack already exists, check that the user wishes to overwrite it.
     */
    private boolean checkOverwriteExistingPack()
    {
        // The target file comes from the full pack path stored in wizardData, which is why
        // performFinish saves the page values first.
        File filePackPath = wizardData.getPackFullPathName().toFile();
        if (filePackPath.exists())
        {
            // A negative answer returns false, which keeps the wizard open.
            return CommonUiUtils.showMessageQuestionDialog(WIZARD_PACK_EXISTS_WARNING.replace("<<name>>", filePackPath.getName()),
                                                           WIZARD_TITLE);
        }

        return true;
    }

    /*
     * Generates the Synergy user pack in a new thread.
     */
    private boolean executeUserPackExport()
    {

        ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
        SynergyUserPackExportOperation operation = new SynergyUserPackExportOperation(wizardData, getSynergyProject(), projectConfigHelper);
        try {
            // fork=true runs the operation off the UI thread and cancelable=true offers a Cancel
            // button; the call blocks until the operation ends.
            progressMonitorDialog.run(true, true, operation);
        } catch (InterruptedException | InvocationTargetException e) {
            // Failures are only logged here; the outcome is still judged by the operation's own
            // status below.
            UtilityWizardsPlugin.logException(e);
        }

        IStatus status = operation.getStatus();
        // A non-OK status returns false without a message from this method, leaving the wizard
        // open.
        if (!status.isOK())
        {
            return false;
        }
        else
        {
            CommonUiUtils.showMessageDialog(WIZARD_PACK_GEN_COMPLETE + operation.getResultPathName().toString(), WIZARD_TITLE, SWT.ICON_INFORMATION);
            return true;
        }

    }

    /*
     * Get current wizard settings from all pages.
     */
    private void saveWizardData()
    {
        // Each page copies its widget values into the shared wizardData. The pages must exist,
        // which performFinish ensures by returning early when the error page is in use.
        pageDetails.saveWizardData();
        pageComponents.saveWizardData();
        pageBSPBoard.saveWizardData();
        pageConditions.saveWizardData();
    }

    /*
     * Load project configuration file
     */
    private void loadProjectConfiguration()
    {
        try {
            // Any exception from either call is logged rather than thrown, so addPages decides
            // from the helper's state whether to show the content pages or the error page.
            projectConfigHelper = new SynergyProjectConfigurationHelper(getSynergyProject());
            projectConfigHelper.init(getShell());
        } catch (Exception e) {
            UtilityWizardsPlugin.logException(e);
        }
    }

    /*
     * Add error page
     */
    private void addErrorPage()
    {
        // With no project, only WIZARD_ERROR_PROJECT is appended. Otherwise the helper failed its
        // check in addPages, and the configuration reason is used.
        String error = WIZARD_ERROR;
        if (getSynergyProject() == null) error += WIZARD_ERROR_PROJECT;
        else if (projectConfigHelper == null || !projectConfigHelper.isInitialised()) error += WIZARD_ERROR_CONFIGXML;

        // Setting errorPage here is what makes performFinish close the wizard without exporting.
        errorPage = new PageExportUserPackError(error);
        addPage(errorPage);
    }

    /*
     * Open/import wizard UI settings from a file and load into wizard pages.
     */
    public void openImportDialog()
    {
        // Get import file name
        String defaultPathName = "";
        // The last file name held by wizardData is preferred. When it is null and a project
        // exists, the project location plus "/" is offered, e.g. "/work/proj/".
        if (wizardData != null)
        {
            defaultPathName = wizardData.getLastFileName();
        }
        if (defaultPathName == null && getSynergyProject() != null)
        {
            StringBuilder sbDefaultPathName = new StringBuilder(getSynergyProject().getLocation().toString());
            sbDefaultPathName.append("/");
            defaultPathName = sbDefaultPathName.toString();
        }

        String fileName = CommonUiUtils.getOpenFileDialog(getShell(), defaultPathName,
                new String[]{"*.xml"}, new String[]{"User pack settings files (XML)"});
        // If no file name comes back, or the user declines the replace warning, nothing is loaded.
        if (fileName != null && CommonUiUtils.showMessageQuestionDialog(WIZARD_IMPORT_SETTINGS_WARNING, WIZARD_TITLE))
        {
            // Load wizard settings
            SynergyUserPackExportData wizardSettingsLoad = new SynergyUserPackExportData();
            // Loading goes into a fresh object, so a failed load leaves the current wizardData
            // untouched.
            boolean success = wizardSettingsLoad.loadData(fileName);
            if (success)
            {
                // The field is replaced only after a successful load; the pages receive the new
                // object through applyWizardData.
                wizardData = wizardSettingsLoad;

                // Apply wizard data to wizard pages
                wizardData.setSuspendPropertyNotifications(true);
                // Property notifications stay suspended while the four pages are filled, and are
                // re-enabled once all have been updated.
                pageDetails.applyWizardData(wizardData);
                pageComponents.applyWizardData(wizardData);
                pageBSPBoard.applyWizardData(wizardData);
                pageConditions.applyWizardData(wizardData);

                wizardData.setSuspendPropertyNotifications(false);

                // Refresh
                selectPage(pageDetails);
                // Showing the first page and refreshing the buttons makes the Next and Finish
                // states match the loaded settings.
                updateButtons();
            }
            else
            {
                // The loader's last error is appended to the message, and the current settings
                // remain in effect.
                CommonUiUtils.showMessageDialog(WIZARD_IMPORT_SETTINGS_ERROR + wizardSettingsLoad.getLastError(), WIZARD_TITLE, SWT.ICON_ERROR);
            }
        }
    }

    /*
     * Save/export current wizard UI settings to a file.
     */
    public void openExportDialog()
    {
        // Ensure wizard is up to date
        saveWizardData();

        // Get export file name
        String defaultPathName = "";
        if (wizardData != null)
        {
            defaultPathName = wizardData.getLastFileName();
        }
        if (defaultPathName == null && getSynergyProject() != null)
        {
            StringBuilder sbDefaultPathName = new StringBuilder(getSynergyProject().getLocation().toString());
            sbDefaultPathName.append("/");
            defaultPathName = sbDefaultPathName.toString();
        }

        String fileName = CommonUiUtils.getSaveFileDialog(getShell(), defaultPathName,
                new String[]{"*.xml"}, new String[]{"User pack settings files (XML)"});


        if (fileName != null)
        {
            // Ensure wizard is up to date
            saveWizardData();

            // Save Wizard data to storage
            boolean success = wizardData.saveData(fileName);
            // saveData returns false on failure, and getLastError supplies the text shown in the
            // error dialog.
            if (!success)
            {
                CommonUiUtils.showMessageDialog(WIZARD_EXPORT_SETTINGS_ERROR + wizardData.getLastError(), WIZARD_TITLE, SWT.ICON_ERROR);
            }
        }

    }

    /*
     * Select the specified wizard page.
     */
    private void selectPage(IWizardPage page)
    {
        // getContainer is cast to WizardDialog; a null container, before the wizard is shown,
        // skips the page change.
        WizardDialog dlgWizard = (WizardDialog)getContainer();
        if (dlgWizard != null)
        {
            dlgWizard.showPage(page);
        }
    }

    /*
     * Update wizard Next/Finish buttons by invoking physical wizard.
     */
    private void updateButtons()
    {
        WizardDialog dlgWizard = (WizardDialog)getContainer();
        if (dlgWizard != null)
        {
            dlgWizard.updateButtons();
        }
    }

    // -----------------------
    // Abstract Methods
    // -----------------------

    protected abstract ISynergyProject getSynergyProject();
    protected abstract ISynergyWorkbenchUISupport getSynergyWorkbenchUISupport();
}
