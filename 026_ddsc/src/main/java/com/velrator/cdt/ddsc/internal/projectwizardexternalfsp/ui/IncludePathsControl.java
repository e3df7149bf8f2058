package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui;

import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.PWEBundleUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscAppForLibDataModel;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IncludePath;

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

/**
 * Class to handle the library associated project's 'Manage Includes' panel
 * 
 *
 *		Manage build configuration dropdown
 *		Manage table of include paths
 */
public class IncludePathsControl implements IDdscLibrarySelectionListener
{
	// Misc 'constants'
	private static final String DOT = "."; //$NON-NLS-1$
	
	// Misc class definitions	
	private static final String WIZARD_MESSAGE_NO_CONFIGS = Messages.IncludePathsControl_WizardMessage_NoConfigs; 
	private static final String WIZARD_MESSAGE_INCLUDEPATH_WARNING = Messages.IncludePathsControl_WizardMessage_IncludePathExternal; 
	private static final String PROGRESS_INIT_PROJECT_INCLUDES = Messages.IncludePathsControl_Progress_InitProjectIncludes; 
	private static final String LABEL_CONFIG = Messages.IncludePathsControl_Configuration; 
	private static final String TABLECOLUMN_INCLUDEPATH = Messages.IncludePathsControl_Column_IncludePath; 
	private static final String COMPILER_TOOL = Messages.IncludePathsControl_CompilerTool; 
	
	// Class members
	private final Image WARNING_IMAGE = DDSCSharedImages.getImageWarning();
	private HashSet<IDDSCBuildConfigurationChangeListener> changeListeners = new HashSet<IDDSCBuildConfigurationChangeListener>();
	private IDdscAppForLibDataModel model;
	private List<String> listConfigurations = new ArrayList<String>();
	private Map<String, List<IncludePath>> mapConfigToIncludePaths = new HashMap<String, List<IncludePath>>();

	// UI Members
	private Combo comboConfiguration;
	/**
	 * Starts null, so the first Modify event always counts as a change, even for an empty name.
	 */
	private String lastConfigurationName;	// Used for detecting changes in build configuration
	private CheckboxTableViewer tableViewerIncludePaths;

	
	/***************************************
	 * <pre>
	 * Constructor
	 * </pre>
	 * @param model
	 **************************************/
	public IncludePathsControl(IDdscAppForLibDataModel model)
	{
		this.model = model;
	}
	
	
	/***************************************
	 * <pre>
	 * Initialise the class
	 * </pre>
	 * @param monitor
	 **************************************/
	public void initialise(IProgressMonitor monitor)
	{
		try
		{
			monitor.subTask(PROGRESS_INIT_PROJECT_INCLUDES);
			fetchConfigurationsData();
		}
		catch (Exception e)
		{
			PWEBundleUtils.logException(e);
		}
	}
	
	
	/***************************************
	 * <pre>
	 * Create the UI
	 * </pre>
	 * @param parent
	 * @param style
	 **************************************/
	public void createControl(Composite parent, int style)
	{
		Composite compositeIncludePaths = new Composite(parent, style);
		compositeIncludePaths.setLayout(new GridLayout(1, false));
		
		if (parent.getLayout() instanceof GridLayout)
			compositeIncludePaths.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		createConfigurationsUI(compositeIncludePaths);
		createIncludePathsUI(compositeIncludePaths);
		// The fill is deferred to a later event-loop pass, so the state and model save below run
		// before the combo has any items.
		Display.getDefault().asyncExec(this::fillAllControls);
		// At this point the combo is enabled only if the model already names an existing library.
		updateControlStates();
		// Pushes the configurations fetched in initialise to the model at once, before any user
		// interaction.
		saveDataToModel();
	}
	
	
	/***************************************
	 * <pre>
	 * Returns the associated data model
	 * </pre>
	 **************************************/
	private IDdscAppForLibDataModel getModel()
	{
		return model;
	}

	
	/***************************************
	 * <pre>
	 * Returns the Build Configuration name from the dropdown list
	 * </pre>
	 * @return
	 **************************************/
	private String getComboConfigurationName()
	{
		if (comboConfiguration != null) return comboConfiguration.getText();
		else							return "";
	}
	
	
	/***************************************
	 * <pre>
	 * Create the UI for the Build Configuration selection dropdown
	 * </pre>
	 * @param parent
	 **************************************/
	protected void createConfigurationsUI(Composite parent)
	{
		Composite compositeRightAlign = new Composite(parent, SWT.NONE);
		compositeRightAlign.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		GridLayout glRightAlign = new GridLayout(2, false);
		compositeRightAlign.setLayout(glRightAlign);

		Label lblConfigName = new Label(compositeRightAlign, SWT.NONE);
		lblConfigName.setText(LABEL_CONFIG);
		
		comboConfiguration = new Combo(compositeRightAlign, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboConfiguration.addListener(SWT.Modify, e ->
		{
			String selectedConfigurationName = getComboConfigurationName(); 
			// Modify also fires on removeAll and select during refills; this check stops a
			// repeated event for the same name from refilling the table or notifying listeners
			// twice.
			if (lastConfigurationName == null || !lastConfigurationName.equals(selectedConfigurationName))
			{
				fillIncludePathsUI();
				saveDataToModel();				
				
				// Listeners run after the table and model are updated, so they see the new
				// configuration's data.
				sendBuildConfigurationChanged(selectedConfigurationName);
			}
			lastConfigurationName = selectedConfigurationName;
		});
	}
	
	
	/***************************************
	 * <pre>
	 * Create the table listing the include paths for the selected build configuration
	 * </pre>
	 * @param parent
	 **************************************/
	protected void createIncludePathsUI(Composite parent)
	{
		Composite compositeTable = new Composite(parent, SWT.NONE);
		compositeTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		compositeTable.setLayout(tableColumnLayout);

		tableViewerIncludePaths = CheckboxTableViewer.newCheckList(compositeTable, SWT.BORDER);
		tableViewerIncludePaths.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		IncludePathsContentProvider includesContentProvider = new IncludePathsContentProvider();
		tableViewerIncludePaths.setContentProvider(includesContentProvider);
		tableViewerIncludePaths.setCheckStateProvider(includesContentProvider);
		tableViewerIncludePaths.setComparator(new ViewerComparator()
		{
			@Override
			public int compare(Viewer viewer, Object e1, Object e2)
			{
				IncludePath inc1 = (IncludePath) e1;
				IncludePath inc2 = (IncludePath) e2;

				// Sorts rows alphabetically by resolved path; a null resolved path would throw
				// here.
				return inc1.getResolvedPath().compareTo(inc2.getResolvedPath());
			}
		});
		
		ColumnViewerToolTipSupport.enableFor(tableViewerIncludePaths);
		
		tableViewerIncludePaths.getTable().setFont(parent.getFont());
		tableViewerIncludePaths.getTable().setHeaderVisible(false);
		tableViewerIncludePaths.getTable().setLinesVisible(false);

		TableViewerColumn columnIncludePath = new TableViewerColumn(tableViewerIncludePaths, SWT.LEFT, 0);
		columnIncludePath.setLabelProvider(new ColumnLabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				if (element instanceof IncludePath)
					return ((IncludePath) element).getResolvedPath();
				else
					return super.getText(element);
			}
			
			@Override
			public Image getImage(Object element)
			{
				if ((element instanceof IncludePath) && ((IncludePath) element).hasWarning())
					return WARNING_IMAGE;
				else
					return super.getImage(element);
			}
			
			@Override
			public String getToolTipText(Object element)
			{
				if ((element instanceof IncludePath) && ((IncludePath) element).hasWarning())
					return ((IncludePath) element).getWarning();
				else
					return super.getToolTipText(element);
			}

		});
		
		columnIncludePath.getColumn().setText(TABLECOLUMN_INCLUDEPATH);
		columnIncludePath.getColumn().setResizable(true);
		// Weight 80 with a 160 pixel minimum width; the column is the only one, so it takes all of
		// the width.
		tableColumnLayout.setColumnData(columnIncludePath.getColumn(), new ColumnWeightData(80, 160, true));

		tableViewerIncludePaths.addCheckStateListener(event ->
		{
			((IncludePath) event.getElement()).setChecked(event.getChecked());
			saveDataToModel();
		});
	}
	
	
	/***************************************
	 * <pre>
	 * Fill the UI objects with their data
	 * </pre>
	 **************************************/
	private void fillAllControls()
	{
		fillConfigurationsUI();
		fillIncludePathsUI();
	}

	
	/***************************************
	 * <pre>
	 * Fill the Build Configuration dropdown with configuration names
	 * </pre>
	 **************************************/
	private void fillConfigurationsUI()
	{
		comboConfiguration.removeAll();
		for (String config : listConfigurations)
			comboConfiguration.add(config);
		
		// Selecting index 0 fires Modify, which loads that configuration's paths; with an empty
		// list nothing is selected and the text stays empty.
		comboConfiguration.select(0);
	}
	
	
	/***************************************
	 * <pre>
	 * Fill the include paths table with data for the currently selected Build Configuration
	 * </pre>
	 **************************************/
	private void fillIncludePathsUI()
	{
		List<IncludePath> listIncludePathsInput = null;
		String selectedConfigurationName = getComboConfigurationName();
		// An empty name or unknown configuration leaves the input null, which clears the table.
		if (!selectedConfigurationName.isEmpty())	listIncludePathsInput = mapConfigToIncludePaths.get(selectedConfigurationName);
		tableViewerIncludePaths.setInput(listIncludePathsInput);
	}
	
	
	/***************************************
	 * <pre>
	 * Enable or disable UI objects based on the state of various user selections
	 * </pre>
	 **************************************/
	private void updateControlStates()
	{
		// The combo is enabled only with a model whose existing library name is non-null and
		// non-empty.
		boolean enabled = (getModel() != null) && (getModel().getExistingLibraryName() != null) && !getModel().getExistingLibraryName().isEmpty();
		if (comboConfiguration != null) comboConfiguration.setEnabled(enabled);
	}
	
	
	/***************************************
	 * <pre>
	 * Fetch the data required for this panel 
	 * </pre>
	 **************************************/
	private void fetchConfigurationsData()
	{
		// Model entries are cleared using the old map keys, so this must run before getConfigData
		// empties the map.
		clearDataFromModel();
		getConfigData(getModel(), listConfigurations, mapConfigToIncludePaths);
	}
	
	
	/***************************************
	 * <pre>
	 * Fetch the build configurations information for the selected library
	 * </pre>
	 * @param model
	 * @param listConfigurations
	 * @param mapConfigIncludePaths
	 **************************************/
	private static synchronized void getConfigData(IDdscAppForLibDataModel model, List<String> listConfigurations, Map<String, List<IncludePath>> mapConfigIncludePaths)
	{
		listConfigurations.clear();
		mapConfigIncludePaths.clear();
		if (model == null) return;
				
		IProject project = model.getExistingLibraryResource();
		if (project == null || !project.exists()) return;
			
		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null) return;
		
		// Configuration order here sets the combo order, and the first one becomes the default
		// selection.
		for (IConfiguration config : build.getManagedProject().getConfigurations())
		{
			listConfigurations.add(config.getName());
			fetchIncludePaths(config, mapConfigIncludePaths);
		}
	}

	
	/***************************************
	 * <pre>
	 * Fetch the include paths for the given configuration
	 * </pre>
	 * @param configuration
	 * @param mapConfigIncludePaths
	 **************************************/
	private static void fetchIncludePaths(IConfiguration configuration, Map<String, List<IncludePath>> mapConfigIncludePaths)
	{
		if (configuration == null) return;

		List<IncludePath> listIncludePaths = new ArrayList<IncludePath>();

		IFolderInfo folder = configuration.getRootFolderInfo();
		for (ITool tool : folder.getFilteredTools())
		{
			// Only tools whose id contains the compiler-tool text supply include paths; a
			// configuration without one maps to an empty list.
			if (tool.getId().contains(COMPILER_TOOL))
			{
				for (IOption option : tool.getOptions())
					addIncludePathsToList(configuration, option, listIncludePaths);
			}
		}
		
		// Keyed by configuration name, so two configurations with the same name keep only the last
		// list.
		mapConfigIncludePaths.put(configuration.getName(), listIncludePaths);
	}

	
	/***************************************
	 * <pre>
	 * Add include paths for the given configuration to the given list
	 * </pre>
	 * @param configuration
	 * @param option
	 * @param listIncludePaths
	 **************************************/
	private static void addIncludePathsToList(IConfiguration configuration, IOption option, List<IncludePath> listIncludePaths)
	{
		try
		{
			if (option.getValueType() == IOption.INCLUDE_PATH)
			{
				for (String path : option.getIncludePaths())
				{
					// For example, a value of  "${ProjDirPath}/inc"  with spaces and quotes
					// becomes ${ProjDirPath}/inc.
					path = path.trim().replace("\"", ""); // Strip surrounding spaces and all quotes //$NON-NLS-1$ //$NON-NLS-2$
					// Only an exact "." is skipped; forms such as "./" are kept.
					if (!path.equals(DOT))	// Skip the default project path
					{
						// Every path starts checked, so by default all of them are saved to the
						// model.
						IncludePath incPath = new IncludePath(path, configuration, true);
						listIncludePaths.add(incPath);
					}
				}
			}
		}
		catch (BuildException e)
		{
			PWEBundleUtils.logException(e);
		}
	}

	
	/*******************************
	 * <pre>
	 * Event handler for when the selected linked to library is changed
	 * </pre>
	 ******************************/
	@Override
	public void librarySelectionChanged(String libraryPath, IDdscAppForLibDataModel.ExistingLibraryType libraryType)
	{
		// Fetch, fill, state and save run synchronously, so the model matches the new library on
		// return.
		fetchConfigurationsData();
		fillAllControls();
		updateControlStates();
		saveDataToModel();
	}
	
	
	/****************************************
	 * <pre>
	 * Returns the current status of the UI
	 * </pre>
	 * @return
	 ***************************************/
	public IStatus getStatus()
	{
		// Missing configurations are an error and take priority over any include-path warning.
		if (listConfigurations.isEmpty())	return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectwizardexternalfsp", WIZARD_MESSAGE_NO_CONFIGS); //$NON-NLS-1$
		
		for (Map.Entry<String, List<IncludePath>> kvpIncludPath : mapConfigToIncludePaths.entrySet())
		{
			List<IncludePath> listIncludePaths = kvpIncludPath.getValue();
			for (IncludePath includePath : listIncludePaths)
			{
				// The first path with a warning in any configuration, checked or not, gives a
				// warning status.
				if (includePath.hasWarning())
				{
					return new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.projectwizardexternalfsp", WIZARD_MESSAGE_INCLUDEPATH_WARNING); //$NON-NLS-1$
				}
			}
		}
		
		return Status.OK_STATUS;
	}
	
	
	/****************************************
	 * <pre>
	 * Saves the current user selections to the Data Model
	 * </pre>
	 ***************************************/
	public void saveDataToModel()
	{
		if (getModel() == null) return;
		
		// Passes this control's own list rather than a copy.
		getModel().setConfigurations(listConfigurations);

		for (Map.Entry<String, List<IncludePath>> kvpConfigToIncludes : mapConfigToIncludePaths.entrySet())
		{
			// Only checked paths are stored; each configuration gets a fresh list, empty if all
			// are unchecked.
			List<IncludePath> listIncludePaths = new ArrayList<IncludePath>();
			for (IncludePath includePath : kvpConfigToIncludes.getValue())
				if (includePath.getChecked())
					listIncludePaths.add(includePath);
			
			getModel().setConfigurationIncludePaths(kvpConfigToIncludes.getKey(), listIncludePaths);
		}
	}
	
	
	/****************************************
	 * <pre>
	 * Resets all data held in the model related to this class
	 * </pre>
	 ***************************************/
	private void clearDataFromModel()
	{
		if (getModel() == null) return;
		
		for (Map.Entry<String, List<IncludePath>> kvpConfigToIncludes : mapConfigToIncludePaths.entrySet())
		{
			// Each known configuration is set to null rather than an empty list, marking it as
			// having no data.
			getModel().setConfigurationIncludePaths(kvpConfigToIncludes.getKey(), null);
		}

		getModel().setConfigurations(new ArrayList<String>());
	}
	
	
	/****************************************
	 * <pre>
	 * Adds the given listener to this control's list of change listeners
	 * </pre>
	 * @param listener
	 ***************************************/
	public void addBuildConfigurationChangeListener(IDDSCBuildConfigurationChangeListener listener)		{ changeListeners.add(listener); }
	
	
	/****************************************
	 * <pre>
	 * Removes the given listener from this control's list of change listeners
	 * </pre>
	 * @param listener
	 ***************************************/
	public void removeBuildConfigurationChangeListener(IDDSCBuildConfigurationChangeListener listener)	{ changeListeners.remove(listener); }

	
	/***********************************
	 * <pre>
	 * Send a Build Configuration Changed message to all listeners
	 * </pre>
	 * @param newConfigName
	 **********************************/
	private void sendBuildConfigurationChanged(String newConfigName)
	{
		// The set is created at construction and never reassigned, so this guard never returns
		// early.
		if (changeListeners == null)	return;

		for (IDDSCBuildConfigurationChangeListener listener : changeListeners)
		{
			listener.buildConfigurationChanged(newConfigName);
		}
	}

	
	/***********************************
	 * <pre>
	 * Dispose of any objects that won't be cleaned up automatically
	 * </pre>
	 **********************************/
	public void dispose()
	{
	}

}
