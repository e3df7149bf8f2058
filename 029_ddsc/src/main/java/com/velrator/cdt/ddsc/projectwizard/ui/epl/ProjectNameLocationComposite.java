/*
 * Builds a wizard panel with a project-name field above a ProjectContentsLocationArea, and passes
 * edits of either to registered IProjectNameChangedListener objects. Each name edit reaches the
 * location area before the listeners hear of it, so both see the same trimmed name. getStatus
 * checks the current name and location against the workspace and file system and returns the first
 * problem it finds, or OK. Callers must ask for that status, because the error reporter given to
 * the location area drops everything it receives.
 */
package com.velrator.cdt.ddsc.projectwizard.ui.epl;

import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.pages.projectdetails.IProjectNameChangedListener;
import com.velrator.cdt.synergy.pagescore.internal.ui.epl.ProjectContentsLocationArea;

import java.net.URI;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.BidiUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProjectNameLocationComposite extends Composite {

    private Text projectNameField;
    private ProjectContentsLocationArea locationArea;
    /**
     * Searched with find(), so one matching character anywhere rejects the name. For example, "my
     * project" fails on its space, while "my_project" passes because the underscore is connector
     * punctuation.
     */
    private static final Pattern PROJECT_NAME_PATTERN = Pattern.compile(
            "[^\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]"); //$NON-NLS-1$

    /**
     * A set, so adding the same listener twice still gets it only one call per change. The order
     * in which listeners are called is not defined.
     */
    private HashSet<IProjectNameChangedListener> changeListeners = new HashSet<>();

    /**
     * Constructor.
     * @param parentComp parentComp
     * @param style style
     * @param defaultEnabled defaultEnabled
     * @param defaultFileSystemOnly defaultFileSystemOnly
     */
    public ProjectNameLocationComposite(final Composite parentComp, int style, boolean defaultEnabled,
            boolean defaultFileSystemOnly) {
        super(parentComp, style);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        setLayout(layout);
        // Fills the parent's width and stays at the top without taking spare vertical space.
        GridData gdGroupProject = new GridData(SWT.FILL,
                SWT.NONE, true, false, 1, 1);
        gdGroupProject.verticalAlignment = SWT.TOP;
        setLayoutData(gdGroupProject);

        Label projectLabel = new Label(this, SWT.NONE);
        projectLabel.setText(Messages.ProjectNameLocationComposite_ProjectName);
        projectLabel.setFont(parentComp.getFont());

        this.projectNameField = new Text(this, SWT.BORDER);
        projectNameField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
        this.projectNameField.setFont(parentComp.getFont());

        // Project Location
        this.locationArea = new ProjectContentsLocationArea(getErrorReporter(),
                this, defaultEnabled, defaultFileSystemOnly);
        // Each location edit reaches listeners as a portable path string with forward-slash
        // separators, not as the raw text the area holds.
        locationArea.addModifyListener(e -> {
            sendProjectLocationChanged(getLocationPath().toPortableString());
        });

        // The location area gets the new name first and the listeners get it after. Both receive
        // the trimmed value, so "  demo " arrives as "demo".
        projectNameField.addListener(SWT.Modify, event -> {
            locationArea.updateProjectName(getProjectNameFieldValue());
            sendProjectNameChanged(getProjectName());
        });
        // Sends the current name again when focus leaves the field, even if no Modify event came
        // before it.
        projectNameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(final FocusEvent e) {
                sendProjectNameChanged(getProjectName());
            }
        });

        BidiUtils.applyBidiProcessing(this.projectNameField, "default"); //$NON-NLS-1$
    }

    @Override
    public boolean setFocus() {
        super.setFocus();
        // The result reports whether the name field took focus, not the composite itself.
        return this.projectNameField.setFocus();
    }

    /**
     * Adds listener for changes.
     * @param listener listener
     */
    public void addProjectNameLocationListener(IProjectNameChangedListener listener) {
        // Listeners added after a name or location has been set hear only about later changes.
        this.changeListeners.add(listener);
    }

    /**
     * Remove listener.
     * @param listener listener
     */
    public void removeProjectNameLocationListener(IProjectNameChangedListener listener) {
        this.changeListeners.remove(listener);
    }

    /**
     * Notify about change of name in text box.
     * @param newName new name.
     */
    private void sendProjectNameChanged(String newName) {
        // Each listener gets the same string, and one that throws stops the listeners after it
        // from being called.
        if (changeListeners != null) {
            for (IProjectNameChangedListener listener : changeListeners) {
                listener.projectNameChanged(newName);
            }
        }
    }

    /**
     * Notify about change of location in text box.
     * @param newLocation new location
     */
    private void sendProjectLocationChanged(String newLocation) {
        if (changeListeners != null) {
            for (IProjectNameChangedListener listener : changeListeners) {
                listener.projectLocationChanged(newLocation);
            }
        }
    }

    /**
     * Get location path of project.
     * @return location.
     */
    public IPath getLocationPath() {
        // Builds a new Path from the area's location string on every call.
        return new Path(locationArea.getProjectLocation());
    }

    /**
     * Gets the Uri.
     * @return projectLocationURI.
     */
    public URI getLocationURI() {
        return locationArea.getProjectLocationURI();
    }

    /**
     * Gets new project name from field.
     * @return project name
     */
    public String getProjectName() {
        return getProjectNameFieldValue();
    }

    /**
     * Retrieves text from Project name text box.
     * @return current Text string. Empty string if field is not yet initialized (e.g. null).
     */
    public String getProjectNameFieldValue() {
        return this.projectNameField == null ? "" : this.projectNameField.getText().trim(); //$NON-NLS-1$
    }

    /**
     * Retrieves new Project Handle.
     * @return IProject instance
     */
    public IProject getProjectHandle() {
        // Returns a workspace handle for the trimmed name whether or not such a project exists.
        // getStatus uses it to test for a clash.
        return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
    }

    /**
     * Validates current project name/location.
     * @return status
     */
    public IStatus getStatus() {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // Validation uses the trimmed text, so a name of only spaces counts as empty and fails the
        // first check.
        String projectFieldContents = getProjectNameFieldValue();
        if (projectFieldContents.equals("")) { //$NON-NLS-1$
            return Status.error(Messages.ProjectNameLocationComposite_ProjNameMustBeSpecified);
        }

        // Test for invalid characters
        Matcher testInvalidChars = PROJECT_NAME_PATTERN.matcher(projectFieldContents);
        if (testInvalidChars.find()) {
            return Status.error(Messages.ProjectNameLocationComposite_InvalidChars);
        }

        if (workspace != null) {
            // Workspace naming rules run only after the character check. Any non-OK result from
            // them is rewrapped as an error, whatever its original severity.
            final IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);
            if (!nameStatus.isOK()) {
                return Status.error(nameStatus.getMessage());
            }
        }
        final IProject handle = getProjectHandle();
        if (handle.exists()) {
            return Status.error(Messages.ProjectNameLocationComposite_ProjectAlreadyExists);
        }

        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectNameFieldValue());
        if (project != null) {
            // Gives the location area the handle before its own location check runs.
            locationArea.setExistingProject(project);
        }

        if (locationArea != null) {
            String validLocationMessage = locationArea.checkValidLocation();
            if (validLocationMessage != null) {
                return Status.error(validLocationMessage);
            }
        }

        if (locationArea != null) {
            try {
                // A location that exists as a directory with at least one entry is refused; a
                // missing or empty directory passes. For example, a directory holding one file
                // gives childInfos a length of 1 and the DirectoryAlreadyExists error.
                IFileStore fs = EFS.getStore(locationArea.getProjectLocationURI());
                IFileInfo info = fs.fetchInfo();
                IFileInfo[] childInfos = fs.childInfos(0, null);

                if (info.exists() && info.isDirectory() && childInfos.length > 0) {
                    return Status.error(Messages.ProjectNameLocationComposite_DirectoryAlreadyExists);
                }
            } catch (CoreException e) {
                // A file-system failure is logged and also returned, so the caller sees an error
                // and not OK.
                IStatus status = Status.error(Messages.ProjectNameLocationComposite_FileSystemFailure, e);
                BundleUtils.log(status);
                return status;
            }
        }
        return Status.OK_STATUS;
    }

    private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
        return new ProjectContentsLocationArea.IErrorMessageReporter() {
            @Override
            public void reportError(String errorMessage, boolean infoOnly) {
                // errors are ignored
            }
        };
    }

    /**
     * Sets the project name.
     * @param projectName projectName
     */
    public void setProjectName(String projectName) {
        // Setting the text fires the field's Modify listener, so the location area and the current
        // listeners are updated just as for a typed edit.
        this.projectNameField.setText(projectName);
    }

    /**
     * Sets the project location.
     * @param projectLocation projectLocation
     */
    public void setProjectLocation(String projectLocation) {
        this.locationArea.setProjectLocation(projectLocation);
    }
}
