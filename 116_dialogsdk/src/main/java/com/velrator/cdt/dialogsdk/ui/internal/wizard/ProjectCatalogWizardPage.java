package com.velrator.cdt.dialogsdk.ui.internal.wizard;

import com.velrator.cdt.dialogsdk.project.catalog.ISdkProject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page that picks an SDK root and one or more catalog projects, and only lets the user
 * proceed when every selected project passes validation.
 */
public class ProjectCatalogWizardPage extends WizardPage {

    private SdkRootComposite sdkRootComp;
    private ProjectCatalogComposite projectCatComp;

    protected ProjectCatalogWizardPage(String wizardTitle) {
        super(wizardTitle);
        setTitle(Messages.ProjectCatalogWizardPage_title);
        setDescription(Messages.ProjectCatalogWizardPage_PageDescription);
    }

    @Override
    public void createControl(final Composite parent) {

        // Setup the scroll pane
        final ScrolledComposite scrolledComp = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComp.setExpandHorizontal(true);
        scrolledComp.setExpandVertical(true);

        // Create the desired main composite
        final Composite comp = new Composite(scrolledComp, SWT.NONE);
        comp.setLayout(new GridLayout());
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Add the 'SDK Root' chooser composite
        addSDKChooserComposite(comp, SWT.NONE);

        addProjectCatalogComposite(comp, SWT.NONE);

        // Must run after both composites exist, because installing the listener restores saved
        // directories, which fires the listener and refreshes the catalog straight away.
        addSdkRootSelectionChangedListener();

        // Set the minimum size and add the content
        scrolledComp.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        scrolledComp.setContent(comp);
        setControl(scrolledComp);
        // The page starts incomplete until a selection passes validateProjectSelectionChange.
        setPageComplete(false);
    }

    private void addSDKChooserComposite(Composite parent, int style) {
        this.sdkRootComp = new SdkRootComposite(parent, style, getDialogSettings());
    }

    private void addProjectCatalogComposite(Composite composite, int style) {
        this.projectCatComp = new ProjectCatalogComposite(composite, style);
        // A double-click advances only when the page could flip anyway, so it never skips
        // validation.
        projectCatComp.addTableDoubleClickListener(event -> {
            if (canFlipToNextPage()) {
                IWizardPage nextPage = getNextPage();
                if (nextPage != null) {
                    getContainer().showPage(nextPage);
                }
            }
        });
        projectCatComp.addSelectionChangedListener(event -> validateProjectSelectionChange());

    }

    private void addSdkRootSelectionChangedListener() {
        this.sdkRootComp.addSdkRootSelectionChangedListener(e -> {
            // Any earlier error is cleared first, so a stale message does not survive a change of
            // root that succeeds.
            setErrorMessage(null);
            if (this.projectCatComp != null) {
                IStatus status = this.projectCatComp.updateProjectCatalog(this.sdkRootComp.getSdkRoot());
                if (!status.isOK()) {
                    setErrorMessage(status.getMessage());
                }
            }
        });
    }

    /**
     * Sets both the error message and page completion; the first failing project decides the
     * message shown.
     */
    private void validateProjectSelectionChange() {
        List<ISdkProject> selectedSdkProjects = getSelectedSdkProjects();

        if (selectedSdkProjects.isEmpty()) { // Check if any projects are selected.
            setErrorMessage(Messages.ProjectCatalogWizardPage_ErrorNoProjectSelected);
            setPageComplete(false);
            return;
        }

        // An empty selection returns early, so the loop below always sees at least one project.
        for (ISdkProject sdkProject : selectedSdkProjects) { // Validate each selected project in the table. The first
            // one that fails validation marks the page as incomplete.
            if (!validateProject(sdkProject)) {
                setPageComplete(false);
                return;
            }
        }

        setErrorMessage(null); // reset error message
        setPageComplete(true); // allow user to proceed
    }

    /**
     * Validates the selected project to ensure that it can be imported and allows the user to proceed.
     * 
     * @param sdkProject
     *            - the project to validate.
     * @return <b>true</b> if validated, <b>false</b> otherwise.
     */
    private boolean validateProject(ISdkProject sdkProject) {

        // Check if project with same name already exists in workspace
        if (projectExistsInWorkspace(sdkProject.getProjectName())) {
            setErrorMessage(Messages.ProjectCatalogWizardPage_ErrorProjectAlreadyExists);
            return false;
        }
        // Check if the root directory can be resolved
        Path projectLocation = null;
        try {
            // Resolving the location also checks the SDK root, so an empty or missing root fails
            // here before any file check runs.
            projectLocation = getProjectLocationPath(sdkProject);
        } 
        catch (IOException e) {
            ILog.of(ProjectCatalogWizardPage.class).error("SDK root directory does not exist", e);
            setErrorMessage(Messages.ProjectCatalogWizardPage_ErrorSDKDirectoryNotFound);
            return false;
        }

        // Check if the project files already exist in the root directory
        if (projectFilesExist(projectLocation)) {
            setErrorMessage(Messages.ProjectCatalogWizardPage_ErrorProjectFilesAlreadyExist);
            return false;
        }
        return true;
    }

    /**
     * Checks if the project with the given name already exists in the workspace.
     */
    private boolean projectExistsInWorkspace(String projectName) {
        IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(projectName);
        if (resource instanceof IProject) {
            IProject project = (IProject) resource;
            if (project.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws IOException when the root is blank or missing; the project location is resolved
     * relative to the root.
     */
    private Path getProjectLocationPath(ISdkProject sdkProject) throws IOException {
        return getSdkRoot().resolve(sdkProject.getLocation());
    }

    /**
     * Checks if the .project or .cproject files already exist in the given location.
     * 
     * @return true if any of the files exist, false otherwise
     */
    private boolean projectFilesExist(Path projectLocation) {
        // Either file alone counts as a conflict, since importing would overwrite an existing
        // Eclipse or CDT project description.
        boolean projectExists = Files.exists(projectLocation.resolve(".project")); //$NON-NLS-1$
        boolean cprojectExists = Files.exists(projectLocation.resolve(".cproject")); //$NON-NLS-1$
        if (projectExists || cprojectExists) {
            return true;
        }
        return false;
    }

    /**
     * Used to determine if the page is complete yet. The selected list cannot be empty.
     * 
     * @return The list of just selected checked projects, can be empty if nothing.
     */
    public List<ISdkProject> getSelectedSdkProjects() {
        // Returns an empty list, never null, before the catalog composite is created.
        List<ISdkProject> retVal = new ArrayList<>();

        if (projectCatComp != null) { // get list of just selected / checked sdk projects
            retVal = projectCatComp.getSelection();
        }
        return retVal;
    }

    /**
     * Gets the SDKRoot path.
     * 
     * @return The path of the SDKRoot.
     */
    public Path getSdkRoot() throws IOException {
        // The combo text is trimmed, so whitespace alone counts as empty.
        String sdkRoot = this.sdkRootComp.getSdkRoot();
        if (sdkRoot == null || sdkRoot.isEmpty()) {
            throw new IOException("SDK root directory does not exist"); //$NON-NLS-1$
        }
        Path path = Paths.get(sdkRoot);
        if (!Files.exists(path)) {
            throw new IOException("SDK root directory does not exist"); //$NON-NLS-1$
        }
        return path;
    }

    public void saveWidgetValues() {
        this.sdkRootComp.saveWidgetValues();
    }
}
