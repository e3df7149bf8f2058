package com.velrator.cdt.synergy.configurator.model.utils;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.Messages;
import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.bsp.BspDevice;
import com.velrator.cdt.synergy.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.io.IPackIOManager;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.pagecommon.utils.SynergyConfigurationUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A loader of low-level project configuration information.
 * <p>
 * The loader will read low-level XML settings files and fill in the model with
 * stored configuration information. The basics for this loading procedure are:<br>
 * - conditions parsing/evaluation<br>
 * - pin configuration<br>
 * - clock configuration<br>
 * - pack files handling<br>
 * - hal information gathering<br>
 * - filtering components by condition &amp; project settings -&gt; registering
 * available components.<br>
 * Then some model is created based on the loaded information.
 *
 * @see com.velrator.cdt.synergy.configurator.model.utils.ISynergyProjectConfigurationLoader
 */
public class SynergyProjectConfigurationLoader implements ISynergyProjectConfigurationLoader {

	/** The <i>progress</i> setting for processing general project information */
	private static final String		PROGRESS_PROCESSING_PROJECT_INFO	= Messages.ProgressProjectInfo;

	/** The <i>progress</i> setting for loading associated pack files */
	private static final String		PROGRESS_PROCESSING_PACK_FILES		= Messages.ProgressPackFiles;

	/** The <i>progress</i> setting for processing components information defined by pack
	 * files */
	private static final String		PROGRESS_PROCESSING_PACK_COMPONENTS	= Messages.ProgressPackComponents;

	/** The <i>progress</i> setting for processing conditions information defined by pack
	 * files */
	private static final String		PROGRESS_PROCESSING_PACK_CONDITIONS	= Messages.ProgressPackConditions;

	/** The <i>progress</i> setting for reading configuration file */
	private static final String		PROGRESS_READING_PROJECT_CONFIGURATION	= Messages.ProgressProjConfiguration;

	/** The <i>progress</i> setting for parsing the configuration file */
	private static final String		PROGRESS_PROCESSING_CONFIGURATION_INFO	= Messages.ProgressConfigInfo;

	/**
	 * The error message for a failed attempt to read the configuration file
	 */
	private static final String		ERROR_INVALID_XML_SETTINGS_FILE		= Messages.ErrorInvalidSettings;

	/**
	 * The error message used to report a missing or not specified Board Id using the synergy
	 * project settings
	 */
	private static final String		ERROR_INVALID_BOARDID				= Messages.ErrorInvalidBoardId;

	/**
	 * Message used when the constructor receives a null project.
	 */
	private static final String		ERROR_NULL_PROJECT					= Messages.ErrorNullProject;

	/** Indicates whether the project configuration provider was initialised */
	private volatile boolean				initialised						= false;

	/** The powering synergy project */
	private ISynergyProject						synergyProject					= null;

	/**
	 * Project-wide settings read from the configuration document; holds the list of available
	 * components once the basics are loaded.
	 */
	private ConfigurationSettings				configSettings					= null;

	/**
	 * Parsed project configuration file, shared by the settings, components model, BSP, SWP and
	 * pin loaders.
	 */
	private Document							configDocument					= null;

	private ModulesModel						componentsModel					= null;

	private BspConfiguration					bspConfig						= null;

	private SwpConfiguration					swpConfig						= null;

	/**
	 * Pack conditions keyed by pack; replaced by the packs manager's map during loading.
	 */
	private Map<String, List<ConditionSet>>	packConditions					= new HashMap<>();

	private ConditionsEvaluator					conditionsEvaluator;

	/**
	 * Constructs a new instance of the project configuration provider
	 *
	 * @param synergyProject
	 *            the Synergy project to read the configuration info for.
	 */
	public SynergyProjectConfigurationLoader(ISynergyProject synergyProject) {
		// A project is mandatory because every loading stage reads its configuration file or
		// passes it on.
		if (synergyProject == null) {
			throw new IllegalArgumentException(ERROR_NULL_PROJECT);
		}
		this.synergyProject = synergyProject;
	}

	/**
	 * Initialises the services of the configuration provider
	 *
	 * @param monitor
	 *            the monitor to report progress and react cancellation on.
	 */
	@Override
	public void init(final IProgressMonitor monitor) {
		// Work is split 9 to 1, e.g. the basics take 90 percent of the bar because pack loading
		// and parsing dominate the cost.
		final int	totalWork		= 10;
		final int	workBasics		= 9;
		final int	workLowLevel	= 1;
		final SubMonitor subMonitor =
				SubMonitor.convert(monitor, totalWork);

		// Initialise low level synergy project configuration
		try {
			// XML document parsed into a Document instance
			// Component Models and component removal rules are initialised,
			// Component filters are created
			loadSynergyProjectBasics(subMonitor.split(workBasics));
			// XML document parsed into a low level configuration model
			loadSynergyProjectLowLevelConfig(subMonitor.split(workLowLevel));
			// Set only after both stages succeed; every getter that checks this flag returns null
			// or an empty list when loading failed.
			initialised = true;
		} catch (SAXException | UnexpectedConfigurationPropertyException e) {
			// Failures are logged rather than propagated, so callers must check isInitialised
			// after init returns.
			Activator.logException(e);
		}
	}

	/**
	 * Gets the {@code isInitialised} status.
	 *
	 * @return <code>true</code> if the provider is initialised, <code>false</code>
	 *         otherwise
	 */
	@Override
	public boolean isInitialised() {
		return initialised;
	}

	/**
	 * Gets the currently processed synergy project
	 *
	 * @return the synergy project
	 */
	@Override
	public ISynergyProject getSynergyProject() {
		return this.synergyProject;
	}

	/**
	 * Gets the {@code ModulesModel} of the project components.
	 *
	 * @return the {@code ModulesModel}
	 */
	@Override
	public ModulesModel getComponentsModel() {
		return this.componentsModel;
	}

	/**
	 * Gets the {@code ConditionsEvaluator} used to evaluate all synergy components
	 *
	 * @return the {@code ConditionsEvaluator}
	 */
	@Override
	public ConditionsEvaluator getConditionsEvaluator() {
		return this.conditionsEvaluator;
	}

	/**
	 * Gets the low-level synergy configuration information as a {@code SwpConfiguration}
	 * model
	 *
	 * @return the {@code SwpConfiguration}
	 */
	@Override
	public SwpConfiguration getSwpConfiguration() {
		return this.swpConfig;
	}

	/**
	 * Provides access to <i>project-wide</i> settings. The settings concern various
	 * aspects of the synergy project <br>
	 * settings - like packs used by the project, processor build tool-chain, component
	 * sets used for the project generation etc.
	 *
	 * @return the configuration settings provider.
	 */
	@Override
	public IConfigurationSettingsProvider getConfigurationSettings() {
		// A new adapter is made on each call, all wrapping the same settings object.
		return new ConfigurationSettingsProviderAdapter(this.configSettings);
	}

	/**
	 * Gets the list of available synergy components for the synergy project. The list is
	 * created basing on the project settings.
	 *
	 * @return the list of the available synergy components.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AvailableSynergyComponent> getAvailableComponents() {
		// The stored list is copied so callers can change the result without altering the
		// settings; an empty list is returned until init has loaded the settings.
		if (this.configSettings == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>((List<AvailableSynergyComponent>) this.configSettings
				.getPropertyValue("#AvailableSynergyComponents#"));
	}

	/**
	 * Gets the available synergy component for a given factory id. The method will return
	 * {@code null} if the provider is not initialised or there is no software
	 * configuration.
	 *
	 * @param factoryId the factory id of the component to return.
	 *
	 * @return the {@code AvailableSynergyComponent} for the given factory id
	 */
	@Override
	public AvailableSynergyComponent getAvailableSynergyComponent(String factoryId) {
		AvailableSynergyComponent result = null;
		if (initialised && (swpConfig != null)) {
			result = swpConfig.getAvailableSynergyComponent(factoryId);
		}
		return result;
	}

	/**
	 * Gets the list of ids for stacks provided by the selected synergy board and
	 * accessible from the context menu.
	 *
	 * @return the list of ids of the 'select' stack elements
	 */
	@Override
	public List<String> getBSPSelectElements() {
		List<String> result = null;
		if (initialised && (bspConfig != null)) {
			BspBoard board = bspConfig.getSelectedBoard();
			// Assumes a board is always selected once the BSP loaded; no null check is made on the
			// board or its device.
			BspDevice device = board.getDevice();
			result = device.getContributionIds();
		} else {
			result = new ArrayList<>();
		}
		return result;
	}

	/**
	 * Gets the assigned synergy EK board defined by the project settings
	 *
	 * @return the EK board
	 */
	@Override
	public BspBoard getSelectedBoard() {
		BspBoard result = null;
		if (this.initialised && (bspConfig != null)) {
			result = bspConfig.getSelectedBoard();
		}
		return result;
	}

	/**
	 * Gets the synergy board component.
	 *
	 * @return the module details of the board component.
	 */
	@Override
	public IModuleDetails getSelectedBoardComponent() {
		IModuleDetails result = null;
		if (this.initialised && (bspConfig != null)) {
			AvailableSynergyComponent component = this.bspConfig.getSelectedBoardComponent();
			if (component != null) {
				// The board component is resolved by key through the components model, so null is
				// returned if the key has no module.
				result = this.componentsModel.findModule(component.getKey());
			}
		}
		return result;
	}

	/**
	 * Gets the assigned synergy MCU/device defined by the project settings
	 *
	 * @return the TOE
	 */
	@Override
	public BspDevice getSelectedDevice() {
		BspDevice result = null;
		if (this.initialised && (bspConfig != null)) {
			result = bspConfig.getSelectedDevice();
		}
		return result;
	}

	/**
	 * Gets the pin configuration model. The pin configuration loaded by it will be saved
	 * into the storage
	 *
	 * @return the PinConfiguration model
	 */
	@Override
	@Deprecated
	public PinConfiguration getPinConfiguration() {
		PinConfiguration result = null;
		if (this.initialised && (bspConfig != null)) {
			// A fresh configuration is built and loaded from the document on each call.
			result = new PinConfiguration();
			result.init();
			result.load(configDocument, null);
		}
		return result;
	}

	/**
	 * Gets the pin configuration loader. The pin configuration loaded using
	 * {@code IPinConfigLoader} interface will be saved into the storage
	 *
	 * @return the IPinConfigLoader API instance
	 */
	@Override
	public IPinConfigLoader getPinConfigLoader() {
		IPinConfigLoader result = null;
		if (this.initialised && (configDocument != null)) {
			// The loader is lazy: the config node is read from the document only when the returned
			// loader is invoked.
			result = () -> PinConfiguration.getConfigNode(configDocument, synergyProject);
		}
		return result;
	}

	/**
	 * Returns the BSP configured threads. The threads are provided b the synergy EK board
	 *
	 * @return the default list of the synergy BSP threads
	 */
	@Override
	public List<SwpThread> getBSPThreads() {
		List<SwpThread> result = null;
		if (this.initialised && (swpConfig != null)) {
			result = this.swpConfig.getThreads();
		} else {
			result = new ArrayList<>();
		}
		return result;
	}

	/**
	 * Gets the list of ids of the hard-code threads used by the selected board
	 *
	 * @return the list of thread ids
	 */
	@Override
	public List<String> getBSPThreadIds() {
		List<SwpThread> bspThreads = this.getBSPThreads();
		// getBSPThreads never returns null itself, but the check also covers a null thread list
		// from the SWP model.
		if ((bspThreads == null) || bspThreads.isEmpty()) {
			return new ArrayList<>();
		}

		List<String> ids = new ArrayList<>();
		for (SwpThread thread : bspThreads) {
			String id = thread.getId();
			ids.add(id);
		}

		return ids;
	}

	/**
	 * Returns the HAL thread, or null when loading failed or no SWP model exists.
	 */
	@Override
	public SwpThread getHal() {
		SwpThread result = null;
		if (this.initialised && (swpConfig != null)) {
			result = swpConfig.getHal();
		}
		return result;
	}

	/**
	 * Gets the conditions defined in pack files.
	 *
	 * @return the map: pack => pack's conditions
	 */
	@Override
	public Map<String, List<ConditionSet>> getAllPackConditionsMap() {
		// The live map is returned, so changes by callers affect this loader.
		return packConditions;
	}

	/**
	 * Gets the conditions defined in pack files as plain list.
	 *
	 * @return all conditions defined in all used packs
	 */
	@Override
	public List<ConditionSet> getAllPackConditions() {
		List<ConditionSet> packsConditions = new ArrayList<>();
		// Conditions from all packs are concatenated; a condition present in two packs appears
		// twice.
		for (Map.Entry<String, List<ConditionSet>> kvpCondition : packConditions.entrySet()) {
			packsConditions.addAll(kvpCondition.getValue());
		}
		return packsConditions;
	}

	/**
	 * Returns null when settings are not loaded or the stored version is missing or empty.
	 */
	@Override
	public SynergyVersion getProjectSSPVersion() {
		SynergyVersion sspVersion = null;
		if (configSettings != null) {
			String version = (String) configSettings.getPropertyValue("#SSPVersion#");
			if ((version != null) && !version.isEmpty()) {
				sspVersion = SynergyVersion.getValidatedVersion(version);
			}
		}
		return sspVersion;
	}

	/**
	 * Loads the low-level synergy project configuration based on the synergy
	 * configuration file
	 *
	 * @throws UnexpectedConfigurationPropertyException
	 */
	@SuppressWarnings("unchecked")
	private void loadSynergyProjectLowLevelConfig(
			final IProgressMonitor monitor) throws UnexpectedConfigurationPropertyException {
		// Only the monitor's conversion is used; this step reports no work of its own and finishes
		// as part of the one unit given by init.
		SubMonitor.convert(monitor);
		try {
			// A missing target name is not checked here; only the board id must be present and
			// non-empty.
			String boardId, deviceId;
			boardId = (String) configSettings.getPropertyValue("#Board#");
			deviceId = (String) configSettings.getPropertyValue("#TargetName#");
			if ((boardId == null) || boardId.isEmpty()) {
				throw new UnexpectedConfigurationPropertyException(ERROR_INVALID_BOARDID);
			}

			List<AvailableSynergyComponent> availableComponents = (List<AvailableSynergyComponent>) configSettings
					.getPropertyValue("#AvailableSynergyComponents#");
			// Order matters: the board and device must be selected before the BSP loads from the
			// document, and the SWP model is given the loaded BSP so its threads can refer to it.
			this.bspConfig = new BspConfiguration("bsp");
			bspConfig.init(availableComponents);
			bspConfig.selectBoard(boardId);
			bspConfig.selectDevice(deviceId);
			bspConfig.load(configDocument);
			bspConfig.loadClocks(this.configDocument);
			this.swpConfig = new SwpConfiguration("swp");
			swpConfig.init(availableComponents);
			swpConfig.setBspConfiguration(this.bspConfig);
			swpConfig.load(configDocument);
		} catch (Exception e) {
			// On any failure both models are cleared so getters never expose a half-built BSP or
			// SWP configuration; the exception is rethrown unchanged.
			this.bspConfig = null;
			this.swpConfig = null;
			throw e;
		}
	}

	/**
	 * Initiate fundamental services of the project configuration provider: Loads
	 * component models and component filters.
	 *
	 * @param monitor
	 *            the monitor to operate within
	 *
	 * @throws SAXException
	 *             in case low-level product configuration could not be read
	 */
	private void loadSynergyProjectBasics(final IProgressMonitor monitor) throws SAXException {
		final int totalWork = 6;
		final SubMonitor subMonitor =
				SubMonitor.convert(monitor, PROGRESS_PROCESSING_PROJECT_INFO, totalWork);

		// Load pack files
		IPackIOManager packsManager = PackIOManager.getInstance();
		// Packs must be initialised before their components and conditions can be listed below.
		packsManager.forcePacksInitialisation(splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_PACK_FILES));

		// Load pack components
		splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_PACK_COMPONENTS);
		List<ModuleDetails> packComponents = packsManager.getPackComponentsList();

		// Load pack conditions
		splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_PACK_CONDITIONS);
		packConditions = packsManager.getPackConditionsList();

		// Parse configuration file
		splitAndSetName(subMonitor, 1, PROGRESS_READING_PROJECT_CONFIGURATION);
		File file;
		try {
			file = this.synergyProject.getConfigurationFile();
			// Parse errors are logged with a specific message and rethrown so init marks nothing
			// as initialised.
			configDocument = SynergyConfigurationUtils.parseDocument(file);
		} catch (SAXException e) {
			Activator.logException(ERROR_INVALID_XML_SETTINGS_FILE, e);
			throw e;
		}

		// Extract synergy project information
		splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_CONFIGURATION_INFO);
		configSettings = new ConfigurationSettings();
		configSettings.load(configDocument);

		// The evaluator needs the components model and the model needs the evaluator, so both are
		// created before the model loads any XML.
		componentsModel = new ModulesModel();
		conditionsEvaluator = new ConditionsEvaluator(componentsModel, synergyProject,
				new ConfigurationSettingsProviderAdapter(configSettings));
		conditionsEvaluator.addPacksConditions(packConditions);
		componentsModel.setConditionsEvaluator(conditionsEvaluator);
		componentsModel.setConfigurationSettingsProvider(new ConfigurationSettingsProviderAdapter(configSettings));
		// Modules from the document are loaded before pack modules are added.
		componentsModel.loadFromXML(configDocument);
		componentsModel.addPackModules(packComponents);
		// Function below saves the property #AvailableSynergyComponents#, which is used
		// after.
		ModuleUtils.saveAvailableComponentsSetting(componentsModel,
				new ConfigurationSettingsProviderAdapter(configSettings),
				synergyProject, subMonitor.split(1));
	}

	/**
	 * Splits off the given work from the parent and labels it; the returned monitor may be ignored
	 * where only the label is wanted.
	 */
	private static IProgressMonitor splitAndSetName(final SubMonitor monitor, final int work, final String taskName) {
		final IProgressMonitor subMonitor = monitor.split(work);
		subMonitor.setTaskName(taskName);
		return subMonitor;
	}

}
