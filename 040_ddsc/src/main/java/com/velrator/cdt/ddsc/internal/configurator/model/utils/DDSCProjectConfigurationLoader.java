package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Loads a project's packs, ddsc.xml and optional secure/core bundle documents into component,
 * condition, BSP and SWP models. Getters that check initialised return null or an empty list until
 * init has completed without an exception.
 */
public class DDSCProjectConfigurationLoader implements IDDSCProjectConfigurationLoader {
	
	private static final String PROGRESS_PROCESSING_PROJECT_INFO = com.velrator.cdt.ddsc.configurator.model.Messages.ProgressProjectInfo;
	private static final String PROGRESS_PROCESSING_PACK_FILES = com.velrator.cdt.ddsc.configurator.model.Messages.ProgressPackFiles;
	private static final String PROGRESS_PROCESSING_PACK_COMPONENTS = com.velrator.cdt.ddsc.configurator.model.Messages.ProgressPackComponents;
	private static final String PROGRESS_PROCESSING_PACK_CONDITIONS = com.velrator.cdt.ddsc.configurator.model.Messages.ProgressPackConditions;
	private static final String PROGRESS_READING_PROJECT_CONFIGURATION = com.velrator.cdt.ddsc.configurator.model.Messages.ProgressProjConfiguration;
	private static final String PROGRESS_PROCESSING_CONFIGURATION_INFO = com.velrator.cdt.ddsc.configurator.model.Messages.ProgressConfigInfo;

	private static final String ERROR_INVALID_XML_SETTINGS_FILE = com.velrator.cdt.ddsc.configurator.model.Messages.ErrorInvalidSettings;
	private static final String ERROR_INVALID_BOARDID = com.velrator.cdt.ddsc.configurator.model.Messages.ErrorInvalidBoardId;
	private static final String ERROR_NULL_PROJECT = com.velrator.cdt.ddsc.configurator.model.Messages.ErrorNullProject;
	private static final String ERROR_NULL_PACK_MANAGER = com.velrator.cdt.ddsc.configurator.model.Messages.ErrorNullProject;
	
	/**
	 * Multicore loading is on unless the system property is set to something other than "true".
	 * Any other value, such as "TRUE" or "yes", turns it off because the comparison is
	 * case-sensitive.
	 */
	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(System
			.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString()));
	
	// Whether the data in this class has been loaded from a project definition
	private volatile boolean initialised = false;
	// The project that this class holds configuration and component information for
	private IDDSCProject ddscProject = null;
	// General configuration settings of the DDSC project in the ddsc.xml
	private ConfigurationSettings configSettings = null;
	// The Document read from the ddsc.xml config file in the project definition
	private Document configDocument = null;
	/**
	 * The secure and core documents are set only when a secure bundle exists and has a secure zone
	 * for this processor. Otherwise they stay null and the BSP and SWP loads skip them.
	 */
	private Document secureDocument = null;
	private Document coreDocument = null;
	// The model of the components of this project
	private ModulesModel componentsModel = null;
	// The model of the bsp components and BSP-specific configurations
	private BspConfiguration bspConfig = null;
	// The model of the interrupts, pins and threads as well as other components and configurations
	private SwpConfiguration swpConfig = null;
	// Map holding the conditions that the components in this project have. Used to filter components
	private Map<String, List<ConditionSet>> packConditions = new HashMap<>();
	// The evaluator of RAP and API conditions that the module details in this project can satisfy. Used to filter components
	private ConditionsEvaluator conditionsEvaluator;
	// The interface to access the packs associated with the project
	private IPackIOManager packManager;
	
	/**
	 * Both the project and a pack manager for its device family are required, so the constructor
	 * fails fast rather than leaving a half-built loader.
	 */
	public DDSCProjectConfigurationLoader(IDDSCProject ddscProject) {
		// The project is required
		if(ddscProject == null) {
			throw new IllegalArgumentException(ERROR_NULL_PROJECT);
		}
		this.ddscProject = ddscProject;
		
		// Get the manager for the project's device family from the factory
		IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext(); 
		packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
		if(packManager == null) {
			throw new IllegalArgumentException(ERROR_NULL_PACK_MANAGER);
		}
	}
	
	@Override
	public void init(IProgressMonitor monitor) {

		// The 10 ticks are split as 9 for the basics and 1 for the low-level configuration.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 10);

		try {
			// Load the basic components of the project and configurations that are needed in order to do anything (9 ticks)
			loadDDSCProjectBasics(subMonitor.split(9));
			
			// Load the lower level configurations of the project such as clocks, threads, HAL, interrupts, pins and modules (1 tick)
			loadDDSCProjectLowLevelConfig(subMonitor.split(1));
	
			// This is set only after both stages succeed. A parse or board-id failure is logged
			// and leaves the loader uninitialised, and a second init call reloads everything.
			initialised = true;
		}
		catch (SAXException | UnexpectedConfigurationPropertyException e) {
			Activator.logException(e);
		}
	}
	
	@Override
	public boolean isInitialised() {
		return initialised;
	}
	
	@Override
	public IDDSCProject getDDSCProject() {
		return ddscProject;
	}
	
	@Override
	public ModulesModel getComponentsModel() {
		return componentsModel;
	}
	
	@Override
	public ConditionsEvaluator getConditionsEvaluator() {
		return conditionsEvaluator;
	}
	
	@Override
	public SwpConfiguration getSwpConfiguration() {
		return swpConfig;
	}
	
	@Override
	public BspConfiguration getBspConfiguration() {
		return bspConfig;
	}
	
	@Override
	public IConfigurationSettingsProvider getConfigurationSettings() {
		// A new adapter is created on each call, but it wraps the same settings object, so writes
		// through it are visible to this loader. Before init the wrapped settings are null.
		return new ConfigurationSettingsProviderAdapter(configSettings);
	}
	
	@Override
	public List<AvailableDDSCComponent> getAvailableComponents() {
		// The copy lets callers modify the returned list without touching the stored setting. An
		// empty list is returned until init has loaded the settings.
		if (configSettings == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(
				(List<AvailableDDSCComponent>) configSettings.getPropertyValue("#AvailableDDSCComponents#"));
	}
	
	@Override
	public AvailableDDSCComponent getAvailableDDSCComponent(String factoryId) {
		if(initialised && swpConfig != null) {
			return swpConfig.getAvailableDDSCComponent(factoryId);
		}
		else {
			return null;
		}
	}
	
	@Override
	public List<String> getBSPSelectElements() {
		if (!initialised || bspConfig == null) {
			return new ArrayList<>();
		}

		// The initialised check does not cover a missing selected board or device. If either is
		// null, this call chain throws.
		BspBoard board = bspConfig.getSelectedBoard();
		BspDevice device = board.getDevice();
		return device.getContributionIds();
	}

	@Override
	public BspBoard getSelectedBoard() {
		if (!initialised || bspConfig == null) {
			return null;
		}

		return bspConfig.getSelectedBoard();
	}

	@Override
	public IModuleDetails getSelectedBoardComponent() {
		if (!initialised || bspConfig == null) {
			return null;
		}

		IModuleDetails component = null;
		AvailableDDSCComponent ddscComponent = bspConfig.getSelectedBoardComponent();
		if (ddscComponent != null) {
			// The module is looked up by the component key, so a key that is not in the model
			// gives null.
			component = componentsModel.findModule(ddscComponent.getKey());
		}

		return component;
	}

	@Override
	public BspDevice getSelectedDevice() {
		if (!initialised || bspConfig == null) {
			return null;
		}

		return bspConfig.getSelectedDevice();
	}

	/**
	 * Gets a pin configuration object with all the pin definitions obtained from
	 * the {@link IDDSCProject}.
	 * 
	 * @return A new pin configuration object with all the pin definitions obtained
	 *         from the {@link IDDSCProject}.
	 * 
	 * @deprecated (since = "1.12.1")<p/>
	 * 			<ul>
	 *              <li>
	 *                  use {@link #getPinConfigLoader()}, no longer using
	 *                  {@link PinConfiguration}
	 *              </li>
	 * 				<li>
	 * 					new functionality is placed within the
	 * 					{@link IPinConfigLoader} interface.
	 * 				</li>
	 * 			</ul>
	 */
	@Deprecated(since = "1.12.1")
	@Override
	public PinConfiguration getPinConfiguration() {
		if (!initialised || bspConfig == null) {
			return null;
		}

		// A new PinConfiguration is built and loaded from the cached document on every call.
		// Repeated calls therefore each parse the pin nodes again.
		PinConfiguration pinConfig = new PinConfiguration(ddscProject, new ConfigurationSettingsProviderAdapter(configSettings));
		pinConfig.init();
		pinConfig.load(configDocument);

		return pinConfig;
	}

	@Override
	public IPinConfigLoader getPinConfigLoader() {
		if (initialised && configDocument != null) {
			// The loader captures the document but reads it only when invoked. It does not copy or
			// load the pins up front.
			return () -> PinConfiguration.getConfigNode(configDocument, ddscProject);
		}

		return null;
	}

	@Override
	public List<SwpThread> getBSPThreads() {
		if (!initialised || swpConfig == null) {
			return new ArrayList<>();
		}
		else {
			return swpConfig.getThreads();
		}
	}

	@Override
	public List<String> getBSPThreadIds() {
		List<SwpThread> threads = getBSPThreads();
		if (threads == null || threads.isEmpty()) {
			return new ArrayList<>();
		}

		List<String> threadIds = new ArrayList<>();
		for (SwpThread thread : threads) {
			String id = thread.getId();
			threadIds.add(id);
		}

		return threadIds;
	}

	@Override
	public SwpThread getHal() {
		if (!initialised || swpConfig == null) {
			return null;
		}
		else {
			return swpConfig.getHal();
		}
	}
	
	@Override
	public Map<String, List<ConditionSet>> getAllPackConditionsMap() {
		// This returns the live map and not a copy, so a caller's changes alter what the evaluator
		// was built from.
		return this.packConditions;
	}
	
	@Override
	public List<ConditionSet> getAllPackConditions() {
		List<ConditionSet> conditions = new ArrayList<>();

		for(Map.Entry<String, List<ConditionSet>> kvpCondition : packConditions.entrySet()) {
			conditions.addAll(kvpCondition.getValue());
		}
		
		return conditions;
	}
	
	@Override
	public SemVersion getProjectFSPVersion() {
		
		SemVersion sspVersion = null;
		if(configSettings != null ) {
			String version = (String) configSettings.getPropertyValue("#FSPVersion#");
			if(version != null && !version.isEmpty()) {
				// Empty or missing version text gives null without calling the validator.
				sspVersion = SemVersion.getValidatedVersion(version);
			}
		}
		
		return sspVersion;
	}
	
	@Override
	public String getProjectFamily() {
		// This works before init because the pack manager is fixed in the constructor.
		return packManager.getFamilyContext().getFamilyId();
	}
	
	private void loadDDSCProjectLowLevelConfig(IProgressMonitor monitor) throws UnexpectedConfigurationPropertyException {
		
		// The monitor is converted only so that cancellation and done reporting work. No ticks are
		// allocated for this stage.
		SubMonitor.convert(monitor);

		try {
			// Get the BoardId, TargetName, Core and RTOS from the config document
			String boardId = (String) configSettings.getPropertyValue("#Board#");
			String deviceName = (String) configSettings.getPropertyValue("#TargetName#");
			String core = (String) configSettings.getPropertyValue("Core");
			String rtosId = (String) configSettings.getPropertyValue("#RTOS#");
	
			// A board id is required. Without one no BSP or SWP model is built and init fails.
			if (boardId != null && !boardId.isEmpty()) {
	
				List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) configSettings
						.getPropertyValue("#AvailableDDSCComponents#");
	
				// Load the BSP configurations for the project by reading the ddsc.xml file in the project
				bspConfig = new BspConfiguration("bsp");
				// Order matters here. Components must be registered before the board and device
				// can be selected, and selection must happen before the documents are applied.
				bspConfig.init(components);
				bspConfig.selectBoard(boardId);
				bspConfig.selectDevice(deviceName, core);
				if(secureDocument != null) {
					// The secure document is applied first with false, and the project's own
					// document is applied last with true, so project values take precedence.
					bspConfig.load(secureDocument, false);					
				}
				bspConfig.load(configDocument, true);
				bspConfig.loadClocks(configDocument);
	
				// Load the SWP configurations for the project by reading the ddsc.xml file in the project
				swpConfig = new SwpConfiguration("swp", ddscProject.getDeviceFamilyContext(), ddscProject.isSecureProject(),
						ddscProject.isNonSecureProject(), ddscProject.getCompilerType());
				// The RTOS is set before init, so component initialisation can take it into
				// account.
				swpConfig.setRtos(rtosId);
				swpConfig.init(components);
				swpConfig.setBspConfiguration(bspConfig);
				if(secureDocument != null) {
					// The sequence is secure document, then core document, then the project
					// document, with later loads layered over earlier ones. The post-load step
					// runs only after all of them.
					swpConfig.load(secureDocument, null, true);					
				}
				if(coreDocument != null) {
					swpConfig.load(coreDocument, null, true);					
				}
				swpConfig.load(configDocument);
				swpConfig.postLoadInitialization();
			} else {
				throw new UnexpectedConfigurationPropertyException(ERROR_INVALID_BOARDID);
			}
			
		} catch (Exception e) {
			// A failure partway through discards both models, so a half-loaded BSP or SWP
			// configuration is never exposed.
			bspConfig = null;
			swpConfig = null;
			throw e;
		}

	} 
	
	@SuppressWarnings("unchecked")
	private void loadDDSCProjectBasics(IProgressMonitor monitor) throws SAXException {
		// There are 6 ticks: one each for pack files, components, conditions, reading and
		// processing ddsc.xml, plus one for saving the available components.
		SubMonitor subMonitor = SubMonitor.convert(monitor, PROGRESS_PROCESSING_PROJECT_INFO, 6);

		// Get available components list into string list and fetch components conditions
		packManager.forcePacksInitialisation(splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_PACK_FILES));
		// Nothing is passed the split monitor here. It is only used to advance progress and change
		// the task name.
		splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_PACK_COMPONENTS);
		List<ModuleDetails> packComponents = packManager.getPackComponentsList();

		splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_PACK_CONDITIONS);
		packConditions = packManager.getPackConditionsList();

		// Read the project configuration (ddsc.xml)
		splitAndSetName(subMonitor, 1, PROGRESS_READING_PROJECT_CONFIGURATION);
		try {
			File file = ddscProject.getConfigurationFile();
			// A parse failure is logged with the settings message and rethrown, so init stops
			// before any model is built.
			configDocument = DocumentUtils.parseDocument(file);
		} catch (SAXException e) {
			Activator.logException(ERROR_INVALID_XML_SETTINGS_FILE, e);
			throw e;
		}

		// Load the ddsc.xml into the configSettings property of this class. No need to getDocument that again
		splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_CONFIGURATION_INFO);
		configSettings = new ConfigurationSettings();
		configSettings.load(configDocument);

		// Create the component model for this project
		componentsModel = new ModulesModel(ddscProject.getDeviceFamilyContext());

		DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(
				new ConfigurationSettingsProviderAdapter(configSettings), ddscProject);

		// Create the resolver that is used to match conditions to components when building a project
		conditionsEvaluator = new ConditionsEvaluator(componentsModel, rapInfoProvider);
		// The evaluator gets the pack conditions before the model loads from XML and adds pack
		// modules, because the model uses the evaluator to filter them.
		conditionsEvaluator.addPacksConditions(packConditions);
		
		// Make sure the componentsModel has what it needs to populate itself with information using the conditionsEvaluator and the ddsc.xml document
		componentsModel.setConditionsEvaluator(conditionsEvaluator);
		componentsModel.setConfigurationSettingsProvider(new ConfigurationSettingsProviderAdapter(configSettings));
		componentsModel.loadFromXML(configDocument);
		componentsModel.addPackModules(packComponents);

		// This writes the available-components setting that the low-level stage later reads as
		// #AvailableDDSCComponents#.
		ModuleUtils.saveAvailableComponentsSetting(componentsModel, new ConfigurationSettingsProviderAdapter(configSettings), ddscProject, subMonitor.split(1));
		// Secure bundle documents are considered for non-secure projects, or for any project while
		// multicore loading is enabled.
		if (ddscProject.isNonSecureProject() || MULTICORE_ENABLED) {
			IPath bundlePath = ddscProject.getSecureBundlePath(null);
			if(bundlePath != null && bundlePath.toFile().exists()) {
				// Only the first secure zone assigned to this project's processor is loaded
				try (InterlockBundleHelper bundleHelper = new InterlockBundleHelper(bundlePath)) {
					// Only zones that are secure and assigned to this project's processor qualify,
					// and only the first match is used.
					Optional<ICmsisZoneZone> zone = bundleHelper.getCmsisZoneAssignments().getZones().stream()
						.filter(z -> z.getSecurity().equals(ICmsisZoneAssignments.Security.SECURE))
						.filter(z -> z.getCore().equals(rapInfoProvider.getProcessorName())).findFirst();
					if(zone.isPresent()) {
						secureDocument = bundleHelper.getSecureDoc();
						coreDocument = bundleHelper.getCoreDoc(zone.get().getCore());
					}
				}
				catch (IOException | CmsisZoneException e) {
					// A bundle that cannot be read is logged and skipped. Loading continues
					// without the secure and core documents.
					Activator.logException("Error loading secure configuration", e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Splits off a subMonitor and sets the taskName of it
	 * @param monitor the main monitor that you want to split off from
	 * @param work the work of the sub monitor
	 * @param taskName the task name for the sub monitor
	 * @return the subMonitor with given task name
	 */
	private static IProgressMonitor splitAndSetName(SubMonitor monitor, int work, String taskName) {
		// The split consumes the given work on the parent monitor. The task name is then shown for
		// that step.
		IProgressMonitor subMonitor = monitor.split(work);
		subMonitor.setTaskName(taskName);
		return subMonitor;
	}
	
}
