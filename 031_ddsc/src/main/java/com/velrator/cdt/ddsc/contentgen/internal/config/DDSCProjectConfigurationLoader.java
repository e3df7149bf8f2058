/*
 * Loads one project's configuration document and the packs of its device family, builds the
 * modules model, condition evaluator, BSP, ICU, ELC, link map, pin and SWP configuration models
 * from them, and saves all of them back. Callers construct the loader and then call init, which
 * runs the basics step (packs, document, settings, modules model, optional secure and core
 * documents) and then the low-level step, which builds the models on top of that state. Getters
 * for the models return null or an empty list until init has set the initialised flag. save
 * requires a completed init; it rebuilds the configuration document from the models and writes it,
 * a secure fragment, a core fragment for secure projects, and a text report. dispose stops a load
 * in progress at its next checkpoint and releases the pin configurator instance registered under
 * the random key.
 */
package com.velrator.cdt.ddsc.contentgen.internal.config;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.controller.ClockGenController;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.linkmap.LinkMapConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.DeviceInfoProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.InterlockBundleHelper;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.UnexpectedConfigurationPropertyException;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.contentgen.pins.LegacyPinConfigInfo;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigFactory;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigurationUtil;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinMappingLocator;
import com.velrator.cdt.ddsc.internal.contentgen.utils.BootloaderUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;
import com.velrator.tools.pinconfigurator.api.PinLegacySupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Loader of existing RASC project configuration, its Pack support and associated requirements. (modules model and related, low level
 * configuration, pin configuration)
 */
public class DDSCProjectConfigurationLoader implements IDDSCProjectConfigurationLoader {

	private static final Logger logger = LoggerFactory.getLogger(DDSCProjectConfigurationLoader.class);

	private static final String PROGRESS_PROCESSING_PROJECT_INFO = Messages.ProgressProjectInfo;
	private static final String PROGRESS_PROCESSING_PACK_FILES = Messages.ProgressPackFiles;
	private static final String PROGRESS_PROCESSING_PACK_COMPONENTS = Messages.ProgressPackComponents;
	private static final String PROGRESS_PROCESSING_PACK_CONDITIONS = Messages.ProgressPackConditions;

	private static final String PROGRESS_READING_PROJECT_CONFIGURATION = Messages.ProgressProjConfiguration;
	private static final String PROGRESS_PROCESSING_CONFIGURATION_INFO = Messages.ProgressConfigInfo;
	private static final String ERROR_INVALID_XML_SETTINGS_FILE = Messages.ErrorInvalidSettings;

	private static final String ERROR_INVALID_BOARDID = Messages.ErrorInvalidBoardId;
	private static final String ERROR_NULL_PROJECT = Messages.ErrorNullProject;
	private static final String ERROR_NULL_PACK_MANAGER = Messages.ErrorNullPackManager;

	/**
	 * Read once when the class loads. Only the exact lowercase string "true" enables it, so an
	 * absent property enables it and a value such as "TRUE" or "yes" disables it.
	 */
	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(System
			.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$

	/**
	 * Both names are appended to the project location by save, which always writes the secure file
	 * and writes the core file only for secure projects.
	 */
	private static final String CONFIG_SECURE_XML_FILE_NAME = ".secure_xml";
	private static final String CONFIG_CORE_XML_FILE_NAME = ".core_xml";

	/**
	 * Volatile because dispose may be called from another thread while init runs. The initialised
	 * flag becomes true only after both load steps finish, and isDisposed is only ever set, never
	 * reset.
	 */
	private volatile boolean initialised = false;
	private volatile boolean isDisposed = false;

	private IDDSCProject ddscProject = null;
	private ConfigurationSettings configSettings = null;

	/**
	 * Replaced by save with a freshly built document, so anything that reads this field later sees
	 * the saved content rather than the parsed file.
	 */
	private Document configDocument = null;
	private Document secureDocument = null;
	private Document coreDocument = null;
	private ModulesModel componentsModel = null;

	private BspConfiguration bspConfig = null;
	private ElcConfiguration elcConfig = null;
	private IcuConfiguration icuConfig = null;
	private LinkMapConfiguration linkMapConfig;

	private SwpConfiguration swpConfig = null;
	private PinConfiguration pinConfig = null;

	/**
	 * Empty until the basics step replaces it with the map from the pack manager.
	 */
	private Map<String, List<ConditionSet>> packConditions = new HashMap<>();
	private ConditionsEvaluator conditionsEvaluator;
	private IPackIOManager packManager;
	private ClockGenController clockGenController;
	/**
	 * Project name followed by a random long, e.g. "blinky" and -42 give "blinky-42". It names the
	 * pin configurator instance used by loadPinConfig, savePinConfig and dispose, and it stays
	 * null until the low-level step reaches the pin stage.
	 */
	private String key;

	/*
	 * Initialises the instance with the RASC project to load.
	 */
	public DDSCProjectConfigurationLoader(IDDSCProject ddscProject) {
		// Both checks run eagerly, so a constructed loader always has a project and a pack manager
		// for that project's device family context.
		if (ddscProject == null) {
			throw new IllegalArgumentException(ERROR_NULL_PROJECT);
		}

		this.ddscProject = ddscProject;

		IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext();
		this.packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);

		if (this.packManager == null) {
			throw new IllegalArgumentException(ERROR_NULL_PACK_MANAGER);
		}
	}

	/**
	 * The basics step gets 9 of the 10 progress units, and it must run first because the low-level
	 * step reads configSettings, componentsModel and configDocument, which only the basics step
	 * sets. Cancellation is swallowed and the listed checked exceptions are logged, so in both
	 * cases the loader stays uninitialised without telling the caller. Runtime exceptions, such as
	 * the IllegalStateException for a closed project, still propagate.
	 */
	@Override
	public void init(IProgressMonitor monitor) {

		// Declare how many tasks we have
		int totalWork = 10;
		int workBasics = 9;
		int workLowLevel = 1;

		SubMonitor subMonitor = SubMonitor.convert(monitor, totalWork);

		try {
			loadDDSCProjectBasics(subMonitor.split(workBasics));
			loadDDSCProjectLowLevelConfig(subMonitor.split(workLowLevel));
			// Reached only when both steps return normally; every getter that checks this flag
			// depends on it.
			initialised = true;
		} catch (OperationCanceledException e) {
			// Operation cancelled - do nothing
		} catch (SAXException | UnexpectedConfigurationPropertyException | CoreException e) {
			DDSCProjectConfigurationLoader.logger.error("Error initializing DDSCProjectConfigurationLoader", e); //$NON-NLS-1$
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
		return this.componentsModel;
	}

	@Override
	public ConditionsEvaluator getConditionsEvaluator() {
		return this.conditionsEvaluator;
	}

	@Override
	public SwpConfiguration getSwpConfiguration() {
		return swpConfig;
	}

	@Override
	public BspConfiguration getBspConfiguration() {
		return bspConfig;
	}

	/**
	 * A new adapter is created on each call around the current settings object.
	 */
	@Override
	public IConfigurationSettingsProvider getConfigurationSettings() {
		return new ConfigurationSettingsProviderAdapter(this.configSettings);
	}

	/**
	 * Returns an empty list until the basics step has created configSettings. The copy keeps
	 * callers from changing the stored list, which is read with an unchecked cast.
	 */
	@Override
	public List<AvailableDDSCComponent> getAvailableComponents() {
		// An empty list is returned until the basics step has created configSettings; the copy
		// keeps callers from changing the stored list.
		if (this.configSettings == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>((List<AvailableDDSCComponent>) this.configSettings.getPropertyValue("#AvailableDDSCComponents#")); //$NON-NLS-1$
	}

	@Override
	public AvailableDDSCComponent getAvailableDDSCComponent(String factoryId) {
		AvailableDDSCComponent result = null;

		// Returns null before init has finished or when the SWP model was cleared by a failed
		// load.
		if (initialised && swpConfig != null) {
			result = swpConfig.getAvailableDDSCComponent(factoryId);
		}

		return result;
	}

	/**
	 * Obtains a set of module ids from the BSP's Start-Up configuration
	 *
	 * @return A list of module ids
	 */
	@Override
	public List<String> getBSPSelectElements() {
		List<String> elements = new ArrayList<>();

		// The empty default is kept when the loader is not initialised.
		if (initialised && bspConfig != null) {
			BspBoard board = bspConfig.getSelectedBoard();
			BspDevice device = board.getDevice();
			elements = device.getContributionIds();
		}

		return elements;
	}

	/**
	 * Obtains the currently selected board in the BSP
	 *
	 * @return The selected board
	 */
	@Override
	public BspBoard getSelectedBoard() {
		BspBoard result = null;

		if (initialised && bspConfig != null) {
			result = bspConfig.getSelectedBoard();
		}

		return result;
	}

	@Override
	public IModuleDetails getSelectedBoardComponent() {
		IModuleDetails result = null;

		// Looks up the module with the selected board component's key; the result is null when
		// nothing is initialised or no board component is selected.
		if (initialised && bspConfig != null) {
			AvailableDDSCComponent ddscComponent = bspConfig.getSelectedBoardComponent();
			if (ddscComponent != null) {
				result = componentsModel.findModule(ddscComponent.getKey());
			}
		}

		return result;
	}

	@Override
	public BspDevice getSelectedDevice() {
		BspDevice result = null;

		if (initialised && bspConfig != null) {
			result = bspConfig.getSelectedDevice();
		}

		return result;
	}

	/**
	 * Each call builds a separate PinConfiguration from the current configDocument, independent of
	 * the pinConfig field used by save.
	 */
	@Override
	@Deprecated(since = "1.12.1")
	public PinConfiguration getPinConfiguration() {
		PinConfiguration result = null;

		if (initialised && bspConfig != null) {
			result = new PinConfiguration(this.ddscProject, new ConfigurationSettingsProviderAdapter(this.configSettings));
			result.init();
			result.load(this.configDocument);
		}

		return result;
	}

	@Override
	public IPinConfigLoader getPinConfigLoader() {
		IPinConfigLoader loader = null;

		if (initialised && configDocument != null) {
			// The lambda reads the configDocument field when it is invoked, not when it is
			// created, so after save it returns the node from the rebuilt document.
			loader = () -> PinConfiguration.getConfigNode(configDocument, ddscProject);
		}

		return loader;
	}

	/**
	 * Obtains the list of threads
	 *
	 * @return a list of SwpThreads
	 */
	@Override
	public List<SwpThread> getBSPThreads() {
		List<SwpThread> result = new ArrayList<>();
		// Falls back to the empty list when not initialised.
		if (initialised && swpConfig != null) {
			result = swpConfig.getThreads();
		}
		return result;
	}

	/*
	 * Obtains the list of thread IDs to the BSP's Start-Up configuration
	 *
	 * @return The list of threads (ids)
	 */
	@Override
	public List<String> getBSPThreadIds() {
		List<String> threadIds = new ArrayList<>();
		List<SwpThread> threads = getBSPThreads();

		// Returns an empty list of ids when there are no threads; order follows getBSPThreads.
		if (threads != null && !threads.isEmpty()) {
			for (SwpThread thread : threads) {
				String id = thread.getId();
				threadIds.add(id);
			}
		}

		return threadIds;

	}

	@Override
	public SwpThread getHal() {
		SwpThread hal = null;
		if (initialised && swpConfig != null) {
			hal = swpConfig.getHal();
		}
		return hal;
	}

	/**
	 * Map of conditions declared in Packs, associated to a file id.
	 *
	 * @return map of conditions keyed by file id String.
	 */
	@Override
	public Map<String, List<ConditionSet>> getAllPackConditionsMap() {
		return packConditions;
	}

	/**
	 * Returns all conditions declared in Packs.
	 *
	 * @return list of all packs conditions.
	 */
	@Override
	public List<ConditionSet> getAllPackConditions() {
		List<ConditionSet> conditions = new ArrayList<>();
		// Flattens every list in the map's iteration order; a condition set that appears under two
		// file ids is added twice.
		for (Map.Entry<String, List<ConditionSet>> kvpCondition : packConditions.entrySet()) {
			for (ConditionSet condition : kvpCondition.getValue()) {
				conditions.add(condition);
			}
		}

		return conditions;
	}

	@Override
	public SemVersion getProjectFSPVersion() {
		SemVersion sspVersion = null;

		// Returns null when settings are not loaded yet or the "#FSPVersion#" property is missing
		// or empty.
		if (this.configSettings != null) {
			String version = (String) this.configSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
			if (version != null && !version.isEmpty()) {
				sspVersion = SemVersion.getValidatedVersion(version);
			}
		}

		return sspVersion;
	}
	
	@Override
	public String getProjectFamily() {
		// Read from the pack manager's context, so it works before init.
		return this.packManager.getFamilyContext().getFamilyId();
	}

	/**
	 * Builds the configuration models from the state left by the basics step, in a fixed order:
	 * the modules model first, then BSP, which ICU, ELC, link map, clocks and SWP all reference,
	 * and SWP last because it links to every other model. Cancellation is checked at entry and
	 * once more before pin configuration.
	 */
	private void loadDDSCProjectLowLevelConfig(IProgressMonitor monitor)
			throws UnexpectedConfigurationPropertyException, CoreException {
		if (isDisposed || monitor.isCanceled()) {
			throw new OperationCanceledException();
		}

		SubMonitor.convert(monitor);

		try {
			// The properties are read from the settings parsed in the basics step. Only a missing
			// or empty "#Board#" is rejected here; a missing device name or core shows up later as
			// no selected device.
			String boardId = (String) this.configSettings.getPropertyValue("#Board#"); //$NON-NLS-1$
			String deviceName = (String) this.configSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
			String core = (String) this.configSettings.getPropertyValue("Core"); //$NON-NLS-1$
			String rtosId = (String) this.configSettings.getPropertyValue("#RTOS#"); //$NON-NLS-1$
			if (boardId == null || boardId.isEmpty()) {
				throw new UnexpectedConfigurationPropertyException(ERROR_INVALID_BOARDID);
			}

			List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) this.configSettings
					.getPropertyValue("#AvailableDDSCComponents#"); //$NON-NLS-1$

			IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(configSettings);
			DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(settingsProvider, ddscProject);
			// A local evaluator that is built and wired the same way as in the basics step and
			// then installed on the modules model. The conditionsEvaluator field, which the getter
			// returns, still holds the one from the basics step.
			ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(componentsModel, rapInfoProvider);

			// Add the conditions
			Map<String, List<ConditionSet>> packConditions = packManager.getPackConditionsList();
			conditionsEvaluator.addPacksConditions(packConditions);

			// INIT (e.g. set the transient reference on Modules Model to Configuration Settings and Project Info providers)
			componentsModel.setConditionsEvaluator(conditionsEvaluator);
			componentsModel.setConfigurationSettingsProvider(settingsProvider);

			// Load
			componentsModel.loadFromXML(configDocument);

			// Add Pack components last
			List<ModuleDetails> packComponents = packManager.getPackComponentsList();
			componentsModel.addPackModules(packComponents);

			// Initialise and select BSP configuration
			this.bspConfig = new BspConfiguration("bsp"); //$NON-NLS-1$
			this.bspConfig.init(components);
			this.bspConfig.selectBoard(boardId);
			this.bspConfig.selectDevice(deviceName, core);

			/*
			 * Check for selected device
			 */
			if (bspConfig.getSelectedDevice() == null) {
				// Checked before any document is loaded into the BSP, since the later models and
				// getters dereference the selected device.
				throw new CoreException(Status.error("No device selected in BSP Configuration, check that FSP is installed"));
			}

			/*
			 * Load secure document first so that any secure clocks and settings can be incorporated into the bsp configuration.
			 */
			if (this.secureDocument != null) {
				// The secure document is loaded first with the flag false, and the project
				// document is loaded after it with the flag true, so the project's own settings
				// are layered over the secure ones.
				this.bspConfig.load(secureDocument, false);
			}

			/* Always load the project configuration document */
			this.bspConfig.load(configDocument, true);
			
			this.bspConfig.loadClocks(this.configDocument);

			/*
			 * Initialise and load the ICU configuration model
			 */
			this.icuConfig = new IcuConfiguration();
			// ICU, ELC and link map each receive the BSP model before loading, so they can resolve
			// against the selected board and device.
			this.icuConfig.setBspConfiguration(this.bspConfig);
			this.icuConfig.load(this.configDocument, null);

			/*
			 * Initialise and load the ELC configuration model
			 */
			this.elcConfig = new ElcConfiguration();
			this.elcConfig.setBspConfiguration(bspConfig);
			this.elcConfig.load(configDocument, null);

			/*
			 * Link map
			 */
			linkMapConfig = new LinkMapConfiguration();
			linkMapConfig.setBspConfiguration(bspConfig);
			linkMapConfig.load(configDocument);

			// Additional exit point
			if (isDisposed || monitor.isCanceled()) {
				throw new OperationCanceledException();
			}

			// Pin configuration
			key = ddscProject.getName() + new Random().nextLong();
			pinConfig = new PinConfiguration(ddscProject, getConfigurationSettings());
			pinConfig.init();

			// Registers the pin configurator under key; the boolean returned by the builder is not
			// checked.
			loadPinConfig(configDocument, settingsProvider);

			// Start-Up and support components configuration
			IProject project = Adapters.adapt(ddscProject, IProject.class);
			// A closed project fails here with an IllegalStateException. The catch block below
			// clears the models, and init does not catch this type, so the exception reaches
			// init's caller.
			if (project != null && !project.isOpen()) {
				throw new IllegalStateException("The project '" + ddscProject.getName() + "' was closed.");
			}
					
			CompilerType compilerType = ddscProject.getCompilerType();
			// An empty name is passed when the project reports no compiler type.
			String compilerName = compilerType != null ? compilerType.name() : "";

			this.swpConfig = new SwpConfiguration("swp", ddscProject.getDeviceFamilyContext(), //$NON-NLS-1$
					ddscProject.isSecureProject(), ddscProject.isNonSecureProject(),
					compilerName);

			this.swpConfig.setRtos(rtosId);

			// The components must be given before the other models are linked. The documents then
			// load in the order secure, core, project, so later documents can override earlier
			// ones, and postLoadInitialization runs only after all of them.
			this.swpConfig.init(components);
			this.swpConfig.setBspConfiguration(bspConfig);
			this.swpConfig.setEventLinkConfiguration(elcConfig);
			this.swpConfig.setIcuConfiguration(icuConfig);
			this.swpConfig.setLinkMapConfiguration(linkMapConfig);

			if (this.secureDocument != null) {
				this.swpConfig.load(secureDocument, null, true);
			}

			if (this.coreDocument != null) {
				this.swpConfig.load(coreDocument, null, true);
			}

			this.swpConfig.load(configDocument);
			this.swpConfig.postLoadInitialization();

			// Add listener for configuration changes
			this.swpConfig.addConfigListener(new ISwpConfigurationChangeListener() {

				@Override
				public void configurationChanged(Object o) {

					if (o instanceof AvailableDDSCComponent) {

						AvailableDDSCComponent ddscComponent = (AvailableDDSCComponent) o;

						// Update the model selection.
						// Selection has been updated on ddsc component, now update dependencies
						componentsModel.findModule(ddscComponent.getKey()).setSelected(ddscComponent.isSelected());
					} else if (o instanceof SwpModuleReference) {
						// Update properties
						swpConfig.updatePropertyOverrides();
						swpConfig.updateEnumerations();
					}
				}
			});

			// The controller is subscribed to configSettings property changes so clock settings
			// can follow BSP edits; each successful load adds another subscription.
			clockGenController = new ClockGenController();
			clockGenController.setBspConfig(bspConfig);
			configSettings.addPropertyChangeListener(clockGenController::propertyChangeNotication);

		} catch (Exception e) {
			// Clear the configuration models on any error
			this.bspConfig = null;
			this.elcConfig = null;
			this.icuConfig = null;
			this.swpConfig = null;
			throw e;
		}
	}

	/**
	 * Null until the low-level step reaches pin configuration.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Loads basic data about a project. Methods from swpConfig and other classes only use this data, if any of it is null null exception
	 * will be reported. To fix, ensure startup config is loaded.
	 * 
	 * @param monitor
	 * @throws SAXException
	 */
	private void loadDDSCProjectBasics(IProgressMonitor monitor) throws SAXException {
		// Six progress units, one for each of: pack initialisation, component list, condition
		// list, document parsing, settings loading and saving available components.
		int totalWork = 6;
		SubMonitor subMonitor = SubMonitor.convert(monitor, PROGRESS_PROCESSING_PROJECT_INFO, totalWork);

		// Load all Packs

		packManager.forcePacksInitialisation(splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_PACK_FILES));

		// Load all the components in the packs
		splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_PACK_COMPONENTS);
		List<ModuleDetails> packComponents = packManager.getPackComponentsList();

		// Prepare any conditions declared in the packs
		splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_PACK_CONDITIONS);
		this.packConditions = packManager.getPackConditionsList();

		// Read Configuration file Document
		splitAndSetName(subMonitor, 1, PROGRESS_READING_PROJECT_CONFIGURATION);

		try {
			File file = ddscProject.getConfigurationFile();
			// A parse error is logged here and rethrown, and init logs it a second time.
			this.configDocument = DocumentUtils.parseDocument(file);
		} catch (SAXException e) {
			DDSCProjectConfigurationLoader.logger.error(ERROR_INVALID_XML_SETTINGS_FILE, e);
			throw e;
		}

		splitAndSetName(subMonitor, 1, PROGRESS_PROCESSING_CONFIGURATION_INFO);
		this.configSettings = new ConfigurationSettings();
		// Every later step that reads "#Board#", "#TargetName#" or similar properties depends on
		// these settings loaded from the same document.
		this.configSettings.load(configDocument);

		// Create with the device family context of the project
		IDeviceFamilyContext context = this.ddscProject.getDeviceFamilyContext();
		if (context == null) {
			// The context is re-read here because the project may have been closed after
			// construction.
			throw new IllegalStateException("Device family context is null. The project might have been closed.");
		}
		this.componentsModel = new ModulesModel(context);

		DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(
				new ConfigurationSettingsProviderAdapter(this.configSettings), ddscProject);
		this.conditionsEvaluator = new ConditionsEvaluator(componentsModel, rapInfoProvider);

		// Add the conditions
		this.conditionsEvaluator.addPacksConditions(this.packConditions);

		componentsModel.setConditionsEvaluator(conditionsEvaluator);
		componentsModel.setConfigurationSettingsProvider(new ConfigurationSettingsProviderAdapter(this.configSettings));
		// Module selection from the document is loaded before pack modules are added, and the same
		// order is repeated in the low-level step.
		componentsModel.loadFromXML(configDocument);

		// Add Pack components last
		componentsModel.addPackModules(packComponents);

		ModuleUtils.saveAvailableComponentsSetting(componentsModel, new ConfigurationSettingsProviderAdapter(this.configSettings), ddscProject,
				subMonitor.split(1));

		// Secure and core documents are only looked for in non-secure projects, or in any project
		// while the multicore flag is on, which is the default.
		if (this.ddscProject.isNonSecureProject() || MULTICORE_ENABLED) {
			// Load secure document if required
			IPath bundlePath = this.ddscProject.getSecureBundlePath(null);
			if (bundlePath != null && bundlePath.toFile().exists()) {
				try (InterlockBundleHelper bundleReader = new DDSCInterlockBundleReader(bundlePath)) {

					// Picks the first zone that is marked secure and assigned to this project's
					// processor; when no zone matches, both documents stay null.
					Optional<ICmsisZoneZone> secureZone = bundleReader.getCmsisZoneAssignments().getZones().stream()
							.filter(z -> z.getSecurity().equals(ICmsisZoneAssignments.Security.SECURE))
							.filter(z -> z.getCore().equals(rapInfoProvider.getProcessorName())).findFirst();

					if (secureZone.isPresent()) {
						this.secureDocument = bundleReader.getSecureDoc();
						// The core document is fetched for the matched zone's core, which equals
						// the processor name.
						this.coreDocument = bundleReader.getCoreDoc(secureZone.get().getCore());
					}

				} catch (IOException | CmsisZoneException e) {
					// A bundle that cannot be read is only logged, and loading continues without
					// the secure and core documents.
					logger.error("Error loading secure configuration", e);
				}
			}
		}
	}

	/**
	 * Requires a successful init, since it dereferences swpConfig, bspConfig, componentsModel and
	 * pinConfig. The document is rebuilt from scratch with the old root element name and the
	 * current version attribute, so anything the models do not write back is dropped. A secure
	 * fragment is always created, and a core fragment only for secure projects.
	 */
	public void save() throws CoreException {
		BootloaderUtils.setBootloader(ddscProject, swpConfig.hasBootloader());
		/*
		 * Setup project
		 */
		String rootName = this.configDocument.getDocumentElement().getNodeName();
		// Replacing the field means getPinConfigLoader and later saves use this rebuilt document.
		this.configDocument = DocumentUtils.newDocument(rootName);
		this.configDocument.getDocumentElement().setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);

		Document secureFragment = DocumentUtils.newDocument(rootName);
		secureFragment.getDocumentElement().setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);

		Document coreFragment = null;
		if (this.ddscProject.isSecureProject()) {
			coreFragment = DocumentUtils.newDocument(rootName);
			coreFragment.getDocumentElement().setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);
		}

		/*
		 * Save through swp configuration, which also fills the secure and core fragments.
		 */
		this.swpConfig.save(this.configDocument, secureFragment, coreFragment, null, this.ddscProject);
		// The non-secure flag is passed to the BSP model along with the secure fragment for its
		// own save.
		this.bspConfig.save(this.configDocument, secureFragment, this.ddscProject.isNonSecureProject());
		// ICU, ELC and link map are saved through the references the SWP model received during
		// loading, which are the same objects this loader created.
		this.swpConfig.getIcuConfiguration().save(this.configDocument);
		this.swpConfig.getEventLinkConfiguration().save(this.configDocument);
		this.swpConfig.getLinkMapConfiguration().save(this.configDocument);

		// The pin configurator registered under key writes into both the project document and the
		// secure fragment.
		savePinConfig(this.configDocument, secureFragment);

		// Save DDSC Components
		this.componentsModel.saveToXML(this.configDocument);

		// Save Configuration Settings (e.g. FSP version, RTOS, etc)
		this.configSettings.save(this.configDocument);
		// Settings are written to the secure fragment as well as to the project document.
		this.configSettings.save(secureFragment);

		/*
		 * Create a text report of the selection
		 */
		DDSCReportRecord report = DDSCReportRecord.createRoot("FSP Configuration");
		// Section order in the report is BSP, pins, then SWP.
		this.bspConfig.generateReport(report);
		this.pinConfig.generateReport(report, "Pin Configurations");
		this.swpConfig.generateReport(report);

		/*
		 * Dump the selection tree to disk
		 */
		try {
			// The report goes next to the configuration file and is named after the family tag
			// plus "_cfg.txt". A local backup is made before the file is overwritten as UTF-8.
			File reportFile = new File(this.ddscProject.getConfigurationFile().getParentFile(),
					ddscProject.getDeviceFamilyContext().getFamilyTag() + "_cfg.txt");
			ddscProject.makeLocalBackup(reportFile);
			Files.writeString(reportFile.toPath(), createReport(report, 0).toString(), StandardCharsets.UTF_8);

			/*
			 * Save the configuration
			 */
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$

			/*
			 * Save Core Project file
			 */
			File configFile = this.ddscProject.getConfigurationFile();
			transformer.transform(new DOMSource(configDocument), new StreamResult(configFile));

			/*
			 * Save Secure file
			 */
			File secureFile = this.ddscProject.getLocation().append(DDSCProjectConfigurationLoader.CONFIG_SECURE_XML_FILE_NAME).toFile();
			// The secure file is written on every save, even when the fragment holds only what the
			// models put in it.
			transformer.transform(new DOMSource(secureFragment), new StreamResult(secureFile));

			if (coreFragment != null) {
				File coreFile = this.ddscProject.getLocation().append(DDSCProjectConfigurationLoader.CONFIG_CORE_XML_FILE_NAME).toFile();
				transformer.transform(new DOMSource(coreFragment), new StreamResult(coreFile));
			}
		} catch (TransformerException | IOException e) {
			// Report and XML write failures are both wrapped in a CoreException, so a failure
			// after the report is written leaves the XML files partly or fully unwritten.
			throw new CoreException(Status.error("Error saving document", e));
		}
	}

	/**
	 * Configures the pin configurator under key. The mapping file is chosen by the "#TargetName#"
	 * part number and "#FSPVersion#", device details come from the listed settings, the saved pin
	 * node comes from the document, and the BSP default configuration is given as a fallback.
	 */
	private boolean loadPinConfig(Document document, IConfigurationSettingsProvider settingsProvider) {
		Node node = getConfigNode(document);
		IPinConfiguratorBuilder builder = PinConfiguratorFacade.buildPinConfigurator();
		PinMappingLocator pinMappingLocator = new PinMappingLocator(ddscProject.getDeviceFamilyContext());
		DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
		deviceInfoProvider.setBoardId(settingsProvider.getSettingString("#Board#")); //$NON-NLS-1$
		deviceInfoProvider.setDeviceName(settingsProvider.getSettingString("CPU")); //$NON-NLS-1$
		deviceInfoProvider.setDevicePartNumber(settingsProvider.getSettingString("#TargetName#")); //$NON-NLS-1$
		deviceInfoProvider.setFspVersion(settingsProvider.getSettingString("#FSPVersion#")); //$NON-NLS-1$
		deviceInfoProvider.setDeviceFamilyName(settingsProvider.getSettingString("CPUType")); //$NON-NLS-1$
		builder.mapTo(key).parsing(pinMappingLocator
				.getMappingFile(deviceInfoProvider.getDevicePartNumber(), deviceInfoProvider.getFspVersion()))
				.queryDeviceInfoFrom(deviceInfoProvider).loadConfiguration(node)
				.defaultConfiguration(loadDefaultConfiguration(ddscProject, deviceInfoProvider.getDevicePartNumber(),
						deviceInfoProvider.getFspVersion()))
				.queryProjectInfoFrom(new ProjectInfoProvider(ddscProject, settingsProvider));

		return builder.build();
	}

	/**
	 * Loads default pin configuration as provided by BSP if exists
	 * 
	 * @param project
	 * @param device
	 * @param fspVersion
	 * @return Default pin configuration or null (also if BSP doesn't provide it)
	 */
	private Document loadDefaultConfiguration(IDDSCProject project, String device, String fspVersion) {
		// Returns null when the legacy conversion produces no node, and also when creating the
		// document builder fails, because doc is still null at that point.
		File file = PinConfigurationUtil.getDefaultConfigurationFile(project.getDeviceFamilyContext(), device, fspVersion);
		Document doc = null;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			LegacyPinConfigInfo info = new LegacyPinConfigInfo();
			info.setName(file.getName());
			Node pincfg = PinLegacySupport.toNewConfiguration(file, doc, info);
			if (pincfg == null) {
				return null;
			}
			doc.appendChild(pincfg);
		} catch (ParserConfigurationException e) {
			DDSCProjectConfigurationLoader.logger.error("Error parsing pin configuration file", e);
		}
		return doc;
	}

	private Node getConfigNode(Document document) {
		// Locates the pin configuration node in the document, with the project location passed to
		// the loader.
		return PinConfigFactory.createLoader(document, ddscProject.getLocation()).getConfigNode();
	}

	/**
	 * Each target is saved only when it is non-null, and both saves read the same pin configurator
	 * instance through key.
	 */
	private void savePinConfig(Document document, Document secureFragment) {
		if (document != null) {
			PinConfigFactory.createSaver().save(key, document);
		}
		if (secureFragment != null) {
			PinConfigFactory.createSecureSaver().save(key, secureFragment);
		}
	}

	/**
	 * Renders the report tree depth-first, indenting two spaces per level. For example, a root "A"
	 * with child "B" and grandchild "C" gives "A\n  B\n    C\n".
	 */
	private StringBuilder createReport(DDSCReportRecord record, int level) {
		StringBuilder buffer = new StringBuilder();

		for (int n = 0; n < level; n++) {
			buffer.append("  ");
		}
		buffer.append(record.getValue());
		buffer.append('\n');

		for (DDSCReportRecord child : record.getChildRecords()) {
			buffer.append(createReport(child, level + 1));
		}
		return buffer;
	}

	/**
	 * Splits off the given work units, names the task, and returns the child monitor.
	 */
	private static IProgressMonitor splitAndSetName(SubMonitor monitor, int work, String taskName) {
		IProgressMonitor subMonitor = monitor.split(work);
		subMonitor.setTaskName(taskName);
		return subMonitor;
	}

	@Override
	public void dispose() {
		// The flag makes a low-level load in progress abort at its next checkpoint. The pin
		// configurator instance is released only when key was set, and the other models are left
		// in place.
		isDisposed = true;
		if (key != null) {
			PinConfiguratorFacade.removeInstance(key);
		}
	}

}
