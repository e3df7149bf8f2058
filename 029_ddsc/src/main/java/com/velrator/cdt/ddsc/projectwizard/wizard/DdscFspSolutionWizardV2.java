package com.velrator.cdt.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscAdjustmentProcessor;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.projectwizard.model.DdscSgModel;
import com.velrator.cdt.ddsc.internal.projectwizard.utils.LaunchBarUtils;
import com.velrator.cdt.ddsc.internal.solutionwizard.pages.PageDdscSolutionDetails;
import com.velrator.cdt.ddsc.internal.solutionwizard.pages.PageDdscSolutionTemplates;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonProjectUiUtils;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscSgModel;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscSolutionWizardPage;
import com.velrator.cdt.ddsc.projectwizard.pages.IDdscSolutionWizardPage;
import com.velrator.cdt.ddsc.projectwizard.utils.WizardUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Wizard to create FSP as a solution
 */
public class DdscFspSolutionWizardV2 extends TemplateWizard implements IExecutableExtension {

    /** Identifier for the solution configuration settings editor */
    private static final String SOLUTION_CONFIG_EDITOR_ID =
        "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSolutionSettingsEditor";

    /** Identifier for the solution adjustments page of solution configuration settings editor */
    private static final String ADJUSTMENTS_PAGE_ID = "SolutionAdjustments"; //$NON-NLS-1$

    /** The name of the wizard */
    private String fWizardName;

    /** The context-sensitive help ID for the wizard */
    private String fHelpContextId;

    /** The family context detail */
    private IDeviceFamilyContext fFamilyContext;

    /** Flag for IDE/SC case*/
    private boolean fIsIde;

    /** The configuration element of the wizard extension */
    private IConfigurationElement fConfigElement;

    /** Stores the entered values */
    private IDdscSgModel fModel;

    /**
     * Constructor.
     *
     * @param wizardName
     *                          The name of the wizard
     * @param helpContextId
     *                          The context-sensitive help ID for the wizard
     * @param familyContext
     *                          The device family context
     * @param isIde
     *                          Is an Eclipse IDE project
     */
    public DdscFspSolutionWizardV2(String wizardName, String helpContextId, IDeviceFamilyContext familyContext,
        boolean isIde) {
        super();
        setWindowTitle(wizardName);
        fWizardName = wizardName;
        fHelpContextId = helpContextId;
        fFamilyContext = familyContext;
        fIsIde = isIde;
        createDialogSettings();
    }

    /**
     * Create a dialog settings holder.
     */
    private void createDialogSettings() {
        // Place the dialog setting under the eclipse UI settings
        //  Avoids creating an independent configuration file
        IDialogSettings uiSettings = PlatformUI.getDialogSettingsProvider(FrameworkUtil.getBundle(getClass()))
            .getDialogSettings();
        String className = getClass().getName();
        // Settings are kept under a section named after the runtime class, so each subclass keeps
        // its own values. The section is created on first use.
        IDialogSettings settings = uiSettings.getSection(className);
        if (settings == null) {
            settings = uiSettings.addNewSection(className);
        }
        setDialogSettings(settings);
    }

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
        throws CoreException {
        // Save configuration element
        fConfigElement = config;
    }

    /**
     * Add the pages.
     */
    @Override
    public void addPages() {
        addPage(createSolutionDetailsPage(fWizardName, fHelpContextId));
        addPage(new PageDdscSolutionTemplates(fWizardName, fHelpContextId, fIsIde));
    }

    /**
     * Create the model.
     *
     * @return The model
     */
    protected IDdscSgModel createModel() {
        return new DdscSgModel(fFamilyContext.getFamilyId());
    }

    /**
     * Create the solution details page.
     *
     * @param wizardName
     *                          The name of the wizard
     * @param helpContextId
     *                          The context ID for help requests
     * @return The solution details page.
     */
    protected IWizardPage createSolutionDetailsPage(String wizardName, String helpContextId) {
        return new PageDdscSolutionDetails(wizardName, helpContextId);
    }

    /**
     * Create the page controls.
     */
    @Override  
    public void createPageControls(Composite pageContainer) {
        // Create the model
        fModel = createModel();

        // Provide a backend model to all pages at the start
        for (IWizardPage page : getPages()) {
            if (page instanceof IDdscSolutionWizardPage) {
                IDdscSolutionWizardPage ddscPage = (IDdscSolutionWizardPage) page;
                ddscPage.setModel(fModel);
            }
        }

        // Do normal part of creating controls
        super.createPageControls(pageContainer);
    }

    /**
     * Since we delegate to the model for generation,
     * just return null.
     *
     * <p>See performFinish().</p>
     *
     * @return null.
     */
    protected IGenerator getGenerator() {
        return null;
    }

    @Override
    public boolean performFinish() {
        // Save settings before generation
        saveSettings();

        try {
            // Get the status from model generate operation
            IStatus[] genStatus = new IStatus[1];
            // The model itself performs generation inside a forked, cancellable runnable. Its
            // status comes back through a one-element array, since a lambda can capture only
            // effectively final locals.
            getContainer().run(true, true, monitor -> {
                genStatus[0] = fModel.generate(monitor);
            });

            // A null status means generate returned nothing or never ran. That is treated as a
            // failure and given the same error dialog as a non-OK status.
            if ((genStatus[0] == null) || !genStatus[0].isOK()) {
                ErrorDialog.openError(getShell(),
                    MessageFormat.format(Messages.AbstractDdscWizard_ProjectGen, fFamilyContext.getFamilyDisplayName()),
                    Messages.AbstractDdscWizard_ErrorGeneratingProject, genStatus[0]);
            } else {
                // Post-generate after generation dialog is completely closed
                getShell().getDisplay().asyncExec(this::postGenerateActions);

                return true;
            }
        } catch (InvocationTargetException e) {
            BundleUtils.openExceptionErrorDialog(getShell(), e,
                MessageFormat.format(Messages.AbstractDdscWizard_ProjectGen, fFamilyContext.getFamilyDisplayName()),
                Messages.AbstractDdscWizard_ErrorGeneratingProject);
        } catch (InterruptedException e) {
            BundleUtils.logException(e);
        }

        return false;
    }

    /**
     * Save the wizard settings.
     */
    protected void saveSettings() {
        // Enable the launch bar for CMake projects if needed
        LaunchBarUtils.ensureLaunchBarEnabledForCMakeProjects(fModel.ideProjectTypeId());

        // Save dialog settings for each of the pages
        for (IWizardPage page : getPages()) {
            if (page instanceof AbstractDdscSolutionWizardPage) {
                ((AbstractDdscSolutionWizardPage)page).saveSettings();
            }
        }
    }

    /**
     * Post generate project actions.
     */
    protected void postGenerateActions() {
        // Update project associated perspective
        WizardUtils.updatePerspective(fConfigElement);

        // Open the solution configuration for modification
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(fModel.solutionName());
        IFile configFile = project.getFile(CommonProjectUtils.getSolutionConfigurationFileName());
        IFileEditorInput editorInput = new FileEditorInput(configFile);
        IEditorPart editor = openSolutionConfigEditor(editorInput);

        // If there are adjustments, activate that page of the editor
        setActiveConfigPage(configFile.getLocation().toFile(), editor);

        // Select and expand the project to clearly show the creation
        CommonProjectUiUtils.selectAndExpandProjectExplorer(project);
    }

    /**
     * Open the solution configuration editor.
     *
     * @param input
     *                     The editor input
     * @return The open editor part
     */
    protected IEditorPart openSolutionConfigEditor(IEditorInput input) {
        try {
            // Open the solution configuration settings editor
            Optional<IWorkbenchPage> page =
                Optional.ofNullable(PlatformUI.getWorkbench().getActiveWorkbenchWindow()).map(IWorkbenchWindow::getActivePage);
            if (page.isPresent()) {
                return (IDE.openEditor(page.get(), input, SOLUTION_CONFIG_EDITOR_ID));
            }
        } catch (PartInitException e) {
            ILog.get().error("Error opening Solution Configuration editor", e);
        }
        return null;
    }

    /**
     * Set the solution configuration page of the editor to active if editor opened successfully and the file has adjustments.
     *
     * @param configFile
     *                     The solution configuration file
     * @param editor
     *                      The solution configuration editor
     */
    protected void setActiveConfigPage(File configFile, IEditorPart editor) {
        // Editor results that are null or not a FormEditor are skipped. The adjustments page is
        // chosen only when the file lists at least one adjustment.
        if (needAdjustment(configFile) && (editor instanceof FormEditor)) {
            ((FormEditor)editor).setActivePage(ADJUSTMENTS_PAGE_ID);
        }
    }

    /**
     * Does the solution configuration file have adjustments?
     *
     * @param configFile
     *                     The solution configuration file
     * @return true if there are adjustments in this solution configuration file, false otherwise
     *          Return false if the given configuration file is invalid
     */
    private boolean needAdjustment(File configFile) {
        try {
            Document document = DocumentUtils.parseDocument(configFile);
            DdscAdjustmentProcessor processor = new DdscAdjustmentProcessor();
            processor.load(document);
            return !processor.getAdjustments().isEmpty();
        } catch (SAXException e) {
            ILog.get().error("Error loading solution configuration file", e);
            return false;
        }
    }

    /**
     * Get the instance of 'fFamilyContext'.
     *
     * @return 'fFamilyContext'.
     */
    protected IDeviceFamilyContext getfFamilyContext() {
        return fFamilyContext;
    }

    /**
     * Get the instance of `fModel`.
     *
     * @return `fModel` the instance of `fModel`
     */
    protected IDdscSgModel getModel() {
        return fModel;
    }
}
