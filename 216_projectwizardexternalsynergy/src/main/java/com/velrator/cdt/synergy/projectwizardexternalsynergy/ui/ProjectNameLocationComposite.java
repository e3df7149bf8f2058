/*
 * Hosts a project-name text field above a location area and sends each name or location edit to
 * the registered listeners. getStatus validates the trimmed name and then the location, and
 * returns the first error it finds, or OK. Name edits are passed to the location area before
 * listeners are told, so the location area keeps track of the current name.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.ui;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.BundleUtils;
import com.velrator.cdt.synergy.pagescore.internal.ui.epl.ProjectContentsLocationArea;
import com.velrator.cdt.ui.UIMessages;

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
    private static final String WIZARD_MESSAGE_PROJECT_NAME_EMPTY = "Project name must be specified";
    private static final String WIZARD_MESSAGE_PROJECT_INVALIDCHARS = "An illegal character is used in the project name or path, use only letters, digits or '_";
    private static final String WIZARD_MESSAGE_PROJECT_EXISTS = "A project with that name already exists in the workspace";
    private static final String WIZARD_MESSAGE_NAMELABEL = "&Project name";
    /**
     * A HashSet notifies a listener added twice only once, and it notifies listeners in no fixed
     * order.
     */
    private HashSet<IProjectNameChangedListener> changeListeners = new HashSet<IProjectNameChangedListener>();

    private Text projectNameField;
    private ProjectContentsLocationArea locationArea;

    public ProjectNameLocationComposite(Composite parent, int style) {
        super(parent, style);

        // Project specification group
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        this.setLayout(layout);
        GridData gdGroupProject = new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1);
        gdGroupProject.verticalAlignment = SWT.TOP;
        this.setLayoutData(gdGroupProject);

        // new project label
        Label projectLabel = new Label(this, SWT.NONE);
        projectLabel.setText(WIZARD_MESSAGE_NAMELABEL);
        projectLabel.setFont(parent.getFont());
        // new project name entry field
        projectNameField = new Text(this, SWT.BORDER);
        projectNameField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
        projectNameField.setFont(parent.getFont());

        // Errors given to this reporter are discarded, so location problems show up only through
        // checkValidLocation in getStatus.
        locationArea = new ProjectContentsLocationArea(getErrorReporter(), this);

        // The location is sent as a portable string, built from the location area's current text.
        locationArea.addModifyListener(e ->
            sendProjectLocationChanged(getLocationPath().toPortableString())
        );

        // This runs on every keystroke, and the focus listener below sends the name again on focus
        // loss, so listeners can receive the same name more than once.
        projectNameField.addListener(SWT.Modify, (e) -> {
            locationArea.updateProjectName(getProjectNameFieldValue());
            sendProjectNameChanged(getProjectName());
        });

        projectNameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                sendProjectNameChanged(getProjectName());
            }
        });

        BidiUtils.applyBidiProcessing(projectNameField, BidiUtils.BTD_DEFAULT);
    }

    @Override
    public boolean setFocus(){
        super.setFocus();
        // Returns the text field's result so that focusing this composite puts the caret in the
        // name field.
        return projectNameField.setFocus();
    }

    /**
     * SWT's Composite throws on subclassing unless checkSubclass is overridden, and this empty
     * override allows the subclass.
     */
    protected void checkSubclass() {
        return;
    }

    public void addProjectNameLocationListener(IProjectNameChangedListener listener){
        changeListeners.add(listener);
    }

    public void removeProjectNameLocationListener(IProjectNameChangedListener listener){
        changeListeners.remove(listener);
    }

    private void sendProjectNameChanged(String newName){
        if (changeListeners != null){
            for (IProjectNameChangedListener listener : changeListeners) {
                listener.projectNameChanged(newName);
            }
        }
    }

    private void sendProjectLocationChanged(String newLocation){
        if (changeListeners != null){
            for (IProjectNameChangedListener listener : changeListeners) {
                listener.projectLocationChanged(newLocation);
            }
        }
    }

    public IPath getLocationPath() {
        return new Path(locationArea.getProjectLocation());
    }

    public URI getLocationURI() {
        return locationArea.getProjectLocationURI();
    }

    public String getProjectName() {
        return getProjectNameFieldValue();
    }

    /**
     * Surrounding spaces are trimmed, so "  demo " gives "demo". Before the field exists it
     * returns "", which getStatus treats as an empty name.
     */
    public String getProjectNameFieldValue() {
        if (projectNameField == null) {
            return "";
        }

        return projectNameField.getText().trim();
    }

    /**
     * Returns a handle whether or not the project exists, and getStatus calls exists() on it.
     */
    public IProject getProjectHandle() {
        return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
    }

    /**
     * Gets the overall status of the new project name and location.
     *
     * @return the project name and location status.
     */
    public IStatus getStatus() {
        // The checks run in a fixed order and stop at the first failure, so an empty name reports
        // only the empty-name message even if other checks would also fail.
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        String projectFieldContents = getProjectNameFieldValue();

        // Establish if the project name is valid
        if (projectFieldContents.equals("")) { //$NON-NLS-1$
            return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy",
                WIZARD_MESSAGE_PROJECT_NAME_EMPTY);
        }

        // Project name does not allow certain characters
        Pattern validateStr = Pattern.compile("[^\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
        // find() flags any character outside the allowed Unicode classes. For example, "my_proj"
        // passes because '_' is connector punctuation, while "my-proj" fails on the dash.
        Matcher testInvalidChars = validateStr.matcher(projectFieldContents);
        if (testInvalidChars.find()){
            return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy",
                WIZARD_MESSAGE_PROJECT_INVALIDCHARS);
        }
        if (workspace != null) {
            // The workspace's own name rules are applied after the character pattern, and their
            // message is passed through unchanged.
            IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);

            if (!nameStatus.isOK()) {
                return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy", nameStatus.getMessage());
            }
        }

        IProject handle = getProjectHandle();
        if (handle.exists()) {
            return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy",
                WIZARD_MESSAGE_PROJECT_EXISTS);
        }

        try {
            // This catches a folder with the project's name already present under the workspace
            // root, even when no project of that name is registered.
            IFileStore fs = EFS.getStore(ResourcesPlugin.getWorkspace().getRoot().getLocationURI());
            fs = fs.getChild(getProjectName());
            IFileInfo f = fs.fetchInfo();
            if (f.exists() && f.isDirectory()) {
                return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy",
                    UIMessages.getString("CMainWizardPage.7")); //$NON-NLS-1$
            }
        } catch (CoreException e) {
            // If the file store cannot be read, the error is logged and validation goes on to the
            // location checks.
            BundleUtils.logException(e);
        }


        // Establish if the project location is valid
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectNameFieldValue());
        // The handle is given to the location area before checkValidLocation so that the location
        // is checked against this project name.
        if (project != null){
            locationArea.setExistingProject(project);
        }

        if (locationArea != null) {
            // A null message means the location is acceptable. Any other value becomes the error
            // text.
            String validLocationMessage = locationArea.checkValidLocation();
            if (validLocationMessage != null) {
                return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy",
                        validLocationMessage);
            }
        }

        return Status.OK_STATUS;
    }

    private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter(){
        return new ProjectContentsLocationArea.IErrorMessageReporter(){

            @Override
            public void reportError(String errorMessage, boolean infoOnly) {
            }

        };
    }
}
