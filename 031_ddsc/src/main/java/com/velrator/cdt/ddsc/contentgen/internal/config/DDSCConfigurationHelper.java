/*
 * Loads a project's configuration XML into linked in-memory models: components, BSP, pins, ICU,
 * ELC, software/threads and clocks. Callers can then query and edit those models headlessly and
 * write them back to disk. The constructor only stores the project, and initialize() must run
 * before any other method because it parses the file and builds every model in dependency order.
 * Listeners keep the component model's selections in step with BSP and software-configuration
 * events. save() rebuilds fresh documents from the models and writes the main config, a secure
 * fragment, an optional core fragment and a plain-text report.
 */
package com.velrator.cdt.ddsc.contentgen.internal.config;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.configurator.controller.ClockGenController;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.configuration.DDSCBsp;
import com.velrator.cdt.ddsc.internal.configurator.model.configuration.DDSCClockCell;
import com.velrator.cdt.ddsc.internal.configurator.model.configuration.DDSCClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.configuration.DDSCObject;
import com.velrator.cdt.ddsc.internal.configurator.model.configuration.DDSCProblem;
import com.velrator.cdt.ddsc.internal.configurator.model.configuration.DDSCThread;
import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObjectFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.contentgen.utils.BootloaderUtils;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ToolchainSettingUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.packs.migration.assistant.FSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IInteroperator;
import com.velrator.tools.pinconfigurator.api.IPinInfo;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.IPinScriptingProvider;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;
import com.velrator.tools.pinconfigurator.scripting.IGenericPinConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A helper class for interacting with a DDSC project configuration.
 */
public class DDSCConfigurationHelper {
	
	/**
	 * Used only when reading device core data from a zone file fails, so the summary can go on
	 * without a core entry.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DDSCConfigurationHelper.class);
	
	/**
	 * File names resolved against the project location in save() for the secure fragment and, on
	 * secure projects, the core fragment.
	 */
	private static final String CONFIG_SECURE_XML_FILE_NAME = ".secure_xml";
	private static final String CONFIG_CORE_XML_FILE_NAME = ".core_xml";
	/**
	 * Attribute set on the root element of every document that save() builds, holding the
	 * configuration document version.
	 */
	protected static final String VERSION_ATTRIBUTE = "version";
	
	/**
	 * All models below stay null until initialize() assigns them, so every query, edit and save()
	 * requires initialize() to have completed first.
	 */
	protected SwpConfiguration fSwpConfiguration;
	protected BspConfiguration fBspConfiguration;
	protected PinConfiguration fPinConfiguration;
	private IcuConfiguration fIcuConfiguration;
	private ElcConfiguration fElcConfiguration;
	private ModulesModel fComponents;
	protected ConfigurationSettings fConfigSettings;
	protected final IDDSCProject fDDSCProject;
	private DDSCBsp fDDSCBsp;
	/**
	 * Holds the parsed configuration after initialize(); save() replaces it with a freshly built
	 * document that the models write into.
	 */
	protected Document fDocument;
	private ClockGenController fClockGenController;
	private IPinScriptingProvider fPinScriptingProvider;
	private IPinInfoProvider fPinInfoProvider;
	/**
	 * When non-null, initialize() writes this into the "#FSPVersion#" setting and re-resolves
	 * component versions before any model reads the version.
	 */
	private String fspVersionOverride;

	/**
	 * Construct from a DDSC project handle.
	 * 
	 * @param ddscProject DDSC project
	 * @param fspVersionOverride Optional FSP version string; if null then FSP version defined in
	 *            the project configuration will be used
	 * @throws CoreException
	 */
	public DDSCConfigurationHelper(final IDDSCProject ddscProject, final String fspVersionOverride)
			throws CoreException {
		// No file is read here; parsing and model construction happen in initialize().
		fDDSCProject = ddscProject;
		this.fspVersionOverride = fspVersionOverride;
		fSwpConfiguration = null;
		fBspConfiguration = null;
		fIcuConfiguration = null;
		fElcConfiguration = null;
		fPinConfiguration = null;
		fComponents = null;
		fConfigSettings = null;
		fDocument = null;
	}

	/**
	 * Loads the project config and readies the configurator so that it can be interacted with
	 * headlessly.
	 * 
	 * @throws CoreException
	 */
	public void initialize() throws CoreException {
		// Reads fBspConfiguration and fConfigSettings when an event arrives, not when it is
		// created, so it only acts once both are assigned later in initialize().
		ISwpConfigurationChangeListener bspChangeListener = new ISwpConfigurationChangeListener() {
			@Override
			public void configurationChanged(Object source) {
				// Updates to Available Components triggered by BSP instances.
				BspDevice bspSelectedDevice = fBspConfiguration.getSelectedDevice();
				// Acts only when the event carries a list and the selected BSP device matches the
				// "#TargetName#" setting, e.g. device id "A" with target "B" leaves selections
				// unchanged; each listed component is then marked selected in the component model
				// by key.
				if (source instanceof List<?> && bspSelectedDevice != null
						&& bspSelectedDevice.getId()
						.equals(fConfigSettings.getPropertyValue("#TargetName#"))) {
					@SuppressWarnings("unchecked")
					List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) source;
					Set<String> newBspComponentKeys = new HashSet<String>();
					for (AvailableDDSCComponent component : components) {
						newBspComponentKeys.add(component.getKey());
						fComponents.findModule(component.getKey()).setSelected(true);

					}

				}
			}
		};
		// Every later load step reads from this same parsed document, so it must be parsed before
		// any model is built.
		fDocument = parseDocument(fDDSCProject.getConfigurationFile());
		// Configure FSP
		IDeviceFamilyContext familyContext = fDDSCProject.getDeviceFamilyContext();
		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
		// Failing here throws before any model is built, leaving all model fields null.
		if (packManager == null) {
			throw new CoreException(Status.error(
					"DDSCConfiguration: Could not obtain device family Pack Manager"));
		}

		// Settings are loaded first because the provider adapter, the project info provider and
		// the component model all read from them.
		fConfigSettings = new ConfigurationSettings();
		fConfigSettings.load(fDocument);
		IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(fConfigSettings);
		fComponents = new ModulesModel(familyContext);
		DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(settingsProvider, fDDSCProject);
		// The evaluator gets the pack conditions, and the component model gets the evaluator and
		// settings provider, before modules are loaded from XML and from the packs.
		ConditionsEvaluator conditionsEvaluator =
				new ConditionsEvaluator(fComponents, rapInfoProvider);
		Map<String, List<ConditionSet>> packConditions = packManager.getPackConditionsList();
		conditionsEvaluator.addPacksConditions(packConditions);
		fComponents.setConditionsEvaluator(conditionsEvaluator);
		fComponents.setConfigurationSettingsProvider(settingsProvider);
		fComponents.loadFromXML(fDocument);
		List<ModuleDetails> packComponents = packManager.getPackComponentsList();
		fComponents.addPackModules(packComponents);

		// Override FSP version?
		if (fspVersionOverride != null) {
			// The override goes into the settings before the resolver runs, and the version is
			// read back from the settings only after this block. The available-components setting
			// is saved only if the resolver reports that the version change was processed.
			settingsProvider.putSetting("#FSPVersion#", fspVersionOverride);
			HeadlessFSPComponentVersionResolver resolver = HeadlessFSPComponentVersionResolver
					.createResolver(fComponents, fDDSCProject.getDeviceFamilyContext());
			if (resolver.processFSPVersionChange(fspVersionOverride))
				ModuleUtils.saveAvailableComponentsSetting(fComponents, settingsProvider,
						fDDSCProject, null);
		}

		String selectedFSPVersion = (String) fConfigSettings.getPropertyValue("#FSPVersion#");
		// One list of available components, built from the filtered modules for the selected
		// version, is passed to both the BSP and software configurations.
		List<IModuleDetails> listFilteredModules = fComponents.getFilteredModules(true, true);
		List<AvailableDDSCComponent> availableComponents = ModuleUtils.
				getModulesListForAvailableModulesEvent(listFilteredModules, selectedFSPVersion,
						fDDSCProject, fDDSCProject.getDeviceFamilyContext(),
						null);
		// Board, target device, core and RTOS are taken from the loaded settings to select the
		// matching BSP entries and RTOS below.
		String boardId = (String) fConfigSettings.getPropertyValue(
				"#Board#");
		String deviceName = (String) fConfigSettings
				.getPropertyValue("#TargetName#");
		String core = (String) fConfigSettings.getPropertyValue("Core");

		String rtosId = (String) fConfigSettings.getPropertyValue("#RTOS#");

		fBspConfiguration = new BspConfiguration("bsp");
		// Order matters: components and migration assistant first, then the listener, then board
		// and device selection, and only then loading state and clocks from the document.
		fBspConfiguration.init(availableComponents, new FSPComponentMigrationAssistant(familyContext,
				selectedFSPVersion));
		// Registered before board and device selection and loading, so component-list events
		// raised during those steps reach the listener.
		fBspConfiguration.setConfigListener(bspChangeListener);
		fBspConfiguration.selectBoard(boardId);
		fBspConfiguration.selectDevice(deviceName, core);
		fBspConfiguration.load(fDocument);
		fBspConfiguration.loadClocks(fDocument);
		// Wraps the BSP configuration for getBSP().
		fDDSCBsp = new DDSCBsp(fBspConfiguration);

		// init pin configurator
		fPinConfiguration = new PinConfiguration(fDDSCProject, settingsProvider);
		// Overridable hook; it reads fDocument, so the document must already be parsed.
		initializePinModel();

		// ICU and ELC each receive the BSP configuration before loading their state from the
		// document.
		fIcuConfiguration = new IcuConfiguration();
		fIcuConfiguration.setBspConfiguration(fBspConfiguration);
		fIcuConfiguration.load(fDocument, null);

		fElcConfiguration = new ElcConfiguration();
		fElcConfiguration.setBspConfiguration(fBspConfiguration);
		fElcConfiguration.load(fDocument, null);

		// Built after BSP, ICU, ELC and pins because it is given references to all of them before
		// load() and postLoadInitialization() run.
		fSwpConfiguration = new SwpConfiguration("swp", familyContext,
				fDDSCProject.isSecureProject(), fDDSCProject.isNonSecureProject(),
				fDDSCProject.getCompilerType().name());
		fSwpConfiguration.setRtos(rtosId);
		fSwpConfiguration.init(availableComponents,
				new FSPComponentMigrationAssistant(familyContext, selectedFSPVersion));
		fSwpConfiguration.setBspConfiguration(fBspConfiguration);
		fSwpConfiguration.setIcuConfiguration(fIcuConfiguration);
		fSwpConfiguration.setEventLinkConfiguration(fElcConfiguration);
		fSwpConfiguration.setPinConfiguration(fPinConfiguration);
		fSwpConfiguration.load(fDocument);
		fSwpConfiguration.postLoadInitialization();

		// Added only after load and post-load initialization. It mirrors component selection
		// changes into the component model, and on module reference changes it refreshes property
		// overrides and enumerations.
		fSwpConfiguration.addConfigListener(new ISwpConfigurationChangeListener() {
			@Override
			public void configurationChanged(Object source) {
				if (source instanceof AvailableDDSCComponent) {
					AvailableDDSCComponent component = (AvailableDDSCComponent) source;
					fComponents.findModule(component.getKey())
							.setSelected(component.isSelected());
				} else if (source instanceof SwpModuleReference) {
					fSwpConfiguration.updatePropertyOverrides();
					fSwpConfiguration.updateEnumerations();
				}
			}
		});

		// The clock controller works on the BSP configuration and is notified of every settings
		// property change.
		fClockGenController = new ClockGenController();
		fClockGenController.setBspConfig(fBspConfiguration);
		fConfigSettings.addPropertyChangeListener(fClockGenController::propertyChangeNotication);

		// Both providers are looked up by project name. notifyPinUsageChanged() needs
		// fPinInfoProvider and fSwpConfiguration, so it must come last.
		initPinScriptingProvider();
		fPinInfoProvider = PinConfiguratorFacade.getPinInfoProvider(fDDSCProject.getName());
		notifyPinUsageChanged();
	}

	/**
	 * Initializes the pin model and then loads its state from fDocument; subclasses may replace
	 * how the pin model is prepared.
	 */
	protected void initializePinModel() {
		fPinConfiguration.init();
		fPinConfiguration.load(fDocument);
	}

	/**
	 * Looked up by project name; getPinConfigurations() reads from this provider.
	 */
	protected void initPinScriptingProvider() {
		fPinScriptingProvider = PinConfiguratorFacade.getPinScriptingProvider(fDDSCProject.getName());
	}

	/**
	 * Sends the current used-pin list to the pin configurator; nothing happens when no
	 * interoperator is registered for this project.
	 */
	protected void notifyPinUsageChanged() {
		// Notify the pin configurator of the pins in use
		IInteroperator interoperator = PinConfiguratorFacade.getInteroperator(fDDSCProject.getName());
		if (interoperator != null) {
			interoperator.notifyPinUsageChanged(getUsedPins());
		}
	}

	/**
	 * Saves the configuration to file.
	 * 
	 * @throws CoreException
	 */
	public void save() throws CoreException {
		// Update bootloader property in project
		BootloaderUtils.setBootloader(fDDSCProject, fSwpConfiguration.hasBootloader());
		// Besides the main configuration, a "secure" XML file is always generated and,
		// for secure projects, a "core" XML file as well.
		fDocument = newDocument(fDocument.getDocumentElement().getNodeName());
		// The new main document reuses the old root element name read just before replacement, and
		// is stamped with the current document version.
		fDocument.getDocumentElement().setAttribute(VERSION_ATTRIBUTE,
				DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);
		// The secure fragment always gets the same root name and version as the main document.
		Document secureFragment = newDocument(fDocument.getDocumentElement().getNodeName());
		secureFragment.getDocumentElement().setAttribute(VERSION_ATTRIBUTE,
				DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);
		// Stays null on non-secure projects; the software configuration then receives null, and no
		// core file is written.
		Document coreFragment = null;
		if (fDDSCProject.isSecureProject()) {
			coreFragment = newDocument(fDocument.getDocumentElement().getNodeName());
			coreFragment.getDocumentElement().setAttribute(VERSION_ATTRIBUTE,
					DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);
		}
		// Each model writes into the fresh documents; the software configuration, BSP, pins and
		// settings also contribute to the secure fragment.
		fSwpConfiguration.save(fDocument, secureFragment, coreFragment, null, fDDSCProject);
		fBspConfiguration.save(fDocument, secureFragment, fDDSCProject.isNonSecureProject());
		fIcuConfiguration.save(fDocument);
		fElcConfiguration.save(fDocument);
		fPinConfiguration.save(fDocument, secureFragment, fDDSCProject);
		fComponents.saveToXML(fDocument);
		fConfigSettings.save(fDocument);
		// Settings are written to both the main document and the secure fragment.
		fConfigSettings.save(secureFragment);
		// Builds one report tree from BSP, pins, ICU, ELC and software configuration, rendered to
		// text by createReport().
		DDSCReportRecord report = DDSCReportRecord.createRoot("FSP Configuration"); //$NON-NLS-1$
		fBspConfiguration.generateReport(report);
		fPinConfiguration.generateReport(report, "Pin Configurations"); //$NON-NLS-1$
		fIcuConfiguration.generateReport(report);
		fElcConfiguration.generateReport(report);
		fSwpConfiguration.generateReport(report);
		try {
			// The report sits next to the configuration file and is named from the device family
			// tag plus "_cfg.txt"; a local backup is made before it is overwritten.
			File reportFile = new File(fDDSCProject.getConfigurationFile().getParentFile(),
					fDDSCProject.getDeviceFamilyContext().getFamilyTag() + "_cfg.txt"); //$NON-NLS-1$
			fDDSCProject.makeLocalBackup(reportFile);
			// The report is written before any XML, so a later transform failure leaves the new
			// report on disk with the old XML files.
			Files.writeString(reportFile.toPath(), createReport(report, 0).toString(), StandardCharsets.UTF_8);
			// One transformer serializes all three documents with indentation; the second property
			// sets a two-space indent for the Apache-style processor key.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$
			File configFile = fDDSCProject.getConfigurationFile();
			transformer.transform(new DOMSource(fDocument), new StreamResult(configFile));

			// Generate the Secure Xml
			File secureFile = fDDSCProject.getLocation().append(CONFIG_SECURE_XML_FILE_NAME).toFile();
			transformer.transform(new DOMSource(secureFragment), new StreamResult(secureFile));

			// Only secure projects produce a core fragment file.
			if (coreFragment != null) {
				// Generate the core xml
				File coreFile = fDDSCProject.getLocation().append(CONFIG_CORE_XML_FILE_NAME).toFile();
				transformer.transform(new DOMSource(coreFragment), new StreamResult(coreFile));

			}

		}

		catch (TransformerException | IOException e) {
			// Transform and I/O failures from any of the writes are wrapped in one CoreException;
			// files written before the failure stay as written.
			throw new CoreException(Status.error("Error saving document", //$NON-NLS-1$
					e));
		}
	}

	/**
	 * Renders the tree depth-first, indenting two spaces per level. For example, root "FSP
	 * Configuration" with child "Pin Configurations" gives "FSP Configuration\n  Pin
	 * Configurations\n".
	 */
	private StringBuilder createReport(final DDSCReportRecord reportRecord, final int level) {
		StringBuilder buffer = new StringBuilder();
		for (int n = 0; n < level; ++n)
			buffer.append("  "); //$NON-NLS-1$
		buffer.append(reportRecord.getValue());
		buffer.append('\n');
		for (DDSCReportRecord child : reportRecord.getChildRecords())
			buffer.append(createReport(child, level + 1));
		return buffer;
	}

	/**
	 * Creates a new thread using the first thread factory.
	 * 
	 * @return
	 */
	public DDSCThread createThread() {
		// Always uses the first thread factory; List.get(0) throws IndexOutOfBoundsException if no
		// factory exists.
		String factoryId = fSwpConfiguration.getThreadFactories().get(0).getId();
		return new DDSCThread(fSwpConfiguration.createThread(factoryId));
	}

	/**
	 * Deletes a thread.
	 * 
	 * @param thread
	 * @throws CoreException
	 */
	public void deleteThread(DDSCThread thread) throws CoreException {
		// Matches by wrapping each thread and comparing with DDSCThread.equals. The return right
		// after removal means only the first match is removed and iteration stops before
		// continuing over the changed list.
		for (SwpThread swpThread : fSwpConfiguration.getThreads()) {
			if (new DDSCThread(swpThread).equals(thread)) {
				fSwpConfiguration.removeThread(swpThread);
				return;
			}
		}
		// Reached only when no thread matched.
		throw new CoreException(Status.error("Thread not found: " + thread));
	}

	public DDSCThread[] getThreads() {
		List<DDSCThread> threads = new ArrayList<DDSCThread>();
		// The HAL entry is always first, at index 0, followed by the configured threads in their
		// order.
		threads.add(new DDSCThread(fSwpConfiguration.getHal()));
		for (SwpThread thread : fSwpConfiguration.getThreads())
			threads.add(new DDSCThread(thread));
		return threads.toArray(new DDSCThread[threads.size()]);
	}

	public DDSCObject createObject(String objectId) throws CoreException {
		// The object id must equal a factory id; the object is created through the software
		// configuration, not through the matched factory.
		for (SwpObjectFactory factory : fSwpConfiguration.getObjectFactories()) {
			if (factory.getId().equals(objectId))
				return new DDSCObject(fSwpConfiguration.createObject(objectId));
		}
		throw new CoreException(Status.error("Object not found: " + objectId));
	}

	public DDSCObject[] getObjects() throws CoreException {
		List<DDSCObject> objects = new ArrayList<DDSCObject>();
		for (SwpObject object : fSwpConfiguration.getObjects())
			objects.add(new DDSCObject(object));
		return objects.toArray(new DDSCObject[objects.size()]);
	}

	public void deleteObject(DDSCObject object) throws CoreException {
		// Same matching scheme as deleteThread: the first equal wrapper is removed and the loop
		// stops.
		for (SwpObject swpObject : fSwpConfiguration.getObjects()) {
			if (new DDSCObject(swpObject).equals(object)) {
				fSwpConfiguration.removeObject(swpObject);
				return;
			}
		}
		throw new CoreException(Status.error("Object not found: " + object));
	}

	public DDSCClockNode[] getClockNodes() {

		// Defaults to the filtered view, without nodes that offer nothing to change.
		return getClockNodes(false);
	}

	public DDSCClockNode[] getClockNodes(boolean allNodes) {
		ArrayList<DDSCClockNode> nodes = new ArrayList<DDSCClockNode>();
		for (ClockNode node : fBspConfiguration.getSelectedDevice().getClocks()
				.getClockNodes()) {
			// A node is included when allNodes is set, when it has more than one clock option, or
			// when its current selection id is "_edit"; a node with one fixed option is skipped.
			if (allNodes || node.getClockOptions().size() > 1
					|| node.getSelection().getId().equals("_edit")) { //$NON-NLS-1$
				nodes.add(new DDSCClockNode(node));
			}
		}
		return nodes.toArray(new DDSCClockNode[nodes.size()]);
	}

	public DDSCClockCell[] getClockCells() {
		// Returns every clock cell of the selected device, unfiltered.
		return fBspConfiguration.getSelectedDevice().getClocks().getClockCells()
				.stream()
				.map(DDSCClockCell::new)
				.toArray(DDSCClockCell[]::new);
	}

	public DDSCClockNode getClockNode(String clockNodeId) throws CoreException {
		for (ClockNode node : fBspConfiguration.getSelectedDevice().getClocks().getClockNodes()) {
			// Applies the same filter as getClockNodes(false), so an existing node with a single
			// non-"_edit" option still throws "not found".
			if (node.getId().equals(clockNodeId)
					&& ((node.getClockOptions().size() > 1)
							|| node.getSelection().getId().equals("_edit"))) { //$NON-NLS-1$
				return new DDSCClockNode(node);
			}
		}
		throw new CoreException(Status.error("Clock node not found: " + clockNodeId));
	}

	public IGenericPinConfiguration[] getPinConfigurations() {
		// Delegates to the scripting provider looked up in initialize().
		return fPinScriptingProvider.getPinConfigurations();
	}

	public IGenericPinConfiguration getPinConfiguration(String name) throws CoreException {
		// Linear search by exact name; the first configuration with that name wins.
		for (IGenericPinConfiguration pincfg : getPinConfigurations()) {
			if (pincfg.getName().equals(name))
				return pincfg;
		}
		throw new CoreException(Status.error("Pin configuration '" + name + "' not found"));
	}

	/**
	 * Returns a wrapper for the BSP interface.
	 * 
	 * @return
	 */
	public DDSCBsp getBSP() {
		return fDDSCBsp;
	}

	public Map<String, String> getSummary() {
		// Insertion order is kept, so entries appear as Board, Device, Core, Toolchain, Toolchain
		// version, FSP version, Security; any entry without a value is left out.
		Map<String, String> settings = new LinkedHashMap<>();
		settings.put("Board", getBoardName(fBspConfiguration.getSelectedBoard()));
		addConfigSetting(settings, "Device", "#TargetName#");

		String coreId = (String) fConfigSettings.getPropertyValue("Core");
		// Core is added only if the device's zone file lists a core whose name equals the "Core"
		// setting; with no zone file the entry is omitted.
		getDeviceCores().stream()
				.filter(core -> core.getName().equals(coreId))
				.map(core -> core.getName())
				.findFirst()
				.ifPresent(name -> settings.put("Core", name));

		// Toolchain is added only when the project reports a non-null, non-empty name.
		Optional.ofNullable(fDDSCProject.getToolchainName())
				.filter(Predicate.not(String::isEmpty))
				.ifPresent(name -> settings.put("Toolchain", name));
		addConfigSetting(settings, "Toolchain version", "#ToolchainVersion#");
		addConfigSetting(settings, "FSP version", "#FSPVersion#");

		if (fDDSCProject.isSecureProject()) {
			// The Security value is taken from the setting named by the third argument, so it
			// appears only when that setting holds a non-empty string.
			addConfigSetting(settings, "Security", "Secure");
		} else if (fDDSCProject.isNonSecureProject()) {
			addConfigSetting(settings, "Security", "Non-secure");
		}
		return settings;
	}

	/**
	 * Adds the entry only when the setting exists, is a String and is not empty; other value types
	 * are dropped silently.
	 */
	private void addConfigSetting(final Map<String, String> settings, String key, String setting) {
		Optional.ofNullable(fConfigSettings.getPropertyValue(setting))
				.filter(String.class::isInstance)
				.map(String.class::cast)
				.filter(Predicate.not(String::isEmpty))
				.ifPresent(value -> settings.put(key, value));
	}

	private String getBoardName(BspBoard board) {
		// Takes the text after the last "|" in the display name, e.g. "A|B|C" gives "C"; with no
		// "|" the whole string is used.
		String[] name = board.getDisplay().split("\\|");
		return name[name.length - 1];
	}

	private void setFspVersion(String fspVersion) {
		// Sets the version directly in the settings. Only if the resolver processes the change are
		// the filtered modules rebuilt for that version and pushed to both the software and BSP
		// configurations.
		fConfigSettings.setPropertyValue("#FSPVersion#", fspVersion);
		HeadlessFSPComponentVersionResolver resolver = HeadlessFSPComponentVersionResolver
				.createResolver(fComponents, fDDSCProject.getDeviceFamilyContext());
		if (resolver.processFSPVersionChange(fspVersion)) {
			List<IModuleDetails> modules = fComponents.getFilteredModules(true, true);
			List<AvailableDDSCComponent> components = ModuleUtils.getModulesListForAvailableModulesEvent(modules,
					fspVersion, fDDSCProject, fDDSCProject.getDeviceFamilyContext(), null);
			fSwpConfiguration.setModules(components);
			fBspConfiguration.setModules(components);
		}
	}

	public void setToolchainVersion(String toolchainVersion) {
		// Stores the toolchain version and then re-applies tool settings derived from the project
		// and BSP configuration.
		fConfigSettings.setPropertyValue("#ToolchainVersion#", toolchainVersion);
		fDDSCProject.applyToolSettings(ToolchainSettingUtils.getToolSettings(fDDSCProject, fBspConfiguration));
	}

	public String[] getProblems() {
		// Software problem keys come first, then clock problems; the two lists are concatenated
		// without removing duplicates.
		ArrayList<String> problems = new ArrayList<>(fSwpConfiguration.evaluateProblems(null).keySet());
		problems.addAll(fClockGenController.getProblems());
		return problems.toArray(new String[problems.size()]);
	}

	public Set<String> getClockProblems(ClockNode clockNode) {
		// Returns the clock controller's problem set for a single node.
		return fClockGenController.getProblemsForClock(clockNode);
	}

	public DDSCProblem[] getProblemDetails() {
		// Re-evaluates software problems and wraps each problem value with the configuration it
		// belongs to.
		return fSwpConfiguration.evaluateProblems(null).values().stream()
				.map(p -> new DDSCProblem(fSwpConfiguration, p))
				.toArray(DDSCProblem[]::new);
	}

	private static Document parseDocument(File xmlFile) throws CoreException {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Namespace-aware parsing, with external general and parameter entities, external DTD
			// loading, XInclude and entity-reference expansion all turned off.
			docBuilderFactory.setNamespaceAware(true);
			// Do not resolve external entities or external DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			docBuilderFactory.setXIncludeAware(false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(xmlFile);
		} catch (ParserConfigurationException | IOException | SAXException e) {
			throw new CoreException(Status.error("Error opening document", e)); //$NON-NLS-1$
		}
		// Normalizing the root merges adjacent text nodes and removes empty ones before any model
		// reads the document.
		if (doc != null && doc.getDocumentElement() != null) {
			doc.getDocumentElement().normalize();
		}
		return doc;
	}

	/**
	 * Creates an empty document holding only a root element of the given name; save() uses it for
	 * the main and fragment documents.
	 */
	protected static Document newDocument(final String documentElementName) throws CoreException {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			doc.appendChild(doc.createElement(documentElementName));
			return doc;
		} catch (ParserConfigurationException e) {
			throw new CoreException(Status.error("Error creating document", //$NON-NLS-1$
					e));
		}
	}
	/**
	 * Gets the project name
	 * 
	 * @return Project Name
	 */
	public String getName() {
		return fDDSCProject.getName();
	}

	@Override
	public boolean equals(Object obj) {
		// Two helpers are equal when their project names are equal, whatever state their models
		// hold.
		if (obj instanceof DDSCConfigurationHelper && getName().equals(((DDSCConfigurationHelper) obj).getName())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Based on the project name, consistent with equals.
		return getName().hashCode();
	}

	private List<ICmsisZoneDeviceCore> getDeviceCores() {
		// The zone resource location depends on the validated FSP version and the device family;
		// the device file is "<#TargetName#>.rzone" inside it.
		final String fspVersion = (String) fConfigSettings.getPropertyValue("#FSPVersion#");
		final SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
		final String deviceFamily = fDDSCProject.getDeviceFamilyContext().getFamilyId();
        final IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(deviceFamily);
        final IPath zonePath = supportLocations.getVersionedCMSISZoneResourceLocation(semVersion);
        if (zonePath != null) {
    		String deviceName = (String) fConfigSettings
    				.getPropertyValue("#TargetName#");
            File rzoneFile = zonePath.append(deviceName).addFileExtension("rzone").toFile(); //$NON-NLS-1$
            // A missing file, or a null zone location, yields an empty list rather than an error.
            if (rzoneFile.isFile()) {
        		try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
    				ICmsisZoneAssignments azone = new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream);
    				return azone.getDevice().getCores();
    			} catch (CmsisZoneException | IOException e) {
    				logger.error("Error reading device core data", e); //$NON-NLS-1$
    			}
            }
        }
        return Collections.emptyList();
	}
	
	/**
	 * A set collects pins so a pin shared by several peripherals is listed once. Fixed-connection
	 * pins are never included.
	 */
	protected List<String> getUsedPins() {
		// find all pins used by the configured peripherals
		Set<String> usedPins = new HashSet<>();
		for (SwpPeripheral peripheral : fSwpConfiguration.getAllPeripherals()) {
			List<String> pinIds = fPinInfoProvider.getPinInfo(peripheral.getComponent()).stream()
					.filter(pin -> !pin.isFixedConnection())
					.map(IPinInfo::getId)
					.toList();
			// An empty pin list on a peripheral counts as all of its pins. Otherwise only the
			// intersection is kept, e.g. available {P1, P2} and selected {P2, P3} give {P2}.
			if (peripheral.getPins().isEmpty()) {
				// No pin set for peripheral - means "All Pins" is selected
				usedPins.addAll(pinIds);
			} else {
				// add only the pins selected for the peripheral (that are not fixed)
				usedPins.addAll(pinIds.stream()
						.filter(pinId -> peripheral.getPins().contains(pinId))
						.toList());
			}
		}
		return new ArrayList<>(usedPins);
	}
	
	/**
	 * Exposes the software model to subclasses; it is null until initialize() runs.
	 */
	protected SwpConfiguration getSwpConfiguration() {
		return fSwpConfiguration;
	}

	/**
	 * Exposes the component model to subclasses; it is null until initialize() runs.
	 */
	protected ModulesModel getComponents() {
		return fComponents;
	}

}
