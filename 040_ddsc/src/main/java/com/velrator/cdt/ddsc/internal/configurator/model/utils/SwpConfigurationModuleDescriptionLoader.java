/*
 * Turns a module-description DOM document into in-memory factory, configuration, property-category
 * and template objects for the SWP configurator. The public load method walks the root's children
 * in document order and dispatches by element name. Each module, RTOS object and RTOS thread
 * loader builds a factory from the element's attributes, fills it through shared helpers that each
 * rescan the same element's children for their own element names, and appends it to an instance
 * list. The getters expose that state as copies. The lists and the template map start empty at
 * construction, load only appends to them, and the RTOS id and display stay null until load
 * reaches an rtos element.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyCategory;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpResolution;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpGuard;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpImageCommand;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpMemory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObjectFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThreadFactory;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import org.eclipse.core.runtime.ILog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds one document and accumulates what load reads from it. The getters only report meaningful
 * data after load has run, and every result is built from the element and attribute names declared
 * below.
 */
@SuppressWarnings(
{"nls", "restriction"})
public class SwpConfigurationModuleDescriptionLoader {

    // element names
    private static final String API_ELEMENT_NAME = "api";
    private static final String CONSTRAINT_ELEMENT_NAME = "constraint";
    private static final String DECLARATIONS_ELEMENT_NAME = "declarations";
    // load accepts only a root element with this name; a document with any other root yields an
    // empty ID list and leaves every collection empty.
    private static final String DOCUMENT_ELEMENT_NAME = "raModuleDescription";
    private static final String ENTRY_ELEMENT_NAME = "entry";
    private static final String FILE_ELEMENT_NAME = "file";
    private static final String FUNCTIONS_ELEMENT_NAME = "functions";
    private static final String GUARD_ELEMENT_NAME = "guard";
    private static final String HEADER_ELEMENT_NAME = "header";
    private static final String IMAGE_ELEMENT_NAME = "image";
    private static final String INCLUDES_ELEMENT_NAME = "includes";
    private static final String INIT_ELEMENT_NAME = "init";
    private static final String INTERRUPT_ELEMENT_NAME = "interrupt";
    private static final String MACROS_ELEMENT_NAME = "macros";
    private static final String MEMORY_ELEMENT_NAME = "memory";
    // Shares the string "config" with MODULE_CONFIG_ID_ATTRIBUTE_NAME, but is matched only against
    // element names at the root, while that constant is looked up as an attribute on module and
    // thread elements.
    private static final String MODULE_CONFIG_ELEMENT_NAME = "config";
    private static final String MODULE_ELEMENT_NAME = "module";
    private static final String NSC_ELEMENT_NAME = "nsc";
    private static final String OBJECT_ELEMENT_NAME = "object";
    private static final String OVERRIDE_ELEMENT_NAME = "override";
    private static final String PERIPHERAL_ELEMENT_NAME = "peripheral";
    private static final String PROVIDES_ELEMENT_NAME = "provides";
    private static final String REQUIRES_ELEMENT_NAME = "requires";
    private static final String RESOLUTION_ELEMENT_NAME = "resolution";
    private static final String RTOS_ELEMENT_NAME = "rtos";
    private static final String SET_ELEMENT_NAME = "set";
    private static final String START_ELEMENT_NAME = "start";
    // Matched in two places: a top-level template element read by loadTemplate, and the template
    // child inside a guard element read by initGuardTemplate.
    private static final String TEMPLATE_ELEMENT_NAME = "template";
    private static final String THREAD_ELEMENT_NAME = "thread";

    // attribute names
    private static final String ACCUMULATOR_ATTRIBUTE_NAME = "accumulator";
    private static final String ALT_ATTRIBUTE_NAME = "alt";
    private static final String COMPILERS_ATTRIBUTE_NAME = "compilers";
    private static final String COMPONENT_ATTRIBUTE_NAME = "component";
    private static final String CONFIGURABLE_ATTRIBUTE_NAME = "configurable";
    private static final String CONFIGURATION_ATTRIBUTE_NAME = "configuration";
    private static final String CONSTRAINT_ATTRIBUTE_NAME = "constraint";
    private static final String DISPLAY_ATTRIBUTE_NAME = "display";
    private static final String FIND_ATTRIBUTE_NAME = "find";
    private static final String ID_ATTRIBUTE_NAME = "id";
    private static final String INTERFACE_ATTRIBUTE_NAME = "interface";
    private static final String INTERFACE_VISIBLE_ATTRIBUTE_NAME = "visible";
    private static final String MODULE_CATEGORY_ATTRIBUTE_NAME = "category";
    private static final String MODULE_COMMON_ATTRIBUTE_NAME = "common";
    // Sits among the attribute names but is compared against child element names in
    // initModuleConfigFragments.
    private static final String MODULE_CONFIG_CONTENT_ELEMENT_NAME = "content";
    private static final String MODULE_CONFIG_ID_ATTRIBUTE_NAME = "config";
    private static final String MODULE_CONFIG_MACRO_ATTRIBUTE_NAME = "macro";
    private static final String MODULE_CONFIG_PATH_ATTRIBUTE_NAME = "path";
    private static final String MODULE_DEPRECATED_ATTRIBUTE_NAME = "deprecated";
    private static final String MODULE_URL_ATTRIBUTE_NAME = "url";
    // Same attribute string as INTERFACE_VISIBLE_ATTRIBUTE_NAME; one is read on module elements,
    // the other on requires elements.
    private static final String MODULE_VISIBLE_ATTRIBUTE_NAME = "visible";
    private static final String NAME_ATTRIBUTE_NAME = "name";
    private static final String NODE_ATTRIBUTE_NAME = "node";
    private static final String OPTIONAL_ATTRIBUTE_NAME = "optional";
    private static final String PATH_ATTRIBUTE_NAME = "path";
    private static final String PIN_ATTRIBUTE_NAME = "pin";
    private static final String PROPERTY_ATTRIBUTE_NAME = "property";
    private static final String SECURITY_ATTRIBUTE_NAME = "security";
    private static final String VALUE_ATTRIBUTE_NAME = "value";
    private static final String VERSION_ATTRIBUTE_NAME = "version";

    // random number generator
    private static final Random RANDOM = new Random();

    /**
     * The document.
     */
    private Document fDocument;

    /**
     * The SWP configuration.
     */
    private SwpConfiguration fSwpConfiguration;

    /**
     * List of {@link SwpModuleFactory} objects.
     */
    private List<SwpModuleFactory> fSwpModuleFactories;

    /**
     * List of {@link SwpModuleConfig} objects.
     */
    private List<SwpModuleConfig> fSwpModuleConfigs;

    /**
     * List of {@link SwpObjectFactory} objects.
     */
    private List<SwpObjectFactory> fSwpObjectFactories;

    /**
     * List of {@link SwpThreadFactory} objects.
     */
    private List<SwpThreadFactory> fSwpThreadFactories;

    /**
     * List of {@link SwpPropertyCategory} objects.
     */
    private List<SwpPropertyCategory> fPropertyCategories;

    /**
     * Map of template fragments keyed by template ID.
     */
    private Map<String, String> fSwpTemplates;

    /**
     * The RTOS ID loaded from the document.
     */
    private String fRtosId;

    /**
     * The RTOS display name loaded from the document.
     */
    private String fRtosDisplay;

    /**
     * Constructor.
     *
     * @param document
     *            the document to load
     * @param swpConfiguration
     *            the SWP configuration
     */
    public SwpConfigurationModuleDescriptionLoader(final Document document, final SwpConfiguration swpConfiguration) {
        // Only stores the inputs; nothing is read from the document until load is called.
        fDocument = document;
        fSwpConfiguration = swpConfiguration;
        // The collections start empty and nothing in this class removes from them, so they hold
        // exactly what load has appended.
        fSwpModuleFactories = new ArrayList<>();
        fSwpModuleConfigs = new ArrayList<>();
        fSwpObjectFactories = new ArrayList<>();
        fSwpThreadFactories = new ArrayList<>();
        fPropertyCategories = new ArrayList<>();
        fSwpTemplates = new HashMap<>();
    }

    /**
     * Returns the module factories.
     *
     * @return the module factories
     */
    public List<SwpModuleFactory> getSwpModuleFactories() {
        // Returns a fresh shallow copy, so a caller adding or removing entries does not change the
        // loader's list, while the factory objects themselves are the same instances.
        return new ArrayList<>(fSwpModuleFactories);
    }

    /**
     * Returns the module configurations.
     *
     * @return the module configurations
     */
    public List<SwpModuleConfig> getSwpModuleConfigs() {
        // Shallow copy, the same as the other list getters.
        return new ArrayList<>(fSwpModuleConfigs);
    }

    /**
     * Returns the object factories.
     *
     * @return the object factories
     */
    public List<SwpObjectFactory> getSwpObjectFactories() {
        return new ArrayList<>(fSwpObjectFactories);
    }

    /**
     * Returns the thread factories.
     *
     * @return the thread factories
     */
    public List<SwpThreadFactory> getSwpThreadFactories() {
        return new ArrayList<>(fSwpThreadFactories);
    }

    /**
     * Returns the property categories.
     *
     * @return the property categories
     */
    public List<SwpPropertyCategory> getSwpPropertyCategories() {
        // Categories here come from every module, object and thread read, not from one factory.
        return new ArrayList<>(fPropertyCategories);
    }

    /**
     * Returns the templates.
     *
     * @return the templates
     */
    public Map<String, String> getSwpTemplates() {
        // Copy of the map keyed as loadTemplate builds it, such as "id" or "id.compiler".
        return new HashMap<>(fSwpTemplates);
    }

    /**
     * Returns the RTOS ID.
     *
     * @return the rtos ID
     */
    public String getRtosId() {
        // Holds the id of the last rtos element seen by load, whether or not that element was
        // loaded.
        return fRtosId;
    }

    /**
     * Returns the RTOS name.
     *
     * @return the rtos name
     */
    public String getRtosDisplay() {
        // Set only when an rtos element's id equals the selected id, so it stays null when only
        // "_none" matched or no selection was given.
        return fRtosDisplay;
    }

    /**
     * Loads the module descriptions.
     * <p>
     * Returns a list of factory names that have been loaded.
     *
     * @param selectedRtosId
     *            the RTOS ID selected in the project (may be null)
     * @return the IDs of the factories that were loaded
     */
    public List<String> load(final String selectedRtosId) {
        // Gathers the ids in the order their elements appear; template elements contribute none.
        List<String> factoryIds = new ArrayList<>();
        Element documentElement = fDocument.getDocumentElement();
        // A mismatched root is skipped silently rather than reported, so the caller sees an empty
        // list.
        if (documentElement.getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
            // Only direct children of the root are examined; unknown element names are ignored.
            for (Node childNode : DocumentUtilsCore.iterableChildNodes(documentElement)) {
                if (childNode.getNodeName().equals(MODULE_ELEMENT_NAME)) {
                    factoryIds.add(loadModule(childNode));
                } else if (childNode.getNodeName().equals(MODULE_CONFIG_ELEMENT_NAME)) {
                    factoryIds.add(loadModuleConfig(childNode));
                } else if (childNode.getNodeName().equals(RTOS_ELEMENT_NAME)) {
                    // An rtos element adds zero ids when it is skipped, otherwise one id per
                    // object or thread child.
                    factoryIds.addAll(loadRtos(childNode, selectedRtosId));
                } else if (childNode.getNodeName().equals(TEMPLATE_ELEMENT_NAME)) {
                    loadTemplate(childNode);
                }
            }
        }
        return factoryIds;
    }

    /**
     * Load a module from an XML {@link Node}.
     *
     * @param moduleNode
     *            the XML {@link Node}
     * @return the ID of the factory that was loaded
     */
    private String loadModule(Node moduleNode) {
        // Attributes must be read first because every later step fills the factory this call
        // creates.
        SwpModuleFactory factory = initModuleFactory(moduleNode);
        ConfigurationUtils.initProperties(moduleNode, factory);
        ConfigurationUtils.initSymbols(moduleNode, factory);
        // Each init helper walks the module's children again and reacts only to its own element
        // names, so the order of child elements in the XML does not matter across helpers, only
        // within one helper.
        initInterfaces(moduleNode, factory);
        // Constraints, resolutions and property categories are handled together here so a
        // resolution can find a constraint read earlier in the same pass.
        initSwpChildElements(moduleNode, factory);
        initInterrupts(moduleNode, factory);
        initPeripherals(moduleNode, factory);
        initGuardTemplates(moduleNode, factory);
        initNscFragments(moduleNode, factory);
        initApi(moduleNode, factory);
        initMemories(moduleNode, factory);
        initImageCommands(moduleNode, factory);
        initModuleFragments(moduleNode, factory);
        // Added only after all helpers succeed; an exception in any helper leaves the module out
        // of the list and aborts load.
        fSwpModuleFactories.add(factory);
        return factory.getId();
    }

    /**
     * Reads the module properties.
     *
     * @param moduleNode
     *            the XML {@link Node}
     * @return the module factory
     */
    private SwpModuleFactory initModuleFactory(Node moduleNode) {
        // The id attribute is required: getNamedItem returns null when it is absent and the
        // getNodeValue call then throws a NullPointerException.
        String id = moduleNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
        ConfigurationUtils.debugLog(() -> "loading module description " + id); //$NON-NLS-1$
        // A missing version becomes the empty string rather than null.
        String version = Optional.ofNullable(moduleNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME)) //
                .map(Node::getNodeValue) //
                .orElse(""); //$NON-NLS-1$

        // display is required in the same way as id.
        String display = moduleNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
        SwpModuleFactory factory = new SwpModuleFactory(id, display, version);

        Node config = moduleNode.getAttributes().getNamedItem(MODULE_CONFIG_ID_ATTRIBUTE_NAME);
        Optional.ofNullable(config).ifPresent(c -> factory.setModuleConfigId(c.getNodeValue()));

        Node common = moduleNode.getAttributes().getNamedItem(MODULE_COMMON_ATTRIBUTE_NAME);
        // Integer.decode accepts decimal, hex and octal, so "16", "0x10" and "020" all give 16; a
        // non-numeric value throws NumberFormatException.
        Optional.ofNullable(common).ifPresent(c -> factory.setCommonMax(Integer.decode(c.getNodeValue())));
        Node visible = moduleNode.getAttributes().getNamedItem(MODULE_VISIBLE_ATTRIBUTE_NAME);
        // Boolean.valueOf yields true only for "true" in any letter case; every other value, such
        // as "yes", gives false.
        Optional.ofNullable(visible).ifPresent(v -> factory.setVisible(Boolean.valueOf(v.getNodeValue())));
        Node deprecated = moduleNode.getAttributes().getNamedItem(MODULE_DEPRECATED_ATTRIBUTE_NAME);
        Optional.ofNullable(deprecated).ifPresent(d -> factory.setDeprecated(Boolean.valueOf(d.getNodeValue())));
        Node url = moduleNode.getAttributes().getNamedItem(MODULE_URL_ATTRIBUTE_NAME);
        Optional.ofNullable(url).ifPresent(u -> factory.setUrl(u.getNodeValue()));
        Node category = moduleNode.getAttributes().getNamedItem(MODULE_CATEGORY_ATTRIBUTE_NAME);
        Optional.ofNullable(category).ifPresent(c -> factory.setCategory(c.getNodeValue()));

        return factory;
    }

    /**
     * Read the module fragments into a {@link SwpModuleFactory} object.
     *
     * @param moduleNode
     *            the XML {@link Node}
     * @param factory
     *            the module factory
     */
    private void initModuleFragments(Node moduleNode, SwpModuleFactory factory) {
        // When an element name appears more than once, its setter is called again with the later
        // element's text.
        for (Node node : DocumentUtilsCore.iterableChildNodes(moduleNode)) {
            if (node.getNodeName().equals(HEADER_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading module header fragment"); //$NON-NLS-1$
                // The text is trimmed and one platform line separator appended, so "\n  int x;\n
                // " becomes "int x;" followed by a single separator, letting fragments be
                // concatenated line by line.
                factory.setHeaderFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(INCLUDES_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading module includes fragment"); //$NON-NLS-1$
                factory.setIncludesFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(MACROS_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading module macros fragment"); //$NON-NLS-1$
                factory.setMacrosFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(DECLARATIONS_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading module declarations fragment"); //$NON-NLS-1$
                factory.setDeclarationsFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(FUNCTIONS_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading module functions fragment"); //$NON-NLS-1$
                factory.setFunctionsFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(INIT_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading module init fragment"); //$NON-NLS-1$
                factory.setInitFragment(node.getTextContent().trim() + System.lineSeparator());
            }
        }
    }

    /**
     * Load a module configuration from an XML {@link Node}.
     *
     * @param configNode
     *            the XML {@link Node}
     * @return the ID of the factory that was loaded
     */
    private String loadModuleConfig(Node configNode) {
        // Follows the same pattern as modules, but only properties and a content fragment are
        // read.
        SwpModuleConfig config = initModuleConfig(configNode);
        ConfigurationUtils.initProperties(configNode, config);
        initModuleConfigFragments(configNode, config);
        fSwpModuleConfigs.add(config);
        return config.getId();
    }

    /**
     * Reads the module configuration properties
     *
     * @param configNode
     *            the XML {@link Node}
     * @return the module configuration
     */
    private SwpModuleConfig initModuleConfig(Node configNode) {
        String id = configNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
        ConfigurationUtils.debugLog(() -> "loading module config " + id); //$NON-NLS-1$
        String version = Optional.ofNullable(configNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME)) //
                .map(Node::getNodeValue) //
                .orElse(""); //$NON-NLS-1$
        // The shared SWP configuration is passed into every module configuration created.
        SwpModuleConfig config = new SwpModuleConfig(id, version, fSwpConfiguration);

        // path is required; a config element without it throws a NullPointerException.
        String path = configNode.getAttributes().getNamedItem(MODULE_CONFIG_PATH_ATTRIBUTE_NAME).getNodeValue();
        config.setConfigPath(path);
        Node macro = configNode.getAttributes().getNamedItem(MODULE_CONFIG_MACRO_ATTRIBUTE_NAME);
        // macro is optional and left unset when absent.
        Optional.ofNullable(macro).ifPresent(m -> config.setConfigMacro(m.getNodeValue()));

        return config;
    }

    /**
     * Read the module configuration content into a {@link SwpModuleConfig}
     *
     * @param configNode
     *            the XML {@link Node}
     * @param config
     *            the module configuration
     */
    private void initModuleConfigFragments(Node configNode, SwpModuleConfig config) {
        for (Node node : DocumentUtilsCore.iterableChildNodes(configNode)) {
            // Only content children are read; a later content element's text is passed to the
            // setter after an earlier one's.
            if (node.getNodeName().equals(MODULE_CONFIG_CONTENT_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "setting module config content fragment"); //$NON-NLS-1$
                config.setConfigContent(node.getTextContent().trim() + System.lineSeparator());
            }
        }
    }

    /**
     * Load an RTOS and list of object and thread descriptions.
     * <p>
     * Returns the IDs of factories that were loaded
     *
     * @param rtosNode
     *            the XML {@link Node}
     * @param selectedRtosId
     *            the RTOS ID selected in the project (may be null)
     * @return list IDs of factories that were loaded
     */
    private List<String> loadRtos(Node rtosNode, String selectedRtosId) {
        List<String> factoryIds = new ArrayList<>();
        // fRtosId is assigned before the selection check, so with several rtos elements it ends up
        // holding the last id seen even if that element was skipped.
        fRtosId = rtosNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
        // The "_none" rtos is always loaded; another rtos loads only when it equals the selection.
        // With a null selection, equals is false for any id, so only "_none" loads.
        if (fRtosId.equals("_none") || fRtosId.equals(selectedRtosId)) { //$NON-NLS-1$
            // Example: selection "x" with elements "_none" then "x" loads both, leaving fRtosId
            // "x" and the display taken from the "x" element; the "_none" element never sets the
            // display unless "_none" itself is selected.
            if (fRtosId.equals(selectedRtosId)) {
                fRtosDisplay = rtosNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
            }
            // Only object and thread children are read; any other children of rtos are ignored.
            for (Node childNode : DocumentUtilsCore.iterableChildNodes(rtosNode)) {
                if (childNode.getNodeName().equals(OBJECT_ELEMENT_NAME)) {
                    factoryIds.add(loadRtosObject(childNode));
                } else if (childNode.getNodeName().equals(THREAD_ELEMENT_NAME)) {
                    factoryIds.add(loadRtosThread(childNode));
                }
            }
        }
        return factoryIds;
    }

    /**
     * Load an RTOS object description from an XML {@link Node}.
     *
     * @param objectNode
     *            the XML {@link Node}
     * @return the ID of the factory that was loaded
     */
    private String loadRtosObject(Node objectNode) {
        // Unlike modules, objects get no interrupts, peripherals, guards, NSC, API, memory or
        // image data.
        SwpObjectFactory factory = initRtosObjectFactory(objectNode);
        ConfigurationUtils.initProperties(objectNode, factory);
        ConfigurationUtils.initSymbols(objectNode, factory);
        initInterfaces(objectNode, factory);
        initSwpChildElements(objectNode, factory);
        initRtosObjectFragments(objectNode, factory);
        fSwpObjectFactories.add(factory);
        return factory.getId();
    }

    /**
     * Reads the object properties.
     *
     * @param objectNode
     *            the XML {@link Node}
     * @return the object factory
     */
    private SwpObjectFactory initRtosObjectFactory(Node objectNode) {
        // id and display are required and version defaults to "", as for modules.
        String id = objectNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
        ConfigurationUtils.debugLog(() -> "loading object description " + id); //$NON-NLS-1$
        String version = Optional.ofNullable(objectNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME)) //
                .map(Node::getNodeValue) //
                .orElse(""); //$NON-NLS-1$
        String display = objectNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
        return new SwpObjectFactory(id, display, version);
    }

    /**
     * Read the object fragments into a {@link SwpObjectFactory} object.
     *
     * @param objectNode
     *            the XML {@link Node}
     * @param factory
     *            the object factory
     */
    private void initRtosObjectFragments(Node objectNode, SwpObjectFactory factory) {
        // Objects take only header, declarations, init and includes fragments; macros, functions,
        // entry and start children are ignored here.
        for (Node node : DocumentUtilsCore.iterableChildNodes(objectNode)) {
            if (node.getNodeName().equals(HEADER_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading object header fragment"); //$NON-NLS-1$
                factory.setHeaderFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(DECLARATIONS_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading object declarations fragment"); //$NON-NLS-1$
                factory.setDeclarationsFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(INIT_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading object init fragment"); //$NON-NLS-1$
                factory.setInitFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(INCLUDES_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading object includes fragment"); //$NON-NLS-1$
                factory.setIncludesFragment(node.getTextContent().trim() + System.lineSeparator());
            }
        }
    }

    /**
     * Load an RTOS thread description from an XML {@link Node}.
     *
     * @param threadNode
     *            the XML {@link Node}
     * @return the ID of the factory that was loaded
     */
    private String loadRtosThread(Node threadNode) {
        // Threads share the interface and constraint handling with modules and objects but have
        // their own set of fragments.
        SwpThreadFactory factory = initThreadFactory(threadNode);
        ConfigurationUtils.initProperties(threadNode, factory);
        ConfigurationUtils.initSymbols(threadNode, factory);
        initInterfaces(threadNode, factory);
        initSwpChildElements(threadNode, factory);
        initRtosThreadFragments(threadNode, factory);
        fSwpThreadFactories.add(factory);
        return factory.getId();
    }

    /**
     * Reads the thread properties.
     *
     * @param threadNode
     *            the XML {@link Node}
     * @return the thread factory
     */
    private SwpThreadFactory initThreadFactory(Node threadNode) {
        String id = threadNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
        ConfigurationUtils.debugLog(() -> "loading thread description " + id); //$NON-NLS-1$
        String version = Optional.ofNullable(threadNode.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME)) //
                .map(Node::getNodeValue) //
                .orElse(""); //$NON-NLS-1$
        String display = threadNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
        SwpThreadFactory factory = new SwpThreadFactory(id, display, version);

        // A thread may name a module configuration by the same "config" attribute a module uses.
        Node config = threadNode.getAttributes().getNamedItem(MODULE_CONFIG_ID_ATTRIBUTE_NAME);
        Optional.ofNullable(config).ifPresent(c -> factory.setModuleConfigId(c.getNodeValue()));

        return factory;
    }

    /**
     * Read the thread fragments into a {@link SwpThreadFactory} object.
     *
     * @param threadNode
     *            the XML {@link Node}
     * @param factory
     *            the thread factory
     */
    private void initRtosThreadFragments(Node threadNode, SwpThreadFactory factory) {
        // Threads read eight fragment kinds, including entry and start, which modules and objects
        // do not read.
        for (Node node : DocumentUtilsCore.iterableChildNodes(threadNode)) {
            if (node.getNodeName().equals(HEADER_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading thread header fragment"); //$NON-NLS-1$
                factory.setHeaderFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(INCLUDES_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading thread includes fragment"); //$NON-NLS-1$
                factory.setIncludesFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(MACROS_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading thread macros fragment"); //$NON-NLS-1$
                factory.setMacrosFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(DECLARATIONS_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading thread declarations fragment"); //$NON-NLS-1$
                factory.setDeclarationsFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(FUNCTIONS_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading thread functions fragment"); //$NON-NLS-1$
                factory.setFunctionsFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(INIT_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading thread init fragment"); //$NON-NLS-1$
                factory.setInitFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(ENTRY_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading thread entry fragment"); //$NON-NLS-1$
                factory.setEntryFragment(node.getTextContent().trim() + System.lineSeparator());
            } else if (node.getNodeName().equals(START_ELEMENT_NAME)) {
                ConfigurationUtils.debugLog(() -> "loading thread start fragment"); //$NON-NLS-1$
                factory.setStartFragment(node.getTextContent().trim() + System.lineSeparator());
            }
        }
    }

    /**
     * Read the required (and overrides) and provided interfaces into a {@link AbstractSwpFactory} object.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initInterfaces(Node node, AbstractSwpFactory factory) {
        // requires children become interface objects with overrides, while provides children
        // contribute just their interface name.
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(REQUIRES_ELEMENT_NAME)) {
                initRequires(childNode, factory);
            } else if (childNode.getNodeName().equals(PROVIDES_ELEMENT_NAME)) {
                // The interface attribute is required on provides elements.
                String interfaceName = childNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue();
                ConfigurationUtils.debugLog(() -> "adding provided interface " + interfaceName); //$NON-NLS-1$
                factory.addProvidedInterface(interfaceName);
            }
        }
    }

    /**
     * Read a required interfaces and its overrides
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initRequires(Node node, AbstractSwpFactory factory) {
        // Attributes are read first so overrides can be attached to the interface before it is
        // added.
        SwpInterface iface = initInterface(node);
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(OVERRIDE_ELEMENT_NAME)) {
                String property = childNode.getAttributes().getNamedItem(PROPERTY_ATTRIBUTE_NAME).getNodeValue();
                ConfigurationUtils.debugLog(() -> "adding required interface override " + property); //$NON-NLS-1$
                // property and value are both required on an override.
                String value = childNode.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue();
                // The raw value passes through ConfigurationUtils.withInterruptEventUpgrade before
                // it is stored.
                iface.addOverride(property, ConfigurationUtils.withInterruptEventUpgrade(value));
            }
        }
        // Added after all overrides, so the factory receives the interface complete.
        factory.addRequiredInterface(iface);
    }

    /**
     * Read the attributes of a required interface.
     *
     * @param node
     *            the XML {@link Node}
     * @return the required interface
     */
    private SwpInterface initInterface(Node node) {
        // The interface attribute supplies the interface id, while the id attribute read below
        // sets the instance id.
        String id = node.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue();
        ConfigurationUtils.debugLog(() -> "adding required interface " + id); //$NON-NLS-1$
        // display is optional and stays null when missing.
        String display = Optional.ofNullable(node.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME)) //
                .map(Node::getNodeValue) //
                .orElse(null);
        SwpInterface requiredInterface = new SwpInterface(id, display);

        Node instanceAttribute = node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
        Optional.ofNullable(instanceAttribute).ifPresent(i -> requiredInterface.setInstanceId(i.getNodeValue()));
        Node findAttribute = node.getAttributes().getNamedItem(FIND_ATTRIBUTE_NAME);
        // Boolean.parseBoolean treats any value other than a case-insensitive "true" as false;
        // when an attribute is absent its setter is not called.
        Optional.ofNullable(findAttribute).ifPresent(f -> requiredInterface.setFindEnabled(Boolean.parseBoolean(f.getNodeValue())));
        Node optionalAttribute = node.getAttributes().getNamedItem(OPTIONAL_ATTRIBUTE_NAME);
        Optional.ofNullable(optionalAttribute).ifPresent(o -> requiredInterface.setOptional(Boolean.parseBoolean(o.getNodeValue())));
        Node visibleAttribute = node.getAttributes().getNamedItem(INTERFACE_VISIBLE_ATTRIBUTE_NAME);
        Optional.ofNullable(visibleAttribute).ifPresent(v -> requiredInterface.setVisible(Boolean.parseBoolean(v.getNodeValue())));
        return requiredInterface;
    }

    /**
     * Read the list of constraints, resolutions and property categories.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initSwpChildElements(Node node, AbstractSwpFactory factory) {
        // Constraint, resolution and propertyCategory children are handled in one loop so document
        // order decides whether a resolution can match.
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(CONSTRAINT_ELEMENT_NAME)) {
                SwpConstraint constraint = initConstraint(childNode, factory);
                factory.addConstraint(constraint);
            } else if (childNode.getNodeName().equals(RESOLUTION_ELEMENT_NAME)) {
                String constraintId = childNode.getAttributes().getNamedItem(CONSTRAINT_ATTRIBUTE_NAME).getNodeValue();
                // The search runs over the factory's constraints as they stand at this point, so a
                // resolution placed before its constraint in the XML does not find it.
                Optional<SwpConstraint> existingConstraint = factory.getConstraints() //
                        .stream() //
                        .filter(c -> constraintId.equals(c.getId())) //
                        .findFirst();
                if (existingConstraint.isPresent()) {
                    SwpResolution resolution = initResolution(childNode);
                    existingConstraint.get().addResolution(resolution);
                } else {
                    // The unmatched resolution is dropped with a warning and loading continues.
                    ILog.get().warn(String.format("Unknown constraint ID '%s' loading resolution for factory '%s'", constraintId, factory.getId()));
                }
            } else if (childNode.getNodeName().equals("propertyCategory")) {
                // Categories go into the loader-wide list rather than into the factory, so
                // categories from all factories accumulate together.
                SwpPropertyCategory propertyCategory = initPropertyCategory(childNode);
                fPropertyCategories.add(propertyCategory);
            }
        }
    }

    /**
     * Read a constraint.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     * @return the constraint
     */
    private SwpConstraint initConstraint(Node node, AbstractSwpFactory factory) {
        String display = Optional.ofNullable(node.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME)) //
                .map(Node::getNodeValue) //
                .orElse(null);
        // getTextContent includes the text of any nested elements, and the whole is trimmed into
        // the expression.
        String expression = node.getTextContent().trim();
        SwpConstraint constraint = new SwpConstraint(display, expression);
        // Without an id attribute the id becomes the factory id plus ".constraint." plus a random
        // int from 0 to Integer.MAX_VALUE - 1, such as "m1.constraint.4821"; such ids differ from
        // run to run, so a resolution can only refer to a constraint that has an explicit id.
        String id = Optional.ofNullable(node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME)) //
                .map(Node::getNodeValue) //
                .orElseGet(() -> factory.getId() + ".constraint." + RANDOM.nextInt(Integer.MAX_VALUE)); //$NON-NLS-1$
        constraint.setId(id);
        return constraint;
    }

    /**
     * Read a resolution.
     *
     * @param node
     *            the XML {@link Node}
     * @return the resolution
     */
    private SwpResolution initResolution(Node node) {
        // id and display are both required on a resolution.
        String id = node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
        String display = node.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();
        SwpResolution resolution = new SwpResolution(id, display);
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            // Each set child adds one property and value pair; property and value are required.
            if (childNode.getNodeName().equals(SET_ELEMENT_NAME)) {
                String property = childNode.getAttributes().getNamedItem(PROPERTY_ATTRIBUTE_NAME).getNodeValue();
                String value = childNode.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue();
                resolution.addProperty(property, value);
            }
        }
        return resolution;
    }

    /**
     * Read a property category.
     *
     * @param node
     *            the XML {@link Node}
     * @return the property category
     */
    private SwpPropertyCategory initPropertyCategory(Node node) {
        String id = node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
        String display = node.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue();

        // groupValue and descending default to false when absent, showDefault to true.
        boolean groupValues = Optional.ofNullable(node.getAttributes().getNamedItem("groupValue")) //
                .map(gv -> Boolean.parseBoolean(gv.getNodeValue())) //
                .orElse(false);

        boolean descending = Optional.ofNullable(node.getAttributes().getNamedItem("descending")) //
                .map(gv -> Boolean.parseBoolean(gv.getNodeValue())) //
                .orElse(false);

        boolean showDefault = Optional.ofNullable(node.getAttributes().getNamedItem("showDefault")) //
                .map(gv -> Boolean.parseBoolean(gv.getNodeValue())) //
                .orElse(true);

        return new SwpPropertyCategory(id, display, groupValues, descending, showDefault);
    }

    /**
     * Read the list of interrupts.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initInterrupts(Node node, AbstractSwpFactory factory) {
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(INTERRUPT_ELEMENT_NAME)) {
                // The node attribute is required and is passed on unchanged as the interrupt id.
                String nodeId = childNode.getAttributes().getNamedItem(NODE_ATTRIBUTE_NAME).getNodeValue();
                ConfigurationUtils.debugLog(() -> "adding interrupt: " + nodeId); //$NON-NLS-1$
                factory.addInterrupt(nodeId);
            }
        }
    }

    /**
     * Read the list of peripheral pin configurations.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initPeripherals(Node node, AbstractSwpFactory factory) {
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(PERIPHERAL_ELEMENT_NAME)) {
                // component and name are required, while pin, configuration and alt are optional.
                String componentIdString = childNode.getAttributes().getNamedItem(COMPONENT_ATTRIBUTE_NAME).getNodeValue();
                ConfigurationUtils.debugLog(() -> "adding peripheral: " + componentIdString); //$NON-NLS-1$
                String name = childNode.getAttributes().getNamedItem(NAME_ATTRIBUTE_NAME).getNodeValue();
                SwpPeripheral peripheral = new SwpPeripheral(componentIdString, name);
                Node pinNode = childNode.getAttributes().getNamedItem(PIN_ATTRIBUTE_NAME);
                // The pin attribute gives at most one pin per peripheral element.
                Optional.ofNullable(pinNode).ifPresent(p -> peripheral.addPin(p.getNodeValue()));
                Node configurationNode = childNode.getAttributes().getNamedItem(CONFIGURATION_ATTRIBUTE_NAME);
                Optional.ofNullable(configurationNode).ifPresent(c -> peripheral.setConfiguration(c.getNodeValue()));
                Node altNode = childNode.getAttributes().getNamedItem(ALT_ATTRIBUTE_NAME);
                Optional.ofNullable(altNode).ifPresent(a -> peripheral.setAlt(a.getNodeValue()));
                factory.addPeripheral(peripheral);
            }
        }
    }

    /**
     * Read the list of trustzone guard class templates.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initGuardTemplates(Node node, SwpModuleFactory factory) {
        // Each guard element is processed independently, so with several guards setGuardTemplate
        // is called once per guard that has a template.
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(GUARD_ELEMENT_NAME)) {
                initGuardTemplate(childNode, factory);
            }
        }
    }

    /**
     * Read an individual guard template.
     *
     * @param templateNode
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initGuardTemplate(Node templateNode, SwpModuleFactory factory) {
        // Within one guard, a later template or header child replaces an earlier one in these
        // variables.
        Optional<SwpGuard> template = Optional.empty();
        Optional<String> header = Optional.empty();
        for (Node node : DocumentUtilsCore.iterableChildNodes(templateNode)) {
            if (node.getNodeName().equals(TEMPLATE_ELEMENT_NAME)) {
                // The name attribute is required on the guard's template child.
                template = Optional.of(new SwpGuard(node.getAttributes().getNamedItem(NAME_ATTRIBUTE_NAME).getNodeValue(),
                        node.getTextContent().trim() + System.lineSeparator()));
            } else if (node.getNodeName().equals(HEADER_ELEMENT_NAME)) {
                header = Optional.of(node.getTextContent().trim() + System.lineSeparator());
            }
        }
        // A header without a template is discarded, and a guard without a template leaves the
        // factory untouched.
        if (template.isPresent()) {
            if (header.isPresent()) {
                template.get().setHeader(header.get());
            }
            factory.setGuardTemplate(template.get());
        }
    }

    /**
     * Read the non-secure callable fragments.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initNscFragments(Node node, SwpModuleFactory factory) {
        // Only header and declarations inside each nsc element are read; repeated nsc elements
        // call the setters again.
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(NSC_ELEMENT_NAME)) {
                for (Node nscChildNode : DocumentUtilsCore.iterableChildNodes(childNode)) {
                    if (nscChildNode.getNodeName().equals(HEADER_ELEMENT_NAME)) {
                        factory.setNscHeaderFragment(nscChildNode.getTextContent().trim() + System.lineSeparator());
                    } else if (nscChildNode.getNodeName().equals(DECLARATIONS_ELEMENT_NAME)) {
                        factory.setNscDeclarationsFragment(nscChildNode.getTextContent().trim() + System.lineSeparator());
                    }
                }
            }
        }
    }

    /**
     * Read the API file fragments.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initApi(Node node, SwpModuleFactory factory) {
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(API_ELEMENT_NAME)) {
                // The configurable flag is applied only when present; Boolean.valueOf makes any
                // value other than "true" in any case false.
                if (childNode.hasAttributes()) {
                    Node configurableAttribute = childNode.getAttributes().getNamedItem(CONFIGURABLE_ATTRIBUTE_NAME);
                    Optional.ofNullable(configurableAttribute).ifPresent(c -> factory.setApiConfigurable(Boolean.valueOf(c.getNodeValue())));
                }
                // File entries are read whether or not the api element has attributes.
                initApiFile(childNode, factory);
            }
        }
    }

    /**
     * Reads an individual API file entry.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the module factory
     */
    private void initApiFile(Node node, SwpModuleFactory factory) {
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(FILE_ELEMENT_NAME)) {
                // File paths are trimmed but, unlike fragments, get no line separator appended.
                factory.addApiFile(childNode.getTextContent().trim());
            }
        }
    }

    /**
     * Read the list of memory fragments.
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initMemories(Node node, SwpModuleFactory factory) {
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(MEMORY_ELEMENT_NAME)) {
                // The accumulator attribute is required; the text is trimmed with no trailing
                // separator.
                SwpMemory memory = new SwpMemory( //
                        childNode.getAttributes().getNamedItem(ACCUMULATOR_ATTRIBUTE_NAME).getNodeValue(), //
                        childNode.getTextContent().trim());

                factory.addMemory(memory);
            }
        }
    }

    /**
     * Read image commands
     *
     * @param node
     *            the XML {@link Node}
     * @param factory
     *            the factory
     */
    private void initImageCommands(Node node, SwpModuleFactory factory) {
        for (Node childNode : DocumentUtilsCore.iterableChildNodes(node)) {
            if (childNode.getNodeName().equals(IMAGE_ELEMENT_NAME)) {
                // The trimmed text is the command and the path attribute is required.
                SwpImageCommand command = new SwpImageCommand( //
                        childNode.getTextContent().trim(), //
                        childNode.getAttributes().getNamedItem(PATH_ATTRIBUTE_NAME).getNodeValue());

                // The flag is true only when a security attribute exists and equals the NON_SECURE
                // value exactly; a missing attribute or any other value gives false.
                Optional<Node> security = Optional.ofNullable(childNode.getAttributes().getNamedItem(SECURITY_ATTRIBUTE_NAME));
                factory.setImageCommand( //
                        command, //
                        security.isPresent() && ICmsisZoneAssignments.Security.NON_SECURE.getValue().equals(security.get().getNodeValue()));
            }
        }
    }

    /**
     * Read generation template fragments.
     *
     * @param node
     *            the XML {@link Node}
     */
    private void loadTemplate(Node node) {
        // The id attribute is required and forms the base of every key this template is stored
        // under.
        String id = node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();

        // Content gets the same trim-and-separator treatment as the module fragments.
        String content = node.getTextContent().trim() + System.lineSeparator();

        String compilers = Optional.ofNullable(node.getAttributes().getNamedItem(COMPILERS_ATTRIBUTE_NAME)) //
                .map(Node::getNodeValue) //
                .orElse(""); //$NON-NLS-1$

        // String.split drops trailing empty strings: "" gives one empty entry, so the key is just
        // the id; "gcc,iar" gives "id.gcc" and "id.iar" with the same content; ",gcc" gives "id"
        // and "id.gcc".
        for (String compiler : compilers.split(",")) { //$NON-NLS-1$
            // Only blank entries fall back to the bare id; surrounding spaces are kept, so " gcc"
            // yields the key "id. gcc".
            String key = compiler.isBlank() ? id : String.format("%s.%s", id, compiler); //$NON-NLS-1$
            // A later template with the same key replaces the earlier content in the map.
            fSwpTemplates.put(key, content);
        }
    }

}
