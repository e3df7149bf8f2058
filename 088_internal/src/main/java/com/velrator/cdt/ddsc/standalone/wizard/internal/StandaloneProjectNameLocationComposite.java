/*
 * Lets the user enter a project or solution name and a parent location, and works out the
 * resulting folder path from the two. Edits to the name text, the location combo and the folder
 * checkbox all go through updateProjectName or updateProjectLocation. These cache the trimmed name
 * and the computed path and pass changes on to registered IProjectDetailsChangedListener
 * instances. Recent locations, the last browsed folder and the checkbox state are kept in a
 * dialog-settings section for this class; they are read while the widgets are built and written
 * only by saveSettings. getStatus checks the name before the location and reports the first
 * problem found.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

public class StandaloneProjectNameLocationComposite extends Composite {

	// IDialogSettings attribute that stores the last path that was browsed
	// for.
	private static final String BROWSED_LOCATION_ATTR = "BROWSED_LOCATION";
	// IDialogSettings attribute that stores the previous locations
	private static final String RECENT_LOCATIONS_ATTR = "RECENT_LOCATIONS";
	// IDialogSettings attribute (boolean) that stores whether a project folder
	// is created
	private static final String CREATE_PROJECT_FOLDER_ATTR = "CREATE_PROJECT_FOLDER";

	// Max number of entries in the history
	private static final int MAX_RECENT_LOCATIONS = 10;

	/**
	 * Matches any single character that is not a Unicode letter, combining mark, decimal digit,
	 * letter number, connector punctuation or enclosed-alphanumeric symbol; one hit makes the name
	 * invalid, so 'my-app' fails on '-' while 'my_app' passes.
	 */
	private static final Pattern PROJECT_NAME_PATTERN = Pattern.compile("[^\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]"); //$NON-NLS-1$
	/**
	 * Fallback location under the user's home directory; getRecentLocations makes sure it is
	 * always offered in the combo.
	 */
	private static final String DEFAULT_LOCATION = (new Path(System.getProperty("user.home"))).append("FSPSmartConfigurator").toOSString(); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * ListenerList ignores duplicate adds and iterates over a snapshot, so listeners may be
	 * removed during a notification.
	 */
	private final ListenerList<IProjectDetailsChangedListener> projectDetailsListeners = new ListenerList<>();

	private Text projectNameText;
	private ComboViewer locationCombo;
	private Button browseButton;
	private Button createProjectFolderButton;
	private Label projectLocationLabel;

	/**
	 * Last trimmed name seen; new text is compared against it so that listeners hear only real
	 * changes.
	 */
	private String currentProjectName = ""; //$NON-NLS-1$
	/**
	 * Full computed path (parent location plus any name folders), not the raw combo text.
	 */
	private String currentProjectLocation = ""; //$NON-NLS-1$

	/**
	 * Switches the labels to solution wording and makes updateProjectLocation nest the name twice.
	 */
	private final boolean isSolution;

	public StandaloneProjectNameLocationComposite(Composite parent, int style) {
		this(parent, style, false);
	}

	public StandaloneProjectNameLocationComposite(Composite parent, int style, boolean isSolution) {
		super(parent, style);
		this.isSolution = isSolution;
		// Two columns: labels, name field, checkbox and result label span both, while the location
		// combo and Browse button share one row.
		setLayout(new GridLayout(2, false));

		final Label projectNameLabel = new Label(this, SWT.NONE);
		projectNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		projectNameLabel.setText(Messages.StandaloneProjectNameLocationComposite_Label_ProjectName);
		projectNameText = new Text(this, SWT.BORDER);
		projectNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Every keystroke reaches updateProjectName, which drops edits that leave the trimmed name
		// unchanged.
		projectNameText.addModifyListener(event -> updateProjectName());

		final Label locationLabel = new Label(this, SWT.NONE);
		locationLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		locationLabel.setText(Messages.StandaloneProjectNameLocationComposite_Label_Location);
		locationCombo = new ComboViewer(this, SWT.NONE);
		locationCombo.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		locationCombo.setContentProvider(ArrayContentProvider.getInstance());
		locationCombo.setLabelProvider(new LabelProvider());
		// The input always holds at least DEFAULT_LOCATION, which the selection of element 0 at
		// the end of the constructor relies on.
		locationCombo.setInput(getRecentLocations());
		locationCombo.getCombo().addModifyListener(event -> updateProjectLocation());

		browseButton = new Button(this, SWT.PUSH);
		browseButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		browseButton.setText(Messages.StandaloneProjectNameLocationComposite_Button_Browse);
		browseButton.addListener(SWT.Selection, event -> browseLocation());

		createProjectFolderButton = new Button(this, SWT.CHECK);
		createProjectFolderButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		createProjectFolderButton.setText(Messages.StandaloneProjectNameLocationComposite_Button_CreateProjectFolder);
		createProjectFolderButton.setSelection(loadCreateProjectFolder());
		createProjectFolderButton.addListener(SWT.Selection, e -> updateProjectLocation());

		if (isSolution) {
			createProjectFolderButton.setText(Messages.StandaloneProjectNameLocationComposite_Button_CreateSolutionFolder);
			projectNameLabel.setText(Messages.StandaloneProjectNameLocationComposite_Label_SolutionName);
		}

		// Must exist before any location update runs, because updateProjectLocation writes its
		// text without a null check.
		projectLocationLabel = new Label(this, SWT.WRAP);
		projectLocationLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// Preselects the most recent location, or the default when there is no history;
		// getRecentLocations never returns an empty list, so element 0 exists.
		locationCombo.setSelection(new StructuredSelection(locationCombo.getElementAt(0)));
	}

	public String getProjectName() {
		return currentProjectName;
	}

	/**
	 * Goes through the text widget so that its modify listener runs updateProjectName and the
	 * usual notifications.
	 */
	public void setProjectName(String projectName) {
		this.projectNameText.setText(projectName);
	}

	private void updateProjectName() {
		// Trimmed, so '  demo ' and 'demo' count as the same name and trigger no extra
		// notification.
		String newProjectName = projectNameText.getText().trim();
		if (!newProjectName.equals(currentProjectName)) {
			currentProjectName = newProjectName;
			sendProjectNameChanged(currentProjectName);
			// The location can include the name, so it is recomputed after each name change.
			updateProjectLocation();
		}
	}

	public String getProjectLocation() {
		return currentProjectLocation;
	}

	public void setProjectLocation(String projectLocation) {
		IPath projectLocationPath = new Path(projectLocation);
		// Splits a full path back into a parent location and checkbox state: with name 'demo' and
		// the checkbox on, '/ws/demo' puts '/ws' in the combo, and updateProjectLocation appends
		// 'demo' again to give '/ws/demo'.
		if (currentProjectName.equals(projectLocationPath.lastSegment())) {
			if (createProjectFolderButton.getSelection()) {
				locationCombo.getCombo().setText(projectLocationPath.removeLastSegments(1).toOSString());
			} else {
				locationCombo.getCombo().setText(projectLocation);
			}
		} else {
			// The path does not end in the name, so no name folder can be split off; the checkbox
			// is cleared before setText so that the recompute triggered by the modify event uses
			// the path as given.
			createProjectFolderButton.setSelection(false);
			locationCombo.getCombo().setText(projectLocation);
		}
	}

	private void updateProjectLocation() {
		// An empty combo gives an empty path, leaving only the name segments.
		IPath locationPath = new Path(locationCombo.getCombo().getText().trim());
		// Solution
		if (isSolution) {
			// Update location of folder to create
			IPath parentSolutionFolder = createProjectFolderButton.getSelection() ? locationPath.append(currentProjectName) : locationPath;
			// Update location and send notification
			String newProjectLocation = parentSolutionFolder.append(currentProjectName).toOSString();
			// With location '/ws', name 'sol' and the checkbox on, the solution folder is
			// '/ws/sol' and the stored location '/ws/sol/sol'; unchecked gives '/ws' and
			// '/ws/sol'. This branch notifies on every call, even when the path has not changed.
			currentProjectLocation = newProjectLocation;
			sendProjectLocationChanged(currentProjectLocation);
			// Update label
			projectLocationLabel.setText(MessageFormat.format(Messages.StandaloneProjectNameLocationComposite_Label_SolutionLocation, parentSolutionFolder.toOSString()));
		}
		// Project
		else {
			// Get new project location
			String newProjectLocation = createProjectFolderButton.getSelection() ? locationPath.append(currentProjectName).toOSString() : locationPath.toOSString();
			// Project mode: location '/ws' and name 'demo' give '/ws/demo' when checked and '/ws'
			// when unchecked; listeners and the label are updated only when that string changes.
			if (!newProjectLocation.equals(currentProjectLocation)) {
				// Update location and send notification
				currentProjectLocation = newProjectLocation;
				sendProjectLocationChanged(currentProjectLocation);
				// Update label
				projectLocationLabel.setText(MessageFormat.format(Messages.StandaloneProjectNameLocationComposite_Label_ProjectLocation, currentProjectLocation));
			}
		}
	}

	/**
	 * Listeners receive a name change before the location change it causes.
	 */
	public void addProjectDetailsListener(IProjectDetailsChangedListener listener) {
		projectDetailsListeners.add(listener);
	}

	public void removeProjectDetailsListener(IProjectDetailsChangedListener listener) {
		projectDetailsListeners.remove(listener);
	}

	private void sendProjectNameChanged(String newName) {
		for (IProjectDetailsChangedListener listener : projectDetailsListeners) {
			listener.projectNameChanged(newName);
		}
	}

	private void sendProjectLocationChanged(String newLocation) {
		for (IProjectDetailsChangedListener listener : projectDetailsListeners) {
			listener.projectLocationChanged(newLocation);
		}
	}

	private IDialogSettings getDialogSettings() {
		// Keyed by this class's full name inside the bundle's settings, so all instances of the
		// composite share one history; the section is created on first access.
		IDialogSettings bundleSettings = PlatformUI.getDialogSettingsProvider(FrameworkUtil.getBundle(getClass())).getDialogSettings();
		String className = getClass().getName();
		IDialogSettings classSettings = bundleSettings.getSection(className);
		if (classSettings == null) {
			classSettings = bundleSettings.addNewSection(className);
		}
		return classSettings;
	}

	private void browseLocation() {
		// Untrimmed text; a blank combo falls back to the last browsed folder, and if none was
		// saved the dialog gets the blank path.
		String browseLocation = locationCombo.getCombo().getText();
		// If the location is not blank, use it, otherwise use the last location
		if (browseLocation.isBlank()) {
			String lastBrowsedLocation = getDialogSettings().get(BROWSED_LOCATION_ATTR);
			if (lastBrowsedLocation != null) {
				browseLocation = lastBrowsedLocation;
			}
		}
		// Browse for a location
		DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SHEET);
		dialog.setFilterPath(browseLocation);
		// Returns null when the dialog is cancelled, leaving the combo and the settings untouched.
		String selectedLocation = dialog.open();
		if (selectedLocation != null) {
			// Setting the combo text fires its modify listener, so the location is recomputed and
			// listeners are notified.
			locationCombo.getCombo().setText(selectedLocation);
			getDialogSettings().put(BROWSED_LOCATION_ATTR, selectedLocation);
		}
	}

	private List<String> getRecentLocations() {
		// Load locations
		List<String> recentLocations = loadRecentLocations();
		// Make sure it is not too big
		while (recentLocations.size() > MAX_RECENT_LOCATIONS) {
			// Removing index MAX_RECENT_LOCATIONS again and again drops everything past the first
			// ten entries.
			recentLocations.remove(MAX_RECENT_LOCATIONS);
		}
		// Make sure the default location is included in the list
		if (!recentLocations.contains(DEFAULT_LOCATION)) {
			// A full list gives up its tenth entry for the default, so ten saved paths without the
			// default become nine plus the default; a shorter list just appends it, so the size
			// never exceeds ten.
			if (recentLocations.size() == MAX_RECENT_LOCATIONS) {
				recentLocations.set(MAX_RECENT_LOCATIONS - 1, DEFAULT_LOCATION);
			} else {
				recentLocations.add(DEFAULT_LOCATION);
			}
		}
		return recentLocations;
	}

	private List<String> loadRecentLocations() {
		String[] recentLocations = getDialogSettings().getArray(RECENT_LOCATIONS_ATTR);
		if (recentLocations != null) {
			// Copied into an ArrayList because List.of is immutable and callers add, remove and
			// set entries.
			return new ArrayList<>(List.of(recentLocations));
		}
		return new ArrayList<>();
	}

	private boolean loadCreateProjectFolder() {
		// Checks that the key is present first, so a setting that was never saved means checked.
		if (getDialogSettings().get(CREATE_PROJECT_FOLDER_ATTR) != null) {
			return getDialogSettings().getBoolean(CREATE_PROJECT_FOLDER_ATTR);
		}
		return true;
	}

	/**
	 * Rebuilds the history from the saved settings rather than the combo items, so a
	 * DEFAULT_LOCATION added only for display is not saved unless it is the current text.
	 */
	public void saveSettings() {
		// Get recent locations and add the new entry
		List<String> recentLocations = loadRecentLocations();
		String currentLocation = locationCombo.getCombo().getText();
		// Removing and then inserting at 0 moves a repeated location to the front instead of
		// adding it twice; the untrimmed text is stored as it is.
		recentLocations.remove(currentLocation);
		recentLocations.add(0, currentLocation);
		// Clean up list to be a maximum size
		while (recentLocations.size() > MAX_RECENT_LOCATIONS) {
			recentLocations.remove(MAX_RECENT_LOCATIONS);
		}
		// Save updated locations
		getDialogSettings().put(RECENT_LOCATIONS_ATTR, recentLocations.toArray(new String[0]));
		// Save project folder creation state
		getDialogSettings().put(CREATE_PROJECT_FOLDER_ATTR, createProjectFolderButton.getSelection());
	}

	/**
	 * Name problems take priority over location problems; the first status that is not OK is
	 * returned unchanged.
	 */
	public IStatus getStatus() {
		IStatus projectNameStatus = getProjectNameStatus();
		if (!projectNameStatus.isOK()) {
			return projectNameStatus;
		}
		IStatus projectLocationStatus = getProjectLocationStatus();
		if (!projectLocationStatus.isOK()) {
			return projectLocationStatus;
		}
		return Status.OK_STATUS;
	}

	private IStatus getProjectNameStatus() {
		// The blank check uses the raw text, while the later checks use the trimmed cached name.
		if (projectNameText.getText().isBlank()) {
			return Status.error(Messages.StandaloneProjectNameLocationComposite_ProjNameMustBeSpecified);
		}
		Matcher testInvalidChars = PROJECT_NAME_PATTERN.matcher(currentProjectName);
		if (testInvalidChars.find()) {
			return Status.error(Messages.StandaloneProjectNameLocationComposite_InvalidChars);
		}
		// The one-element array lets the lambda hand out its result; if no IWorkspace service is
		// available the callback never runs, the slot stays null and the name passes.
		IStatus[] nameStatus = new IStatus[1];
		ServiceCaller.callOnce(getClass(), IWorkspace.class, workspace -> nameStatus[0] = workspace.validateName(currentProjectName, IResource.PROJECT));
		if (nameStatus[0] != null && !nameStatus[0].isOK()) {
			// Rewrapped as an error carrying the workspace message, so a warning from validateName
			// also blocks the page.
			return Status.error(nameStatus[0].getMessage());
		}
		return Status.OK_STATUS;
	}

	private IStatus getProjectLocationStatus() {
		if (locationCombo.getCombo().getText().isBlank()) {
			return Status.error(Messages.StandaloneProjectNameLocationComposite_ProjLocationMustBeSpecified);
		}
		IStatus[] locationStatus = new IStatus[1];
		// Validated with no project, as for a project that does not exist yet.
		ServiceCaller.callOnce(getClass(), IWorkspace.class,
				workspace -> locationStatus[0] = workspace.validateProjectLocationURI(null, URIUtil.toURI(currentProjectLocation)));
		if (locationStatus[0] != null && !locationStatus[0].isOK()) {
			return Status.error(locationStatus[0].getMessage());
		}
		// check that this location doesn't already exist as a file/has a parent as a file
		IPath projectLocationPath = new Path(currentProjectLocation);
		// if it doesn't exist as directory yet
		if (!projectLocationPath.toFile().isDirectory()) {
			// iterate over the segments of the project path and check that there is no parent path which is a pre-existing file
			for (; projectLocationPath.segmentCount() > 0; projectLocationPath = projectLocationPath.removeLastSegments(1)) {
				// if there is already a file at this path
				if (projectLocationPath.toFile().isFile()) {
					// For '/a/b/c' where '/a/b' is a regular file and '/a/b/c' does not exist, the
					// walk checks '/a/b/c', then finds the file at '/a/b' and rejects the
					// location.
					return Status.error(Messages.StandaloneProjectNameLocationComposite_ProjectLocationError);
				}
				// if there is a pre-existing directory, break out of the loop and consider this location valid
				if (projectLocationPath.toFile().isDirectory()) {
					// The nearest existing ancestor is a directory, so no file blocks the missing
					// part of the path; ancestors above it are not checked.
					break;
				}
			}
			// already existing directory that's empty is OK
		} else if (projectLocationPath.toFile().listFiles().length > 0) {
			// An existing directory is accepted only when it is empty; any entry, file or folder,
			// rejects it.
			return Status.error(Messages.StandaloneProjectNameLocationComposite_DirectoryAlreadyExists);
		}
		return Status.OK_STATUS;
	}

}
