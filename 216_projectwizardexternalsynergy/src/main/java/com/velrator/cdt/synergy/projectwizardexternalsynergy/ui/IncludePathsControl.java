package com.velrator.cdt.synergy.projectwizardexternalsynergy.ui;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.BundleUtils;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyAppForLibDataModel;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.IncludePath;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/***
 * A class which constructs and controls a plugin section which displays the
 * include paths used by a configuration of a given library.
 *
 */
public class IncludePathsControl implements ISynergyLibrarySelectionListener {

	/** Message displayed to user when the library has no configurations */
	private static final String WIZARD_MESSAGE_NO_CONFIGS = "The selected library does not contain any build configurations.";

	/**
	 * Message displayed to user when one/all of the library's include paths are
	 * outside of the workspace
	 */
	private static final String WIZARD_MESSAGE_INCLUDEPATH_WARNING = "One or more include paths are outside of of the workspace folder. Check these are valid.";

	/**
	 * Message displayed to user when we're fetching the library's
	 * configurations and include paths
	 */
	private static final String PROGRESS_INIT_PROJECT_INCLUDES = "Fetching include paths...";

	/** Plugin text labels */
	private static final String LABEL_CONFIG = "Configuration: ";

	/** Column headings */
	private static final String TABLECOLUMN_INCLUDEPATH = "Include path";

	/**
	 * The Eclipse ID string contained in the names of the tools (compiler only
	 * currently)
	 */
	private static final String COMPILER_TOOL = "compiler";

	/** The warning that one or more include paths are outside of the workspace */
	private final Image WARNING_IMAGE = SynergySharedImages.getImageWarning();

	/** A list of objects who want to be notified when build configuration changes */
	private HashSet<ISynergyBuildConfigurationChangeListener> changeListeners = new HashSet<>();

	/** List of the library's build configuration names */
	private List<String> listConfigurations = new ArrayList<>();

	/** Map the configuration's include paths to their respective configurations */
	private Map<String, List<IncludePath>> mapConfigToIncludePaths = new HashMap<>();

	/** The model used by the plugin */
	private ISynergyAppForLibDataModel model;

	/** The combo box host the build configurations */
	private Combo comboConfiguration;

	/** The previous configurations that was selected by the user */
	private String lastConfigurationName;

	/** The table containing the include paths */
	private CheckboxTableViewer tableViewerIncludePaths;

	/**
	 * Constructor for class
	 * 
	 * @param modelIn
	 *            The class is "model aware" and requires a reference to the wizard
	 *            page's model object
	 */
	public IncludePathsControl(ISynergyAppForLibDataModel modelIn) {
		model = modelIn;
	}

	/**
	 * Fetches the library's build configurations and include paths
	 * 
	 * @param monitor
	 *            The monitor for the progress bar
	 */
	public void initialise(IProgressMonitor monitor) {
		// Any exception while fetching is logged and swallowed, so the page still opens, possibly
		// with empty configurations, which getStatus then reports as an error.
		try {
			monitor.subTask(PROGRESS_INIT_PROJECT_INCLUDES);
			fetchConfigurationsData();
		} catch (Exception e) {
			BundleUtils.logException(e);
		}
	}

	/**
	 * Creates the controls of this section inside the given parent
	 * 
	 * @param parent
	 *            The parent composite
	 * @param style
	 *            The style of the section's composite
	 */
	public void createControl(Composite parent, int style) {
		Composite compositeIncludePaths = new Composite(parent, style);
		// Standard layout, 1 column
		compositeIncludePaths.setLayout(new GridLayout(1, false));

		// If the parent's layout is of type grid layout, make the composite fill the
		// space
		if (parent.getLayout() instanceof GridLayout) {
			compositeIncludePaths.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		}

		// Create, position and populate the UI elements
		createConfigurationsUI(compositeIncludePaths);
		createIncludePathsUI(compositeIncludePaths);
		// Filling is posted to the UI thread's queue rather than run now, so the combo and table
		// are populated only after createControl returns; the control-state update and model save
		// below run first, against whatever lists initialise() already fetched.
		Display.getDefault().asyncExec(this::fillAllControls);

		// Adjust the state of controls as necessary
		updateControlStates();

		// Save the configuration data and include path data
		saveDataToModel();
	}

	/**
	 * Convenience method for return the model used by the page
	 * 
	 * @return The model used in the plugin to display the library data
	 */
	private ISynergyAppForLibDataModel getModel() {
		return model;
	}

	/**
	 * Convenience methods which returns the build configuration name which is
	 * currently selected in the combo
	 * 
	 * @return The build configuration name selected in the combo box
	 */
	private String getComboConfigurationName() {
		if (comboConfiguration != null) {
			return comboConfiguration.getText();
		} else {
			return "";
		}
	}

	/**
	 * Creates the User Interface which hosts the configurations combo box
	 * 
	 * @param parent
	 *            The parent composite for the build configurations UI
	 */
	protected void createConfigurationsUI(Composite parent) {
		// Align controls to the right
		Composite compositeRightAlign = new Composite(parent, SWT.NONE);
		compositeRightAlign.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		GridLayout glRightAlign = new GridLayout(2, false);
		compositeRightAlign.setLayout(glRightAlign);

		Label lblConfigName = new Label(compositeRightAlign, SWT.NONE);
		lblConfigName.setText(LABEL_CONFIG);

		comboConfiguration = new Combo(compositeRightAlign, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboConfiguration.addListener(SWT.Modify, e -> {
			String selectedConfigurationName = getComboConfigurationName();

			// The Modify event also fires for programmatic changes such as select(0) in
			// fillConfigurationsUI, so this guard keeps a repeated selection of the same name from
			// refilling the table, re-saving and re-notifying listeners; a null last name means
			// the first selection always goes through.
			if (lastConfigurationName == null || !lastConfigurationName.equals(selectedConfigurationName)) {
				// Update the table
				fillIncludePathsUI();

				// Save the configuration data and include path data to the model
				saveDataToModel();

				// Notify any listeners of the configuration change
				sendBuildConfigurationChanged(selectedConfigurationName);
			}

			// Recorded even when unchanged so the next Modify event compares against the combo
			// text as it is now.
			lastConfigurationName = selectedConfigurationName;
		});
	}

	/**
	 * Creates the User Interface which hosts the include paths table.
	 * 
	 * @param parent
	 *            The parent composite for the include paths UI
	 */
	protected void createIncludePathsUI(Composite parent) {
		Composite compositeTable = new Composite(parent, SWT.NONE);
		compositeTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Set up the whole control to be a fixed nr of columns
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		compositeTable.setLayout(tableColumnLayout);

		// Set up the table
		tableViewerIncludePaths = CheckboxTableViewer.newCheckList(compositeTable, SWT.BORDER);
		tableViewerIncludePaths.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		IncludePathsContentProvider includesContentProvider = new IncludePathsContentProvider();
		tableViewerIncludePaths.setContentProvider(includesContentProvider);
		tableViewerIncludePaths.setCheckStateProvider(includesContentProvider);

		// Sort the include paths
		tableViewerIncludePaths.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				IncludePath inc1 = (IncludePath) e1;
				IncludePath inc2 = (IncludePath) e2;

				return inc1.getResolvedPath().compareTo(inc2.getResolvedPath());
			}
		});

		ColumnViewerToolTipSupport.enableFor(tableViewerIncludePaths);
		tableViewerIncludePaths.getTable().setFont(parent.getFont());
		tableViewerIncludePaths.getTable().setHeaderVisible(false);
		tableViewerIncludePaths.getTable().setLinesVisible(false);

		// Create a column to display the include path
		TableViewerColumn columnIncludePath = new TableViewerColumn(tableViewerIncludePaths, SWT.LEFT, 0);
		columnIncludePath
				.setLabelProvider(new ColumnLabelProvider() {
					// Get the text displayed in the table cell
					@Override
					public String getText(Object element) {
						if (element instanceof IncludePath) {
							return ((IncludePath) element).getResolvedPath();
						}

						return super.getText(element);
					}

					// Return a warning image if the include paths is external to the workspace
					@Override
					public Image getImage(Object element) {
						if (element instanceof IncludePath && ((IncludePath) element).hasWarning()) {
							return WARNING_IMAGE;
						}

						return super.getImage(element);
					}

					// Return a tool tip which explains the warning
					@Override
					public String getToolTipText(Object element) {
						if (element instanceof IncludePath && ((IncludePath) element).hasWarning()) {
							return ((IncludePath) element).getWarning();
						}

						return super.getToolTipText(element);
					}
				});

		columnIncludePath.getColumn().setText(TABLECOLUMN_INCLUDEPATH);
		columnIncludePath.getColumn().setResizable(true);
		tableColumnLayout.setColumnData(columnIncludePath.getColumn(),
				new ColumnWeightData(80 /* % */, 160, true));

		// Listen for events when the user selects different include paths
		tableViewerIncludePaths.addCheckStateListener(event -> {
			((IncludePath) event.getElement()).setChecked(event.getChecked());

			// Save the configuration data and include path data to the model
			saveDataToModel();
		});
	}

	/**
	 * Responsible for updating the contents of the index of controls
	 */
	private void fillAllControls() {
		fillConfigurationsUI();
		fillIncludePathsUI();
	}

	/**
	 * Updates the contents of the combo box containing the build configurations
	 */
	private void fillConfigurationsUI() {
		// Clears the combo and re-adds every name, so repeated fills never duplicate entries; on
		// an empty list select(0) selects nothing and the combo text stays empty.
		comboConfiguration.removeAll();

		for (String config : listConfigurations) {
			comboConfiguration.add(config);
		}

		// Select the first configuration by default
		comboConfiguration.select(0);
	}

	/**
	 * Updates the table index with the include paths relevant to the current build
	 * configuration
	 */
	private void fillIncludePathsUI() {
		List<IncludePath> listIncludePathsInput = null;

		String selectedConfigurationName = getComboConfigurationName();

		// An empty name means no selection, so the table input stays null and the table shows no
		// rows; a name with no map entry also yields null.
		if (!selectedConfigurationName.isEmpty()) {
			listIncludePathsInput = mapConfigToIncludePaths.get(selectedConfigurationName);
		}

		// Passing a new input replaces all rows; the check marks shown come from the content
		// provider, which also acts as check state provider, not from earlier table state.
		tableViewerIncludePaths.setInput((listIncludePathsInput));
	}

	/**
	 * Set to enabled or disabled the state of the tables and text boxes in the
	 * plugin
	 */
	private void updateControlStates() {
		boolean selected = false;

		// If the library has a selected library then set its state to enabled
		if (getModel() != null && getModel().getExistingLibraryName() != null
				&& !getModel().getExistingLibraryName().isEmpty()) {
			selected = true;
		}

		if (comboConfiguration != null) {
			comboConfiguration.setEnabled(selected);
		}
	}

	/**
	 * Gets list of build configurations and include paths for the selected library
	 */
	private void fetchConfigurationsData() {

		// Clear model data
		clearDataFromModel();

		// Get config data
		getConfigData(getModel(), listConfigurations, mapConfigToIncludePaths);
	}

	/**
	 * Gets the list of build configurations and include paths for the selected
	 * library.
	 * 
	 * @param model
	 *            The model used by the UI to display the library data
	 * @param listConfigurationsIn Will be populated with the configuration names
	 * @param mapConfigIncludePathsIn
	 *            Will be populated with a list of include paths, where the keys are
	 *            the library's configurations
	 */
	private synchronized static void getConfigData(ISynergyAppForLibDataModel model,
			List<String> listConfigurationsIn, Map<String, List<IncludePath>> mapConfigIncludePathsIn) {

		// Both the name list and the map are cleared here, so getStatus and saveDataToModel never
		// see include paths from the previous library.
		listConfigurationsIn.clear();
		mapConfigIncludePathsIn.clear();

		if (model != null) {
			IProject project = model.getExistingLibraryResource();

			if (project != null && project.exists()) {
				IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);

				if (build != null) {
					// Names are added in the order the managed project returns them, and that
					// order decides which configuration select(0) picks by default.
					for (IConfiguration config : build.getManagedProject().getConfigurations()) {
						// Add all the library's build configurations
						listConfigurationsIn.add(config.getName());

						// Fetch each of these build configuration's include paths
						fetchIncludePaths(config, mapConfigIncludePathsIn);
					}
				}
			}
		}
	}

	/**
	 * Read a build configuration's include paths and populate the data model with
	 * them
	 * 
	 * @param configuration
	 *            The build configuration whose include paths we want
	 * @param mapConfigIncludePaths
	 *            The map of configuration names/include paths. This method will populate
	 *            this with an entry for the given build configuration.
	 */
	private static void fetchIncludePaths(IConfiguration configuration,
			Map<String, List<IncludePath>> mapConfigIncludePaths) {
		if (configuration != null) {
			List<IncludePath> listIncludePaths = new ArrayList<>();
			IFolderInfo folder = configuration.getRootFolderInfo();

			// Only interested in tools the compiler
			for (ITool tool : folder.getFilteredTools()) {
				// Matching is a substring test on the tool id, so any tool whose id contains
				// "compiler" counts, and several compiler tools in one configuration each add
				// their include paths.
				if (tool.getId().contains(COMPILER_TOOL)) {
					for (IOption option : tool.getOptions()) {
						try {
							// A BuildException from one option is logged and skipped, so the
							// remaining options and tools of the same configuration are still
							// read.
							if (option.getValueType() == IOption.INCLUDE_PATH) {
								for (String path : option.getIncludePaths()) {
									// Trim any spaces
									path = path.trim();

									// Remove any quotation marks from path
									path = path.replace("\"", "");

									// Add the path to the list
									IncludePath incPath = new IncludePath(path, configuration, true);
									listIncludePaths.add(incPath);
								}
							}
						} catch (BuildException e) {
							BundleUtils.logException(e);
						}
					}
				}
			}

			// Map the fetched include paths to their respective configuration
			mapConfigIncludePaths.put(configuration.getName(), listIncludePaths);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void librarySelectionChanged(String name, ISynergyAppForLibDataModel.ExistingLibraryType type) {

		// Clear the data which is currently being displayed
		fetchConfigurationsData();

		// Populate the library's data (library paths/include paths)
		fillAllControls();

		// Adjust the state of controls as necessary
		updateControlStates();

		// Save the configuration data and include path data
		saveDataToModel();
	}

	/**
	 * Determine and return the plugin's status. This is used to determine whether
	 * the user can proceed to the next page in the new library wizard.
	 * 
	 * @return An OK status unless the library has no configurations or one / all of the library's include paths
	 *         are external to the workspace.
	 */
	public IStatus getStatus() {
		// No configurations is an error that blocks the page; it takes priority over the
		// include-path warning below.
		if (listConfigurations.isEmpty()) {
			return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy",
					WIZARD_MESSAGE_NO_CONFIGS);
		}

		// Warn the user if one or more include paths are outside of the workspace
		for (Map.Entry<String, List<IncludePath>> kvpIncludPath : mapConfigToIncludePaths.entrySet()) {

			List<IncludePath> listIncludePaths = kvpIncludPath.getValue();

			// The first path with a warning in any configuration, not only the selected one, makes
			// the whole status a warning.
			for (IncludePath includePath : listIncludePaths) {
				if (includePath.hasWarning()) {
					return new Status(IStatus.WARNING, "com.velrator.cdt.synergy.projectwizardexternalsynergy",
							WIZARD_MESSAGE_INCLUDEPATH_WARNING);
				}
			}
		}

		return Status.OK_STATUS;
	}

	/**
	 * Save the library's configuration names and include paths to the model
	 */
	public void saveDataToModel() {
		if (getModel() != null) {
			// Write the configuration data to the model
			getModel().setConfigurations(listConfigurations);

			// Write the include paths to the model
			for (Map.Entry<String, List<IncludePath>> kvpConfigToIncludes : mapConfigToIncludePaths.entrySet()) {
				// A new list is built for each configuration so the model never holds the
				// unchecked entries of this control's lists.
				List<IncludePath> listIncludePaths = new ArrayList<>();

				// Only the checked include paths should be saved
				for (IncludePath includePath : kvpConfigToIncludes.getValue()) {
					if (includePath.getChecked()) {
						listIncludePaths.add(includePath);
					}
				}

				// Save only the checked paths
				getModel().setConfigurationIncludePaths(kvpConfigToIncludes.getKey(), listIncludePaths);
			}
		}
	}

	/**
	 * Clear and reset the configuration and include path data from the model
	 */
	private void clearDataFromModel() {
		if (getModel() != null) {
			// Infrequently include paths might need refreshing when a library is selected
			// as, unlike library
			// paths, it is not given a configuration name when the include paths are
			// initially added. To over come
			// this any include paths belonging to a configuration are cleared and then
			// repopulated with the model
			for (Map.Entry<String, List<IncludePath>> kvpConfigToIncludes : mapConfigToIncludePaths.entrySet()) {
				// Uses the map from the previous fetch, so every configuration saved earlier has
				// its include paths reset to null in the model before the new data is saved.
				getModel().setConfigurationIncludePaths(kvpConfigToIncludes.getKey(), null);
			}

			// Clear the library's old configurations
			getModel().setConfigurations(new ArrayList<>());
		}
	}

	/**
	 * Notify this class when a build configuration has changed. Build
	 * configurations are not grouped/associated with the libraries in the model so
	 * the configuration is always global.
	 * 
	 * @param listener
	 *            Your class which wants to be notified about build configuration
	 *            changed
	 * @see ISynergyBuildConfigurationChangeListener
	 */
	public void addBuildConfigurationChangeListener(ISynergyBuildConfigurationChangeListener listener) {
		changeListeners.add(listener);
	}

	/**
	 * Stop the class from being notified of build configuration changes
	 * 
	 * @param listener
	 *            Your class which wants to be notified about build configuration
	 *            changed
	 * @see ISynergyBuildConfigurationChangeListener
	 */
	public void removeBuildConfigurationChangeListener(ISynergyBuildConfigurationChangeListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * Notifies all the listening classes that the build configuration has been
	 * changed
	 * 
	 * @param newConfigName
	 *            The new build configuration selected by the user
	 */
	private void sendBuildConfigurationChanged(String newConfigName) {
		// Listeners are called in HashSet order, which is unspecified, and a listener added twice
		// is notified only once.
		if (changeListeners != null) {
			for (ISynergyBuildConfigurationChangeListener listener : changeListeners) {
				listener.buildConfigurationChanged(newConfigName);
			}
		}
	}

	/**
	 * Clean up any resources used by the include paths control (i.e. images)
	 */
	public void dispose() {
		// The image comes from a shared image source and is disposed here with the control; any
		// other user of that image would be left with a disposed image afterwards.
		if (WARNING_IMAGE != null) {
			WARNING_IMAGE.dispose();
		}
	}
}
