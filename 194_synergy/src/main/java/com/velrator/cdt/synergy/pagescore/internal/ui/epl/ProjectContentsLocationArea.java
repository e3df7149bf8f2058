package com.velrator.cdt.synergy.pagescore.internal.ui.epl;

import java.io.File;
import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The location part of a new project page: the project lies in the workspace under its name unless
 * "Use default location" is cleared and another folder is entered or browsed for. Projects are
 * always placed on the local file system.
 */
public class ProjectContentsLocationArea {

	private static final String USE_DEFAULT_LABEL = "Use default location"; //$NON-NLS-1$
	private static final String LOCATION_LABEL = "Location:"; //$NON-NLS-1$
	private static final String BROWSE_LABEL = "Browse..."; //$NON-NLS-1$
	private static final String MSG_LOCATION_EMPTY = "Project location directory must be specified"; //$NON-NLS-1$
	private static final String MSG_LOCATION_INVALID = "Invalid project contents directory"; //$NON-NLS-1$

	/**
	 * Receives the location errors found while the user edits the location.
	 */
	public interface IErrorMessageReporter {
		/**
		 * @param errorMessage
		 *            the message, null when the location is valid
		 * @param infoOnly
		 *            true when the message is only information
		 */
		void reportError(String errorMessage, boolean infoOnly);
	}

	private final IErrorMessageReporter errorReporter;
	private final Button useDefaultsButton;
	private final Text locationPathField;
	private final Button browseButton;
	private String projectName = ""; //$NON-NLS-1$
	private IProject existingProject;

	public ProjectContentsLocationArea(IErrorMessageReporter reporter, Composite composite) {
		this(reporter, composite, true, false);
	}

	/**
	 * @param reporter
	 *            receives the location errors
	 * @param composite
	 *            the parent
	 * @param defaultEnabled
	 *            whether the default location is used at first
	 * @param defaultFileSystemOnly
	 *            whether only the default (local) file system is offered; it is the only one here
	 */
	public ProjectContentsLocationArea(IErrorMessageReporter reporter, Composite composite,
			boolean defaultEnabled, boolean defaultFileSystemOnly) {
		this.errorReporter = reporter;

		Composite area = new Composite(composite, SWT.NONE);
		area.setLayout(new GridLayout(3, false));
		area.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		useDefaultsButton = new Button(area, SWT.CHECK);
		useDefaultsButton.setText(USE_DEFAULT_LABEL);
		useDefaultsButton.setSelection(defaultEnabled);
		useDefaultsButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		Label label = new Label(area, SWT.NONE);
		label.setText(LOCATION_LABEL);
		locationPathField = new Text(area, SWT.BORDER);
		locationPathField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		browseButton = new Button(area, SWT.PUSH);
		browseButton.setText(BROWSE_LABEL);

		if (defaultEnabled) {
			locationPathField.setText(getDefaultLocation());
		}
		setUserEntryEnabled(!defaultEnabled);

		useDefaultsButton.addListener(SWT.Selection, e -> {
			boolean useDefaults = useDefaultsButton.getSelection();
			if (useDefaults) {
				locationPathField.setText(getDefaultLocation());
			}
			setUserEntryEnabled(!useDefaults);
		});
		browseButton.addListener(SWT.Selection, e -> {
			DirectoryDialog dialog = new DirectoryDialog(locationPathField.getShell(), SWT.SHEET);
			dialog.setFilterPath(locationPathField.getText());
			String selected = dialog.open();
			if (selected != null) {
				locationPathField.setText(selected);
			}
		});
		locationPathField.addModifyListener(e -> errorReporter.reportError(checkValidLocation(), false));
	}

	/**
	 * Notifies the listener of every change of the location text, including those made when the
	 * project name changes the default location.
	 */
	public void addModifyListener(ModifyListener listener) {
		locationPathField.addModifyListener(listener);
	}

	/**
	 * The project whose location is checked against, so that the location it already has is
	 * accepted.
	 */
	public void setExistingProject(IProject project) {
		existingProject = project;
	}

	/**
	 * Follows the project name while the default location is used.
	 */
	public void updateProjectName(String newName) {
		projectName = newName == null ? "" : newName; //$NON-NLS-1$
		if (isDefault()) {
			locationPathField.setText(getDefaultLocation());
		}
	}

	/**
	 * Shows the given location; one other than the default location clears "Use default location".
	 */
	public void setProjectLocation(String location) {
		if (location == null || location.isEmpty()) {
			return;
		}
		boolean useDefaults = new Path(location).equals(new Path(getDefaultLocation()));
		useDefaultsButton.setSelection(useDefaults);
		setUserEntryEnabled(!useDefaults);
		locationPathField.setText(location);
	}

	public boolean isDefault() {
		return useDefaultsButton.getSelection();
	}

	/**
	 * @return an error message, or null when the location is valid
	 */
	public String checkValidLocation() {
		if (isDefault()) {
			return null;
		}
		String location = locationPathField.getText().trim();
		if (location.isEmpty()) {
			return MSG_LOCATION_EMPTY;
		}
		URI uri = getProjectLocationURI();
		if (uri == null) {
			return MSG_LOCATION_INVALID;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IStatus status = workspace.validateProjectLocationURI(existingProject, uri);
		return status.isOK() ? null : status.getMessage();
	}

	/**
	 * The location of the project: the text of the location field, which holds the workspace
	 * location and the project name while the default location is used.
	 */
	public String getProjectLocation() {
		return locationPathField.getText().trim();
	}

	/**
	 * @return the location of the location field (the default location while it is used), or null
	 *         when the field is empty
	 */
	public URI getProjectLocationURI() {
		String location = getProjectLocation();
		return location.isEmpty() ? null : new File(location).toURI();
	}

	private String getDefaultLocation() {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().append(new Path(projectName)).toOSString();
	}

	private void setUserEntryEnabled(boolean enabled) {
		locationPathField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}
}
