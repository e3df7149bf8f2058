package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyCategory;
import com.velrator.cdt.synergy.configurator.model.utils.IDirectedGraphNode;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Software package configuration: the threads, modules and factories of a
 * project together with its BSP, ICU and pin configurations.
 */
public class SwpConfiguration extends AbstractSwpModuleContainer implements
		ISwpModuleObservable {

	// our tags in the SWP configuration file we are looking for
	private static final String DOCUMENT_ELEMENT_NAME = "synergyModuleDescription";
	private static final String RTOS_ELEMENT_NAME = "rtos";
	private static final String MODULE_ELEMENT_NAME = "module";
	private static final String OBJECT_ELEMENT_NAME = "object";
	private static final String THREAD_ELEMENT_NAME = "thread";
	private static final String START_ELEMENT_NAME = "start";
	private static final String PROPERTY_ELEMENT_NAME = "property";
	private static final String REQUIRES_ELEMENT_NAME = "requires";
	private static final String PROVIDES_ELEMENT_NAME = "provides";
	private static final String OVERRIDE_ELEMENT_NAME = "override";
	private static final String CONSTRAINT_ELEMENT_NAME = "constraint";
	private static final String INTERRUPT_ELEMENT_NAME = "interrupt";
	private static final String PERIPHERAL_ELEMENT_NAME = "peripheral";

	private static final String ID_ATTRIBUTE_NAME = "id";
	private static final String DISPLAY_ATTRIBUTE_NAME = "display";
	private static final String VERSION_ATTRIBUTE_NAME = "version";
	private static final String VALUE_ATTRIBUTE_NAME = "value";
	private static final String INTERFACE_ATTRIBUTE_NAME = "interface";
	private static final String PROPERTY_ATTRIBUTE_NAME = "property";
	private static final String NODE_ATTRIBUTE_NAME = "node";
	private static final String COMPONENT_ATTRIBUTE_NAME = "component";
	private static final String FIND_ATTRIBUTE_NAME = "find";
	/**
	 * Same text as MODULE_VISIBLE_ATTRIBUTE_NAME; the two are kept apart because they are read on
	 * different elements.
	 */
	private static final String INTERFACE_VISIBLE_ATTRIBUTE_NAME = "visible";

	private static final String PROMOTE_ATTRIBUTE_NAME = "promote";

	// modules have their own sub-domain that defines header files, config
	// settings, functions, that sort of thing
	private static final String HEADER_ELEMENT_NAME = "header";
	private static final String MODULE_CONFIG_ELEMENT_NAME = "config";
	private static final String MODULE_CONFIG_MACRO_ATTRIBUTE_NAME = "macro";
	private static final String MODULE_CONFIG_PATH_ATTRIBUTE_NAME = "path";
	private static final String MODULE_CONFIG_CONTENT_ELEMENT_NAME = "content";
	/**
	 * Same text as MODULE_CONFIG_ELEMENT_NAME, but used as an attribute name, not an element name.
	 */
	private static final String MODULE_CONFIG_ID_ATTRIBUTE_NAME = "config";

	private static final String MODULE_COMMON_ATTRIBUTE_NAME = "common";
	private static final String MODULE_VISIBLE_ATTRIBUTE_NAME = "visible";
	private static final String MODULE_DEPRECATED_ATTRIBUTE_NAME = "deprecated";
	private static final String MODULE_CATEGORY_ATTRIBUTE_NAME = "category";
	private static final String MODULE_URL_ATTRIBUTE_NAME = "url";

	private static final String INCLUDES_ELEMENT_NAME = "includes";
	private static final String MACROS_ELEMENT_NAME = "macros";
	private static final String DECLARATIONS_ELEMENT_NAME = "declarations";
	private static final String FUNCTIONS_ELEMENT_NAME = "functions";
	private static final String INIT_ELEMENT_NAME = "init";
	private static final String ENTRY_ELEMENT_NAME = "entry";

	private static final String CONFIG_ELEMENT_NAME = "synergyModuleConfiguration";

	private static final String CONTEXT_ELEMENT_NAME = "context";
	private static final String STACK_ELEMENT_NAME = "stack";
	private static final String MODULE_ATTRIBUTE_NAME = "module";
	private static final String REQUIRES_ATTRIBUTE_NAME = "requires";

	/**
	 * Public because other classes use this suffix to recognise the HAL thread, which is kept
	 * apart from fSwpThreads in fSwpHal.
	 */
	public static final String HAL_ID = "_hal";
	private static final String HAL_DATA_FILEROOT = "hal_data";
	private static final String COMMON_DATA_FILEROOT = "common_data";

	private static final String SYNERGY_CFG_FOLDER = "synergy_cfg";

	/**
	 * Suffixes appended to generated C symbol names, one for the module instance and one for its
	 * context.
	 */
	private static final String INSTANCE_TOKEN = "_instance";
	private static final String CONTEXT_TOKEN = "_context";

	/**
	 * Wraps generated C declarations so a C++ compiler gives them C linkage; EXTERN_C_BEGIN and
	 * EXTERN_C_END must always be emitted as a pair or the generated header will not compile.
	 */
	private static final String EXTERN_C_BEGIN = "#ifdef __cplusplus"
			+ System.lineSeparator() + "extern \"C\" {" + System.lineSeparator()
			+ "#endif" + System.lineSeparator();
	private static final String EXTERN_C_END = "#ifdef __cplusplus"
			+ System.lineSeparator() + "} /* extern \"C\" */"
			+ System.lineSeparator() + "#endif" + System.lineSeparator();

	private static final String C_SOURCE_SUFFIX = ".c";
	private static final String CPP_SOURCE_SUFFIX = ".cpp";

	public static final String COLLAPSE_PREFERENCE_NODE = "collapse";

	/**
	 * Matches ICU priority property ids such as board.icu.common.irq.priority12; the captured
	 * group holds only the digits (12), so the prefix must match exactly for the number to be
	 * read.
	 */
	private static final Pattern PRIORITY_PATTERN = Pattern
			.compile("board.icu.common.irq.priority(\\d+)");

	private List<SwpThread> fSwpThreads = new ArrayList<>();
	private List<SwpModuleConfig> fSwpModuleConfigs = new ArrayList<>();
	private List<SwpModuleFactory> fSwpModuleFactories = new ArrayList<>();
	private List<SwpObjectFactory> fSwpObjectFactories = new ArrayList<>();
	private List<SwpThreadFactory> fSwpThreadFactories = new ArrayList<>();
	/**
	 * Keyed by a factory id, so a second component under the same key replaces the first.
	 */
	private Map<String, AvailableSynergyComponent> fFactoryComponents = new HashMap<>();
	private SwpThread fSwpHal;
	private BspConfiguration fBspConfig;
	private IcuConfiguration fIcuConfig;
	private PinConfiguration fPinConfig;
	private Object fPinsConfig;
	/**
	 * Hash sets, so registering the same listener twice has no extra effect and the order in which
	 * listeners are notified is not defined.
	 */
	private Set<ISwpConfigurationChangeListener> fSwpConfigListeners = new HashSet<>();
	private Set<ISwpModuleObservable.ISwpModuleChangeListener> moduleChangeListeners = new HashSet<>();
	/**
	 * These upgrade maps have no initializer and stay null until assigned, so code that reads them
	 * must check for null first.
	 */
	private Map<String, Map<String, String>> fStackUpgradeInterfaceMaps;
	private Map<String, String> fStackUpgradeModuleInstanceMap;
	private Map<String, String> fModuleNamePropertyMap;
	private Map<String, Map<String, String>> fIcuDataUpgradePropertyMaps;
	private boolean fSsp11ToSsp12Upgrade = false;
	private boolean fSspVersionUpgrade = false;
	private String fSspVersionUpgradeProjectName;
	private List<SwpPropertyCategory> fPropertyCategories = new ArrayList<>();

	// graph node for ordering modules by their dependencies
	private class SwpModuleNode implements IDirectedGraphNode {

		Collection<IDirectedGraphNode> fPredecessors;
		SwpModule fModule;
		String fInterfaceId;

		public SwpModuleNode(SwpModule module) {
			// A LinkedHashSet drops a predecessor added twice and keeps insertion order, so
			// walking the graph visits dependencies in the order they were added.
			fPredecessors = new LinkedHashSet<IDirectedGraphNode>();
			fModule = module;
			// Stays null until a predecessor is added through addPredecessorWithInterface, so
			// callers of getInterfaceId must handle null.
			fInterfaceId = null;
		}

		/**
		 * Adds a dependency edge: the predecessor's module is ordered before this node's module.
		 */
		public void addPredecessor(SwpModuleNode predecessor) {
			fPredecessors.add(predecessor);
		}

		/**
		 * The interface id is one value per node, not per edge, so a later call overwrites the id
		 * kept from an earlier one even though both predecessors remain in the set.
		 */
		public void addPredecessorWithInterface(SwpModuleNode predecessor,
				String interfaceId) {
			fInterfaceId = interfaceId;
			fPredecessors.add(predecessor);
		}

		public SwpModule getModule() {
			return fModule;
		}

		public String getInterfaceId() {
			return fInterfaceId;
		}

		@Override
		public Collection<IDirectedGraphNode> getPredecessors() {
			return fPredecessors;
		}
	}
}
