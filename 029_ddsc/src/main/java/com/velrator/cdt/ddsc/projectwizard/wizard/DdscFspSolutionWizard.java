package com.velrator.cdt.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonProjectUiUtils;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;
import com.velrator.cdt.ddsc.projectgen.solution.DdscSolutionGenerator;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.pages.devicetools.PageDdscProjectDeviceTools;
import com.velrator.cdt.ddsc.projectwizard.pages.projectemplates.PageDdscProjectTemplate;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.tools.templates.core.IGenerator;

/**
 * Wizard to create FSP as a solution
 *
 */
public class DdscFspSolutionWizard extends AbstractDDSCUnifiedProjectWizard {

    /** The name of the wizard */
    private String fWizardName;

    /** The context-sensitive help ID for the wizard */
    private String fHelpContextId;

    /** The family context detail */
    private IDeviceFamilyContext fFamilyContext;

    /** Flag for IDE/SC case*/
    private boolean fIsIde;

    /**
     * Interface for project adapter for Eclipse IDE and SmartConfigurator
     * */
    public interface IProjectAdapter {

        /**
         * Open solution config manager editor
         */
        void openSolutionEditor();

        /**
         * Set secure bundle information for new project model
         */
        void setSecureBundleForNewProjectModel();

        /**
         * Get the project name
         *
         * @return the project name
         */
        String getName();
    }

    /**
     * Class is responsible to provide functionalities of the project adapter for Eclipse IDE
     * */
    private class ProjectAdapterForEclipse implements IProjectAdapter {

        /** Project instance for give project adapter */
        private IProject fProject;

        /** Name of the project */
        private String fName;

        /**
         * Constructor
         *
         * @param project
         *                      The project instance
         * @param name
         *                      The project name
         */
        public ProjectAdapterForEclipse(IProject project, String name) {
            fProject = project;
            fName = name;
        }

        @Override
        public void openSolutionEditor() {
            CommonProjectUiUtils.openSolutionConfigurationSettingsFile(fProject,true);
        }

        @Override
        public void setSecureBundleForNewProjectModel() {
            IDdscPgModel model = getModel();
            // The project is the secure reference only when it exists, and the bundle form of the
            // reference is always switched off.
            model.getBackendDataModel().setSecureRefIsProject(fProject != null);
            model.getBackendDataModel().setSecureRefIsBundle(false);
            model.getBackendDataModel().setSecureProject(fProject);
        }

        @Override
        public String getName() {
            return fName;
        }
    }

    /**
     * Constructor.
     *
     * @param wizardName
     *                          The name of the wizard
     * @param helpContextId
     *                          The context-sensitive help ID for the wizard
     * @param familyContext
     *                          The device family context
     * @param projectCreationHelper
     *                          The project creation helper
     */
    public DdscFspSolutionWizard(String wizardName, String helpContextId, IDeviceFamilyContext familyContext,
        ProjectCreationHelper projectCreationHelper) {
        super(wizardName, helpContextId, familyContext, projectCreationHelper);
        fWizardName = wizardName;
        fHelpContextId = helpContextId;
        fFamilyContext = familyContext;
        fIsIde = true;
    }

    /**
     * Constructor for SmartConfigurator.
     *
     * @param wizardName
     *                          The name of the wizard
     * @param helpContextId
     *                          The context-sensitive help ID for the wizard
     * @param familyContext
     *                          The device family context
     * @param validDeviceNameTester
     *                          Does a device name and/or tool-chain ID describe a valid project?
     * @param initialValues
     *                          The initial values for the wizard (Optional)
     * @param isIde
     *                          Is an Eclipse IDE project
     */
    protected DdscFspSolutionWizard(String wizardName, String helpContextId, IDeviceFamilyContext familyContext,
        Predicate<String> validDeviceNameTester, Map<String, Object> initialValues, boolean isIde) {
        super(wizardName, helpContextId, familyContext, validDeviceNameTester, initialValues, isIde);
        fWizardName = wizardName;
        fHelpContextId = helpContextId;
        fFamilyContext = familyContext;
        fIsIde = isIde;
    }

    @Override
    public void addPages() {
        addPage(createProjectDetailsPage(fWizardName, fHelpContextId));
        // The flags are passed in the page constructor's argument order, and fIsIde appears twice
        // because both of those positions follow whether this is an Eclipse IDE build.
        addPage(new PageDdscProjectDeviceTools(fWizardName, fHelpContextId, fFamilyContext, fIsIde, true, fIsIde, true));
        addPage(new PageDdscProjectTemplate(fWizardName, true));
    }

    @Override
    public boolean performFinish() {
        // Save settings before generation
        saveSettings();

        try {
            // This flag is set before any core project is generated, so the generators can tell
            // that a solution build is under way. It stays set if generation fails.
            getModel().getBackendDataModel().getConfigurationSettings().setPropertyValue(
                "isSolutionGeneration", true);
            List<String> projectList = createFspProjects();
            // The solution project is created last because its generator needs the complete list
            // of core project names.
            createSolutionProject(projectList);
            return true;
        } catch (InvocationTargetException e) {
            BundleUtils.openExceptionErrorDialog(getShell(), e,
                MessageFormat.format(Messages.AbstractDdscWizard_ProjectGen, fFamilyContext.getFamilyDisplayName()),
                Messages.AbstractDdscWizard_ErrorGeneratingProject);
        } catch (CoreException coreException) {
            // The CoreException from template lookup or the initial context is wrapped so that the
            // same error dialog path is used.
            BundleUtils.openExceptionErrorDialog(getShell(), new InvocationTargetException(coreException),
                MessageFormat.format(Messages.AbstractDdscWizard_ProjectGen, fFamilyContext.getFamilyDisplayName()),
                Messages.AbstractDdscWizard_ErrorGeneratingProject);
        } catch (InterruptedException e) {
            // A cancelled generation is only logged and the wizard stays open. Projects created
            // before the cancel have already been removed by the rollback.
            BundleUtils.logException(e);
        }

        return false;
    }

    /**
     * Creates the final open solution project
     *
     * @param projectNames
     *                      The list of CPU core projects included in the solution
     * @throws InvocationTargetException
     *                      An error occurred during generation
     * @throws InterruptedException
     *                      Generation was cancelled
     */
    protected void createSolutionProject(List<String> projectNames) throws InvocationTargetException, InterruptedException {
        IDdscDataModel dataModel = getModel().getBackendDataModel();

        IProjectAdapter adapter = createProject(dataModel.getProjectName(), projectNames, true);

        // Open the solution configuration for modification
        getShell().getDisplay().asyncExec(adapter::openSolutionEditor);
    }
    
    /**
     * Create all FSP projects that make up the solution.
     *
     * @return
     *          The list of projects.
     * @throws InvocationTargetException
     *                  An error occurred during generation
     * @throws InterruptedException
     *                  Generation was cancelled
     * @throws CoreException
     *                  Failure getting the initial solution project context
     */
    private List<String> createFspProjects() throws InvocationTargetException, InterruptedException, CoreException {
        // Save old values of project name and location
        String entryName = getModel().getBackendDataModel().getProjectName();
        String entryLocation = getModel().getBackendDataModel().getProjectLocation();
        String entryCore = getModel().getBackendDataModel().getCoreId();
        PredefinedProjectTemplate projectTemplate = getModel().getBackendDataModel().getProjectTemplate();

        List<String> projectNames = new ArrayList<>();
        try {
            // The base class returns null here, so the first core gets no secure reference. Every
            // later core refers to the project created just before it.
            IProjectAdapter lastProjectAdapter = getInitialSolutionProjectContext();

            // Projects are created at the same level as the main project
            IPath parentLocation = new Path(entryLocation).removeLastSegments(1);

            // Now create a project for each device core
            for (ICmsisZoneDeviceCore core : getModel().getPrimaryPgInputs().getDeviceCores()) {
                String name = "%s_%s".formatted(entryName, core.getName());
                IPath projectLocation = parentLocation.append(name);
                lastProjectAdapter = createFspProject(name, projectLocation.toString(), core, projectTemplate,
                    lastProjectAdapter, projectNames);
            }
        } finally {
            // Restore the original values
            getModel().getBackendDataModel().setProjectName(entryName);
            getModel().getBackendDataModel().setProjectLocation(entryLocation);
            getModel().getBackendDataModel().setCoreId(entryCore);

            // Reset for the next generation request
            getModel().getBackendDataModel().setSecureRefIsProject(false);
            getModel().getBackendDataModel().setSecureProject(null);
            getModel().getBackendDataModel().setSecureRefIsBundle(false);
            getModel().getBackendDataModel().setSecureBundleLocation(null);
            getModel().getBackendDataModel().setProjectTemplate(projectTemplate);
        }

        // Success
        return projectNames;
    }
    
    /**
     * Create the context for secure project reference for SmartConfigurator.
     *
     * @return The context for secure project reference
     */
    protected IProjectAdapter getInitialSolutionProjectContext() throws CoreException {
        // Subclasses may return an adapter for the first core's secure reference. Null means the
        // first core has none.
        return null;
    }

    /**
     * Create an individual CPU core project
     *
     * @param name
     *                      The the unique name
     * @param projectLocation
     *                      The project location
     * @param core
     *                      The CPU zone data
     * @param template
     *                      The project template
     * @param lastProjectAdapter
     *                      Source context for any secure project reference for SmartConfigurator
     * @param projectNames
     *                      the list of created projects for the solution
     * @throws InvocationTargetException
     *                      An error occurred during generation
     * @throws InterruptedException
     *                      Generation was cancelled
     */
    private IProjectAdapter createFspProject(String name, String projectLocation, ICmsisZoneDeviceCore core,
        PredefinedProjectTemplate template, IProjectAdapter lastProjectAdapter, List<String> projectNames)
        throws InvocationTargetException, InterruptedException {
        try {
            getModel().getBackendDataModel().setProjectName(name);
            getModel().getBackendDataModel().setProjectLocation(projectLocation);
            getModel().getBackendDataModel().setCoreId(core.getName());
            // The adapter of the previously created project, or the initial context, becomes the
            // secure reference for this core's project. With a null adapter the reference fields
            // keep whatever the model already held.
            if (lastProjectAdapter != null) {
                lastProjectAdapter.setSecureBundleForNewProjectModel();
            }

            // Get the core specific version of the template
            List<PredefinedProjectTemplate> templates = getModel().getSecondaryPgInputs().getTemplates();
            // The secondary inputs list templates for the current core. The chosen template is
            // used as is when present; otherwise a template with the same name is looked for among
            // this core's templates.
            if (templates.contains(template)) {
                getModel().getBackendDataModel().setProjectTemplate(template);
            } else {
                PredefinedProjectTemplate chosen = templates.stream()
                    .filter(templt -> templt.getName().equals(template.getName())).findFirst().orElse(null);
                // No template of that name exists for this core, so the solution cannot be built.
                // The resulting CoreException is caught below, which rolls back every project made
                // so far.
                if (chosen == null) {
                    throw new CoreException(
                        Status.error(MessageFormat.format(Messages.DdscFspSolutionWizard_NoTemplate, core.getName())));
                }
                getModel().getBackendDataModel().setProjectTemplate(chosen);
            }

            // Generate a project for the core
            // TODO Investigate if we need to set up the the project context for secure reference for SmartConfigurator
            return createProject(name, projectNames);
        } catch (CoreException e) {
            // Delete any previously created projects so generation can be re-attempted
            for (String proj : projectNames) {
                deleteProject(proj, new NullProgressMonitor());
            }
            throw new InvocationTargetException(e);
        }
    }

    /**
     * Create the CPU core project.
     *
     * <p>This may be Eclipse IDE or integrated SmartConfigurator .WSP project.</p>
     *
     * @param name
     *                      The the unique name
     * @param projectNames
     *                      the list of created projects for the solution
     * @return the adapter that was created
     * @throws InvocationTargetException
     *                      An error occurred during generation
     * @throws InterruptedException
     *                      Generation was cancelled
     */
    protected IProjectAdapter createProject(String name, List<String> projectNames)
        throws InvocationTargetException, InterruptedException {
        // Core projects are never the solution project, so isSolution is false.
        return createProject(name, projectNames, false);
    }

    /**
     * Create the CPU core project.
     *
     * <p>This may be Eclipse IDE or integrated SmartConfigurator .WSP project.</p>
     *
     * @param name
     *                      The the unique name
     * @param projectNames
     *                      the list of created projects for the solution
     * @param isSolution
     *                      Does the project define the entire solution?
     * @return the adapter that was created
     * @throws InvocationTargetException
     *                      An error occurred during generation
     * @throws InterruptedException
     *                      Generation was cancelled
     */
    protected IProjectAdapter createProject(String name, List<String> projectNames, boolean isSolution)
        throws InvocationTargetException, InterruptedException {
        // A one-element array lets the runnable hand back the adapter, because a local variable
        // captured by the anonymous class must be effectively final.
        IProjectAdapter[] adapter = new IProjectAdapter[1];
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    IGenerator generator = null;

                    if (isSolution) {
                        // Generate the solution project
                        IDdscPgModel model = getModel();
                        IDdscDataModel dataModel = getModel().getBackendDataModel();
                        generator = new DdscSolutionGenerator(dataModel.getProjectName(), model.getFamilyContext(),
                            dataModel.getConfigurationSettings(), projectNames);
                    } else {
                        // Generate the core project
                        generator = getGenerator();
                    }

                    // Generate the project
                    generator.generate(monitor);

                    // A name is recorded only after generation succeeds. The solution generator
                    // then receives exactly the projects that were built, and a rollback deletes
                    // only those.
                    projectNames.add(name);

                    // Create the new adapter
                    adapter[0] = new ProjectAdapterForEclipse(ResourcesPlugin.getWorkspace().getRoot().getProject(name),
                        name);

                } catch (OperationCanceledException | CoreException e) {
                    // When the failure is that the project already existed, its name is left out
                    // of the list. That keeps the rollback from deleting a pre-existing project
                    // that this wizard did not create.
                    if (!isProjectAlreadyExistsException(name, e)) {
                        // Include the failed project so anything partially created is removed
                        projectNames.add(name);
                    }
                    // Delete any previously created projects so generation can be re-attempted
                    for (String proj : projectNames) {
                        deleteProject(proj, new NullProgressMonitor());
                    }
                    throw new InvocationTargetException(e);
                }

            }
        };

        // The runnable is forked and cancellable. A cancel shows up as OperationCanceledException
        // inside the runnable and goes through the same rollback, and the adapter is read only
        // after run returns.
        getContainer().run(true, true, runnable);
        // This is null when generation throws, although the exception then propagates first. It is
        // non-null on every normal return.
        return adapter[0];
    }

}
