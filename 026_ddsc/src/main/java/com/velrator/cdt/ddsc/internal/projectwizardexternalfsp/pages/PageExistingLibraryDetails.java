package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.PWEBundleUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscAppForLibDataModel;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscDataModel;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui.IDDSCBuildConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui.IDdscLibrarySelectionListener;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui.IncludePathsControl;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui.LinkerScriptSelectionControl;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui.SelectDdscLibraryControl;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.wizard.IWizardPageCallback;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * The wizard page governing the selection of library details and resources to include into the application.
 * <p>
 * These details include:
 * <ul>
 * <li>Details about the existing library</li>
 * <li>A list of include paths</li>
 * <li>A linker script file</li>
 * </ul>
 *
 *
 *
 */
public class PageExistingLibraryDetails extends AbstractDdscWizardPage
        implements IDDSCBuildConfigurationChangeListener, IDdscLibrarySelectionListener {

	protected static final String DEFAULT_WIZARD_DESCRIPTION = Messages.PageExistingLibraryDetails_DefaultWizardDescription;
	// Group naming and text
	private static final String GROUP_EXISTING_LIBRARIES = Messages.PageExistingLibraryDetails_ExistingLibrariesLabel;
	private static final String GROUP_LIBRARY_LINKER_SCRIPTS = Messages.PageExistingLibraryDetails_ExistingLinkerScripts;
	private static final String GROUP_LIBRARY_INCLUDES = Messages.PageExistingLibraryDetails_LibraryIncludePaths;
	private static final String LABEL_SELECT_LIBRARY = Messages.PageExistingLibraryDetails_SelectLibraryLabel;
	private static final String PROGRESS_INIT_TASKNAME = Messages.PageExistingLibraryDetails_ProgressConfiguringWizard;

	// Manager for handling available and selected libraries
	private SelectDdscLibraryControl controlExistingLibraries;
	// Manager for the library include paths
	private IncludePathsControl controlIncludePaths;
	// Manager for the linker scripts available
	private LinkerScriptSelectionControl controlLinkerScripts;

	/**
	 * Creates a new page.
	 *
	 * @param pageName
	 *            The name of the page to assist with resource retrieval
	 * @param pgModel
	 *            The model related to this page.
	 * @param callback
	 *            The wizard page call back class to notify of updates to the state of this page.
	 */
	public PageExistingLibraryDetails(String pageName, @NonNull IDdscDataModel pgModel, IWizardPageCallback callback) {
		super(pageName, pgModel, callback);
		// This runs before createControl. getFamilyDisplayName dereferences the device family
		// context, so the model must already have that context when the page is constructed.
		setDescription(MessageFormat.format(DEFAULT_WIZARD_DESCRIPTION, getFamilyDisplayName()));
	}

	/**
	 * Called from the parent to get our UI up and running. Calls {@code setControl} to store it into the
	 * visual framework.
	 *
	 * @param parent
	 *            The parent to be used in the construction of the visual component.
	 */
	@Override
	public void createControl(Composite parent) {
		// Notifications are switched off while the controls initialise and fill the model. Without
		// this, every default value would mark the page dirty and trigger the toolchain handler
		// before the controls exist.
		getModel().setNotificationsEnabled(false);

		// Create the library management controls here so that later calls always have an object to operate on
		controlExistingLibraries = new SelectDdscLibraryControl((IDdscAppForLibDataModel) getModel());
		controlIncludePaths = new IncludePathsControl((IDdscAppForLibDataModel) getModel());
		controlLinkerScripts = new LinkerScriptSelectionControl((IDdscAppForLibDataModel) getModel());
		// This runs before any widgets exist, so the initialise calls must not touch SWT controls.
		// initDefault runs them off the UI thread.
		initDefault();

		Composite container = new Composite(parent, SWT.NULL);

		GridLayout layout;

		setControl(container);

		// 1 column, one row per group
		layout = new GridLayout(1, false);
		container.setLayout(layout);

		// GROUP: Libraries
		createDdscLibraryGroup(container);

		// GROUP: Library included paths based on selection
		createLibraryIncludePathsGroup(container);

		// GROUP: Scripts
		createLibraryLinkerScriptsGroup(container);

		// Validation runs after the controls are created and before listeners are attached, so the
		// initial status is shown without firing dirty notifications.
		validate();

		// Notifications are re-enabled only after validation. Changes made while they were off are
		// not replayed to listeners.
		getModel().setNotificationsEnabled(true);

		addListeners();

		if (PlatformUI.isWorkbenchRunning() && (wizardCallback != null)) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), wizardCallback.getHelpContextID());
		}
	}

	/**
	 * Initialises the library, include path and linker script controls under a progress dialog.
	 */
	protected void initDefault() {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(
		        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.setCancelable(false);

		try {
			// The work is forked and cannot be cancelled. run blocks until it completes, so the
			// control creation that follows sees the initialised state.
			dialog.run(true, false, (monitor) -> {
				try {
					monitor.beginTask(MessageFormat.format(PROGRESS_INIT_TASKNAME, getFamilyDisplayName()), IProgressMonitor.UNKNOWN);
					controlExistingLibraries.initialise(monitor);
					controlIncludePaths.initialise(monitor);
					controlLinkerScripts.initialise(monitor);
					monitor.done();
				} catch (Exception e) {
					PWEBundleUtils.logException(e);
				}
			});
		} catch (Exception e) {
			PWEBundleUtils.logException(e);
		}
	}

	/**
	 * Retrieves the status for the page.
	 *
	 * @see com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages.AbstractDdscWizardPage#getStatus()
	 */
	@Override
	protected IStatus getStatus() {
		// The controls are checked in a fixed order: library, then include paths, then linker
		// scripts. The most severe status is returned; on equal severity the earlier one is kept,
		// so a warning from an earlier control does not hide an error from a later one.
		IStatus result = Status.OK_STATUS;
		if (controlExistingLibraries != null) {
			IStatus status = controlExistingLibraries.getStatus();
			if (status.getSeverity() > result.getSeverity()) {
				result = status;
			}
		}

		if (controlIncludePaths != null) {
			IStatus status = controlIncludePaths.getStatus();
			if (status.getSeverity() > result.getSeverity()) {
				result = status;
			}
		}

		if (controlLinkerScripts != null) {
			IStatus status = controlLinkerScripts.getStatus();
			if (status.getSeverity() > result.getSeverity()) {
				result = status;
			}
		}

		return result;
	}

	/**
	 * Creates the group box for selecting the existing library. This group uses a grid layout of two columns.
	 *
	 * @param parent
	 *            The window owning the UI elements.
	 *
	 */
	private final void createDdscLibraryGroup(Composite parent) {
		// GROUP: Library control
	    Group compositeLibraryGroup = new Group(parent, SWT.NONE);
		compositeLibraryGroup.setText(MessageFormat.format(GROUP_EXISTING_LIBRARIES, getFamilyDisplayName()));
		GridLayout glDeviceDebugger = new GridLayout(2, false);
		compositeLibraryGroup.setLayout(glDeviceDebugger);
		compositeLibraryGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblLibrary = new Label(compositeLibraryGroup, SWT.NONE);
		// The space is appended to the pattern before formatting so that the label and the control
		// are separated.
		lblLibrary.setText(MessageFormat.format(LABEL_SELECT_LIBRARY + " ", getFamilyDisplayName()));  //$NON-NLS-1$
		controlExistingLibraries.createControl(compositeLibraryGroup, SWT.NONE);
	}

	/**
	 * Creates the group box containing the details for the libraries include paths.
	 *
	 * @param parent
	 *            The window owning the UI elements.
	 */
	private final void createLibraryIncludePathsGroup(Composite parent){
		// GROUP: Include paths from the selected library
	    Group compositeIncludePaths = new Group(parent, SWT.NONE);
		compositeIncludePaths.setText(GROUP_LIBRARY_INCLUDES);
		GridLayout glIncludePaths = new GridLayout(1, false);
		compositeIncludePaths.setLayout(glIncludePaths);
		// Fill the remaining space in both directions
		compositeIncludePaths.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		controlIncludePaths.createControl(compositeIncludePaths, SWT.NONE);
	}

	/**
	 * Creates the group box containing the details for the linker scripts.
	 *
	 * @param parent
	 *            The window owning the UI elements.
	 */
	private final void createLibraryLinkerScriptsGroup(Composite parent) {
		// GROUP: Linker scripts from the selected library
	    Group compositeLinkerScripts = new Group(parent, SWT.NONE);
		compositeLinkerScripts.setText(GROUP_LIBRARY_LINKER_SCRIPTS);
		GridLayout glLinkerScripts = new GridLayout(1, false);
		compositeLinkerScripts.setLayout(glLinkerScripts);
		compositeLinkerScripts.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		controlLinkerScripts.createControl(compositeLinkerScripts, SWT.NONE);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The property name must match the key the model fires for the toolchain selection. This
		// can run before createControl, in which case controlLinkerScripts is still null and is skipped.
		if (evt.getPropertyName().equals("#SELECTED_TOOLCHAIN#") && (controlLinkerScripts != null)) { //$NON-NLS-1$
			controlLinkerScripts.toolchainSelectionChanged((String) evt.getNewValue());
		}
		// The super call is required so that every property change still marks the page dirty.
		super.propertyChange(evt);
	}

	@Override
	public void librarySelectionChanged(String libraryName, IDdscAppForLibDataModel.ExistingLibraryType type) {
		// Do this when the selection changes
		if (wizardCallback != null) {
			wizardCallback.notifyDirtyChanged(this);
		}
	}

	@Override
	public void buildConfigurationChanged(String newConfigName) {
		// Do this when the configuration changes
		if (wizardCallback != null) {
			wizardCallback.notifyDirtyChanged(this);
		}
	}

	/**
	 * Adds listeners that connect the various page controls together.
	 * <p>
	 * Added listeners include:
	 * <ol>
	 * <li>{@link SelectDdscLibraryControl#addExistingLibraryChangeListener(IDdscLibrarySelectionListener)}</li>
	 * <li>{@link IncludePathsControl#addBuildConfigurationChangeListener(IDDSCBuildConfigurationChangeListener)}</li>
	 * </ol>
	 */
	private void addListeners() {
		// IncludePathsControl listens for library selection changes to update the include paths
		controlExistingLibraries.addExistingLibraryChangeListener(controlIncludePaths);
		// LinkerScriptSelectionControl listens for library selection changes to update the linker scripts
		controlExistingLibraries.addExistingLibraryChangeListener(controlLinkerScripts);
		// This page reports itself dirty on library selection changes
		controlExistingLibraries.addExistingLibraryChangeListener(this);

		// Report when the build configuration changes
		controlIncludePaths.addBuildConfigurationChangeListener(this);
	}

	/**
	 * Removes set listeners.
	 */
	private void removeListeners() {
		if (controlExistingLibraries != null)  {
			controlExistingLibraries.removeExistingLibraryChangeListener(this);
			if (controlIncludePaths != null) {
				controlExistingLibraries.removeExistingLibraryChangeListener(controlIncludePaths);
			}
			if (controlLinkerScripts != null) {
				controlExistingLibraries.removeExistingLibraryChangeListener(controlLinkerScripts);
			}
		}

		if (controlIncludePaths != null) {
			controlIncludePaths.removeBuildConfigurationChangeListener(this);
		}
	}

	/**
	 * Returns the name of the selected family that can be used on the UI.
	 *
	 * @return The name or {@link Messages#InvalidFamilyContextName}
	 */
	private String getFamilyDisplayName(){
		IDdscDataModel model = getModel();
		// For a model that is not an IDdscAppForLibDataModel, the placeholder name is returned.
		// For a library model, a null family context throws.
		if (model instanceof IDdscAppForLibDataModel) {
			IDeviceFamilyContext familyContext = ((IDdscAppForLibDataModel) model).getDeviceFamilyContext();
			return MessageFormat.format(Messages.VelratorFamily, familyContext.getFamilyDisplayName());
		}
		return Messages.InvalidFamilyContextName;
	}

	/**
	 * Removes listeners and disposes of the include path and linker script controls.
	 */
	@Override
	public void dispose() {
		// Listeners are removed before the controls are disposed, so no selection event reaches a
		// disposed control.
		removeListeners();
		if (controlIncludePaths != null) {
			controlIncludePaths.dispose();
		}
		if (controlLinkerScripts != null) {
			controlLinkerScripts.dispose();
		}
		super.dispose();
	}
}
