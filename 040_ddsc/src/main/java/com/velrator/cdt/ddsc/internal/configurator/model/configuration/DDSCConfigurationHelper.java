/*
 * Loads a project's XML configuration into linked models for settings, modules, BSP, pins, ICU,
 * ELC and threads, and exposes wrappers over them for threads, objects, clocks, pins, problems and
 * a summary. The constructor runs initialize, which parses the file and builds the modules model
 * from pack conditions and components. It can apply a version override, then builds the BSP, pin,
 * ICU, ELC and thread models in a fixed order, because later models take references to earlier
 * ones before loading. Listeners keep module selections in step with thread and BSP changes.
 * save() writes every model into fresh documents, a text report and up to three XML files.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.bootloader.utils.BootloaderUtils;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.configurator.controller.ClockGenController;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObjectFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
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

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Two helpers are equal when their projects have the same name, and hashCode uses that name too,
 * so helpers for one project collide in sets and maps.
 */
public class DDSCConfigurationHelper {
	/**
	 * File names written under the project location by save(). The secure file is written on every
	 * save, but the core file only for secure projects.
	 */
	private static final String CONFIG_SECURE_XML_FILE_NAME = ".secure_xml"; //$NON-NLS-1$
	private static final String CONFIG_CORE_XML_FILE_NAME = ".core_xml"; //$NON-NLS-1$

	/**
	 * save() sets this attribute to "10" on the root of each document it creates.
	 */
	private static final String VERSION_ATTRIBUTE = "version"; //$NON-NLS-1$

	/**
	 * Each model below is null until initialize builds it, so every public method needs a fully
	 * constructed helper.
	 */
	private SwpConfiguration fSwpConfiguration;
	private BspConfiguration fBspConfiguration;
	private PinConfiguration fPinConfiguration;
	private IcuConfiguration fIcuConfiguration;
	private ElcConfiguration fElcConfiguration;
	/**
	 * Module selections in this model are kept in step with the thread and BSP models by the
	 * listeners registered in initialize.
	 */
	private ModulesModel fComponents;
	private ConfigurationSettings fConfigSettings;

	protected final IDDSCProject fDDSCProject;

	private DDSCBsp fDDSCBsp;
	/**
	 * Holds the parsed configuration file after initialize, and save() replaces it with a newly
	 * built document.
	 */
	private Document fDocument;

	/**
	 * The component list from the last BSP change event, or null before the first. It is compared
	 * against the next list so that components that were dropped get deselected.
	 */
	private List<AvailableDDSCComponent> fBspPreviousComponents;
	private ClockGenController fClockGenController;

	private IPinScriptingProvider fPinScriptingProvider;
	private IPinInfoProvider fPinInfoProvider;

	/**
	 * Fields are reset and then filled by initialize. Any parse or pack-manager failure propagates
	 * as a CoreException, so no half-built helper is returned.
	 */
	public DDSCConfigurationHelper(IDDSCProject project, String fspVersionOverride) throws CoreException {
		fDDSCProject = project;
		fSwpConfiguration = null;
		fBspConfiguration = null;
		fIcuConfiguration = null;
		fElcConfiguration = null;
		fPinConfiguration = null;
		fComponents = null;
		fBspPreviousComponents = null;
		fConfigSettings = null;

		fDocument = null;

		initialize(fspVersionOverride);
	}

	/**
	 * Adapters.adapt returns null when the project cannot be adapted to an Eclipse IProject.
	 */
	private static IProject getProject(IDDSCProject prj) {
		return Adapters.adapt(prj, IProject.class);
	}

	/**
	 * Order matters here: settings are loaded before anything reads them, the modules model is
	 * loaded before component lists are derived, and the BSP, ICU and ELC models exist before the
	 * thread model is wired to them and loaded.
	 */
	protected void initialize(String fspVersionOverride) throws CoreException {
		fDocument = parseDocument(fDDSCProject.getConfigurationFile());

		IDeviceFamilyContext familyContext = fDDSCProject.getDeviceFamilyContext();

		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
		// Without a pack manager there are no pack conditions or components, so initialization
		// stops here.
		if(packManager == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", //$NON-NLS-1$
					"DDSCConfiguration: Could not obtain device family Pack Manager")); //$NON-NLS-1$
		}

		fConfigSettings = new ConfigurationSettings();
		// Settings must be loaded from the document first, because the provider adapter, the
		// project info provider and the conditions evaluator all read them.
		fConfigSettings.load(fDocument);

		IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(fConfigSettings);
		// Load modules information into modules model
		fComponents = new ModulesModel(familyContext);
		DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(settingsProvider, fDDSCProject);
		// The evaluator gets the pack conditions before it is attached to the modules model, so
		// they are in place when loadFromXML and addPackModules run.
		ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(fComponents, rapInfoProvider);
		
		Map<String, List<ConditionSet>> packConditions = packManager.getPackConditionsList();
		
		conditionsEvaluator.addPacksConditions(packConditions);
		fComponents.setConditionsEvaluator(conditionsEvaluator);
		
		fComponents.setConfigurationSettingsProvider(settingsProvider);
		// Module state stored in the file is loaded before the pack-supplied modules are added.
		fComponents.loadFromXML(fDocument);
		
		List<ModuleDetails> packComponents = packManager.getPackComponentsList();		
		fComponents.addPackModules(packComponents);

		// With an override, the version setting is replaced through the provider and the resolver
		// adjusts component versions. The available-components setting is rewritten only when the
		// resolver reports a change.
		if(fspVersionOverride != null) {
			settingsProvider.putSetting("#FSPVersion#", fspVersionOverride); //$NON-NLS-1$
			
			HeadlessFSPComponentVersionResolver resolver = HeadlessFSPComponentVersionResolver.createResolver(
					fComponents,
					fDDSCProject.getDeviceFamilyContext()
				);
			
			if(resolver.processFSPVersionChange(fspVersionOverride)) {
				ModuleUtils.saveAvailableComponentsSetting(fComponents, settingsProvider, fDDSCProject, null);
			}
		}

		// Collect the available components for the selected FSP version
		String selectedSSPVersion = (String) fConfigSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
		// The FSP version is read after any override, so the filtered module list and the
		// available components match the version now in the settings.
		List<IModuleDetails> listFilteredModules = fComponents.getFilteredModules(true, true);
		// One component list feeds both the BSP and the thread model init calls below.
		List<AvailableDDSCComponent> availableComponents = ModuleUtils.getModulesListForAvailableModulesEvent
																		(listFilteredModules,
																				selectedSSPVersion,
																				fDDSCProject,
																				fDDSCProject.getDeviceFamilyContext(),
																				null
																		);
		// Read the board and device selection
		String boardId = (String) fConfigSettings.getPropertyValue("#Board#"); //$NON-NLS-1$
		// These casts throw ClassCastException if a stored setting is not a String.
		String deviceName = (String) fConfigSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		String core = (String) fConfigSettings.getPropertyValue("Core"); //$NON-NLS-1$
		
		// The BSP model is initialized with components, then the board and device are selected,
		// before its own state and clocks are loaded from the document.
		fBspConfiguration = new BspConfiguration("bsp"); //$NON-NLS-1$
		fBspConfiguration.init(availableComponents);
		fBspConfiguration.selectBoard(boardId);
		fBspConfiguration.selectDevice(deviceName, core);		
		fBspConfiguration.load(fDocument);
		fBspConfiguration.loadClocks(fDocument);
		
		fDDSCBsp = new DDSCBsp(fBspConfiguration);

		fPinConfiguration = new PinConfiguration(fDDSCProject, settingsProvider);
		fPinConfiguration.init();
		fPinConfiguration.load(fDocument);

		// ICU and ELC need the BSP model before load, as their load reads from the document with
		// the BSP already attached.
		fIcuConfiguration = new IcuConfiguration();
		fIcuConfiguration.setBspConfiguration(fBspConfiguration);
		fIcuConfiguration.load(fDocument, null);

		fElcConfiguration = new ElcConfiguration();
		fElcConfiguration.setBspConfiguration(fBspConfiguration);
		fElcConfiguration.load(fDocument, null);

		// Initialize the threads configuration model
		fSwpConfiguration = new SwpConfiguration("swp", familyContext, fDDSCProject.isSecureProject(), fDDSCProject.isNonSecureProject(), fDDSCProject.getCompilerType()); //$NON-NLS-1$
		// The RTOS is set before init, and every model reference is set before load.
		// postLoadInitialization runs only after load has filled the model.
		String rtosId = (String) fConfigSettings.getPropertyValue("#RTOS#"); //$NON-NLS-1$
		fSwpConfiguration.setRtos(rtosId);
		fSwpConfiguration.init(availableComponents);
		fSwpConfiguration.setBspConfiguration(fBspConfiguration);
		fSwpConfiguration.setIcuConfiguration(fIcuConfiguration);
		fSwpConfiguration.setEventLinkConfiguration(fElcConfiguration);
		fSwpConfiguration.setPinConfiguration(fPinConfiguration);
		fSwpConfiguration.load(fDocument);
		fSwpConfiguration.postLoadInitialization();

		// A toggled component copies its selected state into the modules model. A module reference
		// change refreshes property overrides and enumerations in the thread model. Other event
		// data is ignored.
		fSwpConfiguration.addConfigListener(new ISwpConfigurationChangeListener() {
			@Override
			public void configurationChanged(Object data) {
				// When components are toggled, this event is sent
				//  Synchronize the selected "state" into the modules model
				//  to make sure that the model is properly updated

				if(data instanceof AvailableDDSCComponent) {
					AvailableDDSCComponent component = (AvailableDDSCComponent) data;
					fComponents.findModule(component.getKey()).setSelected(component.isSelected());
				}
				else if (data instanceof SwpModuleReference) {					
					fSwpConfiguration.updatePropertyOverrides();
					fSwpConfiguration.updateEnumerations();
				}
			}
		});
		
		// On a BSP change, every component in the new list is selected, and every component from
		// the previous list whose key is missing from the new one is deselected. For example,
		// previous {A,B} and new {B,C} selects B and C and deselects A. On the first event the
		// previous list is null, so nothing is deselected.
		fBspConfiguration.setConfigListener(new ISwpConfigurationChangeListener() {
			@Override
			public void configurationChanged(Object data) {
				if(!(data instanceof List<?>)) {
					return;
				}
				
				@SuppressWarnings("unchecked")
				List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>)data;
				Set<String> newBspComponentKeys = new HashSet<>();
				for(AvailableDDSCComponent component : components) {
					newBspComponentKeys.add(component.getKey());
					fComponents.findModule(component.getKey()).setSelected(true);				
				}
				
				if(fBspPreviousComponents != null) {
					for(AvailableDDSCComponent previousComponent : fBspPreviousComponents) {
						String key = previousComponent.getKey();
						if(!newBspComponentKeys.contains(key)) {
							fComponents.findModule(key).setSelected(false);
						}
					}
				}
				// This list is kept by reference as the baseline for the next BSP change.
				fBspPreviousComponents = components;
			}
		});
		
		fClockGenController = new ClockGenController();
		fClockGenController.setBspConfig(fBspConfiguration);
		// The clock controller is notified of every settings property change after this point.
		fConfigSettings.addPropertyChangeListener(fClockGenController::propertyChangeNotication);

		// Pin providers are looked up by project name. The interoperator may be absent, and when
		// present it receives the initial used-pin list.
		fPinScriptingProvider = PinConfiguratorFacade.getPinScriptingProvider(fDDSCProject.getName());
		fPinInfoProvider = PinConfiguratorFacade.getPinInfoProvider(fDDSCProject.getName());
		IInteroperator interoperator = PinConfiguratorFacade.getInteroperator(fDDSCProject.getName());
		if (interoperator != null) {
			interoperator.notifyPinUsageChanged(getUsedPins());
		}
	}

	public void save() throws CoreException {
		// The bootloader flag is applied to the project before any configuration file is written.
		BootloaderUtils.setBootloader(fDDSCProject, fSwpConfiguration.hasBootloader());

		// Save the file
		fDocument = newDocument(fDocument.getDocumentElement().getNodeName());
		fDocument.getDocumentElement().setAttribute(VERSION_ATTRIBUTE, "10"); //$NON-NLS-1$

		// The secure fragment is always built. The core fragment exists only for secure projects,
		// and the thread model receives null for it otherwise.
		Document secureFragment = newDocument(fDocument.getDocumentElement().getNodeName());
		secureFragment.getDocumentElement().setAttribute(VERSION_ATTRIBUTE, "10"); //$NON-NLS-1$

		Document coreFragment = null;
		if (fDDSCProject.isSecureProject()) {
			coreFragment = newDocument(fDocument.getDocumentElement().getNodeName());
			coreFragment.getDocumentElement().setAttribute(VERSION_ATTRIBUTE, "10"); //$NON-NLS-1$
		}

		fSwpConfiguration.save(fDocument, secureFragment, coreFragment, null, fDDSCProject);
		fBspConfiguration.save(fDocument, secureFragment, fDDSCProject.isNonSecureProject());
		fIcuConfiguration.save(fDocument);
		fElcConfiguration.save(fDocument);
		fPinConfiguration.save(fDocument, secureFragment, fDDSCProject);
		fComponents.saveToXML(fDocument);
		// Settings are written to both the main document and the secure fragment.
		fConfigSettings.save(fDocument);
		fConfigSettings.save(secureFragment);

		// Report sections appear in this order under a single root record: BSP, pins, ICU, ELC,
		// threads.
		DDSCReportRecord report = DDSCReportRecord.createRoot("FSP Configuration"); //$NON-NLS-1$
		fBspConfiguration.generateReport(report);
		fPinConfiguration.generateReport(report, "Pin Configurations");
		fIcuConfiguration.generateReport(report);
		fElcConfiguration.generateReport(report);
		fSwpConfiguration.generateReport(report);

		try {
			// The report sits beside the configuration file, named from the family tag plus
			// "_cfg.txt", and a local backup is made before it is overwritten.
			File reportFile = new File(fDDSCProject.getConfigurationFile().getParentFile(), fDDSCProject.getDeviceFamilyContext().getFamilyTag() + "_cfg.txt"); //$NON-NLS-1$
			fDDSCProject.makeLocalBackup(reportFile);
			Files.writeString(reportFile.toPath(), createReport(report, 0).toString(), StandardCharsets.UTF_8);

			// One transformer, set to indent with two spaces, writes every XML file.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$

			File configFile = fDDSCProject.getConfigurationFile();
			transformer.transform(new DOMSource(fDocument), new StreamResult(configFile));

			// The secure and core fragments go to the project location, not necessarily the
			// configuration file's folder.
			File secureFile = fDDSCProject.getLocation().append(CONFIG_SECURE_XML_FILE_NAME).toFile();
			transformer.transform(new DOMSource(secureFragment), new StreamResult(secureFile));

			if (coreFragment != null) {
				File coreFile = fDDSCProject.getLocation().append(CONFIG_CORE_XML_FILE_NAME).toFile();
				transformer.transform(new DOMSource(coreFragment), new StreamResult(coreFile));
			}
		} catch (TransformerException | IOException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", IStatus.ERROR, "Error saving document", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Refreshing the workspace resource lets Eclipse see the changed configuration file. This
		// is skipped when the project cannot be adapted.
		IProject project = Adapters.adapt(fDDSCProject, IProject.class);
		if (project != null) {
			project.getFile(fDDSCProject.getConfigurationFile().getName()).refreshLocal(IResource.DEPTH_ONE,
					new NullProgressMonitor());
		}
	}

	/**
	 * Builds the report text depth-first, with two spaces of indent per level and one line per
	 * record. For example, root "FSP Configuration" at level 0 has no indent, its children get two
	 * spaces and their children four.
	 */
	private StringBuilder createReport(DDSCReportRecord reportRecord, int level) {
		StringBuilder buffer = new StringBuilder();

		for (int n = 0; n < level; ++n) {
			buffer.append("  "); //$NON-NLS-1$
		}

		buffer.append(reportRecord.getValue());
		buffer.append('\n');

		for (DDSCReportRecord child : reportRecord.getChildRecords()) {
			buffer.append(createReport(child, level + 1));
		}

		return buffer;
	}

	public DDSCThread createThread() {
		// The first thread factory is always used, and get(0) throws if the thread model has no
		// factories.
		String factoryId = fSwpConfiguration.getThreadFactories().get(0).getId();
		return new DDSCThread(fSwpConfiguration.createThread(factoryId));
	}

	/**
	 * Matches wrappers using DDSCThread.equals, removes only the first match and returns. Only
	 * entries from the thread model's thread list are searched.
	 */
	public void deleteThread(DDSCThread thread) throws CoreException {
		for (SwpThread swpThread : fSwpConfiguration.getThreads()) {
			if (new DDSCThread(swpThread).equals(thread)) {
				fSwpConfiguration.removeThread(swpThread);
				return;
			}
		}

		throw new CoreException(
				new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Thread not found: " + thread)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public DDSCThread[] getThreads() {
		List<DDSCThread> threads = new ArrayList<>();

		// The HAL entry always comes first, followed by the threads in model order.
		threads.add(new DDSCThread(fSwpConfiguration.getHal()));

		for (SwpThread thread : fSwpConfiguration.getThreads()) {
			threads.add(new DDSCThread(thread));
		}

		return threads.toArray(new DDSCThread[threads.size()]);
	}

	/**
	 * The id must match a known factory id before creation, and an unknown id gives a
	 * CoreException instead of calling createObject.
	 */
	public DDSCObject createObject(String objectId) throws CoreException {
		for (SwpObjectFactory factory : fSwpConfiguration.getObjectFactories()) {
			if (factory.getId().equals(objectId)) {
				return new DDSCObject(fSwpConfiguration.createObject(objectId));
			}
		}

		throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Object not found: " + objectId)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public DDSCObject[] getObjects() throws CoreException {
		List<DDSCObject> objects = new ArrayList<>();

		for (SwpObject object : fSwpConfiguration.getObjects()) {
			objects.add(new DDSCObject(object));
		}

		return objects.toArray(new DDSCObject[objects.size()]);
	}

	public void deleteObject(DDSCObject object) throws CoreException {
		for (SwpObject swpObject : fSwpConfiguration.getObjects()) {
			// Uses DDSCObject.equals to find the model object, removes only the first match, and
			// throws when none matches.
			if (new DDSCObject(swpObject).equals(object)) {
				fSwpConfiguration.removeObject(swpObject);
				return;
			}
		}

		throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Object not found: " + object)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public DDSCClockNode[] getClockNodes() {
		return getClockNodes(false);
	}

	/**
	 * Without allNodes, only nodes that offer a choice are kept: those with more than one clock
	 * option, or whose current selection id is "_edit". A node with a single fixed option is
	 * returned only when allNodes is true.
	 */
	public DDSCClockNode[] getClockNodes(boolean allNodes) {
		ArrayList<DDSCClockNode> nodes = new ArrayList<>();
		for (ClockNode node : fBspConfiguration.getSelectedDevice().getClocks().getClockNodes()) {
			if ((allNodes || node.getClockOptions().size() > 1 || node.getSelection().getId().equals("_edit"))) { //$NON-NLS-1$
				nodes.add(new DDSCClockNode(node));
			}
		}

		return nodes.toArray(new DDSCClockNode[nodes.size()]);
	}

	public DDSCClockCell[] getClockCells() {
		return fBspConfiguration.getSelectedDevice().getClocks().getClockCells().stream()
				.map(DDSCClockCell::new)
				.toArray(DDSCClockCell[]::new);
	}


	public DDSCClockNode getClockNode(String clockNodeId) throws CoreException {
		for (ClockNode node : fBspConfiguration.getSelectedDevice().getClocks().getClockNodes()) {
			if (node.getId().equals(clockNodeId)) {
				// The same filter as getClockNodes applies, so an existing node that has no choice
				// reports "not found" just like an unknown id.
				if ((node.getClockOptions().size() > 1 || node.getSelection().getId().equals("_edit"))) { //$NON-NLS-1$
					return new DDSCClockNode(node);
				}
			}
		}

		throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Clock node not found: " + clockNodeId)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public IGenericPinConfiguration[] getPinConfigurations() {
		return fPinScriptingProvider.getPinConfigurations();
	}

	/**
	 * Returns the first configuration whose name equals the argument exactly, case-sensitively.
	 */
	public IGenericPinConfiguration getPinConfiguration(String name) throws CoreException {
		for (IGenericPinConfiguration pincfg : getPinConfigurations()) {
			if (pincfg.getName().equals(name)) {
				return pincfg;
			}
		}

		throw new CoreException(Status.error("Pin configuration '" + name + "' not found"));
	}

	public DDSCBsp getBSP() {
		return fDDSCBsp;
	}

	/**
	 * A LinkedHashMap keeps entries in insertion order. Board is always added, while the other
	 * keys appear only when they have a non-empty value.
	 */
	public Map<String, String> getSummary() {
		Map<String, String> settings = new LinkedHashMap<>();
		settings.put("Board", getBoardName(fBspConfiguration.getSelectedBoard()));
		addConfigSetting(settings, "Device", "#TargetName#"); //$NON-NLS-1$
		String coreId = (String) fConfigSettings.getPropertyValue("Core"); //$NON-NLS-1$
		// The core is listed only when the stored core id equals the name of a core read from the
		// device's zone file. If no zone file can be read, the Core entry is left out.
		getDeviceCores().stream()
				.filter(core -> core.getName().equals(coreId))
				.map(ICmsisZoneDeviceCore::getName)
				.findFirst()
				.ifPresent(name -> settings.put("Core", name));
		// The toolchain entry is skipped when the name is null or empty.
		Optional.ofNullable(fDDSCProject.getToolchainName())
				.filter(Predicate.not(String::isEmpty))
				.ifPresent(name -> settings.put("Toolchain", name));
		addConfigSetting(settings, "Toolchain version", "#ToolchainVersion#"); //$NON-NLS-1$
		addConfigSetting(settings, "FSP version", "#FSPVersion#"); //$NON-NLS-1$
		if (fDDSCProject.isSecureProject()) {
			addConfigSetting(settings, "Security", "Secure");
		} else if (fDDSCProject.isNonSecureProject()) {
			addConfigSetting(settings, "Security", "Non-secure");
		}
		return settings;
	}

	/**
	 * Adds an entry only when the stored value is a non-empty String, so null, non-String and
	 * empty values are all left out.
	 */
	private void addConfigSetting(Map<String, String> settings, String key, String setting) {
		Optional.ofNullable(fConfigSettings.getPropertyValue(setting))
				.filter(String.class::isInstance)
				.map(String.class::cast)
				.filter(Predicate.not(String::isEmpty))
				.ifPresent(value-> settings.put(key, value));
	}

	/**
	 * Takes the last '|'-separated segment of the board display text. For example, "A|B|C" gives
	 * "C", and text without '|' is returned whole.
	 */
	private String getBoardName(BspBoard board) {
		String[] name = board.getDisplay().split("\\|");
		return name[name.length - 1];
	}

	/**
	 * The setting is updated first so the resolver and the component list see the new version. The
	 * thread and BSP models get a new module list only when the resolver reports a change.
	 */
	public void setFspVersion(String fspVersion) {
		fConfigSettings.setPropertyValue("#FSPVersion#", fspVersion); //$NON-NLS-1$
		
		HeadlessFSPComponentVersionResolver resolver = HeadlessFSPComponentVersionResolver.createResolver(
			fComponents, fDDSCProject.getDeviceFamilyContext() 
		);
		
		if(resolver.processFSPVersionChange(fspVersion)) {
			List<IModuleDetails> modules = fComponents.getFilteredModules(true, true);
			List<AvailableDDSCComponent> components = ModuleUtils.getModulesListForAvailableModulesEvent(modules, fspVersion, fDDSCProject, fDDSCProject.getDeviceFamilyContext(), null);
			fSwpConfiguration.setModules(components);
			fBspConfiguration.setModules(components);
		}
	}

	/**
	 * The version is stored before the tool settings are computed, so the settings applied to the
	 * project reflect it.
	 */
	public void setToolchainVersion(String toolchainVersion) {
		fConfigSettings.setPropertyValue("#ToolchainVersion#", toolchainVersion); //$NON-NLS-1$
		fDDSCProject.applyToolSettings(fBspConfiguration.getToolSettings(fDDSCProject));
	}

	/**
	 * Combines problem keys from the thread model with clock problems from the clock controller.
	 */
	public String[] getProblems() {
		ArrayList<String> problems = new ArrayList<>(fSwpConfiguration.evaluateProblems(null).keySet());
		problems.addAll(fClockGenController.getProblems());
		return problems.toArray(new String[problems.size()]);
	}

	/**
	 * Unlike getProblems, only thread-model problems are included here, and clock problems are
	 * not.
	 */
	public DDSCProblem[] getProblemDetails() {
		return fSwpConfiguration.evaluateProblems(null).values().stream()
			.map(p -> new DDSCProblem(fSwpConfiguration, p))
			.toArray(DDSCProblem[]::new);
	}

	private static Document parseDocument(File xmlFile) throws CoreException {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Namespace-aware parsing with external entities, external DTD loading and XInclude
			// all turned off. Any parser, I/O or syntax error becomes a CoreException.
			docBuilderFactory.setNamespaceAware(true);
			// Do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			docBuilderFactory.setXIncludeAware(false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(xmlFile);
		} catch (ParserConfigurationException | IOException | SAXException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", IStatus.ERROR, "Error opening document", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// normalize merges adjacent text nodes in the whole tree before the models read it.
		if(doc != null && doc.getDocumentElement() != null) {
			doc.getDocumentElement().normalize();
		}

		return doc;
	}

	/**
	 * Returns an empty document holding only a root element with the given name.
	 */
	private static Document newDocument(String documentElementName) throws CoreException {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			doc.appendChild(doc.createElement(documentElementName));
		} catch (ParserConfigurationException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", IStatus.ERROR, "Error creating document", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return doc;
	}

	public String getName() {
		return fDDSCProject.getName();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DDSCConfigurationHelper && getName().equals(((DDSCConfigurationHelper)obj).getName())) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	/**
	 * Reads the device's cores from a zone file found at a location that depends on the FSP
	 * version and device family. For device "X" the file is X.rzone under that location. It
	 * returns an empty list when the location is null, the file is missing, or reading fails, and
	 * failures are logged.
	 */
	private List<ICmsisZoneDeviceCore> getDeviceCores() {
		String fspVersion = (String) fConfigSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
		SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);

		String deviceFamily = fDDSCProject.getDeviceFamilyContext().getFamilyId();
		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(deviceFamily);

		IPath zonePath = supportLocations.getVersionedCMSISZoneResourceLocation(semVersion);
		if (zonePath != null) {
			String deviceName = (String) fConfigSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
			File rzoneFile = zonePath.append(deviceName).addFileExtension("rzone").toFile();
			if (rzoneFile.isFile()) {
				try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
					ICmsisZoneAssignments azone = new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream);
					return azone.getDevice().getCores();
				} catch (CmsisZoneException | IOException e) {
					Activator.logException(e);
				}
			}
		}

		return Collections.emptyList();
	}

	/**
	 * For each peripheral, takes its component's pins that are not fixed connections. If the
	 * peripheral lists no pins, all of them count as used; otherwise only those it lists. For
	 * example, non-fixed {P1,P2} with peripheral pins {P2} adds only P2. The set removes
	 * duplicates, so the order of the returned list is undefined.
	 */
	private List<String> getUsedPins() {
		Set<String> usedPins = new HashSet<>();
		for (SwpPeripheral peripheral : fSwpConfiguration.getAllPeripherals())
		{
			List<String> pinIds = fPinInfoProvider.getPinInfo(peripheral.getComponent()).stream()
					.filter(pin -> !pin.isFixedConnection())
					.map(IPinInfo::getId)
					.toList();
			if (peripheral.getPins().isEmpty()) {
				// all not-fixed pin connections are used by peripheral
				usedPins.addAll(pinIds);
			} else {
				usedPins.addAll(pinIds.stream()
						.filter(pinId -> peripheral.getPins().contains(pinId))
						.toList());
			}
		}
		return new ArrayList<>(usedPins);
	}
}
