/*
 * Holds the root of a configurator model: module, object and thread factories read from component
 * XML documents, the module instances they create, and the threads (contexts, including a HAL
 * context) whose module stacks reference those instances. setModules loads factories and configs
 * through addDocument, rebuilds instances of same-version factories on their new factory, and then
 * prunes removed factories, deselected components and unreferenced modules. load, merge and
 * importStacks read raModuleConfiguration XML into instances, while save and saveStackToFragment
 * write it back. postLoadInitialization sets fInitComplete, after which later BSP, ICU, event-link
 * or pin configuration changes refresh enumerations. evaluateProblems resolves each instance's
 * constraint expressions by repeated ${token} substitution and adds allocation, partition and
 * device-compatibility problems, while listeners hear of module additions and removals, component
 * selection and property changes.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartitionSlot;
import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.configurator.model.Messages;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.linkmap.LinkMapConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.CachedConstraintEvaluator;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLink;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLinkAllocation;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventScope;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterruptAllocation;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterruptAssociation;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyCategory;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpResolution;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.AbstractSwpConstraintResolution;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.EventLinkAllocator;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ISwpConstraintResolution;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.SwpConfigurationModuleDescriptionLoader;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IDDSCUsageLogging;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IFSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Jackson reads every field regardless of visibility; fields marked JsonIgnore (the constraint
 * evaluator, the pin configuration and both listener sets) are left out, and keys of
 * fDynamicThreadsMap go through SwpModuleKeyDeserializer.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpConfiguration extends AbstractSwpModuleContainer implements ISwpModuleObservable {

	/**
	 * Element and attribute names of the raModuleConfiguration XML that save writes and load and
	 * importStacks read: module, object and context elements with nested stack elements, plus
	 * config elements holding property children.
	 */
	private static final String MODULE_ELEMENT_NAME = "module"; //$NON-NLS-1$
	private static final String OBJECT_ELEMENT_NAME = "object"; //$NON-NLS-1$
	private static final String PROPERTY_ELEMENT_NAME = "property"; //$NON-NLS-1$
	private static final String ID_ATTRIBUTE_NAME = "id"; //$NON-NLS-1$
	private static final String VALUE_ATTRIBUTE_NAME = "value"; //$NON-NLS-1$
	private static final String PROMOTE_ATTRIBUTE_NAME = "promote"; //$NON-NLS-1$
	private static final String NSC_ATTRIBUTE_NAME = "nsc"; //$NON-NLS-1$
	private static final String MODULE_CONFIG_ELEMENT_NAME = "config"; //$NON-NLS-1$
	private static final String CONFIG_ELEMENT_NAME = "raModuleConfiguration"; //$NON-NLS-1$
	private static final String CONTEXT_ELEMENT_NAME = "context"; //$NON-NLS-1$
	private static final String STACK_ELEMENT_NAME = "stack"; //$NON-NLS-1$
	private static final String MODULE_ATTRIBUTE_NAME = "module"; //$NON-NLS-1$
	private static final String REQUIRES_ATTRIBUTE_NAME = "requires"; //$NON-NLS-1$
	/**
	 * Id of the HAL thread factory and so of the HAL thread; getThreads and getThreadFactories
	 * filter it out, while getHal and getHalFactory select it.
	 */
	public static final String HAL_ID = "_hal"; //$NON-NLS-1$
	/**
	 * Placeholder that resolveInstanceTokens replaces with the lowest number from 0 up to 99 that
	 * gives a property export value no other instance already uses.
	 */
	private static final String INSTANCE_ID = "_instance"; //$NON-NLS-1$
	/**
	 * Base for the fresh context id that saveStackToFragment gives to the context it writes.
	 */
	private static final String CONTEXT_ID = "_context"; //$NON-NLS-1$
	/**
	 * Keys of the dynamic enumerations kept in fDynamicEnumCache by updateDynamicEnumerations.
	 */
	private static final String INTERRUPT_ID = "_interrupt"; //$NON-NLS-1$
	private static final String SIGNAL_ID = "_signal"; //$NON-NLS-1$
	private static final String PINCFG_ID = "_pincfg"; //$NON-NLS-1$
	/**
	 * Property value treated as switched off: properties holding it add no interrupts or signals,
	 * and it is the undefined option of every generated event enumeration.
	 */
	private static final String DISABLED_VALUE = "_disabled"; //$NON-NLS-1$
	/**
	 * Event options carry this prefix before the event id; getEventLinks,
	 * evaluateEventLinkAllocation and getAllInterrupts strip or add it to move between option ids
	 * and event ids.
	 */
	private static final String SIGNAL_OPTION_PREFIX = SIGNAL_ID + "."; //$NON-NLS-1$
	/**
	 * Problem id prefixes; each is joined with an event id, a peripheral component or a module id
	 * so that problems of one kind on one instance stay apart.
	 */
	private static final String NOALLOC_PROBLEM_PREFIX = "_noalloc" + "."; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String SECURE_PROBLEM_PREFIX = "_secure" + "."; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * getProvidedInterfaces appends the lower-cased compiler name to this prefix to form the
	 * compiler interface id.
	 */
	private static final String COMPILER_ID_PREFIX = "_compiler" + "."; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String DEVICE_INCOMPATIBLE_PROBLEM_PREFIX = "_device.incompatible" + "."; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Preference child node under which saveStacks and loadStack keep the collapsed state of each
	 * module reference, keyed by reference id.
	 */
	public static final String COLLAPSE_PREFERENCE_NODE = "collapse"; //$NON-NLS-1$
	/**
	 * Keys passed to the usage log by logStackUsage.
	 */
	private static final String USAGE_LOG_DDSC_PROJECT_MAIN_KEY = "Proj"; //$NON-NLS-1$
	private static final String USAGE_LOG_FSP_SUB_KEY = "FSP"; //$NON-NLS-1$
	private static final String USAGE_LOG_STACK_ADDED_ITEM_KEY = "Stk"; //$NON-NLS-1$
	/**
	 * Project interface ids; getProvidedInterfaces writes the same strings as literals, one from
	 * each secure pair and one from each non-secure pair, chosen by the project flags.
	 */
	private static final String PROJECT_SECURE_ID = "_project.secure";
	private static final String PROJECT_NONSECURE_ID = "_project.nonsecure";
	private static final String PROJECT_NOT_SECURE_ID = "_project.not.secure";
	private static final String PROJECT_NOT_NONSECURE_ID = "_project.not.nonsecure";
	/**
	 * Interface id that hasBootloader looks for among the top-level modules.
	 */
	private static final String BOOTLOADER_INTERFACE_ID = "_bootloader";

	/**
	 * Source expression: "This is a test ${showThisPropertyValue}" Replaced:
	 * "This is a test 100" (if property value equals 100)
	 */
	private static final Pattern TOKEN_PATTERN = Pattern.compile("\\$\\{(.[^\\{\\}]*)\\}"); //$NON-NLS-1$
	/**
	 * Token prefix asking resolveConstraintExpression for a property's evaluated export value
	 * instead of its plain value, so ${_export.x} resolves property x through its export
	 * expression.
	 */
	private static final String TOKEN_EXPORT = "_export."; //$NON-NLS-1$
	/**
	 * Appended to the instance line of NSC modules in the generated report.
	 */
	private static final String NON_SECURE_CALLABLE_FLAG = "(NSC)"; //$NON-NLS-1$
	/**
	 * Enumeration ids that mark a property as an interrupt priority; getPriorityValue takes the
	 * display text of the selected option from them.
	 */
	private static final String ENUM_PRIORITY_MANDATORY = "enum.mcu.nvic.priorities.mandatory"; //$NON-NLS-1$
	private static final String ENUM_PRIORITY_OPTIONAL = "enum.mcu.nvic.priorities.optional"; //$NON-NLS-1$

	/**
	 * RTOS object instances; getObjects hands out this list itself, so removals through it (as in
	 * removeObjects) change the configuration directly.
	 */
	private List<SwpObject> fSwpObjects;

	private List<SwpModuleConfig> fSwpModuleConfigs;
	private List<SwpModuleFactory> fSwpModuleFactories;
	private List<SwpObjectFactory> fSwpObjectFactories;
	private List<SwpThreadFactory> fSwpThreadFactories;
	private List<SwpThread> fSwpThreads;
	/**
	 * Maps each factory id to the component whose document defined it; loadComponents rebuilds it
	 * on every setModules pass, and it drives component selection as instances come and go.
	 */
	private Map<String, AvailableDDSCComponent> fFactoryComponents;
	/**
	 * Templates merged from every loaded document; a later document overwrites an earlier one with
	 * the same key.
	 */
	private Map<String, String> fSwpTemplates;
	private BspConfiguration fBspConfig;
	private IcuConfiguration fIcuConfig;
	private ElcConfiguration fEventLinkConfig;
	private LinkMapConfiguration fLinkMapConfig;
	/**
	 * Event ids already logged as missing, so each missing id is logged once; cleared when a
	 * different BSP configuration object is set.
	 */
	private Set<String> fMissingEventIds;
	@JsonIgnore
	private CachedConstraintEvaluator fSwpInstanceConstraintEvaluator;
	@JsonIgnore
	private IPinConfiguration fPinConfig;
	private Object fPinsConfig;
	/**
	 * Peripheral or slot name mapped to the partition or slot object that claimed it, filled by
	 * setSecureContext and read by partitionApplicable.
	 */
	private Map<String, Object> fAllocatedPeripherals;
	/**
	 * Ids of the factories supplied by the device family provider at construction; setModules
	 * always keeps them, and removeDeselectedComponentsInstances never removes their module
	 * instances.
	 */
	private final Set<String> fExtensionModuleFactoryIds;
	/**
	 * Enumerations computed from the current configuration (signals, interrupts, pin
	 * configurations, event scopes); initEnumerations consults this cache before the BSP
	 * enumerations.
	 */
	private Map<String, SwpEnumeration> fDynamicEnumCache;

	@JsonDeserialize(keyUsing = SwpModuleKeyDeserializer.class)
	private final Map<SwpModule, SwpThread> fDynamicThreadsMap;
	@JsonIgnore
	private Set<ISwpConfigurationChangeListener> fSwpConfigListeners;
	@JsonIgnore
	private Set<ISwpModuleChangeListener> moduleChangeListeners;
	/**
	 * Set by postLoadInitialization; until then the configuration setters and setModules skip
	 * enumeration rebuilding.
	 */
	private boolean fInitComplete;
	private String fSelectedRtosId;
	private String fSelectedRtosDisplay;
	private boolean fIsNonSecure;
	private boolean fIsSecure;
	private String fCompilerName;
	private Object fIdeServiceData;
	/**
	 * True unless the system property is set to a value other than the exact string "true", so an
	 * unset property leaves multicore checks on.
	 */
	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(
			System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$
	/**
	 * Categories collected from every loaded document; loadComponents clears the list before each
	 * reload.
	 */
	private List<SwpPropertyCategory> fPropertyCategories = new ArrayList<>();

	/**
	 * The context may be null, in which case no extension factories are added. BSP, ICU,
	 * event-link and pin configurations start null, and evaluateProblems returns null until all
	 * four are set. getProvidedInterfaces lower-cases compilerName, so it needs a non-null name.
	 */
	public SwpConfiguration(@JsonProperty("id") String id, @JsonProperty("context") IDeviceFamilyContext context, //$NON-NLS-1$ //$NON-NLS-2$
			@JsonProperty("secure") boolean isSecure, @JsonProperty("nonSecure") boolean isNonSecure, //$NON-NLS-1$ //$NON-NLS-2$
			@JsonProperty("compilerName") String compilerName) { //$NON-NLS-1$
		super(id, null, null);
		fIsSecure = isSecure;
		fIsNonSecure = isNonSecure;
		fCompilerName = compilerName;
		fSwpObjects = new ArrayList<>();
		fSwpModuleConfigs = new ArrayList<>();
		fSwpModuleFactories = new ArrayList<>();
		fSwpObjectFactories = new ArrayList<>();
		fSwpThreadFactories = new ArrayList<>();
		fFactoryComponents = new HashMap<>();
		fSwpTemplates = new HashMap<>();
		fBspConfig = null;
		fIcuConfig = null;
		fEventLinkConfig = null;
		fMissingEventIds = new HashSet<>();
		fPinsConfig = null;
		fIdeServiceData = null;
		fAllocatedPeripherals = new HashMap<>();
		fDynamicEnumCache = new HashMap<>();
		// Sizes the constraint result cache at 10000 entries.
		fSwpInstanceConstraintEvaluator = new CachedConstraintEvaluator(10000);
		fDynamicThreadsMap = new HashMap<>();
		// The extension factory ids are captured once here; setModules seeds its new id set with
		// them, so removeNoneExistFactories never drops these factories.
		fSwpModuleFactories.addAll(getModuleFactoryContributions(context));
		fExtensionModuleFactoryIds = fSwpModuleFactories.stream().map(AbstractSwpContainer::getId)
				.collect(Collectors.toSet());
		fSwpConfigListeners = new HashSet<>();
		moduleChangeListeners = new HashSet<>();
		fSwpThreads = new ArrayList<>();
	}

	/**
	 * Returns the module factories the device family's provider contributes; with no context or no
	 * provider for the family id the list is empty.
	 */
	private List<SwpModuleFactory> getModuleFactoryContributions(IDeviceFamilyContext context) {
		if (context != null) {
			DdscModuleFactoryProvider provider = DdscModuleFactoryProviderManager.getInstance()
					.getProvider(context.getFamilyId());
			return provider == null ? Collections.emptyList() : provider.getModuleFactories();
		}
		return Collections.emptyList();
	}

	public boolean isNonSecure() {
		return fIsNonSecure;
	}

	/**
	 * Must be set before setModules, because addDocument passes it to the loader and compares it
	 * with each document's RTOS id to decide which object and thread factories to take.
	 */
	public void setRtos(String rtosId) {
		fSelectedRtosId = rtosId;
	}

	public void setIdeServiceData(Object ideServiceData) {
		fIdeServiceData = ideServiceData;
	}

	public Object getIdeServiceData() {
		return fIdeServiceData;
	}

	public String getRtosDisplay() {
		return fSelectedRtosDisplay;
	}

	public void addConfigListener(ISwpConfigurationChangeListener listener) {
		fSwpConfigListeners.add(listener);
	}

	public void removeConfigListener(ISwpConfigurationChangeListener listener) {
		fSwpConfigListeners.remove(listener);
	}

	public List<SwpModuleFactory> getModuleFactories() {
		return fSwpModuleFactories;
	}

	public List<SwpObjectFactory> getObjectFactories() {
		return fSwpObjectFactories;
	}

	public List<SwpThreadFactory> getThreadFactories() {
		// Returns a new unmodifiable list of every thread factory except the HAL one.
		return fSwpThreadFactories.stream().filter(f -> !HAL_ID.equals(f.getId())).toList();
	}

	public SwpThreadFactory getHalFactory() {
		return fSwpThreadFactories.stream().filter(f -> HAL_ID.equals(f.getId())).findAny().orElse(null);
	}

	/**
	 * Collects the modules of the configuration's own top-level references in reference order;
	 * nested references are not walked.
	 */
	public List<SwpModule> getModules() {
		List<SwpModule> modules = new ArrayList<>();
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			modules.add(moduleReference.getModule());
		}
		return modules;
	}

	/**
	 * Walks depth-first and adds the container once for each of its references that points
	 * straight at the module; it does not descend below a matching reference, so a container with
	 * two such references appears twice.
	 */
	private void addModuleContainersToList(AbstractSwpModuleContainer container, SwpModule module,
			List<AbstractSwpModuleContainer> list) {
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			if (moduleReference.getModule().equals(module)) {
				list.add(container);
			} else {
				addModuleContainersToList(moduleReference.getModule(), module, list);
			}
		}
	}

	/**
	 * Only containers inside threads are found, so an empty result means no thread stack uses the
	 * module; removeModuleReference relies on this to decide whether the module may be removed.
	 */
	public List<AbstractSwpModuleContainer> findModuleContainers(SwpModule module) {
		List<AbstractSwpModuleContainer> containers = new ArrayList<>();
		for (SwpThread thread : getAllThreads()) {
			addModuleContainersToList(thread, module, containers);
		}
		return containers;
	}

	private List<SwpModuleFactory> findAllModuleFactories(SwpModuleConfig config) {
		List<SwpModuleFactory> factories = new ArrayList<>();
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getModuleConfig().equals(config)) {
				factories.add(factory);
			}
		}
		return factories;
	}

	private List<SwpObject> findAllObjects(SwpObjectFactory factory) {
		return findObjects(factory);
	}

	/**
	 * Only in a non-secure project are NSC modules protected from removal; in secure or plain
	 * projects this is false and NSC modules are pruned like any other.
	 */
	private boolean isNscModuleReference(SwpModuleReference moduleReference) {
		if (fIsNonSecure && moduleReference.getModule().isNSC()) {
			return true;
		}
		return false;
	}

	/**
	 * Recurses into children before checking the reference itself. Every subtree is visited,
	 * even after an earlier removal.
	 */
	private boolean removeModules(AbstractSwpModuleContainer container, SwpModuleFactory factory) {
		boolean configChanged = false;
		Iterator<SwpModuleReference> it = container.getModuleReferences().iterator();
		while (it.hasNext()) {
			SwpModuleReference moduleReference = it.next();
			configChanged = removeModules(moduleReference.getModule(), factory) || configChanged;
			if (moduleReference.getModule().getFactory().equals(factory)) {
				// An NSC module in a non-secure project keeps its reference, though its own
				// children were already pruned by the recursive call above.
				if (!isNscModuleReference(moduleReference)) {
					if (ConfigurationUtils.DEBUG) {
						System.out.println("removing module instance " + moduleReference.getModule().getId()); //$NON-NLS-1$
					}
					it.remove();
					configChanged = true;
				}
			}
		}
		return configChanged;
	}

	/**
	 * Removes matching objects in place from the live object list.
	 */
	private boolean removeObjects(SwpObjectFactory factory) {
		boolean configChanged = false;
		Iterator<SwpObject> it = getObjects().iterator();
		while (it.hasNext()) {
			SwpObject object = it.next();
			if (object.getFactory().equals(factory)) {
				if (ConfigurationUtils.DEBUG) {
					System.out.println("removing object instance " + object.getId()); //$NON-NLS-1$
				}
				it.remove();
				configChanged = true;
			}
		}
		return configChanged;
	}

	/**
	 * Threads are searched first, then the configuration's own top-level references; only removals
	 * inside threads count toward the returned flag. The factory leaves the list even if protected
	 * NSC instances of it remain.
	 */
	public boolean removeModuleFactory(SwpModuleFactory factory) {
		boolean configChanged = false;
		for (SwpThread thread : fSwpThreads) {
			if (removeModules(thread, factory)) {
				configChanged = true;
			}
		}
		removeModules(this, factory);
		fSwpModuleFactories.remove(factory);
		return configChanged;
	}

	public boolean removeObjectFactory(SwpObjectFactory factory) {
		boolean configChanged = false;
		if (removeObjects(factory)) {
			configChanged = true;
		}
		fSwpObjectFactories.remove(factory);
		return configChanged;
	}

	private SwpModuleConfig findModuleConfig(String id) {
		for (SwpModuleConfig config : fSwpModuleConfigs) {
			if (config.getId().equals(id)) {
				return config;
			}
		}
		return null;
	}

	public SwpPropertyCategory[] getSwpPropertyCategories() {
		return fPropertyCategories.toArray(new SwpPropertyCategory[0]);
	}

	public Map<String, String> getTemplates() {
		return new HashMap<>(fSwpTemplates);
	}

	public List<SwpModuleConfig> getModuleConfigs() {
		return new ArrayList<>(fSwpModuleConfigs);
	}

	/**
	 * The config headers of the module configs in the project's config folder; a module config
	 * without a config path has none.
	 */
	public List<File> getAllModuleConfigHeaderFiles(IDDSCProject project) {
		return getModuleConfigHeaderFiles(project, getModuleConfigs());
	}

	/** The config headers of the given module configs in the project's config folder. */
	public static List<File> getModuleConfigHeaderFiles(IDDSCProject project, List<SwpModuleConfig> configs) {
		// The folder name comes from the project's device family constants and is resolved once
		// for all configs; each file is the project location, then that folder, then the config's
		// relative path.
		String configFolderName = new DeviceFamilyConstants(project.getDeviceFamilyContext()).getConfigFolderName();
		List<File> files = new ArrayList<>();
		for (SwpModuleConfig config : configs) {
			if (!config.getConfigPath().isEmpty()) {
				files.add(project.getLocation().append(configFolderName).append(config.getConfigPath()).toFile());
			}
		}
		return files;
	}

	/**
	 * Matches by factory equality and keeps the thread list order.
	 */
	public List<SwpThread> findThreads(SwpThreadFactory factory) {
		List<SwpThread> threads = new ArrayList<>();
		for (SwpThread thread : fSwpThreads) {
			if (thread.getFactory().equals(factory)) {
				threads.add(thread);
			}
		}
		return threads;
	}

	private SwpModuleFactory findModuleFactory(String id) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		return null;
	}

	private SwpObjectFactory findObjectFactory(String id) {
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		return null;
	}

	private SwpThreadFactory findThreadFactory(String id) {
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		return null;
	}

	/**
	 * Removes every thread made by the factory and then the factory itself; the result tells
	 * whether any thread was removed.
	 */
	public boolean removeThreadFactory(SwpThreadFactory factory) {
		boolean configChanged = false;
		Iterator<SwpThread> it = fSwpThreads.iterator();
		while (it.hasNext()) {
			SwpThread thread = it.next();
			if (thread.getFactory().equals(factory)) {
				if (ConfigurationUtils.DEBUG) {
					System.out.println("removing thread instance " + thread.getId()); //$NON-NLS-1$
				}
				it.remove();
				configChanged = true;
			}
		}
		fSwpThreadFactories.remove(factory);
		return configChanged;
	}

	/**
	 * Repoints every reference to the old module at each level and recurses into the other
	 * references; a replaced reference is not descended into.
	 */
	private void replaceModule(AbstractSwpModuleContainer container, SwpModule oldModule, SwpModule newModule) {
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			if (moduleReference.getModule().equals(oldModule)) {
				moduleReference.setModule(newModule);
			} else {
				replaceModule(moduleReference.getModule(), oldModule, newModule);
			}
		}
	}

	/**
	 * existingFactoryIds holds the ids present before this setModules pass, so only those ids
	 * count as replacing an older factory. An id that arrived earlier in the same pass is not in
	 * that set: it is logged as a duplicate and the new factory is added beside it.
	 */
	private void addModule(SwpModuleFactory moduleFactory, Set<String> existingFactoryIds, Document ownerDocument) {
		String moduleId = moduleFactory.getId();
		String moduleVersion = moduleFactory.getVersion();
		SwpModuleFactory oldModuleFactory = null;
		if (existingFactoryIds.contains(moduleId)) {
			oldModuleFactory = findModuleFactory(moduleId);
		} else if (findModuleFactory(moduleId) != null) {
			ILog.get().warn("Duplicate module ID '" + moduleId + "' loading " + ownerDocument.getDocumentURI()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ConfigurationUtils
				.debugLog(() -> "adding new module factory " + moduleId + " version " + moduleVersion); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (oldModuleFactory != null) {
			// With the same version, each instance of the old factory is rebuilt on the new one,
			// keeping id, NSC flag, property values and child references; with a different version
			// no clone is made and removeModuleFactory below drops the old instances.
			if (oldModuleFactory.getVersion().equals(moduleVersion)) {
				for (SwpModuleReference oldModuleReference : findModuleReferences(oldModuleFactory)) {
					SwpModule oldModule = oldModuleReference.getModule();
					ConfigurationUtils.debugLog(() -> "cloning module " + oldModule.getId()); //$NON-NLS-1$
					SwpModule newModule = new SwpModule(oldModule.getId(), oldModule.isNSC(), moduleFactory, this);
					newModule.copyPropertyValues(oldModule);
					newModule.copyModules(oldModule);
					// Every thread's references to the old module are repointed before the
					// top-level entry is swapped.
					for (SwpThread thread : getAllThreads()) {
						replaceModule(thread, oldModule, newModule);
					}
					// The top-level reference is swapped in place so that list order, and so save
					// order, does not change. The interface id and collapsed state are kept.
					getModuleReferences().set(getModuleReferences().indexOf(oldModuleReference),
							new SwpModuleReference(newModule, oldModuleReference.getInterfaceId(),
									oldModuleReference.isCollapsed()));
				}
				// Instance tokens are re-resolved with a list that grows by one module per step,
				// so each module is compared only with the top-level modules before it.
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				for (SwpModuleReference newModuleReference : getModuleReferences()) {
					allInstances.add(newModuleReference.getModule());
					resolveInstanceTokens(newModuleReference.getModule(), allInstances);
				}
			}
			String oldModuleFactoryVersion = oldModuleFactory.getVersion();
			ConfigurationUtils.debugLog(
					() -> "removing old module factory " + moduleId + " version " + oldModuleFactoryVersion); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// After cloning, no reference points at the old factory's modules any more, so this
			// call mainly drops the old factory from the list.
			removeModuleFactory(oldModuleFactory);
		}
		fSwpModuleFactories.add(moduleFactory);
	}

	/**
	 * Works like addModule: a config id that was present before this pass replaces the old config,
	 * copying values only when versions match; a repeat within the pass is logged as a duplicate.
	 */
	private void addModuleConfig(SwpModuleConfig moduleConfig, Set<String> existingModuleConfigIds,
			Document ownerDocument) {
		String moduleConfigId = moduleConfig.getId();
		String moduleConfigVersion = moduleConfig.getVersion();
		SwpModuleConfig oldModuleConfig = null;
		if (existingModuleConfigIds.contains(moduleConfigId)) {
			oldModuleConfig = findModuleConfig(moduleConfigId);
		} else if (findModuleConfig(moduleConfigId) != null) {
			ILog.get().warn("Duplicate config ID '" + moduleConfigId + "' loading " + ownerDocument.getDocumentURI()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ConfigurationUtils.debugLog(() -> "adding module config " + moduleConfigId); //$NON-NLS-1$
		if (oldModuleConfig != null) {
			if (oldModuleConfig.getVersion().equals(moduleConfigVersion)) {
				moduleConfig.copyPropertyValues(oldModuleConfig);
			}
			// Factories are repointed to the new config whatever its version, so none keeps a
			// reference to the removed config object.
			for (SwpModuleFactory factory : findAllModuleFactories(oldModuleConfig)) {
				factory.setModuleConfig(moduleConfig);
			}
			String oldModuleConfigVersion = oldModuleConfig.getVersion();
			ConfigurationUtils.debugLog(
					() -> "removing old module config " + moduleConfigId + " version " + oldModuleConfigVersion); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			fSwpModuleConfigs.remove(oldModuleConfig);
		}
		fSwpModuleConfigs.add(moduleConfig);
	}

	/**
	 * Same replace scheme as addModule for RTOS object factories: same-version objects are rebuilt
	 * on the new factory in their parent's list position, and the old factory is then removed
	 * together with any objects it still owns.
	 */
	private void addRtosObject(SwpObjectFactory objectFactory, Set<String> existingFactoryIds, Document ownerDocument) {
		String objectId = objectFactory.getId();
		String objectVersion = objectFactory.getVersion();
		SwpObjectFactory oldObjectFactory = null;
		if (existingFactoryIds.contains(objectId)) {
			oldObjectFactory = findObjectFactory(objectId);
		} else if (findObjectFactory(objectId) != null) {
			ILog.get().warn("Duplicate object ID '" + objectId + "' loading " + ownerDocument.getDocumentURI()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ConfigurationUtils.debugLog(() -> "adding object factory " + objectId); //$NON-NLS-1$
		if (oldObjectFactory != null) {
			if (oldObjectFactory.getVersion().equals(objectVersion)) {
				for (SwpObject oldObject : findAllObjects(oldObjectFactory)) {
					ConfigurationUtils.debugLog(() -> "cloning object " + oldObject.getId()); //$NON-NLS-1$
					// The parent is taken as the owning configuration, and the clone replaces the
					// old object at the same index in that configuration's object list.
					SwpConfiguration config = (SwpConfiguration) oldObject.getParent();
					SwpObject newObject = new SwpObject(oldObject.getId(), objectFactory, config);
					newObject.copyPropertyValues(oldObject);
					config.getObjects().set(config.getObjects().indexOf(oldObject), newObject);
				}
			}
			String oldObjectFactoryVersion = oldObjectFactory.getVersion();
			ConfigurationUtils.debugLog(
					() -> "removing old object factory " + objectId + " version " + oldObjectFactoryVersion); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			removeObjectFactory(oldObjectFactory);
		}
		fSwpObjectFactories.add(objectFactory);
	}

	/**
	 * Same replace scheme for thread factories; a same-version thread is rebuilt with its module
	 * references first and its property values second, and keeps its list position.
	 */
	private void addRtosThread(SwpThreadFactory threadFactory, Set<String> existingFactoryIds, Document ownerDocument) {
		String threadId = threadFactory.getId();
		String threadVersion = threadFactory.getVersion();
		SwpThreadFactory oldThreadFactory = null;
		if (existingFactoryIds.contains(threadId)) {
			oldThreadFactory = findThreadFactory(threadId);
		} else if (findThreadFactory(threadId) != null) {
			ILog.get().warn("Duplicate thread ID '" + threadId + "' loading " + ownerDocument.getDocumentURI()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ConfigurationUtils.debugLog(() -> "adding thread factory " + threadId); //$NON-NLS-1$
		if (oldThreadFactory != null) {
			if (oldThreadFactory.getVersion().equals(threadVersion)) {
				for (SwpThread oldThread : findThreads(oldThreadFactory)) {
					ConfigurationUtils.debugLog(() -> "cloning thread " + oldThread.getId()); //$NON-NLS-1$
					SwpConfiguration config = (SwpConfiguration) oldThread.getRoot();
					SwpThread newThread = new SwpThread(oldThread.getId(), threadFactory, config);
					newThread.copyModules(oldThread);
					newThread.copyPropertyValues(oldThread);
					fSwpThreads.set(fSwpThreads.indexOf(oldThread), newThread);
				}
			}
			String oldThreadFactoryVersion = oldThreadFactory.getVersion();
			ConfigurationUtils.debugLog(
					() -> "removing old thread factory " + threadId + " version " + oldThreadFactoryVersion); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			removeThreadFactory(oldThreadFactory);
		}
		fSwpThreadFactories.add(threadFactory);
	}

	/**
	 * Module configs are added before module factories so that replacement of configs finishes
	 * before factories are linked to them. Object and thread factories are taken only from
	 * documents whose RTOS id is "_none" or the selected RTOS, and only the selected RTOS sets the
	 * display name. Returns the factory ids the loader reports, which loadComponents maps to the
	 * document's component.
	 */
	public List<String> addDocument(Document doc, Set<String> existingFactoryIds, Set<String> existingModuleConfigIds) {
		SwpConfigurationModuleDescriptionLoader documentLoader = new SwpConfigurationModuleDescriptionLoader(doc, this);
		List<String> factoryIds = documentLoader.load(fSelectedRtosId);
		for (SwpModuleConfig moduleConfig : documentLoader.getSwpModuleConfigs()) {
			addModuleConfig(moduleConfig, existingModuleConfigIds, doc);
		}
		for (SwpModuleFactory moduleFactory : documentLoader.getSwpModuleFactories()) {
			addModule(moduleFactory, existingFactoryIds, doc);
		}
		String rtosId = documentLoader.getRtosId();
		if (rtosId != null) {
			if (rtosId.equals("_none") //$NON-NLS-1$
					|| rtosId.equals(fSelectedRtosId)) {
				if (rtosId.equals(fSelectedRtosId)) {
					fSelectedRtosDisplay = documentLoader.getRtosDisplay();
				}
				for (SwpObjectFactory objectFactory : documentLoader.getSwpObjectFactories()) {
					addRtosObject(objectFactory, existingFactoryIds, doc);
				}
				for (SwpThreadFactory threadFactory : documentLoader.getSwpThreadFactories()) {
					addRtosThread(threadFactory, existingFactoryIds, doc);
				}
			}
		}
		fSwpTemplates.putAll(documentLoader.getSwpTemplates());
		fPropertyCategories.addAll(documentLoader.getSwpPropertyCategories());
		// Runs after every document, so a factory whose config id matches none of the configs
		// loaded so far is given an empty config carrying its own id.
		setConfigForModuleFactories();
		setConfigForThreadFactories();
		return factoryIds;
	}

	/**
	 * Links each factory that has no config to the config with the matching id; when several
	 * configs share that id the last one wins. A factory still without a config gets an empty one
	 * with its own id.
	 */
	private void setConfigForModuleFactories() {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getModuleConfig() == null) {
				for (SwpModuleConfig config : fSwpModuleConfigs) {
					if (config.getId().equals(factory.getModuleConfigId())) {
						ConfigurationUtils.debugLog(() -> "setting module config " + config.getId() + //$NON-NLS-1$
								" for module factory " + factory.getId()); //$NON-NLS-1$
						factory.setModuleConfig(config);
					}
				}
			}
			if (factory.getModuleConfig() == null) {
				ConfigurationUtils
						.debugLog(() -> "setting empty module config for module factory " + factory.getId()); //$NON-NLS-1$
				factory.setModuleConfig(new SwpModuleConfig(factory.getId(), "", //$NON-NLS-1$
						factory));
			}
		}
	}

	/**
	 * Same linking as setConfigForModuleFactories, applied to thread factories.
	 */
	private void setConfigForThreadFactories() {
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			if (factory.getModuleConfig() == null) {
				for (SwpModuleConfig config : fSwpModuleConfigs) {
					if (config.getId().equals(factory.getModuleConfigId())) {
						ConfigurationUtils.debugLog(() -> "setting module config " + config.getId() + //$NON-NLS-1$
								" for thread factory " + factory.getId()); //$NON-NLS-1$
						factory.setModuleConfig(config);
					}
				}
			}
			if (factory.getModuleConfig() == null) {
				ConfigurationUtils
						.debugLog(() -> "setting empty module config for thread factory " + factory.getId()); //$NON-NLS-1$
				factory.setModuleConfig(new SwpModuleConfig(factory.getId(), "", factory)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Loads the components with no migration assistant; the changed flag from setModules is
	 * dropped.
	 */
	public void init(List<AvailableDDSCComponent> components) {
		init(components, null);
	}

	public void init(List<AvailableDDSCComponent> components, IFSPComponentMigrationAssistant migration) {
		setModules(components, migration);
	}

	private void initEnumerations(AbstractSwpContainer container) {
		initEnumerations(container, false);
	}

	/**
	 * Rebuilds each property's enumeration list from its enumeration ids, using the dynamic cache
	 * before BSP lookups and dropping ids neither knows. An id counts as dynamic if it starts with
	 * "_" or names a BSP event scope; with staticOnly, properties that use one keep their current
	 * list, so postLoadInitialization can fill them after property overrides exist.
	 */
	private void initEnumerations(AbstractSwpContainer container, boolean staticOnly) {
		Set<String> scopeIds = fBspConfig.getEventScopes().stream().map(SwpEventScope::value)
				.collect(Collectors.toSet());
		for (String propertyKey : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(propertyKey);
			List<SwpEnumeration> enumerations = new ArrayList<>();
			boolean hasDynamicEnum = false;
			for (String enumId : property.getEnumerationIds()) {
				if (enumId != null) {
					SwpEnumeration enumeration = fDynamicEnumCache.get(enumId);
					hasDynamicEnum |= enumId.startsWith("_") || scopeIds.contains(enumId); //$NON-NLS-1$
					if (enumeration == null && fBspConfig != null) {
						enumeration = fBspConfig.findEnumeration(enumId);
					}
					if (enumeration != null) {
						enumerations.add(enumeration);
					}
				}
			}
			if (!hasDynamicEnum || !staticOnly) {
				property.setEnumerations(enumerations);
			}
		}
	}

	private void initPropertyDefaultValues(AbstractSwpContainer container) {
		for (String propertyKey : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(propertyKey);
			if (property.hasDefaultValue()) {
				initPropertyDefaultValue(property);
			}
		}
	}

	/**
	 * Replaces each ${id} token in the property's current value whose id names a BSP enumeration
	 * with that enumeration's default value; tokens that name no enumeration stay as written. For
	 * example, with enumeration e defaulting to "4", "${e}" becomes "4". If no token matches, the
	 * value is left untouched.
	 */
	private void initPropertyDefaultValue(SwpProperty property) {
		Matcher enumMatcher = TOKEN_PATTERN.matcher(property.getValue());
		StringBuilder valueBuffer = new StringBuilder();
		boolean enumTokenFound = false;
		while (enumMatcher.find()) {
			SwpEnumeration enumeration = fBspConfig.findEnumeration(enumMatcher.group(1));
			if (enumeration != null) {
				enumTokenFound = true;
				enumMatcher.appendReplacement(valueBuffer, Matcher.quoteReplacement(enumeration.getDefaultValue()));
			}
		}
		if (enumTokenFound) {
			enumMatcher.appendTail(valueBuffer);
			property.setValue(valueBuffer.toString());
		}
	}

	public void addThread(SwpThread thread) {
		fSwpThreads.add(thread);
	}

	/**
	 * Works on a copy of the thread's references, since removeModuleReference changes the list;
	 * any module that no other thread still uses is dropped from the configuration before
	 * listeners hear of the change and the component's selection is recomputed.
	 */
	public void removeThread(SwpThread thread) {
		List<SwpModuleReference> references = new ArrayList<>(thread.getModuleReferences());
		for (SwpModuleReference reference : references) {
			removeModuleReference(thread, reference);
		}
		fSwpThreads.remove(thread);
		notifyConfigChange(thread);
		updateComponentSelection(fFactoryComponents.get(thread.getFactory().getId()));
	}

	public List<SwpThread> getThreads() {
		return fSwpThreads.stream().filter(t -> !HAL_ID.equals(t.getFactory().getId())).toList();
	}

	public SwpThread getHal() {
		return fSwpThreads.stream().filter(t -> HAL_ID.equals(t.getFactory().getId())).findFirst().orElse(null);
	}

	/**
	 * Returns the thread map entry built by updateThreadsMap; it is null when the module sits in
	 * several threads, only under the HAL, or before evaluateProblems has run.
	 */
	@Override
	public AbstractSwpModuleContainer getThread(SwpModuleReference moduleRef) {
		return fDynamicThreadsMap.get(moduleRef.getModule());
	}

	/**
	 * Creates a thread from the first factory with the id. Instance tokens are checked against the
	 * existing threads of the same factory, so a property whose export value holds ${_instance}
	 * gets the lowest number no sibling thread uses.
	 */
	public SwpThread createThread(String factoryId) {
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			if (factory.getId().equals(factoryId)) {
				SwpThread thread = factory.createThread(this);
				if (ConfigurationUtils.DEBUG) {
					System.out.println("created thread " + thread.getId()); //$NON-NLS-1$
				}
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				for (SwpThread threadInstance : getAllThreads()) {
					if (threadInstance.getFactory().equals(factory)) {
						allInstances.add(threadInstance);
					}
				}
				resolveInstanceTokens(thread, allInstances);
				setComponentSelected(fFactoryComponents.get(factoryId), true);
				return thread;
			}
		}
		return null;
	}

	/**
	 * Used when loading a context: an existing thread with the id, or with its migrated id, is
	 * returned as is, so two context elements with one id merge into one thread. When the factory
	 * is found only under a migrated id, the thread id is migrated as well.
	 */
	private SwpThread createThread(String id, String factoryId) {
		String threadId = id;
		SwpThread existingThread = getSwpThreadById(threadId, true);
		if (existingThread != null) {
			return existingThread;
		}
		SwpThreadFactory factory = getSwpThreadFactoryById(factoryId, true);
		if (factory != null) {
			if (!factoryId.equals(factory.getId())) {
				factoryId = factory.getId();
				if (getMigration() != null) {
					threadId = getMigration().migratedThreadId(threadId);
				}
			}
			SwpThread thread = factory.createThread(threadId, this);
			if (ConfigurationUtils.DEBUG) {
				System.out.println("created thread " + thread.getId()); //$NON-NLS-1$
			}
			setComponentSelected(fFactoryComponents.get(factoryId), true);
			return thread;
		}
		return null;
	}

	/**
	 * Factories with a common max of zero or less get a fresh module whose property values and
	 * child stacks are copied recursively. Other factories share one module: only a new reference
	 * is made, and the module is added to the top-level list if no reference to it is found there.
	 */
	public SwpModuleReference copyModuleStack(SwpModuleReference sourceReference,
			AbstractSwpModuleContainer destContainer) {
		SwpModuleFactory factory = sourceReference.getModule().getFactory();
		SwpModuleReference copy;
		if (factory.getCommonMax() <= 0) {
			copy = new SwpModuleReference(factory.createModule(this).getModule(), sourceReference.getInterfaceId(),
					sourceReference.isCollapsed());
			copy.copyPropertyValues(sourceReference.getModule());
			for (SwpModuleReference childReference : sourceReference.getModule().getModuleReferences()) {
				copyModuleStack(childReference, copy.getModule());
			}
		} else {
			if (findModuleReferences(sourceReference.getModule()).isEmpty()) {
				getModuleReferences().add(sourceReference);
			}
			copy = new SwpModuleReference(sourceReference.getModule(), sourceReference.getInterfaceId(),
					sourceReference.isCollapsed());
		}
		destContainer.addModuleReference(copy);
		setComponentSelected(fFactoryComponents.get(factory.getId()), true);
		return copy;
	}

	/**
	 * Unreferenced top-level modules go first; then every child reference whose interface id
	 * matches no required-interface instance id of its parent's factory is removed, and that
	 * removal can cascade through removeModuleReference. Children with a null interface id are
	 * removed too. Copies of the lists are iterated because removal changes them.
	 */
	private void removeRedundantStackModules() {
		// remove unreferenced
		removeUnreferencedModules();
		// remove unnecessary interface references
		for (SwpModuleReference moduleReference : new ArrayList<>(getModuleReferences())) {
			for (SwpModuleReference childReference : new ArrayList<>(moduleReference.getModule().getModuleReferences())) {
				boolean required = false;
				for (SwpInterface iface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
					if (childReference.getInterfaceId() != null
							&& childReference.getInterfaceId().equals(iface.getInstanceId())) {
						required = true;
						break;
					}
				}
				if (!required) {
					removeModuleReference(moduleReference.getModule(), childReference);
				}
			}
		}
	}

	/**
	 * A top-level reference is removed only when no thread reaches its id, it has no interface id,
	 * and it is not a protected NSC module.
	 */
	private void removeUnreferencedModules() {
		Set<String> referencedModuleIds = getAllReferencedModuleIds(fSwpThreads);
		List<SwpModuleReference> unreferencedModules = getModuleReferences().stream()
				.filter(e -> !referencedModuleIds.contains(e.getId()) && e.getInterfaceId() == null)
				.filter(e -> !isNscModuleReference(e)).toList();
		ConfigurationUtils.debugLog(() -> "removing unreferenced modules: " + //$NON-NLS-1$
				unreferencedModules.stream().map(e -> e.getModule().getId()).collect(Collectors.joining(","))); //$NON-NLS-1$
		getModuleReferences().removeAll(unreferencedModules);
	}

	/**
	 * Gathers the ids of every module reachable from the given threads' stacks, at any depth.
	 */
	private Set<String> getAllReferencedModuleIds(List<SwpThread> threads) {
		Set<String> visitedReferences = new HashSet<>();
		for (SwpThread thread : threads) {
			for (SwpModuleReference reference : thread.getModuleReferences()) {
				visitedReferences.add(reference.getModule().getId());
				getAllReferencedModuleIds(reference.getModule().getModuleReferences(), visitedReferences);
			}
		}
		return visitedReferences;
	}

	private void getAllReferencedModuleIds(List<SwpModuleReference> references, Set<String> visitedReferences) {
		for (SwpModuleReference reference : references) {
			visitedReferences.add(reference.getModule().getId());
			getAllReferencedModuleIds(reference.getModule().getModuleReferences(), visitedReferences);
		}
	}

	/**
	 * Creates a module from a plain factory id with no stack to extend and no fixed interface
	 * instance.
	 */
	public SwpModule createModule(String factoryId, boolean includeDeprecated) {
		return createModule(factoryId, null, null, includeDeprecated);
	}

	private boolean factoryProvidesInterface(String factoryId, String interfaceId) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(factoryId) && factory.getProvidedInterfaces().contains(interfaceId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * factoryPath is a "/"-separated chain: the first segment names the factory to instantiate,
	 * and the remaining segments pick the factories used down the stack. For "a/b/c", an a module
	 * is made and its interface slot that b provides is filled through createModule("b/c", ...).
	 * Child modules are created and announced before this module's ADDED notification.
	 */
	public SwpModule createModule(String factoryPath, SwpModuleReference extendedModule, String instanceId,
			boolean includeDeprecated) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(factoryPath.split("/", 2)[0])) { //$NON-NLS-1$
				SwpModuleReference moduleReference = factory.createModule(this);
				ConfigurationUtils.debugLog(() -> "created module " + moduleReference.getModule().getId()); //$NON-NLS-1$
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				getModuleReferences().forEach(ref -> allInstances.add(ref.getModule()));
				// Instance tokens are checked against every top-level module.
				resolveInstanceTokens(moduleReference.getModule(), allInstances);
				setComponentSelected(fFactoryComponents.get(factory.getId()), true);
				addRequiredModuleInstances(factoryPath, extendedModule, instanceId, includeDeprecated, moduleReference);
				updatePropertyOverrides();
				notifyModuleChange(factory.getId(), moduleReference.getModule(),
						ISwpModuleObservable.SwpModuleChangeType.ADDED);
				return moduleReference.getModule();
			}
		}
		return null;
	}

	/**
	 * Fills each named required interface of the new module in one of three ways. The extended
	 * module is reused when it provides the interface and the instance id is unset or matches.
	 * Otherwise the next path segment is used when its factory provides it. Failing both, an
	 * enabled interface is filled from its single remaining candidate factory: the one existing
	 * instance is reused when the factory allows exactly one, a new one is made when none exist,
	 * and a capped factory that already has instances adds nothing.
	 */
	private void addRequiredModuleInstances(String factoryPath, SwpModuleReference extendedModule, String instanceId,
			boolean includeDeprecated, SwpModuleReference moduleReference) {
		LinkedHashSet<SwpInterface> namedInterfaces = new LinkedHashSet<>(moduleReference.getModule().getFactory()
				.getRequiredInterfaces().stream()
				.filter(iface -> iface.getDisplay() != null)
				.toList());
		for (SwpInterface iface : namedInterfaces) {
			boolean isInterfaceProvided = iface.getInstanceId() != null && extendedModule != null
					&& extendedModule.getModule().getProvidedInterfaces().contains(iface.getId());
			if (isInterfaceProvided && (instanceId == null || iface.getInstanceId().equals(instanceId))) {
				moduleReference.getModule()
						.addModuleReference(new SwpModuleReference(extendedModule.getModule(), iface.getInstanceId()));
			} else if (iface.getInstanceId() != null && factoryPath.split("/").length > 1 && //$NON-NLS-1$
					factoryProvidesInterface(factoryPath.split("/")[1], iface.getId())) { //$NON-NLS-1$
				String nextFactoryId = factoryPath.split("/")[1]; //$NON-NLS-1$
				for (SwpModuleFactory providingFactory : fSwpModuleFactories) {
					if (providingFactory.getId().equals(nextFactoryId)) {
						moduleReference.getModule().addModuleReference(new SwpModuleReference(
								createModule(factoryPath.split("/", 2)[1], extendedModule, instanceId, //$NON-NLS-1$
										includeDeprecated),
								iface.getInstanceId()));
					}
				}
			} else if (iface.findEnabled()) {
				List<SwpModuleFactory> providingFactories = findProvidingModuleFactories(iface.getId(),
						includeDeprecated);
				removeFactoriesWithUnsatisfiableNonVisibleRequiredInterfaces(providingFactories, iface);
				// Zero or several candidate factories leave the slot empty.
				if (providingFactories.size() == 1) {
					SwpModuleFactory providingFactory = providingFactories.get(0);
					if (providingFactory.getCommonMax() > 0) {
						List<SwpModuleReference> commonModuleReferences = findModuleReferences(providingFactory);
						if (commonModuleReferences.size() == 1 && providingFactory.getCommonMax() == 1) {
							moduleReference.getModule().addModuleReference(new SwpModuleReference(
									commonModuleReferences.get(0).getModule(), iface.getInstanceId()));
						} else if (commonModuleReferences.isEmpty()) {
							moduleReference.getModule()
									.addModuleReference(new SwpModuleReference(createModule(providingFactory.getId(),
											extendedModule, instanceId, includeDeprecated), iface.getInstanceId()));
						}
					} else {
						moduleReference.getModule()
								.addModuleReference(new SwpModuleReference(createModule(providingFactory.getId(),
										extendedModule, instanceId, includeDeprecated), iface.getInstanceId()));
					}
				}
			}
		}
	}

	/**
	 * A candidate is dropped only when it has unsatisfiable interfaces and at least one of them is
	 * not visible. Candidates with an empty problem set stay, since allMatch over an empty set is
	 * true.
	 */
	private void removeFactoriesWithUnsatisfiableNonVisibleRequiredInterfaces(
			List<SwpModuleFactory> providingFactories, SwpInterface iface) {
		Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> problemFactoriesMap =
				findUnsatisfiableInterfaces(new ArrayList<>(providingFactories));
		Iterator<SwpModuleFactory> iterator = providingFactories.iterator();
		while (iterator.hasNext()) {
			SwpModuleFactory providingFactory = iterator.next();
			Set<SwpInterface> problemInterfaces = problemFactoriesMap.get(providingFactory);
			if (problemInterfaces != null) {
				boolean isVisible = problemInterfaces.stream().allMatch(SwpInterface::isVisible);
				if (!isVisible) {
					ConfigurationUtils.debugLog(() -> "removing factory '%s' from candidates for placeholder '%s'" //$NON-NLS-1$
						.formatted(providingFactory.getFactoryDisplay(), iface.getDisplay()));
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Used when loading and importing modules. A factory with a common max of 1 always reuses its
	 * first existing instance; with useExistingModule an existing instance with the same id is
	 * reused. Otherwise a new instance with the possibly migrated id is created, its component is
	 * marked selected, and overrides are refreshed.
	 */
	private SwpModule createModule(String id, String factoryId, boolean useExistingModule) {
		String moduleId = id;
		SwpModuleFactory factory = getSwpModuleFactoryById(factoryId, true);
		if (factory != null) {
			if (!factoryId.equals(factory.getId())) {
				factoryId = factory.getId();
				if (getMigration() != null) {
					moduleId = getMigration().migratedModuleId(moduleId);
				}
			}
			SwpModuleReference moduleReference = null;
			if (factory.getCommonMax() == 1 || useExistingModule) {
				List<SwpModuleReference> existingModuleReferences = findModuleReferences(factory);
				if (!existingModuleReferences.isEmpty()) {
					String existingModuleId = moduleId;
					moduleReference = (factory.getCommonMax() == 1) ? existingModuleReferences.get(0)
							: existingModuleReferences.stream().filter(r -> r.getId().equals(existingModuleId))
									.findFirst().orElse(null);
				}
			}
			if (moduleReference == null) {
				moduleReference = factory.createModule(moduleId, this);
				if (ConfigurationUtils.DEBUG) {
					System.out.println("created module " + moduleReference.getModule().getId()); //$NON-NLS-1$
				}
				setComponentSelected(fFactoryComponents.get(factoryId), true);
				updatePropertyOverrides();
			}
			return moduleReference.getModule();
		}
		return null;
	}

	/**
	 * Drops every top-level reference to the module, then recomputes its component's selection
	 * from what remains, refreshes overrides and notifies REMOVED.
	 */
	private void removeModule(SwpModule module) {
		Iterator<SwpModuleReference> iterator = getModuleReferences().iterator();
		while (iterator.hasNext()) {
			SwpModuleReference moduleReference = iterator.next();
			if (moduleReference.getModule().equals(module)) {
				if (ConfigurationUtils.DEBUG) {
					System.out.println("removing module " + module.getId()); //$NON-NLS-1$
				}
				iterator.remove();
			}
		}
		updateComponentSelection(fFactoryComponents.get(module.getFactory().getId()));
		updatePropertyOverrides();
		notifyModuleChange(module.getFactory().getId(), module, ISwpModuleObservable.SwpModuleChangeType.REMOVED);
	}

	/**
	 * The module's whole reference subtree and the reference itself are collected before it is
	 * detached. Afterwards each of those modules that no thread container still references is
	 * removed from the top level, unless it is a protected NSC module; a module another thread
	 * still uses survives.
	 */
	public void removeModuleReference(AbstractSwpModuleContainer parent, SwpModuleReference moduleReference) {
		List<SwpModuleReference> allReferences = moduleReference.getModule().findAllModuleReferences();
		allReferences.add(moduleReference);
		parent.removeModuleReference(moduleReference);
		for (SwpModuleReference reference : allReferences) {
			if (findModuleContainers(reference.getModule()).isEmpty() && !isNscModuleReference(reference)) {
				removeModule(reference.getModule());
			}
		}
	}

	/**
	 * Creates an object from the first factory with the id. Instance tokens are checked only
	 * against objects of the same factory, and the component is marked selected.
	 */
	public SwpObject createObject(String factoryId) {
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (factory.getId().equals(factoryId)) {
				SwpObject object = factory.createObject(this);
				if (ConfigurationUtils.DEBUG) {
					System.out.println("created object " + object.getId()); //$NON-NLS-1$
				}
				List<AbstractSwpInstance> allInstances = new ArrayList<>();
				for (SwpObject objectInstance : getObjects()) {
					if (objectInstance.getFactory().equals(factory)) {
						allInstances.add(objectInstance);
					}
				}
				resolveInstanceTokens(object, allInstances);
				setComponentSelected(fFactoryComponents.get(factoryId), true);
				return object;
			}
		}
		return null;
	}

	/**
	 * Without useExistingObject (a plain load) a new object is created even when one with the id
	 * exists; with it (a merge) the existing object is returned. Component selection is left
	 * unchanged here.
	 */
	public SwpObject createObject(String id, String factoryId, boolean useExistingObject) {
		String objectId = id;
		SwpObjectFactory factory = getSwpObjectFactoryById(factoryId, true);
		if (factory != null) {
			if (!factoryId.equals(factory.getId())) {
				objectId = getMigration() != null ? getMigration().migratedThreadId(objectId) : objectId;
			}
			String existingObjectId = objectId;
			SwpObject object = getObjects().stream().filter(o -> o.getId().equals(existingObjectId)).findFirst()
					.orElse(null);
			if (object == null || !useExistingObject) {
				object = factory.createObject(objectId, this);
			}
			if (ConfigurationUtils.DEBUG) {
				System.out.println("created object " + object.getId()); //$NON-NLS-1$
			}
			return object;
		}
		return null;
	}

	/**
	 * For each property whose export value holds ${_instance}, tries n = 0, 1, 2 and so on,
	 * substituting n for every occurrence and comparing with the same key's export value on every
	 * other instance. The first n without a clash is written as the property value; at n = 99 the
	 * value is taken even if it clashes. With "ch${_instance}" while others export "ch0" and
	 * "ch1", n = 0 and 1 clash and "ch2" is set.
	 */
	private void resolveInstanceTokens(AbstractSwpInstance newInstance, List<AbstractSwpInstance> allInstances) {
		String instanceToken = makeToken(INSTANCE_ID);
		for (String key : newInstance.getPropertyKeys()) {
			SwpProperty newProperty = newInstance.getProperty(key);
			if (newProperty.getExportValue().contains(instanceToken)) {
				for (int n = 0;; ++n) {
					boolean clash = false;
					String newPropertyValue = newProperty.getExportValue().replaceAll(Pattern.quote(instanceToken),
							String.valueOf(n));
					for (AbstractSwpInstance instance : allInstances) {
						if (newInstance.equals(instance)) {
							continue;
						}
						SwpProperty property = instance.getProperty(key);
						if (property != null && property.getExportValue().equals(newPropertyValue)) {
							clash = true;
							break;
						}
					}
					if (!clash || n >= 99) {
						if (ConfigurationUtils.DEBUG) {
							System.out.println(
									"resolving property instance token: " + key + " = " + newPropertyValue); //$NON-NLS-1$ //$NON-NLS-2$
						}
						newProperty.setValue(newPropertyValue);
						break;
					}
				}
			}
		}
	}

	/**
	 * Ignores a null component and notifies listeners only when the selection actually changes.
	 */
	private void setComponentSelected(AvailableDDSCComponent component, boolean selected) {
		if (component != null && component.isSelected() != selected) {
			component.setSelected(selected);
			notifyConfigChange(component);
		}
	}

	/**
	 * Keeps the component selected while any top-level module that is not protected NSC, any
	 * thread or any object still comes from one of its factories; otherwise deselects it.
	 */
	private void updateComponentSelection(AvailableDDSCComponent component) {
		if (component != null) {
			for (SwpModuleReference moduleReference : getModuleReferences()) {
				if (component.equals(fFactoryComponents.get(moduleReference.getModule().getFactory().getId()))
						&& !isNscModuleReference(moduleReference)) {
					setComponentSelected(component, true);
					return;
				}
			}
			for (SwpThread thread : fSwpThreads) {
				if (component.equals(fFactoryComponents.get(thread.getFactory().getId()))) {
					setComponentSelected(component, true);
					return;
				}
			}
			for (SwpObject obj : fSwpObjects) {
				if (component.equals(fFactoryComponents.get(obj.getFactory().getId()))) {
					setComponentSelected(component, true);
					return;
				}
			}
			setComponentSelected(component, false);
		}
	}

	public AvailableDDSCComponent getAvailableDDSCComponent(String factoryId) {
		return fFactoryComponents.get(factoryId);
	}

	/**
	 * Maps the reference id of each NSC module under the HAL that has a guard template to that
	 * template's name, with the module's property tokens filled in.
	 */
	public Map<String, String> getGuardTemplateNames() {
		Map<String, String> templates = new HashMap<>();
		SwpThread hal = getHal();
		if (hal != null) {
			for (SwpModuleReference moduleReference : hal.findAllModuleReferences()) {
				Optional<SwpGuard> template = moduleReference.getModule().getFactory().getGuardTemplate();
				if (template.isPresent()) {
					String name = moduleReference.withPropertyValues(template.get().getName());
					if (moduleReference.getModule().isNSC()) {
						templates.put(moduleReference.getId(), name);
					}
				}
			}
		}
		return templates;
	}

	/**
	 * Replaces each ${eventId} token of an allocated interrupt with its slot number; for example,
	 * if an event is allocated slot 5, its token becomes "5". Without an ICU configuration the
	 * input is returned unchanged.
	 */
	private String withEventValues(String input) {
		String output = input;
		if (fIcuConfig != null) {
			for (SwpInterruptAllocation allocation : fIcuConfig.getAllocatedInterrupts()) {
				String eventId = allocation.getInterrupt().getEvent().getId();
				output = output.replaceAll(Pattern.quote(makeToken(eventId)),
						Matcher.quoteReplacement(String.valueOf(allocation.getSlot())));
			}
		}
		return output;
	}

	@Override
	protected String withGlobalValues(String input) {
		String output = input;
		if (fBspConfig != null) {
			for (ClockNode node : fBspConfig.getSelectedBoard().getClocks().getClockNodes()) {
				String value = node.calcClockValue().toString();
				for (String peripheral : node.getPeripherals()) {
					output = output.replaceAll(Pattern.quote(makeToken(peripheral)), Matcher.quoteReplacement(value));
				}
			}
		}
		return output;
	}

	/**
	 * Only properties with a display are written. The raw value is saved, and the promote
	 * attribute appears only when it is true.
	 */
	private void saveProperties(Node parentNode, AbstractSwpContainer container) {
		for (String key : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(key);
			if (property.getDisplay() == null) {
				continue;
			}
			Element propertyElement = parentNode.getOwnerDocument().createElement(PROPERTY_ELEMENT_NAME);
			propertyElement.setAttribute(ID_ATTRIBUTE_NAME, key);
			propertyElement.setAttribute(VALUE_ATTRIBUTE_NAME, property.getRawValue());
			if (property.isPromoted()) {
				propertyElement.setAttribute(PROMOTE_ATTRIBUTE_NAME, Boolean.toString(property.isPromoted()));
			}
			parentNode.appendChild(propertyElement);
		}
	}

	/**
	 * Writes one record per displayed property, with "|" in the display shown as ": "; display
	 * "A|B" with value "1" gives "A: B: 1". A blank record follows whenever the container has any
	 * property keys.
	 */
	private void savePropertyRecords(DDSCReportRecord parent, AbstractSwpContainer container) {
		for (String key : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(key);
			if (property.getDisplay() != null) {
				DDSCReportRecord reportRecord = parent
						.createRecord(property.getDisplay().replace("|", ": ") + ": " + property.getDisplayValue()); //$NON-NLS-1$ //$NON-NLS-2$
				if (property.isPromoted()) {
					reportRecord.append(" (promoted)"); //$NON-NLS-1$
				}
			}
		}
		if (!container.getPropertyKeys().isEmpty()) {
			parent.createRecord();
		}
	}

	/**
	 * Writes a context element with the thread's properties and stacks, and collects the factory
	 * id of every stack reference at any depth for the usage log.
	 */
	private void saveThread(Node configNode, SwpThread thread, Preferences preferences,
			IDDSCUsageLogging raUsageLogging) {
		Document document = configNode.getOwnerDocument();
		Element contextElement = document.createElement(CONTEXT_ELEMENT_NAME);
		configNode.appendChild(contextElement);
		contextElement.setAttribute(ID_ATTRIBUTE_NAME, thread.getId());
		saveProperties(contextElement, thread);
		configNode.appendChild(contextElement);
		StringBuilder sbStackList = new StringBuilder();
		saveStacks(contextElement, thread, preferences, swpModRef -> {
			sbStackList.append(swpModRef.getModule().getFactory().getId());
			sbStackList.append(",");
		});
		logStackUsage(raUsageLogging, sbStackList.toString());
	}

	/**
	 * Log stackList to DDSCUsage
	 *
	 * @param raUsageLogging
	 * @param stackList
	 */
	private void logStackUsage(IDDSCUsageLogging raUsageLogging, String stackList) {
		// Drops the trailing comma left by saveThread, so "a,b," is logged as "a,b".
		stackList = stackList.replaceAll(",$", ""); //$NON-NLS-1$
		raUsageLogging.logUsage("com.velrator.cdt.ddsc.configurator.model", "Information", //$NON-NLS-1$ //$NON-NLS-2$
				USAGE_LOG_DDSC_PROJECT_MAIN_KEY,
				USAGE_LOG_FSP_SUB_KEY, USAGE_LOG_STACK_ADDED_ITEM_KEY, stackList);
	}

	/**
	 * The HAL thread, recognised by its id prefix, is titled "HAL"; every other thread uses its
	 * display name.
	 */
	private void saveThreadRecords(DDSCReportRecord parent) {
		for (SwpThread thread : getAllThreads()) {
			DDSCReportRecord reportRecord = parent.createRecord(thread.getId().startsWith(HAL_ID) ? "HAL" //$NON-NLS-1$
					: "Thread \"" + thread.getDisplay() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			savePropertyRecords(reportRecord, thread);
			saveModuleRecords(reportRecord, thread);
		}
	}

	/**
	 * Lists the config of each factory in use once, in first-use order, then each non-HAL thread
	 * factory's config titled with the RTOS display name.
	 */
	private void saveModuleConfigRecords(DDSCReportRecord parent) {
		Set<SwpModuleFactory> moduleFactories = new LinkedHashSet<>();
		for (SwpModule module : getModules()) {
			moduleFactories.add(module.getFactory());
		}
		for (SwpModuleFactory factory : moduleFactories) {
			DDSCReportRecord reportRecord = parent.createRecord("Module \"" + factory.getFactoryDisplay() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			savePropertyRecords(reportRecord, factory.getModuleConfig());
		}
		for (SwpThreadFactory factory : getThreadFactories()) {
			DDSCReportRecord reportRecord = parent.createRecord(getRtosDisplay());
			savePropertyRecords(reportRecord, factory.getModuleConfig());
		}
	}

	private void saveObjectRecords(DDSCReportRecord parent) {
		for (SwpObject object : getObjects()) {
			DDSCReportRecord reportRecord = parent.createRecord("Object \"" + object.getDisplay() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			savePropertyRecords(reportRecord, object);
		}
	}

	/**
	 * Writes a stack element per reference with its module id and interface slot, passes the
	 * reference to refConsumer, and recurses. For a module whose factory has a named required
	 * interface that is unnumbered or not met by BSP, RTOS or project interfaces, the collapsed
	 * flag is ORed into the preferences, so once stored as true it stays true.
	 */
	private void saveStacks(Node parentNode, AbstractSwpModuleContainer container, Preferences preferences,
			Consumer<SwpModuleReference> refConsumer) {
		Document document = parentNode.getOwnerDocument();
		Set<String> nonModuleInterfaces = getNonModuleInterfaces();
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			String interfaceId = moduleReference.getInterfaceId();
			Element stackElement = document.createElement(STACK_ELEMENT_NAME);
			stackElement.setAttribute(MODULE_ATTRIBUTE_NAME, moduleReference.getModule().getId());
			refConsumer.accept(moduleReference);
			if (interfaceId != null) {
				stackElement.setAttribute(REQUIRES_ATTRIBUTE_NAME, interfaceId);
			}
			parentNode.appendChild(stackElement);
			for (SwpInterface iface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
				if (iface.getDisplay() != null && (iface.getInstanceId() == null
						|| !nonModuleInterfaces.contains(iface.getId()))) {
					if (preferences != null) {
						preferences.putBoolean(moduleReference.getId(),
								preferences.getBoolean(moduleReference.getId(), false) || moduleReference.isCollapsed());
					}
					break;
				}
			}
			saveStacks(stackElement, moduleReference.getModule(), preferences, refConsumer);
		}
	}

	/**
	 * Each module gets an "Instance" record, flagged for NSC, holding its properties and then its
	 * nested modules.
	 */
	private void saveModuleRecords(DDSCReportRecord parent, AbstractSwpModuleContainer container) {
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			StringBuilder moduleDisplay = new StringBuilder("Instance \"" + module.getDisplay() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			if (module.isNSC()) {
				moduleDisplay.append(" " + NON_SECURE_CALLABLE_FLAG); //$NON-NLS-1$
			}
			DDSCReportRecord reportRecord = parent.createRecord(moduleDisplay.toString());
			savePropertyRecords(reportRecord, module);
			saveModuleRecords(reportRecord, module);
		}
	}

	/**
	 * Starts from the BSP peripherals and merges in the peripherals of every module in every
	 * thread stack.
	 */
	public Collection<SwpPeripheral> getAllPeripherals() {
		Collection<SwpPeripheral> allPeripherals = new HashSet<>();
		if (fBspConfig != null) {
			allPeripherals.addAll(fBspConfig.getPeripherals());
		}
		for (SwpThread thread : getAllThreads()) {
			allPeripherals = SwpPeripheral.merge(allPeripherals, getPeripherals(thread));
		}
		return allPeripherals;
	}

	private Collection<SwpPeripheral> getPeripherals(AbstractSwpModuleContainer container) {
		Collection<SwpPeripheral> allPeripherals = new HashSet<>();
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			allPeripherals = SwpPeripheral.merge(allPeripherals, module.getPeripherals());
			allPeripherals = SwpPeripheral.merge(allPeripherals, getPeripherals(module));
		}
		return allPeripherals;
	}

	/**
	 * Interrupts are keyed by event id in insertion order, and the ICU's user interrupts replace
	 * module ones with the same event. A destination is attached when some property's value equals
	 * "_signal." followed by that event id.
	 */
	public List<SwpInterrupt> getAllInterrupts() {
		Map<String, SwpInterrupt> allInterrupts = new LinkedHashMap<>();
		Map<String, List<String>> allDestinations = new LinkedHashMap<>();
		for (SwpThread thread : getAllThreads()) {
			getInterrupts(thread, allInterrupts, allDestinations);
		}
		if (fIcuConfig != null) {
			for (SwpInterrupt userInterrupt : fIcuConfig.getUserInterrupts()) {
				allInterrupts.put(userInterrupt.getEvent().getId(), userInterrupt);
			}
		}
		for (Map.Entry<String, SwpInterrupt> entry : allInterrupts.entrySet()) {
			List<String> destinations = allDestinations.get(SIGNAL_OPTION_PREFIX + entry.getKey());
			if (destinations != null) {
				SwpInterrupt interrupt = entry.getValue();
				destinations.stream().forEach(interrupt::addDestination);
			}
		}
		return new ArrayList<>(allInterrupts.values());
	}

	/**
	 * NSC modules of a non-secure project add nothing themselves, but their child stacks are still
	 * walked. A property set to "_disabled" contributes no interrupts; otherwise each interrupt
	 * association whose event id, after token filling, names a BSP event is recorded with its ISR
	 * and priority.
	 */
	private void getInterrupts(AbstractSwpModuleContainer container, Map<String, SwpInterrupt> interrupts,
			Map<String, List<String>> destinations) {
		if (fBspConfig == null) {
			return;
		}
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			if (!fIsNonSecure || !module.isNSC()) {
				for (String key : module.getPropertyKeys()) {
					SwpProperty property = module.getProperty(key);
					if (!DISABLED_VALUE.equals(property.getValue())) {
						for (SwpInterruptAssociation interrupt : property.getInterrupts()) {
							SwpEvent event = fBspConfig.findEvent(module.withPropertyValues(interrupt.getEventId()));
							if (event != null) {
								String isr = module.withPropertyValues(interrupt.getIsr());
								interrupts.put(event.getId(), new SwpInterrupt(event, isr, getPriorityValue(property)));
							}
						}
						String destination = property.getInterruptDestination();
						if (destination != null) {
							destinations.computeIfAbsent(property.getValue(), v -> new ArrayList<>())
									.add(destination);
						}
					}
				}
			}
			getInterrupts(module, interrupts, destinations);
		}
	}

	/**
	 * With allEvents every BSP event becomes an option; otherwise only events of the current
	 * interrupts, sorted by display. The option label is the text after the last "|", so "A|B|C"
	 * shows "C", and the option value is the event id.
	 */
	private SwpEnumeration getInterruptEnumeration(boolean allEvents) {
		SwpEnumeration enumeration = new SwpEnumeration(INTERRUPT_ID, DISABLED_VALUE);
		if (allEvents && fBspConfig != null) {
			for (SwpEvent event : fBspConfig.getEvents()) {
				String display = event.getDisplay();
				enumeration.createOption(SIGNAL_OPTION_PREFIX + event.getId(),
						display.substring(display.lastIndexOf('|') + 1), event.getId());
			}
		} else {
			List<SwpEvent> sortedEvents = getAllInterrupts().stream().map(SwpInterrupt::getEvent)
					.sorted((e1, e2) -> e1.getDisplay().compareTo(e2.getDisplay())).toList();
			for (SwpEvent event : sortedEvents) {
				String display = event.getDisplay();
				enumeration.createOption(SIGNAL_OPTION_PREFIX + event.getId(),
						display.substring(display.lastIndexOf('|') + 1), event.getId());
			}
		}
		return enumeration;
	}

	/**
	 * Builds the enumeration for one event scope from the events currently in use in that scope,
	 * sorted by display.
	 */
	private SwpEnumeration getScopeEnumeration(SwpEventScope scope) {
		String scopeId = scope.value();
		SwpEnumeration enumeration = new SwpEnumeration(scopeId, DISABLED_VALUE);
		getScopeEvents(scope).stream().sorted((e1, e2) -> e1.getDisplay().compareTo(e2.getDisplay()))
				.forEachOrdered(event -> {
					String display = event.getDisplay();
					enumeration.createOption(SIGNAL_OPTION_PREFIX + event.getId(),
							display.substring(display.lastIndexOf('|') + 1), event.getId());
				});
		return enumeration;
	}

	/**
	 * Interrupt-only scopes ignore signals; other scopes take every current signal that names a
	 * BSP event in the scope, plus the events of current interrupts.
	 */
	private Set<SwpEvent> getScopeEvents(SwpEventScope scope) {
		Set<SwpEvent> scopeEvents = new HashSet<>();
		if (!scope.isInterruptOnly()) {
			for (String signal : getAllSignals()) {
				SwpEvent event = fBspConfig.findEvent(signal);
				if (event != null && hasScope(event, scope)) {
					scopeEvents.add(event);
				}
			}
		}
		for (SwpInterrupt interrupt : getAllInterrupts()) {
			SwpEvent event = interrupt.getEvent();
			if (hasScope(event, scope)) {
				scopeEvents.add(event);
			}
		}
		return scopeEvents;
	}

	/**
	 * Collects links from module properties in thread stacks, then the links the user allocated in
	 * the event-link configuration.
	 */
	public List<SwpEventLink> getAllEventLinks() {
		List<SwpEventLink> allEventLinks = new ArrayList<>();
		for (SwpThread thread : getAllThreads()) {
			getEventLinks(thread, allEventLinks);
		}
		if (fEventLinkConfig != null) {
			for (SwpEventLinkAllocation userEventLinks : fEventLinkConfig.getUserAllocatedEventLinks()) {
				allEventLinks.addAll(userEventLinks.getEventLinks());
			}
		}
		return allEventLinks;
	}

	/**
	 * Each property with a link constraint holds a comma-separated list; every "_signal."-prefixed
	 * option whose event exists becomes a link. For instance, "_signal.A,_signal.B,x" yields two
	 * links when events A and B exist. NSC modules of a non-secure project are skipped but still
	 * walked into.
	 */
	private void getEventLinks(AbstractSwpModuleContainer container, List<SwpEventLink> eventLinks) {
		if (fBspConfig == null) {
			return;
		}
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			if (!fIsNonSecure || !module.isNSC()) {
				for (String key : module.getPropertyKeys()) {
					SwpProperty property = module.getProperty(key);
					if (property.getLinkConstraint() != null) {
						List.of(property.getValue().split(",")).stream()
								.filter(option -> option.startsWith(SIGNAL_OPTION_PREFIX))
								.forEach(option -> Optional
										.ofNullable(fBspConfig.findEvent(option.substring(SIGNAL_OPTION_PREFIX.length())))
										.ifPresent(event -> eventLinks.add(new SwpEventLink(event, module, property))));
					}
				}
			}
			getEventLinks(module, eventLinks);
		}
	}

	/**
	 * With allEvents every BSP event becomes an option; otherwise only current signals that name a
	 * BSP event in the EVENTLINK scope, sorted by display, and signal ids not found are logged
	 * once. Option values here are the event's value rather than its id.
	 */
	private SwpEnumeration getSignalEnumeration(boolean allEvents) {
		SwpEnumeration enumeration = new SwpEnumeration(SIGNAL_ID, DISABLED_VALUE);
		if (fBspConfig != null) {
			if (allEvents) {
				for (SwpEvent event : fBspConfig.getEvents()) {
					String display = event.getDisplay();
					enumeration.createOption(SIGNAL_OPTION_PREFIX + event.getId(),
							display.substring(display.lastIndexOf('|') + 1), event.getValue());
				}
			} else {
				HashSet<String> newMissingEventIds = new HashSet<>();
				List<SwpEvent> sortedEvents = getAllSignals().stream().map(id -> {
					SwpEvent event = fBspConfig.findEvent(id);
					if (event == null && !fMissingEventIds.contains(id)) {
						newMissingEventIds.add(id);
					}
					return event;
				}).filter(Objects::nonNull).filter(e -> hasScope(e, SwpEventScope.EVENTLINK))
						.sorted((e1, e2) -> Objects.compare(e1.getDisplay(), e2.getDisplay(), Comparable::compareTo))
						.toList();
				for (SwpEvent event : sortedEvents) {
					String display = event.getDisplay();
					enumeration.createOption(SIGNAL_OPTION_PREFIX + event.getId(),
							display.substring(display.lastIndexOf('|') + 1), event.getValue());
				}
				logAndUpdateMissingEventIds(newMissingEventIds);
			}
		}
		return enumeration;
	}

	/**
	 * An event with no scope list counts for the EVENTLINK and INTERRUPT scopes only; otherwise
	 * the comma-separated list must contain the scope value exactly.
	 */
	private boolean hasScope(SwpEvent event, SwpEventScope scope) {
		String scopeList = event.getScope();
		if (scopeList == null) {
			return Set.of(SwpEventScope.EVENTLINK.value(), SwpEventScope.INTERRUPT.value()).contains(scope.value());
		}
		return Arrays.asList(scopeList.split(",")).contains(scope.value()); //$NON-NLS-1$
	}

	/**
	 * Module signals count only if they name a BSP event; user events from the event-link
	 * configuration are added by id without that check.
	 */
	public Set<String> getAllSignals() {
		Set<String> allSignals = new HashSet<>();
		for (SwpThread thread : getAllThreads()) {
			getSignals(thread, allSignals);
		}
		if (fEventLinkConfig != null) {
			for (SwpEvent swpEvent : fEventLinkConfig.getUserEvents()) {
				allSignals.add(swpEvent.getId());
			}
		}
		return allSignals;
	}

	/**
	 * Signal ids are filled with the module's property values before the BSP lookup. NSC modules
	 * are included here, and "_disabled" properties are skipped.
	 */
	private void getSignals(AbstractSwpModuleContainer container, Set<String> signals) {
		if (fBspConfig == null) {
			return;
		}
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			for (String key : module.getPropertyKeys()) {
				SwpProperty property = module.getProperty(key);
				if (!DISABLED_VALUE.equals(property.getValue())) {
					for (String signal : property.getSignals()) {
						signal = module.withPropertyValues(signal);
						SwpEvent event = fBspConfig.findEvent(signal);
						if (event != null) {
							signals.add(signal);
						}
					}
				}
			}
			getSignals(module, signals);
		}
	}

	/**
	 * NSC modules are never written in a non-secure project; with nscOnly only NSC modules are
	 * written, so a non-secure project's core fragment receives no module elements.
	 */
	private void saveModules(Node configNode, boolean nscOnly) {
		Document document = configNode.getOwnerDocument();
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			if ((moduleReference.getModule().isNSC() && fIsNonSecure) ||
					(nscOnly && !moduleReference.getModule().isNSC())) {
				continue;
			}
			Element moduleElement = document.createElement(MODULE_ELEMENT_NAME);
			moduleElement.setAttribute(ID_ATTRIBUTE_NAME, moduleReference.getModule().getId());
			if (moduleReference.getModule().isNSC()) {
				moduleElement.setAttribute(NSC_ATTRIBUTE_NAME, Boolean.TRUE.toString());
			}
			saveProperties(moduleElement, moduleReference.getModule());
			configNode.appendChild(moduleElement);
		}
	}

	private void saveObjects(Node configNode) {
		Document document = configNode.getOwnerDocument();
		for (SwpObject object : getObjects()) {
			Element objectElement = document.createElement(OBJECT_ELEMENT_NAME);
			objectElement.setAttribute(ID_ATTRIBUTE_NAME, object.getId());
			saveProperties(objectElement, object);
			configNode.appendChild(objectElement);
		}
	}

	/**
	 * Writes stack elements depth-first under the parent and records every module met, in document
	 * order.
	 */
	private void saveStackToFragment(Node parentNode, SwpModuleReference moduleReference, Set<SwpModule> stackModules) {
		Document document = parentNode.getOwnerDocument();
		String interfaceId = moduleReference.getInterfaceId();
		Element stackElement = document.createElement(STACK_ELEMENT_NAME);
		stackElement.setAttribute(MODULE_ATTRIBUTE_NAME, moduleReference.getModule().getId());
		if (interfaceId != null) {
			stackElement.setAttribute(REQUIRES_ATTRIBUTE_NAME, interfaceId);
		}
		parentNode.appendChild(stackElement);
		stackModules.add(moduleReference.getModule());
		for (SwpModuleReference child : moduleReference.getModule().getModuleReferences()) {
			saveStackToFragment(stackElement, child, stackModules);
		}
	}

	/**
	 * Append a new raModuleConfiguration node to the document root element, and
	 * save the specified stack into that node in the DOM. The modules are
	 * inserted in reverse order, which will ensure dependencies are resolved
	 * correctly when one stack fragment is submitted. Common property values
	 * will be saved if flag is set.
	 *
	 * @param document to insert end fragment into
	 * @param moduleReference top of stack
	 * @param includeCommonProperties if set, save the module config properties
	 */
	public void saveStackToFragment(Document document, SwpModuleReference moduleReference,
			boolean includeCommonProperties) {
		// see if there's already an RM config node
		Element documentElement = document.getDocumentElement();
		// The first existing raModuleConfiguration child of the root is reused.
		Node configNode = null;
		for (Node node : DocumentUtilsCore.iterableChildNodes(documentElement)) {
			if (node.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
				configNode = node;
				break;
			}
		}
		// create it if it doesn't exist
		if (configNode == null) {
			configNode = document.createElement(CONFIG_ELEMENT_NAME);
			DocumentUtilsCore.insertChildNode(documentElement, configNode);
		}
		// add context for module at top of stack
		Element contextElement = document.createElement(CONTEXT_ELEMENT_NAME);
		// The context gets a freshly created id rather than the id of any existing thread.
		contextElement.setAttribute(ID_ATTRIBUTE_NAME, AbstractSwpContainer.createInstanceId(CONTEXT_ID));
		// save before any module config nodes in document order
		Node firstModuleConfigNode = null;
		for (Node childNode = configNode.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
			if (childNode.getNodeName().equals(MODULE_CONFIG_ELEMENT_NAME)) {
				firstModuleConfigNode = childNode;
				break;
			}
		}
		// The context is placed before the first config element so that config elements stay after
		// all contexts.
		if (firstModuleConfigNode == null) {
			configNode.appendChild(contextElement);
		} else {
			configNode.insertBefore(contextElement, firstModuleConfigNode);
		}
		// recursively add stack from top to bottom in document order
		Set<SwpModule> modules = new LinkedHashSet<>();
		saveStackToFragment(contextElement, moduleReference, modules);
		// then insert each module element at the front to generate the element
		// list in reverse (dependency stack order)
		Set<SwpModuleConfig> moduleConfigs = new LinkedHashSet<>();
		// Each module element is inserted before the current first child, so the collected order
		// is reversed and ends up ahead of the context: collected A, B, C are written C, B, A,
		// with the top of the stack last.
		for (SwpModule module : modules) {
			Element moduleElement = document.createElement(MODULE_ELEMENT_NAME);
			moduleElement.setAttribute(ID_ATTRIBUTE_NAME, module.getId());
			saveProperties(moduleElement, module);
			configNode.insertBefore(moduleElement, configNode.getFirstChild());
			moduleConfigs.add(module.getFactory().getModuleConfig());
		}
		// A config element with an id already present replaces the old one in place; otherwise it
		// is appended, and its properties are written after it is placed.
		if (includeCommonProperties) {
			Map<String, Node> moduleConfigMap = new HashMap<>();
			for (Node childNode = configNode.getFirstChild(); childNode != null; childNode = childNode
					.getNextSibling()) {
				if (childNode.getNodeName().equals(MODULE_CONFIG_ELEMENT_NAME)) {
					moduleConfigMap.put(childNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(),
							childNode);
				}
			}
			// add or replace module configs for each module component in this
			// stack
			for (SwpModuleConfig config : moduleConfigs) {
				Element moduleConfigElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
				moduleConfigElement.setAttribute(ID_ATTRIBUTE_NAME, config.getId());
				Node oldElement = moduleConfigMap.get(config.getId());
				if (oldElement == null) {
					configNode.appendChild(moduleConfigElement);
				} else {
					configNode.replaceChild(moduleConfigElement, oldElement);
				}
				saveProperties(moduleConfigElement, config);
			}
		}
	}

	/**
	 * The main document receives every module except NSC ones in a non-secure project, every
	 * object, every thread including the HAL with its stacks and collapse preferences, and the
	 * configs of selected components. The core fragment receives only the NSC modules and the
	 * configs used by their stacks.
	 */
	public void save(Document document, Document secureFragment, Document coreFragment,
			IEclipsePreferences preferences, IDDSCUsageLogging raUsageLogging) {
		// save everything as a normal XML stack document
		if (document != null) {
			Node configNode = DocumentUtilsCore.replaceChildElement(document, CONFIG_ELEMENT_NAME);
			saveModules(configNode, false);
			saveObjects(configNode);
			Preferences collapsePreferences = preferences == null ? null : preferences.node(COLLAPSE_PREFERENCE_NODE);
			for (SwpThread thread : getAllThreads()) {
				saveThread(configNode, thread, collapsePreferences, raUsageLogging);
			}
			for (SwpModuleConfig config : fSwpModuleConfigs) {
				AvailableDDSCComponent component = fFactoryComponents.get(config.getId());
				if (component.isSelected()) {
					Element moduleConfigElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
					moduleConfigElement.setAttribute(ID_ATTRIBUTE_NAME, config.getId());
					saveProperties(moduleConfigElement, config);
					configNode.appendChild(moduleConfigElement);
				}
			}
		}
		// also save a core fragment with the NSC modules and their configs
		if (coreFragment != null) {
			Node coreConfigNode = DocumentUtilsCore.replaceChildElement(coreFragment, CONFIG_ELEMENT_NAME);
			saveModules(coreConfigNode, true);
			saveNscModuleConfigs(coreConfigNode);
		}
	}

	/**
	 * Adds the module's config and, recursively, the configs of every module below it.
	 */
	private void findStackModuleConfigs(SwpModule module, Set<SwpModuleConfig> moduleConfigs) {
		moduleConfigs.add(module.getFactory().getModuleConfig());
		for (SwpModuleReference childReference : module.getModuleReferences()) {
			findStackModuleConfigs(childReference.getModule(), moduleConfigs);
		}
	}

	/**
	 * Collects the configs of each top-level NSC module and everything beneath it, each once in
	 * first-seen order, and writes them as config elements.
	 */
	private void saveNscModuleConfigs(Node configNode) {
		Document document = configNode.getOwnerDocument();
		Set<SwpModuleConfig> moduleConfigs = new LinkedHashSet<>();
		// add config from each NSC module
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			if (moduleReference.getModule().isNSC()) {
				findStackModuleConfigs(moduleReference.getModule(), moduleConfigs);
			}
		}
		for (SwpModuleConfig config : moduleConfigs) {
			Element moduleConfigElement = document.createElement(MODULE_CONFIG_ELEMENT_NAME);
			moduleConfigElement.setAttribute(ID_ATTRIBUTE_NAME, config.getId());
			saveProperties(moduleConfigElement, config);
			configNode.appendChild(moduleConfigElement);
		}
	}

	/**
	 * Writes module configs first, then threads with their stacks, then objects; a null report is
	 * ignored.
	 */
	public void generateReport(DDSCReportRecord report) {
		if (report != null) {
			saveModuleConfigRecords(report);
			saveThreadRecords(report);
			saveObjectRecords(report);
		}
	}

	/**
	 * The module is looked up among top-level modules, with migration, and the slot among the
	 * container factory's required interfaces, with migration. Children are loaded only while the
	 * module has no references yet, so a module shared by several stacks takes its subtree from
	 * its first stack. A module not found is linked to the sole instance of its factory when that
	 * factory allows exactly one.
	 */
	private void loadStack(Node node, AbstractSwpModuleContainer container, Preferences preferences) {
		String moduleId = node.getAttributes().getNamedItem(MODULE_ATTRIBUTE_NAME).getNodeValue();
		Node requiresNode = node.getAttributes().getNamedItem(REQUIRES_ATTRIBUTE_NAME);
		String requiresId = Optional.ofNullable(requiresNode).map(Node::getNodeValue).orElse(null);
		SwpInterface interfaceInstance = null;
		if (requiresId != null) {
			interfaceInstance = getSwpRequiredInterfaceById(requiresId, container.getFactory().getRequiredInterfaces(),
					true);
		}
		SwpModule module = getSwpModuleById(moduleId, true);
		if (module != null) {
			SwpModuleReference reference = new SwpModuleReference(module,
					Optional.ofNullable(interfaceInstance).map(SwpInterface::getInstanceId).orElse(null));
			reference.setCollapsed(preferences != null && preferences.getBoolean(reference.getId(), false));
			container.addModuleReference(reference);
			if (module.getModuleReferences().isEmpty()) {
				for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
					if (childNode.getNodeName().equals(STACK_ELEMENT_NAME)) {
						loadStack(childNode, module, preferences);
					}
				}
			}
		} else {
			// The factory id is the module id up to its last dot, so "a.b.c" gives "a.b".
			String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
			SwpModuleFactory factory = getSwpModuleFactoryById(factoryId, true);
			if (factory != null && factory.getCommonMax() == 1) {
				List<SwpModuleReference> moduleReferences = findModuleReferences(factory);
				if (!moduleReferences.isEmpty()) {
					container.addModuleReference(new SwpModuleReference(moduleReferences.get(0).getModule(),
							Optional.ofNullable(interfaceInstance).map(SwpInterface::getInstanceId).orElse(null)));
				}
			}
		}
	}

	/**
	 * Works like loadStack, but fragment ids go through the translation map and stacks with
	 * untranslated ids are skipped. An interface instance id from the caller overrides the top
	 * element's slot; nested elements pass null and use their own attributes.
	 */
	private void importStack(Node node, AbstractSwpModuleContainer container, String interfaceInstanceId, Map<String, String> moduleIdTranslationMap) {
		String moduleId = node.getAttributes().getNamedItem(MODULE_ATTRIBUTE_NAME).getNodeValue();
		String translatedModuleId = moduleIdTranslationMap.get(moduleId);
		if (translatedModuleId == null) {
			return;
		}
		String requiresId = interfaceInstanceId;
		if (requiresId == null) {
			Node requiresNode = node.getAttributes().getNamedItem(REQUIRES_ATTRIBUTE_NAME);
			requiresId = Optional.ofNullable(requiresNode).map(Node::getNodeValue).orElse(null);
		}
		SwpInterface interfaceInstance = null;
		if (requiresId != null) {
			for (SwpInterface iface : container.getFactory().getRequiredInterfaces()) {
				if (requiresId.equals(iface.getInstanceId())) {
					interfaceInstance = iface;
					break;
				}
			}
		}
		SwpModule module = getModules().stream().filter(swpModule -> swpModule.getId().equals(translatedModuleId)).findFirst().orElse(null);
		if (module != null) {
			SwpModuleReference reference = new SwpModuleReference(module,
					Optional.ofNullable(interfaceInstance).map(SwpInterface::getInstanceId).orElse(null));
			container.addModuleReference(reference);
			if (module.getModuleReferences().isEmpty()) {
				for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
					if (childNode.getNodeName().equals(STACK_ELEMENT_NAME)) {
						importStack(childNode, module, null, moduleIdTranslationMap);
					}
				}
			}
		} else {
			String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
			SwpModuleFactory factory = findModuleFactory(factoryId);
			if (factory != null && factory.getCommonMax() == 1) {
				List<SwpModuleReference> moduleReferences = findModuleReferences(factory);
				if (!moduleReferences.isEmpty()) {
					container.addModuleReference(new SwpModuleReference(moduleReferences.get(0).getModule(),
							Optional.ofNullable(interfaceInstance).map(SwpInterface::getInstanceId).orElse(null)));
				}
			}
		}
	}

	/**
	 * Adds the module ids of a stack element and all its nested stack elements.
	 */
	private void calcStackModules(Node stackNode, Set<String> moduleIds) {
		if (stackNode.getNodeName().equals(STACK_ELEMENT_NAME)) {
			moduleIds.add(stackNode.getAttributes().getNamedItem(MODULE_ATTRIBUTE_NAME).getNodeValue());
			for (Node childNode : DocumentUtilsCore.iterableChildNodes(stackNode)) {
				calcStackModules(childNode, moduleIds);
			}
		}
	}

	/**
	 * Load an RM interface project fragment and import the selected stacks into
	 * an existing project.
	 *
	 * @param document project fragment
	 * @param container to import stacks into
	 * @param topOfStackModuleIds selected stacks
	 * @param interfaceInstanceId optional interface parameter
	 * @param includeCommonProperties if set, load common property values
	 * @return list of top of stack modules that were imported
	 */
	public Collection<String> importStacks(Document document, AbstractSwpModuleContainer container,
			Set<String> topOfStackModuleIds, String interfaceInstanceId, boolean includeCommonProperties) {
		// load all modules specified in fragment, except ones from incoming
		// non-selected stacks
		Element documentElement = document.getDocumentElement();
		// Only modules reachable from the selected top-of-stack stacks are imported. importModule
		// fills moduleIdTranslationMap and importStack reads it in the same document-order pass,
		// so module elements must come before context elements in the fragment, as
		// saveStackToFragment writes them.
		Set<String> allStackModuleIds = new HashSet<>();
		Map<String, String> moduleIdTranslationMap = new LinkedHashMap<String, String>();
		for (Node docChild : DocumentUtilsCore.iterableChildNodes(documentElement)) {
			if (docChild.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
				// calculate list of modules for selected stacks only
				collectStackModuleIds(docChild, topOfStackModuleIds, allStackModuleIds);
				// module config ids of the imported modules
				Set<String> moduleConfigIds = new HashSet<String>();
				// import all modules in allStackModuleIds
				for (Node configChild : DocumentUtilsCore.iterableChildNodes(docChild)) {
					if (configChild.getNodeName().equals(MODULE_ELEMENT_NAME) && configChild.hasAttributes()) {
						importModule(configChild, allStackModuleIds, moduleConfigIds, moduleIdTranslationMap);
					} else if (configChild.getNodeName().equals(CONTEXT_ELEMENT_NAME) && configChild.hasAttributes()) {
						importContext(configChild, container, topOfStackModuleIds, interfaceInstanceId,
								moduleIdTranslationMap);
					} else if (includeCommonProperties && configChild.getNodeName().equals(MODULE_CONFIG_ELEMENT_NAME)) {
						importModuleConfig(configChild, moduleConfigIds);
					}
				}
			}
		}
		// post load initialization
		postLoadInitialization();
		// Returns the local ids of the selected stack tops that were translated; untranslated ones
		// are left out.
		return topOfStackModuleIds.stream().map(moduleIdTranslationMap::get).filter(Objects::nonNull).toList();
	}

	/**
	 * Scans every context for stack elements whose module is one of the selected tops and adds all
	 * module ids in those stacks.
	 */
	private void collectStackModuleIds(Node docChild, Set<String> topOfStackModuleIds, Set<String> allStackModuleIds) {
		for (Node configChild : DocumentUtilsCore.iterableChildNodes(docChild)) {
			if (!configChild.getNodeName().equals(CONTEXT_ELEMENT_NAME)) {
				continue;
			}
			for (Node contextChildNode : DocumentUtilsCore.iterableChildNodes(configChild)) {
				if (contextChildNode.getNodeName().equals(STACK_ELEMENT_NAME) && contextChildNode.hasAttributes()) {
					Node moduleAttribute = contextChildNode.getAttributes().getNamedItem(MODULE_ATTRIBUTE_NAME);
					if (moduleAttribute != null && topOfStackModuleIds.contains(moduleAttribute.getNodeValue())) {
						calcStackModules(contextChildNode, allStackModuleIds);
					}
				}
			}
		}
	}

	/**
	 * Records the module's config id so that only configs of imported modules are loaded. A capped
	 * factory that is already full creates nothing; when it has exactly one instance, the fragment
	 * id maps to it so stacks link there, and otherwise the id stays unmapped and stacks using it
	 * are skipped. Any other factory gets a new instance with a fresh id and the fragment's
	 * property values.
	 */
	private void importModule(Node moduleNode, Set<String> allStackModuleIds, Set<String> moduleConfigIds,
			Map<String, String> moduleIdTranslationMap) {
		Node idAttribute = moduleNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
		if (idAttribute == null) {
			return;
		}
		String moduleId = idAttribute.getNodeValue();
		if (allStackModuleIds.contains(moduleId)) {
			String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
			SwpModuleFactory factory = findModuleFactory(factoryId);
			if (factory != null) {
				moduleConfigIds.add(factory.getModuleConfigId());
				Set<SwpModule> existingModuleInstances = new HashSet<>();
				findModuleReferences(factory).forEach(ref -> existingModuleInstances.add(ref.getModule()));
				if (factory.getCommonMax() > 0 && existingModuleInstances.size() >= factory.getCommonMax()) {
					// need to keep track of this so properties and interfaces
					// resolve
					if (existingModuleInstances.size() == 1) {
						moduleIdTranslationMap.put(moduleId, existingModuleInstances.iterator().next().getId());
					}
				} else {
					SwpModule module = createModule(AbstractSwpContainer.createInstanceId(factoryId), factoryId, false);
					if (module != null) {
						moduleIdTranslationMap.put(moduleId, module.getId());
						ConfigurationUtils.loadProperties(moduleNode, module, getMigration());
					}
				}
			} else {
				ILog.get().warn("No factory for module '%s' loading %s" //$NON-NLS-1$
						.formatted(idAttribute.getNodeValue(),
						moduleNode.getOwnerDocument().getDocumentURI()));
			}
		}
	}

	/**
	 * Only the selected stacks of a context are imported, into the given container; the context's
	 * own properties are not.
	 */
	private void importContext(Node contextNode, AbstractSwpModuleContainer container, Set<String> topOfStackModuleIds,
			String interfaceInstanceId, Map<String, String> moduleIdTranslationMap) {
		for (Node contextChildNode : DocumentUtilsCore.iterableChildNodes(contextNode)) {
			if (contextChildNode.getNodeName().equals(STACK_ELEMENT_NAME) && contextChildNode.hasAttributes()) {
				Node moduleAttribute = contextChildNode.getAttributes().getNamedItem(MODULE_ATTRIBUTE_NAME);
				if (moduleAttribute != null) {
					String moduleId = moduleAttribute.getNodeValue();
					if (topOfStackModuleIds.contains(moduleId)) {
						importStack(contextChildNode, container, interfaceInstanceId, moduleIdTranslationMap);
					}
				}
			}
		}
	}

	/**
	 * Loads a config's property values only when an imported module's factory uses that config.
	 */
	private void importModuleConfig(Node configNode, Set<String> moduleConfigIds) {
		Node idAttribute = configNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
		if (idAttribute != null) {
			String configId = idAttribute.getNodeValue();
			if (moduleConfigIds.contains(configId)) {
				for (SwpModuleConfig config : fSwpModuleConfigs) {
					if (config.getId().equals(configId)) {
						ConfigurationUtils.loadProperties(configNode, config, getMigration());
						break;
					}
				}
			}
		}
	}

	/**
	 * Full load with no collapse preferences and no merging.
	 */
	public void load(Document document) {
		load(document, null, false);
	}

	/**
	 * Merge load: modules and objects whose ids already exist are reused rather than duplicated.
	 */
	public void merge(Document document) {
		load(document, null, false, true);
	}

	/**
	 * Load the specified RM configuration.
	 *
	 * @param document XML document containing the configuration
	 */
	public void load(Document document, IEclipsePreferences preferences, boolean nscOnly) {
		load(document, preferences, nscOnly, false);
	}

	/**
	 * Elements are handled in document order, so module elements must come before the contexts
	 * whose stacks look them up. With nscOnly, only NSC modules and module configs are read. A
	 * full load then creates the HAL thread if missing and recalculates interrupt and event-link
	 * allocation from the loaded modules.
	 */
	private void load(Document document, IEclipsePreferences preferences, boolean nscOnly, boolean merge) {
		Element documentElement = document.getDocumentElement();
		for (Node docChild : DocumentUtilsCore.iterableChildNodes(documentElement)) {
			if (docChild.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
				for (Node configChild : DocumentUtilsCore.iterableChildNodes(docChild)) {
					if (configChild.getNodeName().equals(MODULE_ELEMENT_NAME) && configChild.hasAttributes()) {
						loadModule(configChild, nscOnly, merge);
					} else if (configChild.getNodeName().equals(CONTEXT_ELEMENT_NAME) && configChild.hasAttributes()
							&& !nscOnly) {
						loadContext(configChild, preferences);
					} else if (configChild.getNodeName().equals(OBJECT_ELEMENT_NAME) && !nscOnly) {
						loadObject(configChild, merge);
					} else if (configChild.getNodeName().equals(MODULE_CONFIG_ELEMENT_NAME)) {
						loadModuleConfig(configChild);
					}
				}
			}
		}
		if (!nscOnly) {
			// create missing HAL context if necessary
			if (getHal() == null) {
				// Goes through the public createThread, where the HAL id is the factory id and a
				// new HAL thread is made.
				createThread(HAL_ID);
			}
			if (fIcuConfig != null) {
				// this needs to be called after interrupt peripherals and
				// signals have been imported
				fIcuConfig.setAllInterrupts(getAllInterrupts());
				fIcuConfig.calculateAllocatedInterrupts();
			}
			if (fEventLinkConfig != null) {
				fEventLinkConfig.setAllEventLinks(getAllEventLinks());
				fEventLinkConfig.calculateAllocatedEventLinks();
			}

		}
	}

	/**
	 * A module is NSC when its nsc attribute parses as true, which Boolean.valueOf accepts in any
	 * case; a missing attribute means not NSC. With nscOnly, non-NSC modules are skipped.
	 */
	private void loadModule(Node moduleNode, boolean nscOnly, boolean merge) {
		Node idAttribute = moduleNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
		if (idAttribute != null) {
			Node nscAttribute = moduleNode.getAttributes().getNamedItem(NSC_ATTRIBUTE_NAME);
			boolean isNSC = nscAttribute != null && Boolean.valueOf(nscAttribute.getNodeValue());
			if (isNSC || !nscOnly) {
				String moduleId = idAttribute.getNodeValue();
				String factoryId = moduleId.substring(0, moduleId.lastIndexOf('.'));
				SwpModule module = createModule(moduleId, factoryId, merge);
				if (module != null) {
					ConfigurationUtils.loadProperties(moduleNode, module, getMigration());
					module.setNSC(isNSC);
				} else {
					ILog.get().warn("No factory for module '%s' loading %s" //$NON-NLS-1$
						.formatted(idAttribute.getNodeValue(), moduleNode.getOwnerDocument().getDocumentURI()));
				}
			}
		}
	}

	/**
	 * Creates or reuses the thread for the context id, loads its properties, then its stack
	 * elements with collapse states taken from the preferences.
	 */
	private void loadContext(Node contextNode, IEclipsePreferences preferences) {
		Node contextIdAttribute = contextNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
		if (contextIdAttribute != null) {
			String contextId = contextIdAttribute.getNodeValue();
			String factoryId = contextId.substring(0, contextId.lastIndexOf('.'));
			SwpThread thread = createThread(contextId, factoryId);
			if (thread != null) {
				ConfigurationUtils.loadProperties(contextNode, thread, getMigration());
				Preferences collapsePreferences = preferences == null ? null : preferences.node(COLLAPSE_PREFERENCE_NODE);
				for (Node threadChild : DocumentUtilsCore.iterableChildNodes(contextNode)) {
					if (threadChild.getNodeName().equals(STACK_ELEMENT_NAME) && threadChild.hasAttributes()) {
						loadStack(threadChild, thread, collapsePreferences);
					}
				}
			} else {
				ILog.get().warn("No factory for thread '%s' loading %s" //$NON-NLS-1$
					.formatted(contextIdAttribute.getNodeValue(), contextNode.getOwnerDocument().getDocumentURI()));
			}
		}
	}

	/**
	 * The factory id is the object id up to its last dot; with merge, an existing object with the
	 * id receives the loaded values.
	 */
	private void loadObject(Node objectNode, boolean merge) {
		Node idAttribute = objectNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
		if (idAttribute != null) {
			String objectId = idAttribute.getNodeValue();
			String objectFactoryId = objectId.substring(0, objectId.lastIndexOf('.'));
			SwpObject object = createObject(objectId, objectFactoryId, merge);
			if (object != null) {
				ConfigurationUtils.loadProperties(objectNode, object, getMigration());
			} else {
				ILog.get().warn("No factory for object '%s' loading %s" //$NON-NLS-1$
						.formatted(idAttribute.getNodeValue(),
						objectNode.getOwnerDocument().getDocumentURI()));
			}
		}
	}

	/**
	 * A config id unknown even after migration is only logged.
	 */
	private void loadModuleConfig(Node configNode) {
		Node idAttribute = configNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
		if (idAttribute != null) {
			String configId = idAttribute.getNodeValue();
			SwpModuleConfig config = getSwpModuleConfigById(configId, true);
			if (config != null) {
				ConfigurationUtils.loadProperties(configNode, config, getMigration());
			} else {
				ILog.get().warn("No description for configuration '%s' loading %s" //$NON-NLS-1$
						.formatted(configId,
						configNode.getOwnerDocument().getDocumentURI()));
			}
		}
	}

	/**
	 * Each lookup by id tries the id as given, then at most once the migration assistant's mapped
	 * id, because the recursive call passes false.
	 */
	private SwpModule getSwpModuleById(String id, boolean checkMigration) {
		for (SwpModule swpModule : getModules()) {
			if (swpModule.getId().equals(id)) {
				return swpModule;
			}
		}
		if (checkMigration && getMigration() != null) {
			String migratedId = getMigration().migratedModuleId(id);
			if (!migratedId.equals(id)) {
				return getSwpModuleById(migratedId, false);
			}
		}
		return null;
	}

	private SwpModuleConfig getSwpModuleConfigById(String id, boolean checkMigration) {
		for (SwpModuleConfig config : fSwpModuleConfigs) {
			if (config.getId().equals(id)) {
				return config;
			}
		}
		if (checkMigration && getMigration() != null) {
			String migratedId = getMigration().migratedModuleId(id);
			if (!migratedId.equals(id)) {
				return getSwpModuleConfigById(migratedId, false);
			}
		}
		return null;
	}

	private SwpModuleFactory getSwpModuleFactoryById(String factoryId, boolean checkMigration) {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (factory.getId().equals(factoryId)) {
				return factory;
			}
		}
		if (checkMigration && getMigration() != null) {
			String migratedId = getMigration().migratedModuleId(factoryId);
			if (!migratedId.equals(factoryId)) {
				return getSwpModuleFactoryById(migratedId, false);
			}
		}
		return null;
	}

	private SwpThread getSwpThreadById(String id, boolean checkMigration) {
		for (SwpThread thread : fSwpThreads) {
			if (thread.getId().equals(id)) {
				return thread;
			}
		}
		if (checkMigration && getMigration() != null) {
			String migratedId = getMigration().migratedModuleId(id);
			if (!migratedId.equals(id)) {
				return getSwpThreadById(migratedId, false);
			}
		}
		return null;
	}

	private SwpThreadFactory getSwpThreadFactoryById(String factoryId, boolean checkMigration) {
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			if (factory.getId().equals(factoryId)) {
				return factory;
			}
		}
		if (checkMigration && getMigration() != null) {
			String migratedId = getMigration().migratedModuleId(factoryId);
			if (!migratedId.equals(factoryId)) {
				return getSwpThreadFactoryById(migratedId, false);
			}
		}
		return null;
	}

	/**
	 * Matches slots by instance id; migration uses the assistant's interface mapping, where the
	 * module, config and thread lookups use its module mapping.
	 */
	private SwpInterface getSwpRequiredInterfaceById(String id, Set<SwpInterface> interfaces, boolean checkMigration) {
		for (SwpInterface iface : interfaces) {
			if (id.equals(iface.getInstanceId())) {
				return iface;
			}
		}
		if (checkMigration && getMigration() != null) {
			String migratedId = getMigration().migratedInterfaceId(id);
			if (!migratedId.equals(id)) {
				return getSwpRequiredInterfaceById(migratedId, interfaces, false);
			}
		}
		return null;
	}

	/**
	 * Object factory lookups use the assistant's object mapping for migration.
	 */
	private SwpObjectFactory getSwpObjectFactoryById(String factoryId, boolean checkMigration) {
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (factory.getId().equals(factoryId)) {
				return factory;
			}
		}
		if (checkMigration && getMigration() != null) {
			String migratedId = getMigration().migratedObjectId(factoryId);
			if (!migratedId.equals(factoryId)) {
				return getSwpObjectFactoryById(migratedId, false);
			}
		}
		return null;
	}

	@Override
	public void notifyPropertyChange(Object source) {
		notifyConfigChange(source);
	}

	/**
	 * The migration assistant is stored for the later load calls, which use it to map old ids.
	 */
	public boolean setModules(List<AvailableDDSCComponent> components, IFSPComponentMigrationAssistant migration) {
		setMigration(migration);
		return setModules(components);
	}

	/**
	 * Order matters: factories from the components are loaded; factories, configs and unused
	 * configs no longer present are removed; enumerations are rebuilt once init is complete;
	 * instances of deselected components go; and redundant modules are pruned, which also drops
	 * modules left over from removed threads. Overrides are then refreshed and module listeners
	 * told what loaded. Returns whether removing vanished factories removed any instance.
	 */
	public boolean setModules(List<AvailableDDSCComponent> components) {
		boolean configChanged = false;
		// Save current factory and module config ids
		Map<String, AbstractSwpFactory> previousFactories = new HashMap<>();
		Map<String, SwpModuleConfig> previousModuleConfigs = new HashMap<>();
		fSwpModuleFactories.forEach(factory -> previousFactories.put(factory.getId(), factory));
		fSwpThreadFactories.forEach(factory -> previousFactories.put(factory.getId(), factory));
		fSwpObjectFactories.forEach(factory -> previousFactories.put(factory.getId(), factory));
		fSwpModuleConfigs.forEach(existingConfig -> previousModuleConfigs.put(existingConfig.getId(), existingConfig));
		// The new id set starts with the extension factory ids so those factories are never
		// treated as vanished.
		Set<String> newIds = new HashSet<>(fExtensionModuleFactoryIds);
		// parse components
		newIds.addAll(loadComponents(components, previousFactories, previousModuleConfigs));
		// remove factories that no longer exist from configuration
		if (removeNoneExistFactories(previousFactories, newIds)) {
			configChanged = true;
		}
		// remove old configs for which there are no factories
		for (Map.Entry<String, SwpModuleConfig> previousConfig : previousModuleConfigs.entrySet()) {
			if (!newIds.contains(previousConfig.getKey())) {
				ConfigurationUtils.debugLog(() -> "removing module config: " + previousConfig.getKey()); //$NON-NLS-1$
				fSwpModuleConfigs.remove(previousConfig.getValue());
			}
		}
		removeUnusedModuleConfigurations();
		// Before postLoadInitialization, enumerations are built there instead.
		if (fInitComplete) {
			for (SwpModuleConfig config : fSwpModuleConfigs) {
				initEnumerations(config);
			}
		}
		// remove module instances for deselected components
		removeDeselectedComponentsInstances();

		removeRedundantStackModules();
		// update module property overrides
		updatePropertyOverrides();

		// notify model load
		if (!getModules().isEmpty()) {
			// Keyed by factory id, so with several modules of one factory the listener sees only
			// the last.
			Map<String, AbstractSwpModuleContainer> modules = new HashMap<>();
			for (SwpModule module : getModules()) {
				modules.put(module.getFactory().getId(), module);
			}
			for (ISwpModuleChangeListener listener : moduleChangeListeners) {
				listener.modulesLoaded(this, modules);
			}
		}

		// A missing HAL factory is logged but loading still completes.
		if (getHalFactory() == null) {
			ILog.get().error("HAL context factory not found"); //$NON-NLS-1$
		}

		return configChanged;
	}

	/**
	 * Clears the component map and categories, then adds each component's document while holding
	 * that document's monitor. Every factory id a document yields maps to its component; an id
	 * yielded by several components ends up with the last.
	 */
	private Set<String> loadComponents(List<AvailableDDSCComponent> components,
			Map<String, AbstractSwpFactory> previousFactories, Map<String, SwpModuleConfig> previousModuleConfigs) {
		Set<String> newIds = new HashSet<>();
		fFactoryComponents.clear();
		fPropertyCategories.clear();
		for (AvailableDDSCComponent component : components) {
			if (component.getDocument() != null) {
				Document document = component.getDocument();
				synchronized (document) {
					ConfigurationUtils.debugLog(() -> "adding factories from: " + document.getDocumentURI()); //$NON-NLS-1$
					List<String> factoryIds = addDocument(document, previousFactories.keySet(),
							previousModuleConfigs.keySet());
					newIds.addAll(factoryIds);
					for (String factoryId : factoryIds) {
						fFactoryComponents.put(factoryId, component);
					}
				}
			}
		}
		return newIds;
	}

	/**
	 * Each vanished factory is removed by its own kind's method, taking its instances with it; the
	 * result reports whether any instance was removed.
	 */
	private boolean removeNoneExistFactories(Map<String, AbstractSwpFactory> previousFactories, Set<String> newIds) {
		boolean configChanged = false;
		for (Map.Entry<String, AbstractSwpFactory> previousFactory : previousFactories.entrySet()) {
			if (!newIds.contains(previousFactory.getKey())) {
				AbstractSwpFactory moduleValue;
				AbstractSwpFactory objectValue;
				AbstractSwpFactory threadValue;
				if ((moduleValue = previousFactory.getValue()) instanceof SwpModuleFactory) {
					SwpModuleFactory moduleFactory = (SwpModuleFactory) moduleValue;
					ConfigurationUtils.debugLog(() -> "removing module factory: " + previousFactory.getKey()); //$NON-NLS-1$
					if (removeModuleFactory(moduleFactory)) {
						configChanged = true;
					}
				} else if ((objectValue = previousFactory.getValue()) instanceof SwpObjectFactory) {
					SwpObjectFactory objectFactory = (SwpObjectFactory) objectValue;
					ConfigurationUtils.debugLog(() -> "removing object factory: " + previousFactory.getKey()); //$NON-NLS-1$
					if (removeObjectFactory(objectFactory)) {
						configChanged = true;
					}
				} else if ((threadValue = previousFactory.getValue()) instanceof SwpThreadFactory) {
					SwpThreadFactory threadFactory = (SwpThreadFactory) threadValue;
					ConfigurationUtils.debugLog(() -> "removing thread factory: " + previousFactory.getKey()); //$NON-NLS-1$
					if (removeThreadFactory(threadFactory)) {
						configChanged = true;
					}
				}
			}
		}
		return configChanged;
	}

	/**
	 * Keeps only configs that some thread or module factory still points to.
	 */
	private void removeUnusedModuleConfigurations() {
		Set<SwpModuleConfig> activeConfigs = new HashSet<>();
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			activeConfigs.add(factory.getModuleConfig());
		}
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			activeConfigs.add(factory.getModuleConfig());
		}
		Iterator<SwpModuleConfig> configIterator = fSwpModuleConfigs.iterator();
		while (configIterator.hasNext()) {
			SwpModuleConfig config = configIterator.next();
			if (!activeConfigs.contains(config)) {
				ConfigurationUtils.debugLog(() -> "removing module config: " + config.getId()); //$NON-NLS-1$
				configIterator.remove();
			}
		}
	}

	/**
	 * Extension factories are exempt only for module instances; objects and threads of deselected
	 * components are always removed. Removed threads may leave top-level modules behind, which
	 * removeRedundantStackModules clears next.
	 */
	private void removeDeselectedComponentsInstances() {
		for (SwpModuleFactory factory : fSwpModuleFactories) {
			if (!fExtensionModuleFactoryIds.contains(factory.getId())
					&& !fFactoryComponents.get(factory.getId()).isSelected()) {
				for (SwpThread thread : getAllThreads()) {
					removeModules(thread, factory);
				}
			}
		}
		for (SwpObjectFactory factory : fSwpObjectFactories) {
			if (!fFactoryComponents.get(factory.getId()).isSelected()) {
				removeObjects(factory);
			}
		}
		for (SwpThreadFactory factory : fSwpThreadFactories) {
			if (!fFactoryComponents.get(factory.getId()).isSelected()) {
				Iterator<SwpThread> it = fSwpThreads.iterator();
				while (it.hasNext()) {
					SwpThread thread = it.next();
					if (thread.getFactory().equals(factory)) {
						ConfigurationUtils
								.debugLog(() -> "removing thread instance " + thread.getId()); //$NON-NLS-1$
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * With includeDeprecated false, deprecated factories are skipped.
	 */
	private List<SwpModuleFactory> findProvidingModuleFactories(String interfaceId, boolean includeDeprecated) {
		List<SwpModuleFactory> providingModuleFactories = new ArrayList<>();
		for (SwpModuleFactory moduleFactory : getModuleFactories()) {
			if ((includeDeprecated || !moduleFactory.isDeprecated())
					&& moduleFactory.getProvidedInterfaces().contains(interfaceId)) {
				providingModuleFactories.add(moduleFactory);
			}
		}
		return providingModuleFactories;
	}

	/**
	 * Looks only at the container's direct references; with the configuration as container, that
	 * means top-level modules.
	 */
	private List<SwpModule> findProvidingModules(AbstractSwpModuleContainer container, String interfaceId) {
		List<SwpModule> providingModules = new ArrayList<>();
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			if (module.getProvidedInterfaces().contains(interfaceId)) {
				providingModules.add(module);
			}
		}
		return providingModules;
	}

	/**
	 * A reference counts only if its module provides the interface and it sits in that interface's
	 * numbered slot.
	 */
	private List<SwpModuleReference> findProvidingModuleReferences(AbstractSwpModuleContainer container,
			SwpInterface iface) {
		List<SwpModuleReference> providingModuleReferences = new ArrayList<>();
		for (SwpModuleReference moduleReference : container.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			if (module.getProvidedInterfaces().contains(iface.getId())
					&& iface.getInstanceId() != null
					&& iface.getInstanceId().equals(moduleReference.getInterfaceId())) {
				providingModuleReferences.add(moduleReference);
			}
		}
		return providingModuleReferences;
	}

	/**
	 * A copy including the HAL thread, so callers may change the thread list while iterating it.
	 */
	public List<SwpThread> getAllThreads() {
		return new ArrayList<>(fSwpThreads);
	}

	/**
	 * For each required interface, the modules filling that slot take every property override the
	 * parent reference defines for it, with event tokens replaced by slot numbers and the parent
	 * recorded as the source; then the same is done for every child.
	 */
	private void updatePropertyOverrides(SwpModuleReference moduleReference) {
		AbstractSwpModuleContainer container = moduleReference.getModule();
		for (SwpInterface requiredInterface : container.getFactory().getRequiredInterfaces()) {
			List<SwpModuleReference> providingModuleReferences = findProvidingModuleReferences(container,
					requiredInterface);
			for (SwpModuleReference providingModuleReference : providingModuleReferences) {
				for (String propertyId : providingModuleReference.getModule().getPropertyKeys()) {
					String value = moduleReference.getInterfaceOverride(requiredInterface, propertyId);
					if (value != null) {
						value = withEventValues(value);
						if (ConfigurationUtils.DEBUG) {
							System.out.println("overriding module " + providingModuleReference.getModule().getId() + //$NON-NLS-1$
									" property " + propertyId + " = " + value); //$NON-NLS-1$ //$NON-NLS-2$
						}
						providingModuleReference.getModule().setPropertyOverride(propertyId, value, container);
					}
				}
			}
		}
		for (SwpModuleReference child : container.getModuleReferences()) {
			updatePropertyOverrides(child);
		}
	}

	/**
	 * All overrides are cleared first so overrides from removed stacks do not linger; only modules
	 * reachable from thread stacks get new ones.
	 */
	public void updatePropertyOverrides() {
		for (SwpModule module : getModules()) {
			module.clearOverrides();
		}
		for (SwpThread thread : getAllThreads()) {
			for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
				updatePropertyOverrides(moduleReference);
			}
		}
	}

	/**
	 * Interfaces of the selected board and its contributions; empty without a BSP configuration or
	 * selected board.
	 */
	private Set<String> getBspInterfaces() {
		// Add BSP interfaces
		Set<String> interfaces = new HashSet<>();
		if (fBspConfig != null) {
			BspBoard board = fBspConfig.getSelectedBoard();
			if (board != null) {
				interfaces.addAll(board.getProvidedInterfaces());
				for (BspContribution contrib : board.getContributions()) {
					interfaces.addAll(contrib.getProvidedInterfaces());
				}
			}
		}
		return interfaces;
	}

	/**
	 * HAL interfaces count only when no RTOS thread factory exists; project interfaces are always
	 * included.
	 */
	public Set<String> getNonModuleInterfaces() {
		// Add BSP interfaces
		Set<String> interfaces = getBspInterfaces();
		// Add RTOS interfaces
		for (SwpThreadFactory factory : getThreadFactories()) {
			interfaces.addAll(factory.getProvidedInterfaces());
		}
		// Add HAL interfaces
		if (getThreadFactories().isEmpty()) {
			SwpThreadFactory halFactory = getHalFactory();
			if (halFactory != null) {
				interfaces.addAll(halFactory.getProvidedInterfaces());
			}
		}
		// Add project interfaces
		interfaces.addAll(getProvidedInterfaces());
		return interfaces;
	}

	private List<SwpModuleConfig> getBspModuleConfigs() {
		// Add BSP module configs
		List<SwpModuleConfig> configs = new ArrayList<>();
		if (fBspConfig != null) {
			BspBoard board = fBspConfig.getSelectedBoard();
			if (board != null) {
				configs.add(board.getModuleConfig());
				for (BspContribution contrib : board.getContributions()) {
					configs.add(contrib.getModuleConfig());
				}
			}
		}
		return configs;
	}

	/**
	 * Returns the property from the first BSP config that has the id, board config before
	 * contributions.
	 */
	public SwpProperty getBspProperty(String propertyId) {
		for (SwpModuleConfig config : getBspModuleConfigs()) {
			if (config.getPropertyKeys().contains(propertyId)) {
				return config.getProperty(propertyId);
			}
		}
		return null;
	}

	/**
	 * Returns null until BSP, ICU, event-link and pin configurations are all set. Checks objects,
	 * every thread and every module except protected NSC ones. The map is keyed by "display:
	 * message", so equal messages on one instance collapse into one; allocation, event-link and
	 * partition problems map to null since they have no constraint.
	 */
	public Map<String, SwpProblemReference> evaluateProblems(Map<String, String> pinInfoValues) {

		// if we haven't been initialized yet, we cannot provide problems yet
		if (fBspConfig == null || fIcuConfig == null || fEventLinkConfig == null || fPinConfig == null) {
			return null;
		}

		Map<String, SwpModuleConfig> configProperties = collectAllConfigProperties();

		Map<String, SwpProblemReference> problems = new HashMap<>();

		List<AbstractSwpInstance> allInstances = new ArrayList<>();
		List<SwpModule> allModules = getModules();
		List<SwpThread> allThreads = new ArrayList<>(fSwpThreads);
		allInstances.addAll(getObjects());
		allInstances.addAll(allThreads);
		allModules.stream().filter(m -> !fIsNonSecure || !m.isNSC()).forEach(allInstances::add);

		// Must run before constraints are resolved, because token lookup and getThread read the
		// thread map.
		updateThreadsMap();

		Map<String, String> additionalConstraintInfos = collectAdditionalConstraintInfos(pinInfoValues, allModules);

		// reset problems for all instances
		for (AbstractSwpInstance instance : allInstances) {
			instance.clearProblems();
		}

		// cache all providing modules
		Map<SwpModule, List<SwpModule>> providingModules = new HashMap<>();
		// Entries are created only for modules with required interfaces; the providers come from
		// each module's direct children, each added once.
		for (SwpModule module : allModules) {
			for (String requiredInterface : module.getRequiredInterfaces().keySet()) {
				// Providers of every required interface are collected for each module, each once.
				List<SwpModule> providers = providingModules.computeIfAbsent(module, m -> new ArrayList<>());
				for (SwpModule provider : findProvidingModules(module, requiredInterface)) {
					if (!providers.contains(provider)) {
						providers.add(provider);
					}
				}
			}
		}

		// When no allocator is created, every event-link option is reported as unallocated.
		EventLinkAllocator eventLinkAllocator = fEventLinkConfig.createEventLinkAllocator(getAllEventLinks(), true);
		Collection<SwpEventLinkAllocation> allocatedEventLinks = eventLinkAllocator != null
				? eventLinkAllocator.getEventLinkAllocations()
				: new ArrayList<>();

		Map<SwpModule, Set<SwpInterface>> deviceIncompatibleModules = findDeviceIncompatibleModules();

		// evaluate constraints for all active instances
		for (AbstractSwpInstance instance : allInstances) {
			evaluateConstraints(instance, providingModules, configProperties, additionalConstraintInfos, problems);
			evaluatePeripheralsInPrecedingProject(instance, problems);
			evaluateEventAllocation(instance, problems);
			evaluateEventLinkAllocation(instance, allocatedEventLinks, problems);
			evaluateDeviceCompatibility(instance, deviceIncompatibleModules, problems);
		}

		return problems;
	}

	/**
	 * Collect a map of config property ids to the module configs that contain
	 * them.
	 */
	private Map<String, SwpModuleConfig> collectAllConfigProperties() {
		Map<String, SwpModuleConfig> configProperties = new HashMap<>();
		for (SwpModuleConfig config : fSwpModuleConfigs) {
			for (String key : config.getPropertyKeys()) {
				configProperties.put(key, config);
			}
		}
		for (SwpThreadFactory threadFactory : getThreadFactories()) {
			for (String key : threadFactory.getModuleConfig().getPropertyKeys()) {
				configProperties.put(key, threadFactory.getModuleConfig());
			}
		}
		for (SwpModuleConfig bspModuleConfig : getBspModuleConfigs()) {
			for (String key : bspModuleConfig.getPropertyKeys()) {
				configProperties.put(key, bspModuleConfig);
			}
		}
		return configProperties;
	}

	/**
	 * Clock frequencies go in first, pin values may overwrite them, and interface counts overwrite
	 * both on shared keys.
	 */
	private Map<String, String> collectAdditionalConstraintInfos(Map<String, String> pinInfoValues,
			List<SwpModule> modules) {

		Map<String, String> additionalConstraintInfos = new HashMap<>();

		// Extra clock information for e.g. PCLKB
		for (ClockNode node : fBspConfig.getSelectedBoard().getClocks().getClockNodes()) {
			String value = node.calcClockValue().toString();
			for (String peripheral : node.getPeripherals()) {
				additionalConstraintInfos.put(peripheral, value);
			}
		}

		// additional constraint infos from pins configurator
		if (pinInfoValues != null) {
			additionalConstraintInfos.putAll(pinInfoValues);
		}

		// Interfaces
		Map<String, Integer> interfaces = collectAllInterfaces(modules);
		for (Map.Entry<String, Integer> interfaceEntry : interfaces.entrySet()) {
			additionalConstraintInfos.put(interfaceEntry.getKey(), interfaceEntry.getValue().toString());
		}
		return additionalConstraintInfos;
	}

	/**
	 * Counts how many instances provide each interface: modules, non-HAL threads, the HAL only
	 * when no RTOS thread factory exists, objects and BSP. Two modules providing "i" give "i" a
	 * count of 2, so ${i} resolves to "2". Project interfaces are set to 1 whatever was counted.
	 */
	private Map<String, Integer> collectAllInterfaces(List<SwpModule> allModules) {
		Map<String, Integer> interfaces = new HashMap<>();
		// Module instance interfaces
		for (SwpModule module : allModules) {
			for (String providedInterface : module.getProvidedInterfaces()) {
				collectInterface(providedInterface, interfaces);
			}
		}
		// RTOS Interfaces
		for (SwpThread thread : getThreads()) {
			for (String providedInterface : thread.getProvidedInterfaces()) {
				collectInterface(providedInterface, interfaces);
			}
		}
		// RTOS/HAL interface
		SwpThread threadHal = getHal();
		if (getThreadFactories().isEmpty() && threadHal != null) {
			for (String providedInterface : threadHal.getProvidedInterfaces()) {
				collectInterface(providedInterface, interfaces);
			}
		}
		// RTOS object interfaces
		for (SwpObject object : getObjects()) {
			for (String providedInterface : object.getProvidedInterfaces()) {
				collectInterface(providedInterface, interfaces);
			}
		}
		// BSP Interfaces
		for (String providedInterface : getBspInterfaces()) {
			collectInterface(providedInterface, interfaces);
		}
		// Project interface(s)
		for (String providedInterface : getProvidedInterfaces()) {
			// project interfaces are counted once
			interfaces.put(providedInterface, 1);
		}
		return interfaces;
	}

	private void collectInterface(String providedInterface, Map<String, Integer> interfaces) {
		Integer count = interfaces.get(providedInterface);
		ConfigurationUtils.debugLog(() -> "incrementing count for interface " + providedInterface); //$NON-NLS-1$
		interfaces.put(providedInterface, count == null ? 1 : count + 1);
	}

	// maps each module to its single containing thread, or to null if it
	// occurs in several threads
	private void updateThreadsMap() {
		// Only non-HAL threads are walked. A module met twice in one thread keeps that thread; met
		// in a second thread it maps to null and stays null for any later thread.
		fDynamicThreadsMap.clear();
		for (SwpThread thread : getThreads()) {
			for (SwpModuleReference moduleReference : thread.findAllModuleReferences()) {
				if (fDynamicThreadsMap.containsKey(moduleReference.getModule())) {
					SwpThread otherThread = fDynamicThreadsMap.get(moduleReference.getModule());
					if (otherThread == null || !otherThread.equals(thread)) {
						fDynamicThreadsMap.put(moduleReference.getModule(), null);
						continue;
					}
				}
				fDynamicThreadsMap.put(moduleReference.getModule(), thread);
			}
		}
	}

	/**
	 * A constraint with no display is decided by the evaluator's message, where null means
	 * satisfied. With a display, isSatisfied decides, and the display's ${property} tokens are
	 * replaced by the instance's display values, leaving unknown tokens as written. Results are
	 * cached by resolved expression, instance id and constraint id.
	 */
	private void evaluateConstraints(AbstractSwpInstance instance,
			Map<SwpModule, List<SwpModule>> providingModules, Map<String, SwpModuleConfig> configProperties,
			Map<String, String> additionalConstraintInfos, Map<String, SwpProblemReference> problems) {
		for (SwpConstraint constraint : instance.getFactory().getConstraints()) {
			String expression = resolveConstraintExpression(constraint.getExpression(), instance, providingModules,
					configProperties, additionalConstraintInfos);
			ConfigurationUtils.debugLog(() -> "evaluating expression: " + expression); //$NON-NLS-1$
			String message = constraint.getDisplay();
			if (message == null) {
				// no custom message: use the evaluator's message
				message = fSwpInstanceConstraintEvaluator.getMessage(expression, instance.getId(), constraint.getId());
			} else if (!fSwpInstanceConstraintEvaluator.isSatisfied(expression, instance.getId(), constraint.getId())) {
				// custom message with resolved property tokens
				Matcher matcher = TOKEN_PATTERN.matcher(message);
				StringBuilder resolvedMessage = new StringBuilder();
				while (matcher.find()) {
					SwpProperty property = instance.getProperty(matcher.group(1));
					if (property != null) {
						matcher.appendReplacement(resolvedMessage,
								Matcher.quoteReplacement(property.getDisplayValue()));
					}
				}
				matcher.appendTail(resolvedMessage);
				message = resolvedMessage.toString();
			} else {
				message = null;
			}
			if (message == null) {
				ConfigurationUtils.debugLog(
						() -> "constraint satisfied for module %s: %s".formatted( //$NON-NLS-1$
								instance.getId(), expression));
			} else {
				ConfigurationUtils.debugLog(
						() -> "constraint NOT satisfied for module %s: %s".formatted( //$NON-NLS-1$
								instance.getId(), expression));
				instance.addProblem(constraint.getId(), message);
				problems.put(instance.getDisplay() + ": " + message, //$NON-NLS-1$
						new SwpProblemReference(instance, constraint));
			}
		}
	}

	/**
	 * Substitutes tokens pass after pass until a pass changes nothing. For each token it tries, in
	 * order: the instance's property, for modules a "slot::property" of a child, properties of
	 * providing modules, BSP enumerations (comma-joined option ids), the thread's property, module
	 * config properties and the extra infos. With "${a} > 3", a = "${b}" and b = 5, passes give
	 * "${b} > 3" and "5 > 3", and the third finds no token.
	 */
	private String resolveConstraintExpression(String expression, AbstractSwpInstance instance,
			Map<SwpModule, List<SwpModule>> providingModules, Map<String, SwpModuleConfig> configProperties,
			Map<String, String> additionalConstraintInfos) {
		String resolvedExpression = expression;
		boolean updated;
		do {
			updated = false;
			StringBuilder resolvedExpressionBuilder = new StringBuilder();
			Matcher matcher = TOKEN_PATTERN.matcher(resolvedExpression);
			while (matcher.find()) {
				ConfigurationUtils.debugLog(() -> "found token: " + matcher.group()); //$NON-NLS-1$

				// token value resolution
				String tokenContent = matcher.group(1);
				boolean useExportValue = tokenContent.startsWith(TOKEN_EXPORT);
				String id = useExportValue ? tokenContent.substring(TOKEN_EXPORT.length()) : tokenContent;

				// instance/module property values
				SwpProperty property = instance.getProperty(id);
				if (property != null) {
					ConfigurationUtils.debugLog(() -> "found module property for id: " + id); //$NON-NLS-1$
					String propertyValue = getPropertyValue(instance, property, useExportValue);
					matcher.appendReplacement(resolvedExpressionBuilder, Matcher.quoteReplacement(propertyValue));
					updated = true;
					continue;
				}

				// property of interface child module
				if (instance instanceof SwpModule) {
					updated |= resolveProvidedInterfacePropertyId((SwpModule) instance, id, matcher,
							resolvedExpressionBuilder, useExportValue);
				}

				// property of providing module
				updated |= resolveProvidingPropertyId(instance, id, providingModules, matcher, resolvedExpressionBuilder,
						useExportValue);

				// enumeration options
				Optional.ofNullable(fBspConfig.findEnumeration(id)).ifPresent(enumeration -> {
					ConfigurationUtils.debugLog(() -> "found enumeration for id: " + id); //$NON-NLS-1$
					matcher.appendReplacement(resolvedExpressionBuilder,
							Matcher.quoteReplacement(enumeration.getOptions().stream()
									.map(SwpPropertyOption::getId).collect(Collectors.joining(","))));
					});

				// HAL/RTOS property values
				Optional.ofNullable(fDynamicThreadsMap.get(instance)).map(t -> t.getProperty(id))
						.ifPresent(threadProperty -> {
							ConfigurationUtils.debugLog(() -> "found thread property for id: " + id); //$NON-NLS-1$
							String propertyValue = getPropertyValue(instance, threadProperty, useExportValue);
							matcher.appendReplacement(resolvedExpressionBuilder,
									Matcher.quoteReplacement(propertyValue));
							});

				// module config property values
				SwpModuleConfig moduleConfig = configProperties.get(id);
				if (moduleConfig != null) {
					ConfigurationUtils.debugLog(() -> "found config property value for id: " + id); //$NON-NLS-1$
					String propertyValue = getPropertyValue(moduleConfig, moduleConfig.getProperty(id), useExportValue);
					matcher.appendReplacement(resolvedExpressionBuilder, Matcher.quoteReplacement(propertyValue));
					updated = true;
				}

				// clock frequencies, pin values, interface counts
				String value = additionalConstraintInfos.get(id);
				if (value != null) {
					matcher.appendReplacement(resolvedExpressionBuilder, Matcher.quoteReplacement(value));
					updated = true;
				}
			}
			matcher.appendTail(resolvedExpressionBuilder);
			resolvedExpression = resolvedExpressionBuilder.toString();
		} while (updated);
		return resolvedExpression;
	}

	/**
	 * The evaluated export value is used only when it is requested and the property has an export
	 * expression; otherwise the plain value is returned.
	 */
	private String getPropertyValue(AbstractSwpContainer container, SwpProperty property, boolean useExportValue) {
		if (useExportValue && property.getExportExpression() != null) {
			return container.evaluatePropertyExportValue(property);
		}
		return property.getValue();
	}

	/**
	 * Handles ids of the form "slot::property" by reading the property through the child reference
	 * in that interface slot; the split limit of 2 leaves "a::b::c" as slot "a" and property
	 * "b::c".
	 */
	private boolean resolveProvidedInterfacePropertyId(SwpModule module, String id, Matcher matcher,
			StringBuilder expressionBuilder, boolean useExportValue) {
		boolean updated = false;
		String[] idComponents = id.split("::", 2); //$NON-NLS-1$
		if (idComponents.length == 2) {
			for (SwpModuleReference moduleReference : module.getModuleReferences()) {
				if (moduleReference.getInterfaceId() != null
						&& moduleReference.getInterfaceId().equals(idComponents[0])) {
					SwpProperty providedProperty = moduleReference.getProperty(idComponents[1]);
					if (providedProperty != null) {
						String propertyValue = getPropertyValue(moduleReference.getModule(), providedProperty,
								useExportValue);
						ConfigurationUtils.debugLog(
								() -> "found providing module property for id: %s: %s" //$NON-NLS-1$
										.formatted(id, propertyValue));
						matcher.appendReplacement(expressionBuilder, Matcher.quoteReplacement(propertyValue));
						updated = true;
					}
				}
			}
		}
		return updated;
	}

	/**
	 * Reads the property from the modules cached as providers of the instance's required
	 * interfaces; instances with no cache entry contribute nothing.
	 */
	private boolean resolveProvidingPropertyId(AbstractSwpInstance instance, String id,
			Map<SwpModule, List<SwpModule>> providingModules, Matcher matcher,
			StringBuilder expressionBuilder, boolean useExportValue) {
		boolean updated = false;
		List<SwpModule> providingModuleList = providingModules.get(instance);
		if (providingModuleList != null) {
			for (SwpModule providingModule : providingModuleList) {
				SwpProperty providedProperty = providingModule.getProperty(id);
				if (providedProperty != null) {
					String propertyValue = getPropertyValue(providingModule, providedProperty, useExportValue);
					ConfigurationUtils.debugLog(() -> "found providing module property for id: " + id); //$NON-NLS-1$
					matcher.appendReplacement(expressionBuilder, Matcher.quoteReplacement(propertyValue));
					updated = true;
				}
			}
		}
		return updated;
	}

	/**
	 * Skipped only when multicore checks are off and the project is not non-secure. Each
	 * peripheral of the instance outside its allowed partition gives a secure problem keyed by the
	 * peripheral's component.
	 */
	private void evaluatePeripheralsInPrecedingProject(AbstractSwpInstance instance,
			Map<String, SwpProblemReference> problems) {
		if (!MULTICORE_ENABLED && !fIsNonSecure) {
			return;
		}
		for (SwpPeripheral peripheral : instance.getPeripherals()) {
			String name = peripheral.getName();
			if (!partitionApplicable(name)) {
				String message = String.format(Messages.SwpConfiguration_peripheral_secure, name);
				instance.addProblem(SECURE_PROBLEM_PREFIX + peripheral.getComponent(), message);
				problems.put(instance.getDisplay() + ": " + message, null); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Peripherals absent from the map are allowed. A partition must be coupled or belong to this
	 * core, and a slot must belong to this core. Then a secure project needs SECURE, a non-secure
	 * project needs NON_SECURE, and any other project accepts anything but NON_SECURE, including
	 * no security at all.
	 */
	private boolean partitionApplicable(String partitionName) {
		Object partition = fAllocatedPeripherals.get(partitionName);
		if (partition == null) {
			return true;
		}
		String core = fBspConfig.getSelectedDevice().getCore().orElse(null);
		ICmsisZoneAssignments.Security security  = null;
		if (partition instanceof ICmsisZonePeripheralPartition) {
			ICmsisZonePeripheralPartition peripheralPartion = (ICmsisZonePeripheralPartition) partition;
			if (!peripheralPartion.isCoupled() && !peripheralPartion.getPname().equals(core)) {
				return false;
			}
			security = peripheralPartion.getSecurity().orElse(null);
		} else if (partition instanceof ICmsisZonePeripheralPartitionSlot) {
			ICmsisZonePeripheralPartitionSlot peripheralPartionSlot = (ICmsisZonePeripheralPartitionSlot) partition;
			if (!peripheralPartionSlot.getPname().equals(core)) {
				return false;
			}
			security = peripheralPartionSlot.getSecurity();
		} else {
			return false;
		}
		if (fIsSecure) {
			return ICmsisZoneAssignments.Security.SECURE.equals(security);
		}
		if (fIsNonSecure) {
			return ICmsisZoneAssignments.Security.NON_SECURE.equals(security);
		}
		return !ICmsisZoneAssignments.Security.NON_SECURE.equals(security);
	}

	/**
	 * Each interrupt event of the instance, with its id filled from property values, that the ICU
	 * cannot allocate gives a problem whose message ends with the event's short display in
	 * parentheses.
	 */
	private void evaluateEventAllocation(AbstractSwpInstance instance, Map<String, SwpProblemReference> problems) {
		for (String key : instance.getPropertyKeys()) {
			SwpProperty property = instance.getProperty(key);
			for (SwpInterruptAssociation interrupt : property.getInterrupts()) {
				String eventId = instance.withPropertyValues(interrupt.getEventId());
				String message = fIcuConfig.getAllocationErrorMessage(eventId);
				if (message != null) {
					String eventDisplay = fBspConfig.findEvent(eventId).getDisplay();
					message = message + " (" + eventDisplay.substring(eventDisplay.lastIndexOf('|') + 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					instance.addProblem(NOALLOC_PROBLEM_PREFIX + eventId, message);
					problems.put(instance.getDisplay() + ": " + message, null); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Only properties with a link constraint are checked, and each "_signal." option in their
	 * comma-separated value is checked on its own.
	 */
	private void evaluateEventLinkAllocation(AbstractSwpInstance instance,
			Collection<SwpEventLinkAllocation> allocatedEventLinks, Map<String, SwpProblemReference> problems) {
		for (String key : instance.getPropertyKeys()) {
			SwpProperty property = instance.getProperty(key);
			if (property.getLinkConstraint() == null) {
				continue;
			}
			for (String option : property.getValue().split(",")) { //$NON-NLS-1$
				if (option.startsWith(SIGNAL_OPTION_PREFIX)) {
					evaluateSignalOption(instance, property, option, allocatedEventLinks, problems);
				}
			}
		}
	}

	/**
	 * The option is allocated only if some allocated link has this very property and the option's
	 * event; otherwise the link constraint's display becomes the problem.
	 */
	private void evaluateSignalOption(AbstractSwpInstance instance, SwpProperty property, String option,
			Collection<SwpEventLinkAllocation> allocatedEventLinks, Map<String, SwpProblemReference> problems) {
		String eventId = option.substring(SIGNAL_OPTION_PREFIX.length());
		boolean allocated = false;
		for (SwpEventLinkAllocation allocation : allocatedEventLinks) {
			for (SwpEventLink eventLink : allocation.getEventLinks()) {
				if (property.equals(eventLink.getProperty()) && eventId.equals(eventLink.getEvent().getId())) {
					allocated = true;
				}
			}
		}
		if (!allocated) {
			String message = property.getLinkConstraint().getDisplay();
			instance.addProblem(property.getLinkConstraint().getId(), message);
			problems.put(instance.getDisplay() + ": " + message, null); //$NON-NLS-1$
		}
	}

	/**
	 * A module with unsatisfiable interfaces gets one problem listing them by display, or by id
	 * when they have none. A synthetic constraint carrying the problem id lets the problem
	 * reference point back at the module.
	 */
	private void evaluateDeviceCompatibility(AbstractSwpInstance instance,
			Map<SwpModule, Set<SwpInterface>> deviceIncompatibleModules, Map<String, SwpProblemReference> problems) {
		if (!(instance instanceof SwpModule)) {
			return;
		}
		SwpModule module = (SwpModule) instance;
		Set<SwpInterface> unsatisfiable = deviceIncompatibleModules.get(module);
		if (unsatisfiable == null || unsatisfiable.isEmpty()) {
			return;
		}
		String interfaceList = unsatisfiable.stream()
				.map(iface -> Optional.ofNullable(iface.getDisplay()).orElse(iface.getId()))
				.collect(Collectors.joining(", ")); //$NON-NLS-1$
		String message = String.format(
				Messages.SwpConfiguration_required_interface_not_available, interfaceList);
		String problemId = DEVICE_INCOMPATIBLE_PROBLEM_PREFIX + module.getId();
		instance.addProblem(problemId, message);
		SwpConstraint syntheticConstraint = new SwpConstraint(message, ""); //$NON-NLS-1$
		syntheticConstraint.setId(problemId);
		problems.put(instance.getDisplay() + ": " + message, new SwpProblemReference(instance, syntheticConstraint)); //$NON-NLS-1$
	}
	
	/**
	 * Gathers every interface any loaded factory, the BSP, the RTOS or the HAL (HAL only without
	 * RTOS factories) or the project could provide. A module whose non-optional named required
	 * interface is outside that set is incompatible whatever is instantiated. Protected NSC
	 * modules are skipped, and without a BSP the map is empty.
	 */
	public Map<SwpModule, Set<SwpInterface>> findDeviceIncompatibleModules() {
		Map<SwpModule, Set<SwpInterface>> incompatibleModules = new HashMap<>();
		if (fBspConfig == null) {
			return incompatibleModules;
		}
		Set<String> allPossibleInterfaces = new HashSet<>();
		for (SwpModuleFactory factory : getModuleFactories()) {
			allPossibleInterfaces.addAll(factory.getProvidedInterfaces());
		}
		allPossibleInterfaces.addAll(getBspInterfaces());
		for (SwpThreadFactory threadFactory : getThreadFactories()) {
			allPossibleInterfaces.addAll(threadFactory.getProvidedInterfaces());
		}
		if (getThreadFactories().isEmpty() && getHalFactory() != null) {
			allPossibleInterfaces.addAll(getHalFactory().getProvidedInterfaces());
		}
		allPossibleInterfaces.addAll(getProvidedInterfaces());
		for (SwpModule module : getModules()) {
			if (fIsNonSecure && module.isNSC()) {
				continue;
			}
			Set<SwpInterface> unsatisfiableDeviceInterfaces = new LinkedHashSet<>();
			for (SwpInterface requiredIface : module.getFactory().getRequiredInterfaces()) {
				if (!requiredIface.isOptional() && requiredIface.getDisplay() != null) {
					String requiredId = requiredIface.getId();
					if (!allPossibleInterfaces.contains(requiredId)) {
						unsatisfiableDeviceInterfaces.add(requiredIface);
					}
				}
			}
			if (!unsatisfiableDeviceInterfaces.isEmpty()) {
				incompatibleModules.put(module, unsatisfiableDeviceInterfaces);
			}
		}
		return incompatibleModules;
	}

	/**
	 * The missing-event log is reset only when a different configuration object is set;
	 * enumerations are refreshed only once init is complete.
	 */
	public void setBspConfiguration(BspConfiguration config) {
		if (fBspConfig != config) {
			// reset the reported missing events for a new BSP configuration
			fMissingEventIds.clear();
		}
		fBspConfig = config;
		if (fInitComplete) {
			updateEnumerations();
		}
	}

	public void setIcuConfiguration(IcuConfiguration config) {
		fIcuConfig = config;
		if (fInitComplete) {
			updateEnumerations();
		}
	}

	public void setEventLinkConfiguration(ElcConfiguration config) {
		fEventLinkConfig = config;
		if (fInitComplete) {
			updateEnumerations();
		}
	}

	public void setLinkMapConfiguration(LinkMapConfiguration linkMapConfig) {
		fLinkMapConfig = linkMapConfig;
	}

	public BspConfiguration getBspConfiguration() {
		return fBspConfig;
	}

	public IcuConfiguration getIcuConfiguration() {
		return fIcuConfig;
	}

	public ElcConfiguration getEventLinkConfiguration() {
		return fEventLinkConfig;
	}

	public LinkMapConfiguration getLinkMapConfiguration() {
		return fLinkMapConfig;
	}

	public void setPinsConfiguration(Object pinsConfig) {
		fPinsConfig = pinsConfig;
	}

	public void setPinConfiguration(IPinConfiguration pinConfiguration) {
		fPinConfig = pinConfiguration;
		if (fInitComplete) {
			updateEnumerations();
		}
	}

	public Object getPinsConfiguration() {
		return fPinsConfig;
	}

	public IPinConfiguration getPinConfiguration() {
		return fPinConfig;
	}

	/**
	 * Clears the previous mapping and stops on null. A partition without slots is stored by its
	 * own name; slots are stored by slot name, and a non-secure project keeps only the SECURE
	 * slots.
	 */
	public void setSecureContext(ICmsisZoneAssignments azone) {
		fAllocatedPeripherals.clear();
		if (azone == null) {
			return;
		}
		for (ICmsisZonePeripheralPartition partition : azone.getPeripherals()) {
			if (partition.getSlots().isEmpty()) {
				fAllocatedPeripherals.put(partition.getName(), partition);
				continue;
			}
			for (ICmsisZonePeripheralPartitionSlot slot : partition.getSlots()) {
				if (ICmsisZoneAssignments.Security.SECURE.equals(slot.getSecurity())
						|| !fIsNonSecure) {
					fAllocatedPeripherals.put(slot.getName(), slot);
				}
			}
		}
	}

	@Override
	public String getDisplay() {
		return null;
	}

	/**
	 * True only when the factory with exactly this id is loaded and has at least one instance.
	 */
	public boolean isMessagingEnabled() {
		SwpModuleFactory factory = findModuleFactory("module.framework.sf_message");
		if (factory != null && !findModuleReferences(factory).isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks each non-optional named required interface of the factory: one already on the
	 * interface stack (a cycle) or one with no provider at all is unsatisfiable; otherwise its
	 * providers are checked recursively. The factory's result is also recorded in
	 * missingInterfaceMap.
	 */
	private Set<SwpInterface> getUnsatisfiableInterfaces(SwpModuleFactory factory,
			Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> missingInterfaceMap,
			Map<String, Set<AbstractSwpInterfaceProvider>> providedInterfaceMap,
			Deque<String> interfaceIdStack) {
		Set<SwpInterface> factoryUnsatisfiableInterfaces = new HashSet<>();
		for (SwpInterface iface : factory.getRequiredInterfaces()) {
			Set<SwpInterface> unsatisfiableInterfaces = new HashSet<>();
			if (iface.isOptional() || iface.getDisplay() == null) {
				continue;
			}
			if (interfaceIdStack.contains(iface.getId())) {
				factoryUnsatisfiableInterfaces.add(iface);
				continue;
			}
			Set<AbstractSwpInterfaceProvider> interfaceProviders = providedInterfaceMap.get(iface.getId());
			if (interfaceProviders != null) {
				collectUnsatisfiableInterfaces(interfaceProviders, iface, unsatisfiableInterfaces,
						missingInterfaceMap, providedInterfaceMap, interfaceIdStack);
			} else {
				// this interface cannot be provided by any module
				factoryUnsatisfiableInterfaces.add(iface);
			}
			factoryUnsatisfiableInterfaces.addAll(unsatisfiableInterfaces);
		}
		missingInterfaceMap.put(factory, factoryUnsatisfiableInterfaces);
		return factoryUnsatisfiableInterfaces;
	}

	/**
	 * The first provider with no problems satisfies the interface, clears what earlier providers
	 * collected and ends the search. Providers that are not module factories, such as the board or
	 * thread factories, satisfy it at once; when none succeeds, the union of all providers'
	 * problems is kept.
	 */
	private void collectUnsatisfiableInterfaces(Set<AbstractSwpInterfaceProvider> interfaceProviders,
			SwpInterface iface, Set<SwpInterface> unsatisfiableInterfaces,
			Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> missingInterfaceMap,
			Map<String, Set<AbstractSwpInterfaceProvider>> providedInterfaceMap,
			Deque<String> interfaceIdStack) {
		for (AbstractSwpInterfaceProvider interfaceProvider : interfaceProviders) {
			Set<SwpInterface> providedInterfaceUnsatisfiableInterfaces = new HashSet<>();
			if (interfaceProvider instanceof SwpModuleFactory) {
				SwpModuleFactory moduleFactory = (SwpModuleFactory) interfaceProvider;
				interfaceIdStack.push(iface.getId());
				providedInterfaceUnsatisfiableInterfaces.addAll(getUnsatisfiableInterfaces(moduleFactory,
						missingInterfaceMap, providedInterfaceMap, interfaceIdStack));
				interfaceIdStack.pop();
			}
			if (providedInterfaceUnsatisfiableInterfaces.isEmpty()) {
				ConfigurationUtils.debugLog(() -> "named interface %s satisfied by provider %s".formatted( //$NON-NLS-1$
						iface.getId(), interfaceProvider.getId()));
				unsatisfiableInterfaces.clear();
				break;
			}
			unsatisfiableInterfaces.addAll(providedInterfaceUnsatisfiableInterfaces);
		}
	}

	@Override
	public Set<String> getProvidedInterfaces() {
		Set<String> interfaces = new LinkedHashSet<>();
		interfaces.add(fIsSecure ? "_project.secure" : "_project.not.secure"); //$NON-NLS-1$
		interfaces.add(fIsNonSecure ? "_project.nonsecure" : "_project.not.nonsecure"); //$NON-NLS-1$
		interfaces.add(COMPILER_ID_PREFIX + fCompilerName.toLowerCase(Locale.ROOT));
		return interfaces;
	}

	/**
	 * Find all unsatisfiable interfaces for the specified factories given the
	 * current configuration.
	 *
	 * @param factories to evaluate
	 * @return a map of all unsatisfiable modules to a set of their unsatisfiable interfaces.
	 */
	public Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> findUnsatisfiableInterfaces(
			List<AbstractSwpFactory> factories) {
		// Builds an index from interface id to everything that can provide it (module factories,
		// the board, RTOS thread factories, or the HAL when there are none) and checks each given
		// module factory; other factories are recorded with an empty set.
		Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> missingInterfaceMap = new HashMap<>();
		Map<String, Set<AbstractSwpInterfaceProvider>> providedInterfaceMap = new HashMap<>();
		for (SwpModuleFactory factory : getModuleFactories()) {
			for (String interfaceId : factory.getProvidedInterfaces()) {
				if (!providedInterfaceMap.containsKey(interfaceId)) {
					providedInterfaceMap.put(interfaceId, new HashSet<>());
				}
				providedInterfaceMap.get(interfaceId).add(factory);
			}
		}
		for (String interfaceId : getBspInterfaces()) {
			if (!providedInterfaceMap.containsKey(interfaceId)) {
				providedInterfaceMap.put(interfaceId, new HashSet<>());
			}
			if (fBspConfig != null) {
				providedInterfaceMap.get(interfaceId).add(fBspConfig.getSelectedBoard());
			}
		}
		// Add RTOS interfaces
		for (SwpThreadFactory threadFactory : getThreadFactories()) {
			for (String interfaceId : threadFactory.getProvidedInterfaces()) {
				if (!providedInterfaceMap.containsKey(interfaceId)) {
					providedInterfaceMap.put(interfaceId, new HashSet<>());
				}
				providedInterfaceMap.get(interfaceId).add(threadFactory);
			}
		}
		// Add HAL interfaces
		if (getThreadFactories().isEmpty() && getHalFactory() != null) {
			for (String interfaceId : getHalFactory().getProvidedInterfaces()) {
				if (!providedInterfaceMap.containsKey(interfaceId)) {
					providedInterfaceMap.put(interfaceId, new HashSet<>());
				}
				providedInterfaceMap.get(interfaceId).add(getHalFactory());
			}
		}
		// Add project interfaces
		getProvidedInterfaces().forEach(id -> providedInterfaceMap.put(id, new HashSet<>()));
		for (AbstractSwpFactory factory : factories) {
			if (factory instanceof SwpModuleFactory) {
				getUnsatisfiableInterfaces((SwpModuleFactory) factory, missingInterfaceMap, providedInterfaceMap,
						new ArrayDeque<>());
			} else {
				missingInterfaceMap.put(factory, new HashSet<>());
			}
		}
		return missingInterfaceMap;
	}

	/**
	 * Perform a set of initialization steps at the end of a project load
	 */
	public void postLoadInitialization() {
		// fInitComplete is set only after both enumeration passes, so the configuration setters
		// called earlier do not trigger extra updates.
		updateEnumerations(true); // update only the enumerations which don't
		// depend on module property values
		updatePropertyOverrides(); // update property overrides from incoming
		// properties
		updateEnumerations(); // now update module property-dependent
		// enumerations such as driver pin selections
		fInitComplete = true;
	}

	/**
	 * Rebuilds the cache from the current configuration: signals and interrupts always, pin
	 * configurations when a pin configuration exists, and one enumeration per BSP event scope when
	 * a BSP configuration exists.
	 */
	private void updateDynamicEnumerations() {
		fDynamicEnumCache.clear();
		fDynamicEnumCache.put(SIGNAL_ID, getSignalEnumeration(false));
		fDynamicEnumCache.put(INTERRUPT_ID, getInterruptEnumeration(false));
		if (fPinConfig != null) {
			fDynamicEnumCache.put(PINCFG_ID, fPinConfig.getEnumeration());
		}
		if (fBspConfig != null) {
			fBspConfig.getEventScopes().stream().forEach(scope -> fDynamicEnumCache.put(scope.value(), getScopeEnumeration(scope)));
		}
	}

	/**
	 * Update the undefined and/or enumeration options for visible module
	 * properties.
	 */
	public void updateEnumerations() {
		updateEnumerations(false);
	}

	/**
	 * The dynamic cache is rebuilt only for a full update. Configs, factories and top-level module
	 * instances get new enumeration lists, and instances also have ${enumeration} tokens in their
	 * values replaced by the default values.
	 */
	private void updateEnumerations(boolean staticOnly) {

		if (!staticOnly) {
			updateDynamicEnumerations();
		}

		// module configurations
		for (SwpModuleConfig config : fSwpModuleConfigs) {
			initEnumerations(config, staticOnly);
		}
		// module factory enumerations
		for (SwpModuleFactory moduleFactory : getModuleFactories()) {
			initEnumerations(moduleFactory, staticOnly);
		}

		// finally, update all module instances
		for (SwpModuleReference moduleReference : getModuleReferences()) {
			initEnumerations(moduleReference, staticOnly);
			initPropertyDefaultValues(moduleReference);
		}
	}

	@Override
	public void addModuleChangeListener(ISwpModuleChangeListener listener) {
		moduleChangeListeners.add(listener);
	}

	@Override
	public void removeModuleChangeListener(ISwpModuleChangeListener listener) {
		moduleChangeListeners.remove(listener);
	}

	/**
	 * Listeners are called in the iteration order of their hash set.
	 */
	private void notifyModuleChange(String factoryId, AbstractSwpModuleContainer contrainer, SwpModuleChangeType type) {
		for (ISwpModuleChangeListener listener : moduleChangeListeners) {
			listener.moduleChanged(this, factoryId, contrainer, type);
		}
	}

	/**
	 * Fires for component selection changes, thread removal and property changes passed on by
	 * notifyPropertyChange.
	 */
	final void notifyConfigChange(Object source) {
		for (ISwpConfigurationChangeListener listener : fSwpConfigListeners) {
			listener.configurationChanged(source);
		}
	}

	public void addObject(SwpObject object) {
		fSwpObjects.add(object);
	}

	/**
	 * Recomputes the component's selection after the object is gone, which may deselect it.
	 */
	public void removeObject(SwpObject object) {
		fSwpObjects.remove(object);
		updateComponentSelection(fFactoryComponents.get(object.getFactory().getId()));
	}

	public List<SwpObject> getObjects() {
		return fSwpObjects;
	}

	private List<SwpObject> findObjects(SwpObjectFactory factory) {
		List<SwpObject> objects = new ArrayList<>();
		for (SwpObject object : fSwpObjects) {
			if (object.getFactory().equals(factory)) {
				objects.add(object);
			}
		}
		return objects;
	}

	/**
	 * True when any top-level module provides the bootloader interface.
	 */
	public boolean hasBootloader() {
		List<SwpModule> modules = findProvidingModules(this, BOOTLOADER_INTERFACE_ID);
		return !modules.isEmpty();
	}

	/**
	 * Wraps a key in token syntax, so "x" becomes "${x}".
	 */
	private String makeToken(String key) {
		return "${" + key + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	// log newly missing events to the error log
	private void logAndUpdateMissingEventIds(HashSet<String> newMissingEventIds) {
		// The ids are recorded as reported before logging; a single id is logged as one warning,
		// several as one multi-status warning.
		if (newMissingEventIds.isEmpty()) {
			return;
		}
		fMissingEventIds.addAll(newMissingEventIds);
		List<Status> childStatuses = new ArrayList<>(newMissingEventIds.size());
		for (String id : newMissingEventIds) {
			childStatuses.add(new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.configurator.model", //$NON-NLS-1$
					"Could not find event with id: " + id)); //$NON-NLS-1$
		}
		if (childStatuses.size() == 1) {
			Activator.getDefault().getLog().log(childStatuses.get(0));
		} else {
			MultiStatus ms = new MultiStatus("com.velrator.cdt.ddsc.configurator.model", IStatus.WARNING, //$NON-NLS-1$
					childStatuses.toArray(new Status[0]),
					"Warning several events are missing", null); //$NON-NLS-1$
			Activator.getDefault().getLog().log(ms);
		}
	}

	/**
	 * Returns one resolution per entry of the module's matching constraint; applying one runs
	 * doApplyResolution on that module. An unknown module or constraint gives an empty list.
	 */
	public List<ISwpConstraintResolution> getConstraintResolutions(String moduleId, String constraintId) {
		List<ISwpConstraintResolution> resolutions = new ArrayList<>();
		SwpModule module = getModules().stream().filter(m -> moduleId.equals(m.getId())).findFirst().orElse(null);
		if (module != null) {
			Optional<SwpConstraint> constraint = module.getFactory().getConstraints().stream()
					.filter(c -> constraintId.equals(c.getId())).findFirst();
			if (constraint.isPresent()) {
				constraint.get().getResolutions().forEach(resolution -> resolutions.add(
						new AbstractSwpConstraintResolution(resolution.getDisplay(), module) {
							@Override
							public void applyResolution(Object initiator) {
								doApplyResolution(module, resolution);
							}
						}));
			}
		}
		return resolutions;
	}

	/**
	 * A key "a::b::p" walks slots a then b below the module and sets property p, with the value's
	 * tokens filled from the module's properties. The property is looked for on the module at that
	 * path or its factory config, then on the module's single thread or its config, then in the
	 * BSP configs; if none has it, a warning is logged.
	 */
	final void doApplyResolution(SwpModule module, SwpResolution resolution) {
		for (Map.Entry<String, String> entry : resolution.getProperties().entrySet()) {
			String[] propertyPath = entry.getKey().split("::"); //$NON-NLS-1$
			String propertyId = propertyPath[propertyPath.length - 1];
			String newValue = module.withPropertyValues(entry.getValue());
			Optional<AbstractSwpContainer> container =
					getModule(module, propertyPath).flatMap(m -> getPropertyContainer(m, propertyId));
			if (container.isEmpty()) {
				container = Optional.ofNullable(fDynamicThreadsMap.get(module)).flatMap(t -> getPropertyContainer(t, propertyId));
			}
			if (container.isPresent()) {
				container.get().setProperty(propertyId, newValue);
				continue;
			}
			SwpProperty bspProperty = ((SwpConfiguration) module.getRoot()).getBspProperty(propertyId);
			if (bspProperty != null) {
				bspProperty.setValue(newValue);
				continue;
			}
			ILog.get().warn("Property '%s' not found for module '%s'".formatted(entry.getKey(), module.getId())); //$NON-NLS-1$
		}
	}

	/**
	 * Each segment except the last is an interface slot id followed one level down; a missing slot
	 * leaves the result empty.
	 */
	private Optional<SwpModule> getModule(SwpModule module, String[] propertyPath) {
		Optional<SwpModule> container = Optional.ofNullable(module);
		for (int n = 0; n < propertyPath.length - 1; ++n) {
			if (container.isPresent()) {
				int segment = n;
				container = container.get().getModuleReferences().stream()
						.filter(r -> r.getInterfaceId().equals(propertyPath[segment])).findFirst()
						.map(SwpModuleReference::getModule);
			}
		}
		return container;
	}

	/**
	 * The module's own properties come before its factory config's.
	 */
	private Optional<AbstractSwpContainer> getPropertyContainer(SwpModule module, String propertyId) {
		if (module.getPropertyKeys().contains(propertyId)) {
			return Optional.of(module);
		}
		SwpModuleFactory factory = module.getFactory();
		if (factory.getModuleConfig().getPropertyKeys().contains(propertyId)) {
			return Optional.of(factory.getModuleConfig());
		}
		return Optional.empty();
	}

	/**
	 * The thread's own properties come before its factory config's.
	 */
	private Optional<AbstractSwpContainer> getPropertyContainer(SwpThread thread, String propertyId) {
		if (thread.getPropertyKeys().contains(propertyId)) {
			return Optional.of(thread);
		}
		SwpThreadFactory factory = thread.getFactory();
		if (factory.getModuleConfig().getPropertyKeys().contains(propertyId)) {
			return Optional.of(factory.getModuleConfig());
		}
		return Optional.empty();
	}

	/**
	 * For interrupt priority properties, returns the display text of the option whose id equals
	 * the property value; otherwise, or with no matching option, an empty string.
	 */
	private String getPriorityValue(SwpProperty property) {
		String priority = ""; //$NON-NLS-1$
		if (property.getEnumerationIds().contains(ENUM_PRIORITY_MANDATORY) ||
				property.getEnumerationIds().contains(ENUM_PRIORITY_OPTIONAL)) {
			priority = property.getEnumerations().stream()
				.flatMap(enu -> enu.getOptions().stream().filter(opt -> opt.getId().equals(property.getValue())))
					.map(opt -> opt.getDisplay()).findFirst().orElse(""); //$NON-NLS-1$
			}
		return priority;
	}

	/**
	 * Add a new module instance with slot id equal to that of the specified
	 * interface slot in the specified parent module.
	 *
	 * @param parentModule parent module
	 * @param iface interface to fill
	 * @param providingFactory providing module factory
	 * @return true on success (i.e. interface slot was previously empty).
	 */
	public boolean fillRequiredInterface(SwpModule parentModule, SwpInterface iface,
			SwpModuleFactory providingFactory) {
		String instanceId = iface.getInstanceId();
		// check that this interface slot is empty!
		for (SwpModuleReference child : parentModule.getModuleReferences()) {
			// A null instance id never counts as an occupied slot.
			if (instanceId != null && instanceId.equals(child.getInterfaceId())) {
				return false;
			}
		}
		// The new module is created under the parent and then placed in the interface's slot.
		SwpModuleReference newRef = providingFactory.createModule(parentModule);
		newRef.setInterfaceId(instanceId);
		List<AbstractSwpInstance> allInstances = new ArrayList<>();
		getModuleReferences().forEach(ref -> allInstances.add(ref.getModule()));
		// Instance tokens are checked against every top-level module before overrides are
		// refreshed and listeners are told of the addition.
		resolveInstanceTokens(newRef.getModule(), allInstances);
		updatePropertyOverrides();
		notifyModuleChange(providingFactory.getId(), newRef.getModule(), SwpModuleChangeType.ADDED);
		ConfigurationUtils.debugLog(() -> "fillRequiredInterface: added " + providingFactory.getId() //$NON-NLS-1$
				+ " under " + parentModule.getId() + " for interface slot " + instanceId); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}
}
