/*
 * Keeps the board-support configuration model: registries of boards, devices, BSP contributions
 * and module configurations built from component description documents, plus the selected board,
 * the selected device and the clock security flags. init or setModules rebuilds the registries
 * through the description loader. Entries whose id existed before are replaced, and their values,
 * clock selections and links carry over when versions match. Obsolete entries are then pruned and
 * the selection repaired. Selecting a board or device recomputes the required component list and
 * tells the listener when selection flags change. save and load move property values and clock
 * choices between the model and the raBspConfiguration and raClockConfiguration elements of
 * project XML documents. init must run before setModules(List), because the board, device and
 * contribution registries are null until then.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockOption;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ExportEvaluator;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventScope;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpLink;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.BspConfigurationModuleDescriptionLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IFSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Jackson serializes every field whatever its visibility, and takes object identity from the fId
 * property, so repeated references to one instance are written as that id.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "fId")
public class BspConfiguration extends AbstractSwpInterfaceProvider {
    /**
     * Element and attribute names of the XML written by save and read by load, loadClocks and the
     * clock comparison methods.
     */
    private static final String PROPERTY_ELEMENT_NAME = "property";
    private static final String ID_ATTRIBUTE_NAME = "id";
    private static final String VALUE_ATTRIBUTE_NAME = "value";
    private static final String MODULE_CONFIG_ELEMENT_NAME = "config";
    private static final String BSP_CONFIG_ELEMENT_NAME = "raBspConfiguration";
    private static final String NODE_ELEMENT_NAME = "node";
    private static final String MUL_ATTRIBUTE_NAME = "mul";
    private static final String CLOCK_CONFIG_ELEMENT_NAME = "raClockConfiguration";
    private static final String OPTION_ATTRIBUTE_NAME = "option";
    private static final String SECURITY_ATTRIBUTE_NAME = "security";
    /**
     * Values of the security attribute on raClockConfiguration: "s" marks a secure clock
     * configuration and "n" an override one; see saveClocksConfig and loadClocks.
     */
    private static final String SECURITY_ATTRIBUTE_VALUE_SECURE = "s";
    private static final String SECURITY_ATTRIBUTE_VALUE_OVERRIDE = "n";
    /**
     * Prefix of the single interface id offered by getProvidedInterfaces; the project ordinal is
     * appended to it.
     */
    private static final String PROJECT_ORDINAL_ID_PREFIX = "_project.ordinal.";
    private static final String EMPTY_STRING = "";
    
    /**
     * Placeholder in a clock option's display text that the clock report replaces with the node's
     * computed clock value.
     */
    public static final String VALUE_TOKEN = "${value}"; //$NON-NLS-1$
    /**
     * Id of the placeholder board that updateBoardSelection registers when no description supplied
     * any board.
     */
    public static final String BOARD_NONE = "_none"; //$NON-NLS-1$
    /**
     * Fallback board id used by selectBoard for unknown ids; while it is selected, the current
     * device is kept instead of the board's default device.
     */
    public static final String BOARD_CUSTOM = "board.custom"; //$NON-NLS-1$

    /**
     * Board and contribution registries are keyed by id and get insertion-ordered maps in init, so
     * "first board" in selectBoard means the first one registered. Devices are a plain list that
     * setModules clears and refills on every pass.
     */
    private Map<String, BspBoard> fBspBoards;
    private List<BspDevice> fBspDevices;
    private Map<String, BspContribution> fBspContributions;
    /**
     * Module configurations by id, shared by boards and contributions; addModuleConfig replaces
     * entries and relinks their owners, and removeUnusedModuleConfigs prunes them.
     */
    private Map<String, SwpModuleConfig> fSwpModuleConfigs = new LinkedHashMap<>();

    /**
     * Components whose documents yielded at least one id. updateComponentSelection touches only
     * these components' selected flags.
     */
    private List<AvailableDDSCComponent> fBoardComponents = new ArrayList<>();
    /**
     * Maps each id returned by the description loader, and each device id after
     * linkDevicesWithBspContributions, to the components that supply it.
     */
    private Map<String, List<AvailableDDSCComponent>> fBoardComponentsMap = new HashMap<>();
    
    private BspBoard fSelectedBoard;
    private BspDevice fSelectedDevice;
    /**
     * Clock security mode read from and written to the security attribute; when both flags are
     * true, saveClocksConfig writes the secure value.
     */
    private boolean fSecureClocks = false;
    private boolean fOverrideClocks = false;
    /**
     * Starts at 1 and becomes one more than the number of CMSIS zones in setSecureContext.
     */
    private int fProjectOrdinal = 1;

    /**
     * Kept out of JSON. While it is null, property changes are not forwarded and
     * updateComponentSelection leaves component selection flags untouched.
     */
    @JsonIgnore
    private ISwpConfigurationChangeListener fSwpConfigListener;
    
    /**
     * Jackson builds instances through this constructor from the "id" property; the configuration
     * has no parent container.
     */
    public BspConfiguration(@JsonProperty("id") String id) {
        super(id, null);
    }

    public void setConfigListener(ISwpConfigurationChangeListener listener) {
        fSwpConfigListener = listener;
    }

    /**
     * A null assignment object or a null zone collection counts as zero zones. For example, three
     * zones give ordinal 4 and a null argument gives 1.
     */
    public void setSecureContext(ICmsisZoneAssignments azone) {
        fProjectOrdinal = 1 + Optional.ofNullable(azone).map(ICmsisZoneAssignments::getZones).map(Collection::size)
                .orElse(0);
    }

    /**
     * Offers exactly one interface id; with ordinal 4 it is "_project.ordinal.4".
     */
    @Override
    public Set<String> getProvidedInterfaces() {
        return Set.of(PROJECT_ORDINAL_ID_PREFIX + fProjectOrdinal);
    }

    /**
     * Writes one property element with id and value per key of the container. In inherit-only
     * mode, properties that are not inheritable are skipped, so the secure fragment receives only
     * values that the other project may inherit.
     */
    private void saveProperties(Node parentNode, AbstractSwpContainer container, boolean inheritOnly) {
        for (String key : container.getPropertyKeys()) {
            SwpProperty property = container.getProperty(key);
            if (inheritOnly && !property.isInheritable()) {
                continue;
            }

            Element propertyElement = parentNode.getOwnerDocument().createElement(PROPERTY_ELEMENT_NAME);
            propertyElement.setAttribute(ID_ATTRIBUTE_NAME, key);
            propertyElement.setAttribute(VALUE_ATTRIBUTE_NAME, property.getValue());
            parentNode.appendChild(propertyElement);
        }
    }

    /**
     * Unlike saveProperties, filters on isInherited rather than isInheritable, so only values
     * actually flagged as inherited are written.
     */
    private void saveInheritedProperties(Node parentNode, AbstractSwpContainer container) {
        for (String key : container.getPropertyKeys()) {
            SwpProperty property = container.getProperty(key);
            if (property.isInherited()) {
                
                Element propertyElement = parentNode.getOwnerDocument().createElement(PROPERTY_ELEMENT_NAME);
                propertyElement.setAttribute(ID_ATTRIBUTE_NAME, key);
                propertyElement.setAttribute(VALUE_ATTRIBUTE_NAME, property.getValue());
                parentNode.appendChild(propertyElement);
            }
        }
    }

    /**
     * The main document receives every property. Its clock element depends on nonSecure and the
     * override flag (see saveClocks). The secure fragment, when given, receives only inheritable
     * properties and always gets a clock element, because nonSecure is passed as false.
     */
    public void save(Document document, Document secureFragment, boolean nonSecure) {
        saveProperties(document, false);
        saveClocks(document, nonSecure);
        if (secureFragment != null) {
            saveProperties(secureFragment, true);
            saveClocks(secureFragment, false);
        }
    }

    /**
     * Writes only the secure fragment part of save; a null fragment does nothing.
     */
    public void saveSecure(Document secureFragment) {
        if (secureFragment != null) {
            saveProperties(secureFragment, true);
            saveClocks(secureFragment, false);
        }
    }

    /**
     * The raBspConfiguration element comes from replaceChildElement even when no board is
     * selected; config children are added only for a selected board. In inherit-only mode,
     * contributions outside the selected device are also written, limited to their inherited
     * properties.
     */
    private void saveProperties(Document document, boolean inheritOnly) {
        Node configNode = DocumentUtilsCore.replaceChildElement(document, BSP_CONFIG_ELEMENT_NAME);
        if (fSelectedBoard != null) {
            saveBoardModuleConfig(configNode, fSelectedBoard, inheritOnly);

            if (fSelectedDevice != null) {
                // Records the module config ids already written, so the inherited pass does not
                // write a second config element for the same id.
                Set<String> selectedContributionIds = new HashSet<>();
                for (BspContribution contrib : fSelectedDevice.getContributions()) {
                    selectedContributionIds.add(contrib.getModuleConfigId());
                    saveBspContributionModuleConfig(configNode, contrib, inheritOnly);
                }

                if (inheritOnly) {
                    saveInheritedBspContributionModuleConfigs(configNode, selectedContributionIds);
                }
            }
        }
    }

    /**
     * A config element is attached only when at least one property element was written into it. In
     * inherit-only mode, a board with no inheritable properties therefore leaves no empty config
     * element.
     */
    private void saveBoardModuleConfig(Node configNode, BspBoard board, boolean inheritOnly) {
        if (!board.getModuleConfig().getPropertyKeys().isEmpty()) {
            Element moduleConfigElement = configNode.getOwnerDocument().createElement(MODULE_CONFIG_ELEMENT_NAME);
            moduleConfigElement.setAttribute(ID_ATTRIBUTE_NAME, board.getModuleConfig().getId());
            saveProperties(moduleConfigElement, board.getModuleConfig(), inheritOnly);
            if (moduleConfigElement.hasChildNodes()) {
                configNode.appendChild(moduleConfigElement);
            }
        }
    }

    /**
     * Same rule as saveBoardModuleConfig: the contribution's config element is attached only when
     * it has at least one property child.
     */
    private void saveBspContributionModuleConfig(Node configNode, BspContribution contrib, boolean inheritOnly) {
        if (!contrib.getModuleConfig().getPropertyKeys().isEmpty()) {
            Element contribConfigElement = configNode.getOwnerDocument().createElement(MODULE_CONFIG_ELEMENT_NAME);
            contribConfigElement.setAttribute(ID_ATTRIBUTE_NAME, contrib.getModuleConfig().getId());
            saveProperties(contribConfigElement, contrib.getModuleConfig(), inheritOnly);
            if (contribConfigElement.hasChildNodes()) {
                configNode.appendChild(contribConfigElement);
            }
        }
    }

    /**
     * Covers every registered contribution whose module config id was not written for the selected
     * device and emits only its inherited property values. Contributions whose configs hold no
     * inherited properties add nothing.
     */
    private void saveInheritedBspContributionModuleConfigs(Node configNode, Set<String> selectedContributionIds) {
        for (BspContribution contrib : getBspContributions()) {
            if (!selectedContributionIds.contains(contrib.getModuleConfigId())) {
                Element contribConfigElement = configNode.getOwnerDocument().createElement(MODULE_CONFIG_ELEMENT_NAME);
                contribConfigElement.setAttribute(ID_ATTRIBUTE_NAME, contrib.getModuleConfig().getId());
                saveInheritedProperties(contribConfigElement, contrib.getModuleConfig());
                if (contribConfigElement.hasChildNodes()) {
                    configNode.appendChild(contribConfigElement);
                }
            }
        }
    }

    /**
     * Adds one report record per contribution of the device, titled with its display name and
     * holding its property lines.
     */
    private void saveBspContributionRecords(DDSCReportRecord parent, BspDevice device) {
        Iterator<BspContribution> iContrib = device.getContributions().iterator();
        while (iContrib.hasNext()) {
            BspContribution contrib = iContrib.next();
            DDSCReportRecord reportRecord = parent.createRecord(contrib.getDisplay());
            savePropertyRecords(reportRecord, contrib.getModuleConfig());
        }
    }

    /**
     * Lists clock choices under a "Clocks" record. A node with at most one option is skipped
     * unless its selection is the editable "_edit" option. For example, display text "Div
     * ${value}" with a computed value of 24000000 becomes "Div 24000000". A trailing empty record
     * separates the section.
     */
    private void saveClockCircuitRecords(DDSCReportRecord parent, BspBoard board) {
        DDSCReportRecord reportRecord = parent.createRecord("Clocks"); //$NON-NLS-1$
        for (ClockNode node : board.getClocks().getClockNodes()) {
            ClockOption selection = node.getSelection();
            if (node.getClockOptions().size() <= 1 && !selection.getId().equals("_edit")) { //$NON-NLS-1$
                continue;
            }
            reportRecord.createRecord(selection.getDisplayText().replace(VALUE_TOKEN, node.calcClockValue().toString()));
        }
        reportRecord.createRecord(); // Add empty line
    }

    /**
     * Needs a selected board, because its display and module config are read directly.
     * Contribution and clock records are added to the top-level report, next to the board record
     * and not beneath it.
     */
    public void generateReport(DDSCReportRecord report) {
        DDSCReportRecord reportRecord = report.createRecord("Board \"" + fSelectedBoard.getDisplay() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        savePropertyRecords(reportRecord, fSelectedBoard.getModuleConfig());
        if (fSelectedDevice != null) {
            saveBspContributionRecords(report, fSelectedDevice);
        }
        saveClockCircuitRecords(report, fSelectedBoard);
    }

    /**
     * Properties without a display name are left out. A '|' in the display name becomes ": ", so
     * "Group|Name" with display value "On" gives "Group: Name: On", and promoted properties get a
     * suffix. The blank separator is added whenever the container has keys, even if none of them
     * was printed.
     */
    private void savePropertyRecords(DDSCReportRecord parent, AbstractSwpContainer container) {
        for (String key : container.getPropertyKeys()) {
            SwpProperty property = container.getProperty(key);
            if (property.getDisplay() != null) {
                DDSCReportRecord reportRecord = parent.createRecord(property.getDisplay().replace("|", ": ") + ": " + property.getDisplayValue()); //$NON-NLS-1$
                if (property.isPromoted()) {
                    reportRecord.append(" (promoted)"); //$NON-NLS-1$
                }
            }
        }
        if (!container.getPropertyKeys().isEmpty()) {
            parent.createRecord(); // Add empty line
        }
    }

    /**
     * Loads with skipInherited set to true.
     */
    public void load(Document document) {
        load(document, true);
    }

    /**
     * A document without a root element is ignored. Every raBspConfiguration child of the root is
     * processed, so several such elements are all applied in document order.
     */
    public void load(Document document, boolean skipInherited) {
        Element documentElement = document.getDocumentElement();
        if (documentElement == null) {
            return;
        }

        for (Node docChild : DocumentUtilsCore.iterableChildNodes(documentElement)) {
            if (docChild.getNodeName().equals(BSP_CONFIG_ELEMENT_NAME)) {
                for (Node configChild : DocumentUtilsCore.iterableChildNodes(docChild)) {
                    loadBspConfigChild(document, configChild, skipInherited);
                }
            }
        }
    }

    /**
     * Only config elements carrying an id attribute are used. The id is resolved with migration
     * allowed; an unknown id is logged as a warning naming the document URI, and its properties
     * are skipped.
     */
    private void loadBspConfigChild(Document document, Node bspConfigChild, boolean skipInherited) {
        if (bspConfigChild.getNodeName().equals(MODULE_CONFIG_ELEMENT_NAME)) {
            Node idAttribute = bspConfigChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
            if (idAttribute != null) {
                String configId = idAttribute.getNodeValue();
                SwpModuleConfig config = getSwpModuleConfigById(configId, true);
                if (config != null) {
                    ConfigurationUtils.loadProperties(bspConfigChild, config, skipInherited, getMigration());
                } else {
                    Activator.getDefault().getLog().log(new Status(IStatus.WARNING,
                            "com.velrator.cdt.ddsc.configurator.model", "No description for configuration \'" + configId //$NON-NLS-1$ //$NON-NLS-2$
                                    + "\' loading " + document.getDocumentURI())); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Only the first raClockConfiguration child is looked at. For a non-secure save without
     * override clocks, any existing clock element is removed and nothing is written; every other
     * case rebuilds the element from the selected board's clocks.
     */
    private void saveClocks(Document document, boolean nonSecure) {
        Element documentElement = document.getDocumentElement();
        Node oldConfigNode = null;	
        for (Node node : DocumentUtilsCore.iterableChildNodes(documentElement)) {
            if (node.getNodeName().equals(CLOCK_CONFIG_ELEMENT_NAME)) {
                oldConfigNode = node;
                break;
            }
        }

        if (nonSecure && !hasOverrideClocks()) {	
            if (oldConfigNode != null) {
                documentElement.removeChild(oldConfigNode);
            }

            return;
        }

        Element configNode = DocumentUtilsCore.replaceChildElement(document, CLOCK_CONFIG_ELEMENT_NAME);
        saveClocksConfig(document, configNode);
    }

    /**
     * Override is set first and secure second, so when both flags are true the attribute ends up
     * "s". When neither is set, no security attribute is added here.
     */
    private void saveClocksConfig(Document document, Element configNode) {
        if (hasOverrideClocks()) {
            configNode.setAttribute(SECURITY_ATTRIBUTE_NAME, SECURITY_ATTRIBUTE_VALUE_OVERRIDE);
        }
        if (hasSecureClocks()) {
        	configNode.setAttribute(SECURITY_ATTRIBUTE_NAME, SECURITY_ATTRIBUTE_VALUE_SECURE);
        }

        for (ClockNode clockNode : fSelectedBoard.getClocks().getClockNodes()) {
            Element nodeElement = null;
            // Reuses a node element with the same clock id if the element already has one. Every
            // node child that has attributes must carry an id attribute, because its value is read
            // without a null check.
            for (Node node : DocumentUtilsCore.iterableChildNodes(configNode)) {
                if (node.getNodeName().equals(NODE_ELEMENT_NAME) && node.hasAttributes()) {
                    if (node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue().equals(clockNode.getId())) {
                        nodeElement = (Element) node;
                        break;
                    }
                }
            }
            if (nodeElement == null) {
                nodeElement = document.createElement(NODE_ELEMENT_NAME);
            }
            nodeElement.setAttribute(ID_ATTRIBUTE_NAME, clockNode.getId());
            nodeElement.setAttribute(OPTION_ATTRIBUTE_NAME, clockNode.getSelection().getId());
            // The multiplier is stored only for the editable option; other options are identified
            // by their id alone.
            if (clockNode.getSelection().getId().equals("_edit")) { //$NON-NLS-1$
                nodeElement.setAttribute(MUL_ATTRIBUTE_NAME, clockNode.getSelection().getMultiplier().toString());
            }
            // Under standard DOM rules, appending an element that is already a child moves it to
            // the end, so the node elements follow the board's clock node order.
            configNode.appendChild(nodeElement);
        }
    }

    /**
     * Only the first raClockConfiguration is applied. If secure clocks are already set, the
     * override flag is cleared and a configuration marked "n" is not loaded at all, so the secure
     * selection stays. Otherwise both flags are taken from the attribute, and a missing attribute
     * clears them. An element without any attributes leaves the flags unchanged.
     */
    public void loadClocks(Document document) {
        Element documentElement = document.getDocumentElement();
        for (Node docChild : DocumentUtilsCore.iterableChildNodes(documentElement)) {
            if (docChild.getNodeName().equals(CLOCK_CONFIG_ELEMENT_NAME)) {
                if (docChild.hasAttributes()) {
                    Node securityNode = docChild.getAttributes().getNamedItem(SECURITY_ATTRIBUTE_NAME);
                    boolean securityOverride = securityNode != null
                            && securityNode.getNodeValue().equals(SECURITY_ATTRIBUTE_VALUE_OVERRIDE);
                    boolean securitySecure = securityNode != null
                    		&& securityNode.getNodeValue().equals(SECURITY_ATTRIBUTE_VALUE_SECURE);
                    if (hasSecureClocks()) {
                        setOverrideClocks(false);
                        if (securityOverride) {
                        	// Skip loading an override clock configuration
                            return;
                        }
                    } else {
                        setSecureClocks(securitySecure);
                        setOverrideClocks(securityOverride);
                    }
                }

                loadClockConfig(docChild);
                break;
            }
        }
    }

    /**
     * True only when override clocks are off and the document already contains a clock element; it
     * has no side effects on the document.
     */
    public boolean shouldSaveClock(Document document) {
        Element documentElement = document.getDocumentElement();
        Node oldConfigNode = null;
        for (Node node : DocumentUtilsCore.iterableChildNodes(documentElement)) {
            if (node.getNodeName().equals(CLOCK_CONFIG_ELEMENT_NAME)) {
                oldConfigNode = node;
                break;
            }
        }

        if (!hasOverrideClocks() && oldConfigNode != null) {
            return true;
        }

        return false;
    }

    /**
     * Returns false when the document has no clock element; otherwise only the first such element
     * is compared.
     */
    public boolean hasSameClockConfiguration(Document document) {
        Element documentElement = document.getDocumentElement();
        for (Node docChild : DocumentUtilsCore.iterableChildNodes(documentElement)) {
            if (docChild.getNodeName().equals(CLOCK_CONFIG_ELEMENT_NAME)) {
                return hasSameClockConfiguration(docChild);
            }
        }

        return false;
    }

    /**
     * Compares only option ids; multipliers are ignored. A board clock node with no matching node
     * element counts as equal, so an element that lacks some nodes can still return true. Matching
     * node elements must carry id and option attributes.
     */
    private boolean hasSameClockConfiguration(Node clockConfigNode) {
        for (ClockNode clockNode : fSelectedBoard.getClocks().getClockNodes()) {
            for (Node nodeChild : DocumentUtilsCore.iterableChildNodes(clockConfigNode)) {
                if (nodeChild.getNodeName().equals(NODE_ELEMENT_NAME) && nodeChild.hasAttributes()) {
                    if (nodeChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue()
                            .equals(clockNode.getId())) {
                        if (!nodeChild.getAttributes().getNamedItem(OPTION_ATTRIBUTE_NAME).getNodeValue()
                                .equals(clockNode.getSelection().getId())) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * For each board clock node, applies the first node element with the same id; clock nodes
     * without a matching element keep their current selection.
     */
    private void loadClockConfig(Node clockConfigNode) {
        for (ClockNode clockNode : fSelectedBoard.getClocks().getClockNodes()) {
            for (Node nodeChild : DocumentUtilsCore.iterableChildNodes(clockConfigNode)) {
                if (nodeChild.getNodeName().equals(NODE_ELEMENT_NAME) && nodeChild.hasAttributes()) {
                    if (nodeChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue()
                            .equals(clockNode.getId())) {
                        loadClockOptions(clockNode, nodeChild);
                        break;
                    }
                }
            }
        }
    }

    /**
     * An option id that the clock node does not offer is ignored. The multiplier goes through
     * Long.decode, so "16", "0x10" and "020" all give 16. A malformed value throws
     * NumberFormatException to the caller after the option has already been selected.
     */
    private void loadClockOptions(ClockNode clockNode, Node nodeElement) {
        String value = nodeElement.getAttributes().getNamedItem(OPTION_ATTRIBUTE_NAME).getNodeValue();
        for (ClockOption option : clockNode.getClockOptions()) {
            if (!option.getId().equals(value)) {
                continue;
            }

            clockNode.selectOption(option);
            Node multiplierNode = nodeElement.getAttributes().getNamedItem(MUL_ATTRIBUTE_NAME);
            if (multiplierNode != null) {
                option.setMultiplier(BigInteger.valueOf(Long.decode(multiplierNode.getNodeValue())));
            }

            break;
        }
    }

    /**
     * Same as init with no migration assistant.
     */
    public void init(List<AvailableDDSCComponent> components) {
        init(components, null);
    }

    /**
     * Returns an unmodifiable snapshot in registration order.
     */
    public List<SwpModuleConfig> getModuleConfigs() {
        return fSwpModuleConfigs.values().stream().toList();
    }

    /**
     * The config headers of the module configs in the project's config folder; a module config
     * without a config path has none.
     */
    public List<File> getAllModuleConfigHeaderFiles(IDDSCProject project) {
        return SwpConfiguration.getModuleConfigHeaderFiles(project, getModuleConfigs());
    }

    /**
     * Resets boards, devices and contributions to empty ordered collections, but keeps the module
     * configs. setModules can then carry their property values over to freshly loaded configs with
     * the same id and version.
     */
    public void init(List<AvailableDDSCComponent> components, IFSPComponentMigrationAssistant migrationAssistant) {
        fBspBoards = new LinkedHashMap<>();
        fBspDevices = new ArrayList<>();
        fBspContributions = new LinkedHashMap<>();
        setModules(components, migrationAssistant);
    }
    
    private BspBoard findBoard(String id) {
        return fBspBoards.get(id);
    }
    
    private SwpModuleConfig findModuleConfig(String id) {
        return fSwpModuleConfigs.get(id);
    }

    private BspContribution findContribution(String id) {
        return fBspContributions.get(id);
    }

    /**
     * Matches by equals on the module config; boards without a config are skipped. Used to relink
     * owners when a config is replaced.
     */
    private List<BspBoard> findAllBoards(SwpModuleConfig config) {
        List<BspBoard> boards = new ArrayList<>();
        for (BspBoard board : fBspBoards.values()) {
            if (board.getModuleConfig() == null) {
                continue;
            }
            if (board.getModuleConfig().equals(config)) {
                boards.add(board);
            }
        }
        return  boards;
    }

    /**
     * Contribution counterpart of findAllBoards, also used for relinking.
     */
    private List<BspContribution> findAllContributions(SwpModuleConfig config) {
        List<BspContribution> contribs = new ArrayList<>();
        for (BspContribution contrib : fBspContributions.values()) {
            if (contrib.getModuleConfig() == null) {
                continue;
            }
            if (contrib.getModuleConfig().equals(config)) {
                contribs.add(contrib);
            }
        }
        return contribs;
    }

    /**
     * Tries the id directly. If that fails and migration is allowed and an assistant is set, tries
     * the migrated id once more with migration turned off, which stops recursion. For example, "a"
     * missing and migrated to "b" looks up "b" only; a migrated id equal to the original gives
     * null.
     */
    private SwpModuleConfig getSwpModuleConfigById(String id, boolean checkMigration) {
        SwpModuleConfig swpModuleConfig = fSwpModuleConfigs.get(id);
        if (null != swpModuleConfig) {
            return swpModuleConfig;
        } else if (checkMigration && getMigration() != null) {	// only migrate if a migration assistant is set
            String migratedId = getMigration().migratedModuleId(id);
            if (!migratedId.equals(id)) {
                return getSwpModuleConfigById(migratedId, false);
            }
        }
        return null;
    }

    /**
     * An id that existed before this setModules pass is replaced, and a selected old instance
     * hands the selection to the new one, together with its device when versions match. An id
     * first seen during this pass is a duplicate: it is warned about and then overwritten by the
     * later board. A second document reusing a pre-existing id is treated as another replacement,
     * without a warning.
     */
    private void addBoard(BspBoard bspBoard, Set<String> existingBoardIds, Document ownerDocument) {
        String boardId = bspBoard.getId();
        String boardVersion = bspBoard.getVersion();
        BspBoard oldBoard = null;

        if (existingBoardIds.contains(boardId)) {
            oldBoard = findBoard(boardId);
        } else if (findBoard(boardId) != null) {
            ILog.get().warn("Duplicate board ID '%s' loading %s".formatted(boardId, ownerDocument.getDocumentURI())); //$NON-NLS-1$
        }

        if (oldBoard != null) {
            if (fSelectedBoard.equals(oldBoard)) {
                fSelectedBoard = bspBoard;
                // With an equal version, the device chosen for the old board is kept on the new
                // instance.
                if (oldBoard.getVersion().equals(boardVersion)) {
                	// Assign old device for the new one
                    fSelectedBoard.setDevice(oldBoard.getDevice());
                }
            }
            String oldBoardVersion = oldBoard.getVersion();
            ConfigurationUtils.debugLog(() -> "removing old board %s version %s".formatted(boardId, oldBoardVersion)); //$NON-NLS-1$
            // remove old version
            fBspBoards.remove(oldBoard.getId());
        }

        fBspBoards.put(bspBoard.getId(), bspBoard);
    }

    /**
     * Same replace-or-warn rule as addBoard. When versions match, clock selections are copied from
     * the old instance. Every device list slot holding the old instance is pointed at the new one,
     * so device links survive the swap.
     */
    private void addBspContribution(BspContribution bspContribution, Set<String> existingBspContributionIds, Document ownerDocument) {
        String bspId = bspContribution.getId();
        String bspVersion = bspContribution.getVersion();
        BspContribution oldContribution = null;	

        if (existingBspContributionIds.contains(bspId)) {
            oldContribution = findContribution(bspId);
        } else if (findContribution(bspId) != null) {
            ILog.get().warn("Duplicate BSP ID '%s' loading %s".formatted(bspId, ownerDocument.getDocumentURI())); //$NON-NLS-1$
        }

        if (oldContribution != null) {
            if (oldContribution.getVersion().equals(bspVersion)) {
                if (oldContribution.getClocks() != null && bspContribution.getClocks() != null) {
                    bspContribution.getClocks().copySelections(oldContribution.getClocks());
                }
            }

            for (BspDevice device : fBspDevices) {
                int index = device.getContributions().indexOf(oldContribution);
                if (index > -1) {
                    device.getContributions().set(index, bspContribution);
                }
            }

            String oldContributionVersion = oldContribution.getVersion();
            ConfigurationUtils.debugLog(() -> "removing old BSP contribution %s version %s".formatted(bspId, oldContributionVersion)); //$NON-NLS-1$
            fBspContributions.remove(oldContribution.getId());
        }
        fBspContributions.put(bspContribution.getId(), bspContribution);
    }

    /**
     * No duplicate warning here: an id unknown before this pass simply overwrites. A replaced
     * config passes its property values on only when versions match, but all boards and
     * contributions that used it are relinked in any case.
     */
    private void addModuleConfig(SwpModuleConfig moduleConfig, Set<String> existingModuleConfigIds) {
        String moduleConfigId = moduleConfig.getId();
        String moduleConfigVersion = moduleConfig.getVersion();
        SwpModuleConfig oldModuleConfig = null;

        if (existingModuleConfigIds.contains(moduleConfigId)) {
            oldModuleConfig = findModuleConfig(moduleConfigId);
        }

        if (oldModuleConfig != null) {
            if (oldModuleConfig.getVersion().equals(moduleConfigVersion)) {
                moduleConfig.copyPropertyValues(oldModuleConfig);
            }

            // relink parents to new child
            for (BspBoard board : findAllBoards(oldModuleConfig)) {
                board.setModuleConfig(moduleConfig);
            }

            for (BspContribution contrib : findAllContributions(oldModuleConfig)) {
                contrib.setModuleConfig(moduleConfig);
            }

            String oldModuleConfigVersion = oldModuleConfig.getVersion();
            ConfigurationUtils.debugLog(() -> "removing old module config %s version %s".formatted(moduleConfigId, oldModuleConfigVersion)); //$NON-NLS-1$
            fSwpModuleConfigs.remove(oldModuleConfig.getId());
        }
        fSwpModuleConfigs.put(moduleConfig.getId(), moduleConfig);
    }

    /**
     * Order matters: module configs are added first, so boards and contributions registered
     * afterwards can be linked to the new configs, and owners of replaced configs are already
     * relinked. Devices are appended as loaded. Missing config links are filled at the end, and
     * the loader's ids are returned for component bookkeeping.
     */
    private List<String> addDescriptionFile(Document doc, Set<String> existingBoardIds, Set<String> existingModuleConfigIds, Set<String> existingBspContributionIds) {

        BspConfigurationModuleDescriptionLoader documentLoader = new BspConfigurationModuleDescriptionLoader(doc, this);
        List<String> newIds = documentLoader.load();

        for (SwpModuleConfig moduleConfig : documentLoader.getSwpModuleConfigs()) {
            addModuleConfig(moduleConfig, existingModuleConfigIds);
        }

        for (BspBoard board : documentLoader.getBspBoards()) {
            addBoard(board, existingBoardIds, doc);
        }

        for (BspContribution bspContribution : documentLoader.getBspContributions()) {
            addBspContribution(bspContribution, existingBspContributionIds, doc);
        }

        for (BspDevice device : documentLoader.getBspDevices()) {
            fBspDevices.add(device);
        }

        setModuleConfigForBspContribution();
        setModuleConfigForBoard();

        return newIds;
    }

    /**
     * After this runs, every contribution has a non-null module config, which
     * collectModuleConfigIds depends on. Missing ones get a fresh empty "config.null.<id>" config
     * that is not put into the registry.
     */
    private void setModuleConfigForBspContribution() {
        Map<String, SwpModuleConfig> swpModuleConfigsById = getSwpModuleConfigMap();
        for (BspContribution contribution : fBspContributions.values()) {
            if (contribution.getModuleConfig() == null) {
                SwpModuleConfig config = swpModuleConfigsById.get(contribution.getModuleConfigId());
                if (config != null) {
                    ConfigurationUtils.debugLog(() -> "setting module config %s for bsp contribution %s".formatted(config.getId(), contribution.getId())); //$NON-NLS-1$
                    contribution.setModuleConfig(config);
                }
            }
            if (contribution.getModuleConfig() == null) {
                ConfigurationUtils.debugLog(() -> "setting empty module config for bsp contribution " + contribution.getId()); //$NON-NLS-1$
                contribution.setModuleConfig(new SwpModuleConfig("config.null." + contribution.getId(), EMPTY_STRING, this)); //$NON-NLS-1$
            }
        }
    }

    /**
     * Board counterpart of setModuleConfigForBspContribution: every board ends with a non-null
     * config, an empty "config.null.<id>" one when none matches.
     */
    private void setModuleConfigForBoard() {
        Map<String, SwpModuleConfig> swpModuleConfigsById = getSwpModuleConfigMap();
        for (BspBoard board : fBspBoards.values()) {
            if (board.getModuleConfig() == null) {
                SwpModuleConfig config = swpModuleConfigsById.get(board.getModuleConfigId());
                if (config != null) {
                    ConfigurationUtils.debugLog(() -> "setting module config %s for board %s".formatted(config.getId(), board.getId())); //$NON-NLS-1$
                    board.setModuleConfig(config);
                }
            }
            if (board.getModuleConfig() == null) {
                ConfigurationUtils.debugLog(() -> "setting empty module config for board " + board.getId()); //$NON-NLS-1$
                board.setModuleConfig(new SwpModuleConfig("config.null." + board.getId(), EMPTY_STRING, this)); //$NON-NLS-1$
            }
        }
    }

    /**
     * Returns the live values view of the registry, so later registry changes show through it.
     */
    public Collection<BspContribution> getBspContributions() {
        return fBspContributions.values();
    }

    /**
     * Returns a copy, so callers may modify it freely.
     */
    public List<BspBoard> getBoards() {
        return new ArrayList<>(fBspBoards.values());
    }

    /**
     * Resolves the board by exact id, then the custom board, then the first registered board; a
     * null or empty id goes straight to the first board. For example, unknown "x" with
     * "board.custom" present selects the custom board. With an empty or null registry the previous
     * selection stays, and it must not be null, since its id is read next.
     */
    public List<AvailableDDSCComponent> selectBoard(String boardId) {

        if (fBspBoards != null && !fBspBoards.isEmpty()) {
            fSelectedBoard = null;
            if ((boardId != null) && !(boardId.isEmpty())) {
                BspBoard board = fBspBoards.get(boardId);
                if (board != null) {
                    fSelectedBoard = board;
                } else if (fBspBoards.containsKey(BOARD_CUSTOM)) {
                    fSelectedBoard = fBspBoards.get(BOARD_CUSTOM);
                }
            }

            if (fSelectedBoard == null) {
                fSelectedBoard = fBspBoards.values().iterator().next();
            }
        }

        List<AvailableDDSCComponent> clist = new ArrayList<>();
        String selectedBoardId = fSelectedBoard.getId();
        if (fBoardComponentsMap.containsKey(selectedBoardId)) {
            clist.addAll(fBoardComponentsMap.get(selectedBoardId));
        }

        // The custom board keeps the user's device; any other board switches to its default
        // device.
        String deviceId;
        if (BOARD_CUSTOM.equals(fSelectedBoard.getId()) && fSelectedDevice != null) {
            deviceId = fSelectedDevice.getId();
        } else {
            deviceId = fSelectedBoard.getDefaultDeviceId();
        }
        clist.addAll(selectDeviceForBoard(deviceId));
        updateComponentSelection(clist);
        return clist;
    }

    /**
     * Returns the list of components required by the selected BSP configuration
     *
     * @return list of selected AvailableDDSCComponents. May be empty
     */
    public List<AvailableDDSCComponent> getRequiredComponents() {
        // select base components
        List<AvailableDDSCComponent> clist = new ArrayList<>();
        // Needs a selected board. Includes the device's components only when a device is selected.
        List<AvailableDDSCComponent> boardComponents = fBoardComponentsMap.get(fSelectedBoard.getId());
        if (boardComponents != null) {
            clist.addAll(boardComponents);
        }

        if (fSelectedDevice != null) {
            List<AvailableDDSCComponent> deviceComponents = fBoardComponentsMap.get(fSelectedDevice.getId());
            if (deviceComponents != null) {
                clist.addAll(deviceComponents);
            }
        }

        return clist;
    }

    /**
     * Returns null when no board is selected or no component supplied the board's id.
     */
    public AvailableDDSCComponent getSelectedBoardComponent() {
        if (fSelectedBoard != null) {
            List<AvailableDDSCComponent> bspComponents = fBoardComponentsMap.get(fSelectedBoard.getId());
            if ((bspComponents != null) && (!bspComponents.isEmpty())) {
                return bspComponents.get(0); // use the first and possibly only component
            }
        }
        return null;
    }

    /**
     * A null or empty id leaves the current device unchanged. Otherwise the first device whose id
     * or device name matches is chosen, and the first device overall when none matches. The chosen
     * device is then attached to the selected board, and its components, keyed by device id, are
     * returned.
     */
    private List<AvailableDDSCComponent> selectDeviceForBoard(String deviceId) {
        if (deviceId != null && !deviceId.isEmpty()) {
            if (fBspDevices != null && !fBspDevices.isEmpty()) {
                fSelectedDevice = fBspDevices
                        .stream()
                        .filter(device -> (device.getId().equals(deviceId) || device.getDeviceName().equals(deviceId)))
                        .findFirst()
                        .orElse(fBspDevices.get(0));
            }
        }

        if (fSelectedDevice != null) {
            fSelectedBoard.setDevice(fSelectedDevice);
            List<AvailableDDSCComponent> deviceComponents = fBoardComponentsMap.get(fSelectedDevice.getId());
            if (deviceComponents != null) {
                return deviceComponents;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Combines the selected board's components with those of the newly selected device, then syncs
     * selection flags and the listener.
     */
    private List<AvailableDDSCComponent> selectDevice(String deviceId) {
        List<AvailableDDSCComponent> clist = new ArrayList<>();
        String selectedBoardId = fSelectedBoard.getId();
        if (fBoardComponentsMap.containsKey(selectedBoardId)) {
            clist.addAll(fBoardComponentsMap.get(selectedBoardId));
        }
        clist.addAll(selectDeviceForBoard(deviceId));
        updateComponentSelection(clist);
        return clist;
    }

    /**
     * Picks the first device with this name whose core is unset, equal to the requested core, or
     * when no core is requested, and stores the requested core on it, even if null. For example,
     * core "A" matches a device with no core and assigns "A". If nothing matches, the id stays
     * null and the current device is kept.
     */
    public List<AvailableDDSCComponent> selectDevice(String deviceName, String core) {
        String deviceId = null;
        for (BspDevice device : fBspDevices) {
            Optional<String> deviceCore = device.getCore();
            if (device.getDeviceName().equals(deviceName)) {
                if (core == null || deviceCore.isEmpty() || deviceCore.get().equals(core)) {
                    deviceId = device.getId();
                    device.setCore(core);
                    break;
                }
            }
        }
        return selectDevice(deviceId);
    }

    /**
     * Only components in fBoardComponents are updated, each selected exactly when it appears in
     * the new list. The listener is called once, with the new list, and only if at least one flag
     * actually changed.
     */
    private void updateComponentSelection(List<AvailableDDSCComponent> newComponents) {
        if (fSwpConfigListener == null) {
            return;
        }

        boolean componentSelectionChanged = false;
        for (AvailableDDSCComponent component : fBoardComponents) {
            boolean select = newComponents.contains(component);
            if (component.isSelected() != select) {
                component.setSelected(select);
                componentSelectionChanged = true;
            }
        }

        if (componentSelectionChanged) {
            // force configuration change
            fSwpConfigListener.configurationChanged(newComponents);
        }
    }

    public BspBoard getSelectedBoard() {
        return fSelectedBoard;
    }

    public BspDevice getSelectedDevice() {
        return fSelectedDevice;
    }

    /**
     * This configuration has no display name.
     */
    @Override
    public String getDisplay() {
        return null;
    }

    /**
     * Forwards any property change to the listener, when one is set.
     */
    @Override
    public void notifyPropertyChange(Object source) {
        if (fSwpConfigListener != null) {
            fSwpConfigListener.configurationChanged(source);
        }
    }

    /**
     * Set the available components.
     *
     * @param components list of the available components
     * @param migrationAssistant migration assistant to assign, may be <code>null</code>
     * @return true if the board selection was reset
     */
    public boolean setModules(List<AvailableDDSCComponent> components, IFSPComponentMigrationAssistant migrationAssistant) {
        // The assistant is stored before the descriptions are processed, so it is in place for the
        // loader and for later id lookups during load.
        setMigration(migrationAssistant);
        return setModules(components);
    }

    /**
     * Returns the live registry, not a copy.
     */
    private Map<String, SwpModuleConfig> getSwpModuleConfigMap() {
        return fSwpModuleConfigs;
    }
    /**
     * Set the available components.
     *
     * @param components list of the available components
     * @return true if the board selection was reset
     */
    public boolean setModules(List<AvailableDDSCComponent> components) {

        // Snapshots the previous boards, configs and contributions. Their key sets tell addBoard,
        // addBspContribution and addModuleConfig which ids count as replacements. Components and
        // devices are rebuilt from scratch, while the registries stay filled so that matching ids
        // can be replaced in place.
        Map<String, BspBoard> previousBoards = new HashMap<>();
        Map<String, SwpModuleConfig> previousModuleConfigs = new HashMap<>(fSwpModuleConfigs);
        Map<String, BspContribution> previousBspContributions = new HashMap<>();

        for (BspBoard board : fBspBoards.values()) {
            previousBoards.put(board.getId(), board);
        }

        for (BspContribution contrib : fBspContributions.values()) {
            previousBspContributions.put(contrib.getId(), contrib);
        }

        BspBoard previousSelectedBoard = fSelectedBoard;
        Set<String> newIds = new HashSet<>();
        fBoardComponents.clear();
        fBoardComponentsMap.clear();
        fBspDevices.clear();

        for (AvailableDDSCComponent component : components) {
            addComponent(component, newIds, previousBoards, previousModuleConfigs, previousBspContributions);
        }

        // Collected before obsolete boards are removed, so configs of boards about to go still
        // count here; the second pass in removeUnusedModuleConfigs drops them.
        Set<String> newConfigIds = collectModuleConfigIds();

        // remove boards that are no longer used
        for (Entry<String, BspBoard> previousBoard : previousBoards.entrySet()) {
            // Boards whose ids no loader returned in this pass are dropped.
            if (!newIds.contains(previousBoard.getKey())) {
                ConfigurationUtils.debugLog(() -> "removing board: " + previousBoard.getKey()); //$NON-NLS-1$
                fBspBoards.remove(previousBoard.getKey());
            }
        }

        // Runs only after all documents are loaded, because devices may name contributions from
        // other documents. Devices are linked first, then boards get their devices, clock
        // selections are carried over, configs are pruned, and finally the selection is repaired.
        linkDevicesWithBspContributions();
        setDeviceForBoard();
        copyClockCircuitSettings(previousSelectedBoard);
        removeUnusedModuleConfigs(previousModuleConfigs, newConfigIds);

        return updateBoardSelection();
    }

    /**
     * Components without a document are ignored. The document's monitor is held while it is read,
     * excluding other code that synchronizes on the same document. A component is recorded, under
     * each returned id, only when its document yielded at least one id.
     */
    private void addComponent(
            AvailableDDSCComponent component,
            Set<String> newIds,
            Map<String, BspBoard> previousBoards,
            Map<String, SwpModuleConfig> previousModuleConfigs,
            Map<String, BspContribution> previousBspContributions) {

        if (component.getDocument() != null) {
            Document document = component.getDocument();

            synchronized (document) {
                ConfigurationUtils.debugLog(() -> "adding boards from: " + document.getDocumentURI());
                List<String> boardIds = addDescriptionFile(document, previousBoards.keySet(),
                        previousModuleConfigs.keySet(), previousBspContributions.keySet());
                newIds.addAll(boardIds);

                if (!boardIds.isEmpty()) {
                    fBoardComponents.add(component);
                    for (String boardId : boardIds) {
                        fBoardComponentsMap.computeIfAbsent(boardId, key -> new ArrayList<>()).add(component);
                    }
                }
            }
        }
    }

    /**
     * Relies on every board and contribution having a non-null config, which
     * setModuleConfigForBoard and setModuleConfigForBspContribution ensure.
     */
    private Set<String> collectModuleConfigIds() {
        Set<String> moduleConfigIds = new HashSet<>();
        for (BspBoard board : fBspBoards.values()) {
            SwpModuleConfig config = board.getModuleConfig();
            moduleConfigIds.add(config.getId());
        }

        for (BspContribution contrib : fBspContributions.values()) {
            SwpModuleConfig config = contrib.getModuleConfig();
            moduleConfigIds.add(config.getId());
        }

        return moduleConfigIds;
    }

    /**
     * Only devices without contributions yet are linked, so calling it again adds no duplicates.
     * Each found contribution's components are also filed under the device id, which
     * selectDeviceForBoard and getRequiredComponents read. Unknown contribution ids are warned
     * about and skipped.
     */
    private void linkDevicesWithBspContributions() {
        for (BspDevice device : fBspDevices) {
            if (device.getContributions().isEmpty()) {
                for (String contribId : device.getContributionIds()) {
                    BspContribution contrib = findContribution(contribId);
                    if (contrib != null) {
                        ConfigurationUtils.debugLog(() -> "setting bsp contribution %s for device %s".formatted(contrib.getId(), device.getId())); //$NON-NLS-1$
                        device.addContribution(contrib);
                        List<AvailableDDSCComponent> clist = fBoardComponentsMap.computeIfAbsent(device.getId(),
                                key -> new ArrayList<>());
                        Optional.ofNullable(fBoardComponentsMap.get(contribId)).ifPresent(clist::addAll);
                    } else {
                        ILog.get().warn("BSP '%s' not found".formatted(contribId)); //$NON-NLS-1$
                    }
                }
            }
        }
    }

    /**
     * A board without a device gets the device matching its default device id. A board with a
     * device gets the newly loaded device with the same id. Without a match, the board keeps what
     * it had.
     */
    private void setDeviceForBoard() {
        for (BspBoard board : fBspBoards.values()) {
            for (BspDevice device : fBspDevices) {
                if (board.getDevice() == null) {
                    if (device.getId().equals(board.getDefaultDeviceId())) {
                        board.setDevice(device);
                        break;
                    }
                } else if (device.getId().equals(board.getDevice().getId())) {
                    board.setDevice(device);
                    break;
                }
            }
        }
    }

    /**
     * Clock selections carry over only when the selected board keeps both its id and its version,
     * for example after the same component is loaded again.
     */
    private void copyClockCircuitSettings(BspBoard previousSelectedBoard) {
        boolean isSameBoard = (null != previousSelectedBoard)
                && fSelectedBoard.getId().equals(previousSelectedBoard.getId())
                && fSelectedBoard.getVersion().equals(previousSelectedBoard.getVersion());
        if (isSameBoard && previousSelectedBoard.getClocks() != null && fSelectedBoard.getClocks() != null) {
            fSelectedBoard.getClocks().copySelections(previousSelectedBoard.getClocks());
        }
    }

    /**
     * Two passes. First, configs whose ids no board or contribution now uses are dropped. Second,
     * identity is checked against configs reachable from boards or from contributions of loaded
     * devices, which also removes configs used only by removed boards or by contributions that no
     * device references.
     */
    private void removeUnusedModuleConfigs(Map<String, SwpModuleConfig> previousModuleConfigs, Set<String> newConfigIds) {

        for (Entry<String, SwpModuleConfig> previousConfig : previousModuleConfigs.entrySet()) {
            if (!newConfigIds.contains(previousConfig.getKey())) {
                ConfigurationUtils.debugLog(() -> "removing module config: " + previousConfig.getKey()); //$NON-NLS-1$
                fSwpModuleConfigs.remove(previousConfig.getKey());
            }
        }

        Set<SwpModuleConfig> activeConfigs = new HashSet<>();
        for (BspBoard board : fBspBoards.values()) {
            activeConfigs.add(board.getModuleConfig());
        }

        for (BspDevice device : fBspDevices) {
            for (BspContribution contrib : device.getContributions()) {
                activeConfigs.add(contrib.getModuleConfig());
            }
        }

        // Collect the ids first, then remove them, so the map is not modified
        // while it is being iterated.
        ArrayList<String> moduleConfigIdsToRemove = new ArrayList<>();
        for (Entry<String, SwpModuleConfig> entry : fSwpModuleConfigs.entrySet()) {
            SwpModuleConfig config = entry.getValue();

            if (!activeConfigs.contains(config)) {
                ConfigurationUtils.debugLog(() -> "removing module config: " + config.getId()); //$NON-NLS-1$
                moduleConfigIdsToRemove.add(entry.getKey());
            }
        }
        moduleConfigIdsToRemove.forEach(id -> fSwpModuleConfigs.remove(id));
    }

    /**
     * Registers the "_none" placeholder when no board is left, so a selection is always possible.
     * Returns false if the selected board's id is still registered. Otherwise it reselects via
     * selectBoard("_none"): with boards A and B only, that falls through to A, and the method
     * returns true.
     */
    private boolean updateBoardSelection() {
        if (fBspBoards.isEmpty()) {
            BspBoard dummy = new BspBoard(BOARD_NONE, Messages.BspConfiguration_NoBspModule, EMPTY_STRING, EMPTY_STRING, this);
            dummy.setModuleConfig(new SwpModuleConfig("config.null", EMPTY_STRING, this)); //$NON-NLS-1$
            fBspBoards.put(BOARD_NONE, dummy);
        }

        if (fSelectedBoard != null && fBspBoards.containsKey(fSelectedBoard.getId())) {
            return false;
        }

        selectBoard(BOARD_NONE);
        return true;
    }

    /**
     * Returns the first match in the selected device's contribution order. Unlike findEvent, this
     * needs a selected device.
     */
    public SwpEnumeration findEnumeration(String id) {
        for (BspContribution contrib : fSelectedDevice.getContributions()) {
            SwpEnumeration enumeration = contrib.findEnumeration(id);
            if (enumeration != null) {
                return enumeration;
            }
        }

        return null;
    }

    /**
     * Returns null when no device is selected or no contribution knows the id.
     */
    public SwpEvent findEvent(String id) {
        if (fSelectedDevice != null) {
            for (BspContribution contrib : fSelectedDevice.getContributions()) {
                SwpEvent event = contrib.findEvent(id);
                if (event != null) {
                    return event;
                }
            }
        }

        return null;
    }

    /**
     * Needs a selected device; the first contribution holding the id wins.
     */
    public SwpLink findLink(String id) {
        for (BspContribution contrib : fSelectedDevice.getContributions()) {
            SwpLink link = contrib.findLink(id);
            if (link != null) {
                return link;
            }
        }

        return null;
    }

    /**
     * Needs a selected device; the result keeps contribution order.
     */
    public List<SwpEnumeration> getEnumerations() {
        List<SwpEnumeration> enumerations = new ArrayList<>();
        for (BspContribution contrib : fSelectedDevice.getContributions()) {
            enumerations.addAll(contrib.getEnumerations());
        }

        return enumerations;
    }

    /**
     * Needs a selected device; events are concatenated in contribution order.
     */
    public List<SwpEvent> getEvents() {
        List<SwpEvent> events = new ArrayList<>();
        for (BspContribution contrib : fSelectedDevice.getContributions()) {
            events.addAll(contrib.getEvents());
        }

        return events;
    }

    /**
     * Returns an empty list when no device is selected.
     */
    public List<SwpEventScope> getEventScopes() {
        List<SwpEventScope> scopes = new ArrayList<>();
        if (fSelectedDevice != null) {
            for (BspContribution contrib : fSelectedDevice.getContributions()) {
                scopes.addAll(contrib.getEventScopes());
            }
        }

        return scopes;
    }

    /**
     * Returns an empty list when no device is selected.
     */
    public List<SwpLink> getLinks() {
        List<SwpLink> links = new ArrayList<>();
        if (fSelectedDevice != null) {
            for (BspContribution contrib : fSelectedDevice.getContributions()) {
                links.addAll(contrib.getLinks());
            }
        }

        return links;
    }

    /**
     * Removes duplicate sections by id, keeping the first contribution's section. Needs a selected
     * device.
     */
    public Collection<BspLinkerOutputSection> getLinkerOutputSections() {
        Map<String, BspLinkerOutputSection> sections = new LinkedHashMap<>();
        for (BspContribution contrib : fSelectedDevice.getContributions()) {
            for (BspLinkerOutputSection section : contrib.getLinkerOutputSections()) {
                sections.computeIfAbsent(section.getId(), (id) -> section);
            }
        }

        return sections.values();
    }

    /**
     * Keeps only mappings for the given section and deduplicates them by input object, section and
     * symbol. For example, object "a.o", section ".text" and symbol "f" give the key
     * "a.o{.text}f". The first contribution wins for each key.
     */
    public Collection<BspLinkerSectionMapping> getLinkerSectionMappings(String sectionId) {
        Map<String, BspLinkerSectionMapping> mappings = new LinkedHashMap<>();
        for (BspContribution contrib : fSelectedDevice.getContributions()) {
            for (BspLinkerSectionMapping mapping : contrib.getLinkerSectionMappings()) {
                if (mapping.getSectionId().equals(sectionId)) {
                    mappings.computeIfAbsent(mapping.getInputObject() + '{' + mapping.getInputSection() + '}'
                            + mapping.getInputSymbol(), input -> mapping);
                }
            }
        }
        return mappings.values();
    }

    /**
     * Returns an empty list when no device is selected.
     */
    public List<BspPinAssociation> getPinAssociations() {
        List<BspPinAssociation> assocs = new ArrayList<>();
        if (fSelectedDevice != null) {
            for (BspContribution contrib : fSelectedDevice.getContributions()) {
                assocs.addAll(contrib.getPinAssociations());
            }
        }

        return assocs;
    }

    /**
     * Folds each contribution's peripherals into the running set via SwpPeripheral.merge, in
     * contribution order.
     */
    public Collection<SwpPeripheral> getPeripherals() {
        Collection<SwpPeripheral> peripherals = new HashSet<>();
        if (fSelectedDevice != null) {
            for (BspContribution contrib : fSelectedDevice.getContributions()) {
                peripherals = SwpPeripheral.merge(peripherals, contrib.getPeripherals());
            }
        }

        return peripherals;
    }

    /**
     * One override per memory and attribute pair, keyed "memory.attribute". The first
     * contribution's evaluated override wins. If evaluation yields null, computeIfAbsent stores
     * nothing, so a later contribution with the same key is evaluated as well.
     */
    public Collection<BspResourceOverride> getResourceOverrides() {
        Map<String, BspResourceOverride> overrides = new HashMap<>();
        if (fSelectedDevice != null) {
            for (BspContribution contrib : fSelectedDevice.getContributions()) {
                for (BspResourceOverride override : contrib.getResourceOverrides()) {
                    String key = override.getMemory() + '.' + override.getAttribute();
                    overrides.computeIfAbsent(key, k -> {
                        return evaluateResourceOverride(contrib, override);
                    });
                }
            }
        }

        return overrides.values();
    }

    /**
     * Fills the contribution's property values into the expression, evaluates it, and normalizes
     * the result to lowercase hex. For example, "4096" becomes "0x1000" and "0x1F" becomes "0x1f",
     * while "-1" becomes "0xffffffffffffffff". A null or non-numeric result gives null, and a
     * non-numeric one is also logged.
     */
    private BspResourceOverride evaluateResourceOverride(BspContribution contrib, BspResourceOverride input) {
        String expression = contrib.getModuleConfig().withPropertyValues(input.getValue());
        String evaluation = ExportEvaluator.getInstance().evaluate(expression, contrib.getId(), "_resource"); //$NON-NLS-1$

        if (evaluation != null) {
            try {
                var longValue = Long.decode(evaluation);
                var hexValue = '0' + "x" + Long.toHexString(longValue); //$NON-NLS-1$
                return new BspResourceOverride(input.getMemory(), input.getAttribute(), hexValue);
            } catch (NumberFormatException e) {
                ILog.get().error("Error evaluating resource override expression", e); //$NON-NLS-1$
            }
        }

        return null;
    }

    /**
     * Read by loadClocks and written into the security attribute by saveClocksConfig.
     */
    public void setSecureClocks(boolean secure) {
        fSecureClocks = secure;
    }

    public boolean hasSecureClocks() {
        return fSecureClocks;
    }
    
    /**
     * When false, a non-secure save removes the clock element and shouldSaveClock may report true.
     */
    public void setOverrideClocks(boolean override) {
        fOverrideClocks = override;
    }

    public boolean hasOverrideClocks() {
        return fOverrideClocks;
    }
}
