package com.velrator.cdt.synergy.projectwizardexternalsynergy.pages;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.cdt.synergy.project.enums.CompilerType;
import com.velrator.cdt.synergy.project.workspace.utils.ToolchainUtils;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ExternalManagedBuildToolchainManager;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ProjectCreationHelper;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.BundleUtils;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyDataModel;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.IProjectNameChangedListener;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.ProjectNameLocationComposite;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.wizard.IWizardPageCallback;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * UI page for the project name, location, toolchain and debugger selection.
 */
public class PageProjectDetails extends AbstractSynergyWizardPage implements IProjectNameChangedListener
{

	/* Message literals section */
	protected final static String DEFAULT_WIZARD_DESCRIPTION = "Create a Synergy Project";

	private final static String WIZARD_MESSAGE_NO_TOOLCHAIN_SELECTED = "No toolchain selected.";
	private final static String WIZARD_MESSAGE_NO_TOOLCHAINS_AVAILABLE = "No toolchains available.";
	private final static String WIZARD_MESSAGE_NO_TOOLCHAIN_VERSION_SELECTED = "No toolchain version selected.";

	private final static String PROGRESS_INIT_TASKNAME = "Configuring Synergy project wizard...";
	private final static String PROGRESS_INIT_TOOLCHAINS = "Fetching toolchain data...";
	private final static String PROGRESS_INIT_DEBUGGERS = "Fetching debuggers...";

	private final static String TOOLCHAIN_VERSION_PREDEFINED = "<Toolchain version pre-defined>";
	private final static String NONE_KEYWORD = "None";

	/* UI elements */
	private Table tableToolchains;
	private Combo comboToolchainVersion;
	private ProjectNameLocationComposite projectNameLocation;
	private Combo comboDebugger;

	/* Data */
	private LinkedHashMap<String, String> availableToolchains = new LinkedHashMap<>();
	private Map<String, List<String>> mapToolchainToVersions = new HashMap<>();
	private List<GDBServerContribution> debuggersList = new ArrayList<GDBServerContribution>();

	/* Public section */

	/**
	 * Instantiates the page.
	 * @param pageName Name of the page. 
	 * @param pgModel The model which stores the data of the pages. Must be valid data object.
	 * @param callback The callback holding the error message.
	 */
	public PageProjectDetails(String pageName, @NonNull ISynergyDataModel pgModel, IWizardPageCallback callback)
	{
		super(pageName, pgModel, callback);

		setDescription(DEFAULT_WIZARD_DESCRIPTION);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent)
	{
		// disable notifications until page is fully prepared 
		getModel().setNotificationsEnabled(false);
		
		// Loads the toolchain and debugger data before any widget is filled; the fill methods
		// below read the maps and the list that this step populates.
		initDefault();

		// create UI elements
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		createProjectNameGroup(container);
		createToolchainGroup(container);
		createDebuggerGroup(container);

		// fill UI basic content
		fillToolchainsList();
		fillToolchainVersionsList();
		fillDebuggersList();

		validate();
		
		// enable notifications, page is fully prepared
		getModel().setNotificationsEnabled(true);

		if (PlatformUI.isWorkbenchRunning()) {
			// Context help is registered only when a workbench is running, so the page can also be
			// built without one.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.velrator.cdt.synergy.help.appForSynergyLibContext"); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Focus goes to the name field each time the page is shown; the null check covers
		// visibility changes that happen before createControl has run.
		if (projectNameLocation != null) {
			projectNameLocation.setFocus();
		}
	}

	/* Protected section  */

	protected void initDefault() 
	{
		// Runs the data fetch in a forked, non-cancelable progress dialog; failures are only
		// logged, so the page can open with no toolchains or debuggers.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.setCancelable(false);

		try {

			dialog.run(true, false, monitor -> {

				try {

					monitor.beginTask(PROGRESS_INIT_TASKNAME, IProgressMonitor.UNKNOWN);

					// prepare toolchains data
					monitor.subTask(PROGRESS_INIT_TOOLCHAINS);
					getAvailableToolchains();
					fetchAvailableToolchainVersions(); 

					// prepare debuggers data
					monitor.subTask(PROGRESS_INIT_DEBUGGERS);
					fetchDebuggersList();

					monitor.done();

				}
				catch (Exception e1) {
					BundleUtils.logException(e1);
				}

			});

		}
		catch (Exception e) {
			BundleUtils.logException(e);
		}

	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.projectwizardexternalsynergy.pages.AbstractSynergyWizardPage#getStatus()
	 */
	@Override
	protected IStatus getStatus()
	{
		if (projectNameLocation != null) {
			IStatus projectNameStatus = projectNameLocation.getStatus();
			if (!projectNameStatus.isOK()) {
				return projectNameStatus;
			}
		}

		// Checks run in order and the first failure wins: the name and location first, then
		// whether any toolchain exists, then the selection, then the version.
		if (tableToolchains.getItemCount() == 0) {
			// no toolchains available
			return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy", WIZARD_MESSAGE_NO_TOOLCHAINS_AVAILABLE);
		}
		if (getSelectedToolchain() == null) {
			// no selection on toolchains list
			return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy", WIZARD_MESSAGE_NO_TOOLCHAIN_SELECTED);
		}

		CompilerType compilerType = ToolchainUtils.getCompilerType(getSelectedToolchainId()); 
		// An empty version is accepted only when the compiler type is known and is not GCC, which
		// matches the disabled placeholder case in fillToolchainVersionsList.
		if (comboToolchainVersion.getText().isEmpty() && (compilerType == null ||compilerType == CompilerType.GCC)) {
			// no toolchain version selected (only an unknown or GCC toolchain requires a version)
			return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy", WIZARD_MESSAGE_NO_TOOLCHAIN_VERSION_SELECTED);
		}

		return Status.OK_STATUS;
	}

	/* Private section */	

	/**
	 * Creates and init the project name and location composite.
	 * @param parent The parent composite.
	 */
	private final void createProjectNameGroup(Composite parent)
	{
		projectNameLocation = new ProjectNameLocationComposite(parent, SWT.NONE);
		projectNameLocation.addProjectNameLocationListener(this);
	}

	/**
	 * Creates and init the group with toolchain and it's version selection combos.
	 * @param parent The parent composite.
	 */
	private final void createToolchainGroup(Composite parent)
	{
		Composite compositeToolchainOuter = new Composite(parent, SWT.NONE);
		compositeToolchainOuter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout glCompositeToolchainSelection = new GridLayout(1, false);
		glCompositeToolchainSelection.verticalSpacing = 0;
		glCompositeToolchainSelection.marginWidth = 0;
		glCompositeToolchainSelection.marginHeight = 0;
		compositeToolchainOuter.setLayout(glCompositeToolchainSelection);

		Group groupToolchainSelection = new Group(compositeToolchainOuter, SWT.NONE);
		groupToolchainSelection.setLayout(new GridLayout(1, false));
		groupToolchainSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupToolchainSelection.setText("Toolchains");

		Composite compositeToolchainSelection = new Composite(groupToolchainSelection, SWT.NONE);
		compositeToolchainSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compositeToolchainSelection.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		TableColumnLayout subscriberTableLayout = new TableColumnLayout();
	    Composite compositeToolchainSelectionInner = new Composite(compositeToolchainSelection, SWT.NONE);
	    compositeToolchainSelectionInner.setLayout(subscriberTableLayout);
		tableToolchains = new Table(compositeToolchainSelectionInner, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		final TableColumn column = new TableColumn(tableToolchains, SWT.LEFT);
	      column.setText("Toolchain");
	      subscriberTableLayout.setColumnData(column, new ColumnWeightData(1));
	      
		tableToolchains.addListener(SWT.Selection, e -> {
			saveSelectedToolchain(getModel());
		});

		Composite compositeToolchainVersion = new Composite(groupToolchainSelection, SWT.NONE);
		compositeToolchainVersion.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		GridLayout glCompositeToolchainVersion = new GridLayout(2, true);
		glCompositeToolchainVersion.marginWidth = 0;
		glCompositeToolchainVersion.marginHeight = 0;
		glCompositeToolchainVersion.verticalSpacing = 0;
		compositeToolchainVersion.setLayout(glCompositeToolchainVersion);

		comboToolchainVersion = new Combo(compositeToolchainVersion, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboToolchainVersion.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		comboToolchainVersion.addListener(SWT.Selection, e -> {
			saveSelectedToolchainVersion(getModel());
		});

		new Label(compositeToolchainVersion, SWT.NONE);

	}

	/**
	 * Creates and init the group with GDB debugger selection combo.
	 * @param parent The parent composite.
	 */
	private final void createDebuggerGroup(Composite parent)
	{
		Group groupDebugger = new Group(parent, SWT.NONE);
		groupDebugger.setText("Debugger");
		groupDebugger.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		groupDebugger.setLayout(new GridLayout(2, true));

		comboDebugger = new Combo(groupDebugger, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboDebugger.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		comboDebugger.addListener(SWT.Selection, e -> {
			saveSelectedDebugger(getModel());
		});

		new Label(groupDebugger, SWT.NONE);
	}

	/**
	 * Fetches the selected toolchain.
	 * @return Selected toolchain or null if no selection. 
	 */
	private String getSelectedToolchain() 
	{
		if (tableToolchains.getSelectionCount() != 0) {
			return tableToolchains.getSelection()[0].getText();
		}

		return null;
	}

	/**
	 * Fetches the selected toolchain id.
	 * @return Selected toolchain id or null if no selection. 
	 */
	private String getSelectedToolchainId() 
	{
		if (tableToolchains.getSelectionCount() != 0) {
			return (String) tableToolchains.getSelection()[0].getData();
		}

		return null;
	}

	/**
	 * Saves the selected toolchain
	 * @param model - data object where the selection will be saved
	 */
	private void saveSelectedToolchain(@NonNull ISynergyDataModel model)
	{
		if (tableToolchains != null && tableToolchains.getSelectionCount() > 0) {
			// Index 0 is read only when a selection exists; tiSelected can only be null if
			// getSelection returns a null element.
			TableItem tiSelected = tableToolchains.getSelection()[0];
			if (tiSelected != null) {
				model.setToolchain(tiSelected.getText(), (String) tiSelected.getData()); 
			}
		}
	}

	/**
	 * Saves the selected toolchain version
	 * @param model - data object where the selection will be saved
	 */
	private void saveSelectedToolchainVersion(@NonNull ISynergyDataModel model)
	{
		model.setToolchainVersion(comboToolchainVersion.getText());
		setDirty(true);
	}

	/**
	 * Saves the selected debugger
	 * @param model - data object where the selection will be saved
	 */
	private void saveSelectedDebugger(@NonNull ISynergyDataModel model)
	{
		String debugger = comboDebugger.getText();
		// "None" is a display-only entry and is stored as an empty debugger string.
		if (debugger.equals(NONE_KEYWORD)) {
			debugger = "";
		}
		model.setDebugger(debugger);
		setDirty(true);
	}

	private void saveProjectNameAndLocationSettings(@NonNull ISynergyDataModel model)
	{
		String projectName = projectNameLocation.getProjectNameFieldValue();
		model.setProjectName(projectName);

		String uriLocation = null;
		// A null location URI is stored as a null project location.
		if (projectNameLocation.getLocationURI() != null) {
			uriLocation = URIUtil.toUnencodedString(projectNameLocation.getLocationURI());
		}
		model.setProjectLocation(uriLocation);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.projectwizardexternalsynergy.pages.AbstractSynergyWizardPage#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// react to toolchain change
		if (event.getPropertyName().equals("#SELECTED_TOOLCHAIN#")) {
			// Recomputes the versions for every available toolchain on each change of selection,
			// and also rebuilds the debugger list, because the debugger prefix depends on the
			// toolchain.
			fetchAvailableToolchainVersions(); // TODO do this once and remember the values
			fillToolchainVersionsList();
			fillDebuggersList();
		}

		super.propertyChange(event);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.IProjectNameChangedListener#projectNameChanged(java.lang.String)
	 */
	@Override
	public void projectNameChanged(String newName)
	{
		saveProjectNameAndLocationSettings(getModel());
		validate();
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.IProjectNameChangedListener#projectLocationChanged(java.lang.String)
	 */
	@Override
	public void projectLocationChanged(String newLocation)
	{
		saveProjectNameAndLocationSettings(getModel());
		validate();
	}	

	/* Data section */

	/** 
	 * Fetches and fills the map with available toolchain values.
	 */
	private final void getAvailableToolchains() 
	{
		// Library-project mode is fixed to false, so availability is always checked as for an
		// application project.
		boolean isLibraryProject = false;  // TODO get this from the model! 
		
		LinkedHashMap<String, String> toolchains = new LinkedHashMap<>();

		// determine available toolchains
		ToolchainManager tcManager = ToolchainManager.getInstance();
		if (tcManager != null) {
			IToolchainType tcType = tcManager.getTypeById("gcc-arm-embedded");
			if ((tcType != null)) {
				String tcID = tcType.getId();
				String tcName = tcType.getName();
				if (ProjectCreationHelper.isToolchainAvailable(ProjectCreationHelper.ToolchainType.GccArmEmbeddedToolchain, isLibraryProject)) {
					toolchains.put(tcID, tcName);
				}			
			}
		}

		// Get available external toolchains.
		ExternalManagedBuildToolchainManager externalTcManager = ExternalManagedBuildToolchainManager.getInstance();
		Set<String> externalToolchainIds = ProjectCreationHelper.getExternalToolchainIds(isLibraryProject);
		for (String toolchainId : externalToolchainIds) {
			// Only external toolchains whose ID starts with "iar.arm.toolchain" are listed; any
			// other external ID is skipped.
			if (toolchainId.startsWith("iar.arm.toolchain")) {
				toolchains.put(toolchainId, externalTcManager.getToolchainName(toolchainId));
			}
			// TODO add other external toolchains like Arm compiler
		}

		// sort the list alphabetically by ID
		toolchains.entrySet().stream().sorted(Map.Entry.comparingByKey())
		.forEach(entry -> availableToolchains.put(entry.getKey(), entry.getValue()));
	}

	/** 
	 * Used to refresh data model with available toolchain versions.
	 */
	private void fetchAvailableToolchainVersions() 
	{
		mapToolchainToVersions.clear();

		for (Map.Entry<String, String> kvpToolchain : availableToolchains.entrySet()) {
			String toolchainId = kvpToolchain.getKey();

			ToolchainManager tcManager = ToolchainManager.getInstance();
			if (tcManager != null) {
				IToolchainInstance[] toolchainInstances = tcManager.getEnabledInstancesByType(toolchainId);

				// get a list of sorted versions for current toolchain
				List<IToolchainVersion> listTCVersions = new ArrayList<>();
				for (IToolchainInstance tcInstance : toolchainInstances) {
					listTCVersions.add(tcInstance.getVersion());
				}
				// Versions are sorted ascending by their natural order and then reversed, so index
				// 0 of each list is the highest version, which fillToolchainVersionsList selects
				// by default.
				Collections.sort(listTCVersions);
				Collections.reverse(listTCVersions);

				// fill the list with toolchain versions
				List<String> tcVersions = new ArrayList<>();
				for (IToolchainVersion tcVersion : listTCVersions) {
					tcVersions.add(tcVersion.getVersionString());
				}
				mapToolchainToVersions.put(toolchainId, tcVersions);
			}
		}

	}

	/** 
	 * Fills and select the first entry of the toolchain's list.
	 */
	private final void fillToolchainsList()
	{
		// With no toolchains the table stays empty and the model's toolchain is left unset;
		// getStatus then reports that no toolchains are available.
		if (availableToolchains == null || availableToolchains.isEmpty()){
			// TODO make sure user is notified and dialog is closed
			return;
		}

		for (Map.Entry<String, String> entry : availableToolchains.entrySet()) {
			String toolchainID = entry.getKey();
			String toolchainName = entry.getValue();

			TableItem tableItem = new TableItem(tableToolchains, SWT.NONE);
			tableItem.setText(toolchainName);
			tableItem.setData(toolchainID);
		}

		// select the first toolchain
		tableToolchains.select(0);

		TableItem tiFirstEntry = tableToolchains.getItem(0);
		getModel().setToolchain(tiFirstEntry.getText(), (String)tiFirstEntry.getData());
	}

	private void fetchDebuggersList() 
	{
		GDBServerContribution [] availableServers = GDBServerContributionFactory.getInstance().getGDBServerContribution();
		debuggersList = new ArrayList<GDBServerContribution>();
		for (GDBServerContribution gdbServerContribution : availableServers) {
			debuggersList.add(gdbServerContribution);
		}
	}

	/**
	 * Fills the toolchain's versions list content from the models data.
	 */
	private final void fillToolchainVersionsList()
	{
		String selectedVersion = "";

		// get the versions
		List<String> currentToolchainVersions = new ArrayList<>();
		String tcId = getModel().getToolchainID();
		// A toolchain ID with no entry in mapToolchainToVersions is treated as having no versions.
		if (!tcId.isEmpty()) {
			currentToolchainVersions = mapToolchainToVersions.getOrDefault(tcId, currentToolchainVersions);
		}
		CompilerType compilerType = ToolchainUtils.getCompilerType(tcId);

		// fill the combo
		comboToolchainVersion.removeAll();
		// With no versions, a GCC toolchain leaves the combo empty and enabled, so getStatus
		// reports a missing version; any other type shows a disabled placeholder while the model
		// keeps an empty version.
		if (currentToolchainVersions.isEmpty()) {

			if (compilerType != CompilerType.GCC) {
				// placeholder entry, the model keeps an empty version
				comboToolchainVersion.add(TOOLCHAIN_VERSION_PREDEFINED);
				comboToolchainVersion.select(0);			
				comboToolchainVersion.setEnabled(false);
			}
			
		} else {
			for (String tcVersion : currentToolchainVersions) {
				comboToolchainVersion.add(tcVersion);
			}
			comboToolchainVersion.setEnabled(true);
			comboToolchainVersion.select(0);

			selectedVersion = comboToolchainVersion.getText();
		}

		// Always overwrites the model, so switching toolchains discards the previous version
		// choice; the placeholder text is never stored.
		getModel().setToolchainVersion(selectedVersion);
	}

	/**
	 * Fills the combo with available debuggers.
	 */
	private final void fillDebuggersList()
	{
		comboDebugger.removeAll();
		// "None" is always item 0 and maps to an empty debugger string in the model, both here and
		// in saveSelectedDebugger.
		comboDebugger.add(NONE_KEYWORD);
		comboDebugger.setData(NONE_KEYWORD, null);
		if (debuggersList.isEmpty()) {
			comboDebugger.select(0);
			getModel().setDebugger("");
			return;
		}

		String toolchainPrefix = getDebuggerPrefixForToolchain();

		// add debuggers supported by current toolchain
		for (Iterator<GDBServerContribution> iterDebuggers = debuggersList.iterator(); iterDebuggers.hasNext();) {
			GDBServerContribution debugger = iterDebuggers.next();
			// An empty prefix matches no debugger at all, so toolchains without a known prefix
			// offer only "None" rather than every server.
			if (!toolchainPrefix.isEmpty() && debugger.getServerId().startsWith(toolchainPrefix)) {
				comboDebugger.add(debugger.getServerName());
				comboDebugger.setData(debugger.getServerName(), debugger);
			}
		}

		// select the first debugger from the list
		comboDebugger.select(comboDebugger.getItemCount() >= 2 ? 1 : 0);

		// setup the model
		String debugger = comboDebugger.getText();
		if (debugger.equals(NONE_KEYWORD)) {
			debugger = "";
		}
		getModel().setDebugger(debugger);
	}

	/**
	 * Maps a toolchain ID to the prefix of debugger server IDs; every known toolchain family
	 * currently maps to the same prefix, and unknown IDs map to an empty prefix.
	 */
	private String getDebuggerPrefixForToolchain() {
		String prefix = "";

		// determine the debugger prefix
		String toolchainId = getModel().getToolchainID();
		if (toolchainId != null) {
			if (toolchainId.startsWith("gcc-arm-embedded")) {
				prefix = "com.velrator.hardwaredebug.rz";
			} else if (toolchainId.startsWith("iar.arm.toolchain")) {
				prefix = "com.velrator.hardwaredebug.rz";
			} else if (toolchainId.startsWith("com.arm.toolchain")) {
				prefix = "com.velrator.hardwaredebug.rz";
			}
		}

		return prefix;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	@Override
	public void dispose()
	{
		if (projectNameLocation != null) {
			// Unregisters this page from the composite it listens to, so no name or location
			// callbacks reach a disposed page.
			projectNameLocation.removeProjectNameLocationListener(this);
		}

		super.dispose();
	}

}
