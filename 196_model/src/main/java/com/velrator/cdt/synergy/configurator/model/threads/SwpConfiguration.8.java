package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.synergy.configurator.model.icu.IcuNode;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SwpConfiguration extends AbstractSwpModuleContainer implements ISwpModuleObservable {

    private static final Pattern PRIORITY_PATTERN = Pattern.compile("board.icu.common.irq.priority(\\d+)");

    private List<SwpThread> fSwpThreads = new ArrayList<SwpThread>();
    private List<SwpModuleConfig> fSwpModuleConfigs = new ArrayList<SwpModuleConfig>();
    private List<SwpThreadFactory> fSwpThreadFactories = new ArrayList<SwpThreadFactory>();
    private Map<String, AvailableSynergyComponent> fFactoryComponents = new HashMap<String, AvailableSynergyComponent>();
    private IcuConfiguration fIcuConfig;
    private Map<String, Map<String, String>> fIcuDataUpgradePropertyMaps;
    private String fSspVersionUpgradeProjectName;

    /**
     * Export all user entry source files that are not already existing.
     * Notice that this does NOT overwrite the source file if it already exists.
     * This does NOT refresh the source, so user content in the entry functions is kept.
     * @throws IOException 
     */
    public void exportUserEntrySourceFilesOnly(ISynergyProject activeProject) throws IOException {
        IPath userEntrySourcePath = activeProject.getUserEntrySourcePath();
        File userEntrySourceFolder = activeProject.getLocation().append(userEntrySourcePath).toFile();
        for (SwpThread swpThread : fSwpThreads) {
            // Only executable projects get entry sources; libraries produce none, even with
            // threads present.
            if (activeProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
                generateUserEntrySource(activeProject, swpThread, userEntrySourceFolder);
            }
        }
        // Generate HAL-only entry function.
        if (fSwpThreadFactories.size() != 1 || fSwpThreads.isEmpty()) {
            if (activeProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
                generateHALUserEntrySource(activeProject, userEntrySourceFolder);
            }
        }
    }

    private void generateUserEntrySource(ISynergyProject activeProject, SwpThread swpThread, File userEntrySourceFolder) throws IOException {
        String symbol = swpThread.getProperty("_symbol").getValue();

        File userSourceFile = new File(userEntrySourceFolder.getPath() + "/" + symbol + "_entry" + (activeProject.isCppProject() ? ".cpp" : ".c"));
        File altSourceFile = new File(userEntrySourceFolder.getPath() + "/" + symbol + "_entry" + (activeProject.isCppProject() ? ".c" : ".cpp"));

        // A file with either extension counts as the user's own, so switching between C and C++
        // never creates a duplicate entry function.
        if (userSourceFile.exists() || altSourceFile.exists()) {
            // Leave existing user files untouched.
            return;
        }

        // An empty fragment writes no file, so no empty entry stub is left.
        if (!swpThread.getFactory().getEntryFragment().isEmpty()) {
            // Only generate a user file if we have content.
            String userSource = swpThread.withPropertyValues(swpThread.getFactory().getEntryFragment());

            // The folder may not exist yet on first export.
            userSourceFile.getParentFile().mkdirs();
            FileWriter userSourceWriter = new FileWriter(userSourceFile);
            try {
                userSourceWriter.write(activeProject.formatText(userSource));
            } finally {
                userSourceWriter.close();
            }
        }
    }

    private void generateHALUserEntrySource(ISynergyProject activeProject, File userEntrySourceFolder) throws IOException {
        File halEntrySourceFile = new File(userEntrySourceFolder.getPath() + "/hal_entry" + (activeProject.isCppProject() ? ".cpp" : ".c"));
        File altEntrySourceFile = new File(userEntrySourceFolder.getPath() + "/hal_entry" + (activeProject.isCppProject() ? ".c" : ".cpp"));

        if (halEntrySourceFile.exists() || altEntrySourceFile.exists()) {
            // Leave existing user files untouched.
            return;
        }

        String halEntrySource = "/* HAL-only entry function */" + System.lineSeparator()
                + "#include \"hal_data.h\"" + System.lineSeparator()
                + "void hal_entry(void) {" + System.lineSeparator()
                + "/* TODO: add your own code here */" + System.lineSeparator()
                + "}" + System.lineSeparator();

        halEntrySourceFile.getParentFile().mkdirs();
        FileWriter halEntrySourceWriter = new FileWriter(halEntrySourceFile);
        try {
            halEntrySourceWriter.write(activeProject.formatText(halEntrySource));
        } finally {
            halEntrySourceWriter.close();
        }
    }

    private String withInterfaceValues(String input, Map<String, Integer> interfaces) {
        String output = input;
        for (Map.Entry<String, Integer> entry : interfaces.entrySet()) {
            // quoteReplacement keeps "$" and "\" in values literal. The key itself goes into the
            // regex unescaped, so regex characters in it change the match.
            output = output.replaceAll("\\$\\{" + entry.getKey() + "\\}", Matcher.quoteReplacement(entry.getValue().toString()));
        }
        return output;
    }

    private String withNotDefinedMacro(String input) {
        // Any ${...} still left becomes SYNERGY_NOT_DEFINED; this must run after the real values
        // are filled in, or it would erase them.
        return input.replaceAll("\\$\\{[^\\{]+?\\}", "SYNERGY_NOT_DEFINED");
    }

    private String generateThreadHeaderInclude(String threadSymbol) {
        return "#include \"" + threadSymbol + ".h\"" + System.lineSeparator();
    }

    // -------------------
    // -- XML handling --
    // -------------------

    private void saveProperties(Node parent, AbstractSwpContainer container) {
        for (String key : container.getPropertyKeys()) {
            SwpProperty property = container.getProperty(key);
            // Properties without a display name are internal, so they are left out of both the XML
            // and the report.
            if (property.getDisplay() == null) {
                continue;
            }
            Element propertyElement = parent.getOwnerDocument().createElement("property");
            propertyElement.setAttribute("id", key);
            propertyElement.setAttribute("value", property.getRawValue());
            if (property.isPromoted()) {
                // "promote" is written only when true; a missing attribute means not promoted.
                propertyElement.setAttribute("promote", Boolean.toString(property.isPromoted()));
            }
            parent.appendChild(propertyElement);
        }
    }

    private void savePropertyRecords(SynergyReportRecord record, AbstractSwpContainer container) {
        for (String key : container.getPropertyKeys()) {
            SwpProperty property = container.getProperty(key);
            if (property.getDisplay() == null) {
                continue;
            }
            SynergyReportRecord propertyReport = record.createRecord(property.getDisplay() + ": " + property.getDisplayValue());
            if (property.isPromoted()) {
                propertyReport.append(" (promoted)");
            }
        }
        // The separator depends on having keys, not on having visible ones, so a container with
        // only hidden properties still gets an empty record.
        if (!container.getPropertyKeys().isEmpty()) {
            record.createRecord(); // Empty separator record.
        }
    }

    private void saveThread(Node root, SwpThread swpThread, Preferences stacksPrefs) {
        Document document = root.getOwnerDocument();
        Element contextElement = document.createElement("context");
        root.appendChild(contextElement);
        contextElement.setAttribute("id", swpThread.getId());
        saveProperties(contextElement, swpThread);
        root.appendChild(contextElement);
        saveStacks(contextElement, swpThread, stacksPrefs);
        for (SwpObject swpObject : swpThread.getObjects()) {
            Element objectElement = document.createElement("object");
            objectElement.setAttribute("id", swpObject.getId());
            saveProperties(objectElement, swpObject);
            contextElement.appendChild(objectElement);
        }
    }

    private void saveThreadRecords(SynergyReportRecord report) {
        for (SwpThread swpThread : getAllThreads()) {
            // Threads whose ID starts with "_hal" are reported as the single "HAL" entry instead
            // of by name.
            SynergyReportRecord record = report.createRecord(swpThread.getId().startsWith("_hal") ? "HAL" : "Thread \"" + swpThread.getDisplay() + "\"");
            savePropertyRecords(record, swpThread);
            saveModuleRecords(record, swpThread);
            saveObjectRecords(record, swpThread);
        }
    }

    private void saveModuleConfigRecords(SynergyReportRecord report) {
        // A LinkedHashSet reports each factory once, in order of first use, even when it has
        // several instances.
        Set<SwpModuleFactory> factories = new LinkedHashSet<SwpModuleFactory>();
        for (SwpModule swpModule : getModules()) {
            factories.add(swpModule.getFactory());
        }
        for (SwpModuleFactory factory : factories) {
            SynergyReportRecord record = report.createRecord("Module \"" + factory.getFactoryDisplay() + "\"");
            savePropertyRecords(record, factory.getModuleConfig());
        }
    }

    private void saveObjectRecords(SynergyReportRecord record, SwpThread swpThread) {
        for (SwpObject swpObject : swpThread.getObjects()) {
            SynergyReportRecord threadRecord = record.createRecord("Object \"" + swpObject.getDisplay() + "\"");
            savePropertyRecords(threadRecord, swpObject);
        }
    }

    private void saveStacks(Node parent, AbstractSwpModuleContainer container, Preferences stacksPrefs) {
        Document document = parent.getOwnerDocument();
        Set<String> bspInterfaces = getBspInterfaces();
        for (SwpModuleReference moduleReference : container.getModuleReferences()) {
            String interfaceId = moduleReference.getInterfaceId();
            Element stackElement = document.createElement("stack");
            stackElement.setAttribute("module", moduleReference.getModule().getId());
            if (interfaceId != null) {
                stackElement.setAttribute("requires", interfaceId);
            }
            parent.appendChild(stackElement);

            // Specify whether a stack should be collapsed or expanded based on whether it
            // has any non-board-provided dependent interfaces.
            for (SwpInterface requiredInterface : moduleReference.getModule().getFactory().getRequiredInterfaces()) {
                if (requiredInterface.getDisplay() == null) {
                    // Interfaces without a name do not influence expand/collapse.
                    continue;
                }
                // Interfaces with an instance ID that the board already provides don't make a
                // stack collapsible.
                if ((requiredInterface.getInstanceId() != null) && (bspInterfaces.contains(requiredInterface.getId()))) {
                    continue;
                }
                if (stacksPrefs != null) {
                    // The OR makes a collapsed flag sticky: once true in preferences, it stays
                    // true even if the stack is expanded now.
                    stacksPrefs.putBoolean(moduleReference.getId(), stacksPrefs.getBoolean(moduleReference.getId(), false) || moduleReference.isCollapsed());
                }
                // One qualifying interface is enough, so the loop stops after the first one.
                break;
            }

            // Recursion writes nested <stack> elements under this one, mirroring the module tree.
            saveStacks(stackElement, moduleReference.getModule(), stacksPrefs);
        }
    }

    private void saveModuleRecords(SynergyReportRecord record, AbstractSwpModuleContainer container) {
        for (SwpModuleReference moduleReference : container.getModuleReferences()) {
            SwpModule swpModule = moduleReference.getModule();
            SynergyReportRecord moduleReport = record.createRecord("Instance \"" + swpModule.getDisplay() + "\"");
            savePropertyRecords(moduleReport, swpModule);
            saveModuleRecords(moduleReport, swpModule);
        }
    }

    private void saveModules(Node root) {
        Document document = root.getOwnerDocument();
        for (SwpModuleReference moduleReference : getModuleReferences()) {
            Element moduleElement = document.createElement("module");
            moduleElement.setAttribute("id", moduleReference.getModule().getId());
            saveProperties(moduleElement, moduleReference.getModule());
            root.appendChild(moduleElement);
        }
    }

    private void saveStackToFragment(Node parent, SwpModuleReference moduleReference, Set<SwpModule> usedModules) {
        Document document = parent.getOwnerDocument();
        String interfaceId = moduleReference.getInterfaceId();

        Element stackElement = document.createElement("stack");
        stackElement.setAttribute("module", moduleReference.getModule().getId());
        if (interfaceId != null) {
            stackElement.setAttribute("requires", interfaceId);
        }
        parent.appendChild(stackElement);

        // Modules are collected in depth-first order; the set stops a shared module from being
        // written twice.
        usedModules.add(moduleReference.getModule());

        for (SwpModuleReference childReference : moduleReference.getModule().getModuleReferences()) {
            saveStackToFragment(stackElement, childReference, usedModules);
        }
    }

    public void saveStackToFragment(Document document, SwpModuleReference moduleReference, boolean includeCommonProperties) {
        Element documentElement = document.getDocumentElement();
        NodeList childStacks = documentElement.getChildNodes();
        Node moduleConfigurationElement = null;
        for (int i = 0; i < childStacks.getLength(); i++) {
            Node node = childStacks.item(i);
            if (node.getNodeName().equals("synergyModuleConfiguration")) {
                moduleConfigurationElement = node;
                break;
            }
        }
        if (moduleConfigurationElement == null) {
            moduleConfigurationElement = document.createElement("synergyModuleConfiguration");
            // A new section is created when the document has none; DocumentUtils decides where it
            // goes.
            DocumentUtils.insertChildNode(documentElement, moduleConfigurationElement);
        }
        Element contextElement = document.createElement("context");
        // Each fragment gets a fresh context ID, so importing it does not clash with existing
        // contexts.
        contextElement.setAttribute("id", SwpThread.createInstanceId("_context"));

        // Ensure <context> is placed before existing <config> elements (if any exist) so that
        // all segments of the XDS configuration end up in the correct order.
        Node firstModuleConfigElement = null;
        for (Node n = moduleConfigurationElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals("config")) {
                firstModuleConfigElement = n;
                break;
            }
        }
        if (firstModuleConfigElement == null) {
            moduleConfigurationElement.appendChild(contextElement);
        } else {
            // <context> must come before any <config>, otherwise the XDS segments are out of
            // order.
            moduleConfigurationElement.insertBefore(contextElement, firstModuleConfigElement);
        }

        Set<SwpModule> usedModules = new LinkedHashSet<SwpModule>();
        saveStackToFragment(contextElement, moduleReference, usedModules);

        Set<SwpModuleConfig> usedModuleConfigs = new LinkedHashSet<SwpModuleConfig>();
        for (SwpModule swpModule : usedModules) {
            Element moduleElement = document.createElement("module");
            moduleElement.setAttribute("id", swpModule.getId());
            saveProperties(moduleElement, swpModule);

            // Ensure <module> is placed before any <context> elements so that
            // all segments of the XDS configuration end up in the correct order.
            moduleConfigurationElement.insertBefore(moduleElement, moduleConfigurationElement.getFirstChild());
            usedModuleConfigs.add(swpModule.getFactory().getModuleConfig());
        }

        if (includeCommonProperties) {
            // Replace existing <config> elements in place, append new ones at the end.
            Map<String, Node> existingModuleConfigElements = new HashMap<String, Node>();
            // Scanning happens after the modules and context are inserted, but only <config> nodes
            // are collected, so the new nodes don't matter here.
            Node child = moduleConfigurationElement.getFirstChild();
            while (child != null) {
                if (child.getNodeName().equals("config")) {
                    // Every existing <config> must carry an "id" attribute; if it is missing,
                    // getNamedItem returns null and this throws. Two configs with the same id
                    // leave only the later one replaceable.
                    existingModuleConfigElements.put(child.getAttributes().getNamedItem("id").getNodeValue(), child);
                }
                child = child.getNextSibling();
            }

            for (SwpModuleConfig moduleConfig : usedModuleConfigs) {
                Element configElement = document.createElement("config");
                configElement.setAttribute("id", moduleConfig.getId());

                Node existingModuleConfigElement = existingModuleConfigElements.get(moduleConfig.getId());
                if (existingModuleConfigElement == null) {
                    moduleConfigurationElement.appendChild(configElement);
                } else {
                    // Replacing in place keeps the position of an existing config; only new ones
                    // are appended after it.
                    moduleConfigurationElement.replaceChild(configElement, existingModuleConfigElement);
                }

                // Properties are filled after the element is in the tree; the order doesn't matter
                // because the element is the same object.
                saveProperties(configElement, moduleConfig);
            }
        }
    }

    public void save(Document document, IEclipsePreferences stacksPrefs) {
        Element documentElement = document.getDocumentElement();
        NodeList childStacks = documentElement.getChildNodes();
        Node oldModuleConfigurationElement = null;
        for (int i = 0; i < childStacks.getLength(); i++) {
            Node n = childStacks.item(i);
            if (n.getNodeName().equals("synergyModuleConfiguration")) {
                oldModuleConfigurationElement = n;
                break;
            }
        }
        Node moduleConfigurationElement = document.createElement("synergyModuleConfiguration");
        if (oldModuleConfigurationElement == null) {
            DocumentUtils.insertChildNode(documentElement, moduleConfigurationElement);
        } else {
            // The whole old section is replaced rather than merged, so anything not written by
            // this method is dropped on save.
            documentElement.replaceChild(moduleConfigurationElement, oldModuleConfigurationElement);
        }
        saveModules(moduleConfigurationElement);
        // Collapse state lives under the "collapse" child node. With no preferences, saving still
        // writes the XML but records no collapse state.
        Preferences collapsePrefs = stacksPrefs == null ? null : stacksPrefs.node("collapse");
        for (SwpThread swpThread : getAllThreads()) {
            saveThread(moduleConfigurationElement, swpThread, collapsePrefs);
        }
        for (SwpModuleConfig swpModuleConfig : fSwpModuleConfigs) {
            AvailableSynergyComponent configComponent = fFactoryComponents.get(swpModuleConfig.getId());
            // Only configs of selected components are saved. Every config ID must have an entry in
            // fFactoryComponents or this call fails.
            if (configComponent.isSelected()) {
                Element moduleConfigElement = document.createElement("config");
                moduleConfigElement.setAttribute("id", swpModuleConfig.getId());
                saveProperties(moduleConfigElement, swpModuleConfig);
                moduleConfigurationElement.appendChild(moduleConfigElement);
            }
        }
    }

    public void generateReport(SynergyReportRecord configurationRecord) {
        saveModuleConfigRecords(configurationRecord);
        saveThreadRecords(configurationRecord);
    }

    private void updateLegacyStacks(AbstractSwpModuleContainer container) {
        for (SwpModuleReference moduleReference : container.getModuleReferences()) {
            SwpModule module = moduleReference.getModule();

            // Only references between modules (not from threads) with no interface get one
            // inferred. The first required interface the child provides wins.
            if ((container instanceof SwpModule) && (moduleReference.getInterfaceId() == null)) {
                for (SwpInterface requiringInterface : container.getFactory().getRequiredInterfaces()) {
                    if ((requiringInterface.getInstanceId() != null) && (module.getProvidedInterfaces().contains(requiringInterface.getId()))) {
                        moduleReference.setInterfaceId(requiringInterface.getInstanceId());
                        break;
                    }
                }
            }

            // Recursion upgrades the whole stack depth-first.
            updateLegacyStacks(module);
        }
    }

    /**
     * Replace the property values of imported Synergy modules based on
     * the transient ICU properties read from a legacy configuration.
     */
    private void updateLegacyIcuData() {
        // For each Synergy module instance...
        for (SwpModuleReference moduleReference : getModuleReferences()) {
            // A property map for this module's factory must exist.
            Map<String, String> propertyMap = fIcuDataUpgradePropertyMaps.get(moduleReference.getModule().getFactory().getId());
            // Factories with no upgrade map are left untouched.
            if (propertyMap != null) {
                // For each (ICU ID, Synergy ID) pair found within the property map...
                for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
                    // Search the ICU configurator for an ICU entry matching the specified ICU ID.
                    String icuNodeId = entry.getKey();
                    // Update the ICU ID with the currently selected values for Synergy property references
                    // of the form ${SYNERGY_ID}.
                    for (String synergyPropertyKey : moduleReference.getPropertyKeys()) {
                        // ${KEY} references in the ICU ID are filled with this instance's export
                        // values before lookup; for example "irq.${channel}" with channel
                        // exporting "2" becomes "irq.2". Unknown references stay literal, so the
                        // node lookup fails quietly.
                        icuNodeId = icuNodeId.replace("${" + synergyPropertyKey + "}", moduleReference.getProperty(synergyPropertyKey).getExportValue());
                    }

                    // Search for the ICU node.
                    IcuNode icuNode = null;
                    if (icuNodeId.contains("*")) {
                        // Lowest priority number wins; MAX_VALUE as the start means the first node
                        // with a parsable priority always replaces the fallback. On equal numbers
                        // the lower digit is kept, because the comparison is strict.
                        int minimumPriority = Integer.MAX_VALUE;
                        // The same digit replaces every "*" in the ID, so "irq.*.x" is tried as
                        // "irq.0.x" through "irq.7.x"; IDs needing a wildcard outside 0 to 7 are
                        // never found.
                        for (int i = 0; i < 8; i++) {
                            String testNodeId = icuNodeId.replace("*", Integer.toString(i));
                            IcuNode testNode = fIcuConfig.getSelectedBoard().findNode(testNodeId);
                            if (testNode != null) {
                                // If we find any ICU node, pick the first one as a fallback.
                                if (icuNode == null) {
                                    icuNode = testNode;
                                }
                                // If we found an ICU node with the priority field, pick the lowest value (and highest actual priority).
                                String priorityText = testNode.getSelection().getId();
                                Matcher matcher = PRIORITY_PATTERN.matcher(priorityText);
                                // find() matches anywhere in the selection ID, so a prefix or
                                // suffix around the priority key is accepted. Nodes whose
                                // selection has no priority still count as the fallback.
                                if (matcher.find()) {
                                    // The pattern accepts any run of digits, so a very long number
                                    // makes Integer.valueOf throw NumberFormatException and ends
                                    // the whole upgrade.
                                    int priorityValue = Integer.valueOf(matcher.group(1));
                                    if (minimumPriority > priorityValue) {
                                        minimumPriority = priorityValue;
                                        icuNode = testNode;
                                    }
                                }
                            }
                        }
                    } else {
                        icuNode = fIcuConfig.getSelectedBoard().findNode(icuNodeId);
                    }

                    // If the ICU node was found, update the specified Synergy property with the
                    // ICU node value.
                    if (icuNode != null) {
                        // If it exists, set it to the property selection ID from the ICU data.
                        String icuNodeSelectionId = icuNode.getSelection().getId();
                        SwpProperty property = moduleReference.getProperty(entry.getValue());

                        if (property != null) {
                            // With options, the ICU value is applied only when it equals an option
                            // ID; otherwise the property keeps its value but the info log below is
                            // still written.
                            if (!property.getOptions().isEmpty()) {
                                for (SwpPropertyOption option : property.getOptions()) {
                                    if (option.getId().equals(icuNodeSelectionId)) {
                                        property.setValue(icuNodeSelectionId);
                                    }
                                }
                            } else {
                                property.setValue(icuNodeSelectionId);
                            }

                            // Add new info log entry.
                            String infoLogEntry = "Set Synergy module instance '" + moduleReference.getDisplay() + "' property '"
                                    + property.getDisplay() + "' to '" + property.getDisplayValue() + "' from legacy ICU entry '"
                                    + icuNode.getDisplay() + "' value '" + icuNode.getSelection().getDisplay() + "' in project '"
                                    + fSspVersionUpgradeProjectName + "'";
                            Activator.logInfo(infoLogEntry);
                        }
                    }
                }
            }
        }

        // Module configs get no ${...} substitution, unlike module instances above, so their ICU
        // IDs must be literal apart from the "*" wildcard.
        for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
            // A property map for this UI config must exist.
            Map<String, String> propertyMap = fIcuDataUpgradePropertyMaps.get(moduleConfig.getId());
            if (propertyMap != null) {
                // For each (ICU ID, Synergy ID) pair found within the property map...
                for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
                    // Search the ICU configurator for an ICU entry matching the specified ICU ID.
                    String icuNodeId = entry.getKey();
                    // Search for the ICU node.
                    IcuNode icuNode = null;

                    if (icuNodeId.contains("*")) {
                        int minimumPriority = Integer.MAX_VALUE;
                        for (int i = 0; i < 8; i++) {
                            String testNodeId = icuNodeId.replace("*", Integer.toString(i));
                            IcuNode testNode = fIcuConfig.getSelectedBoard().findNode(testNodeId);
                            if (testNode != null) {
                                // If we find any ICU node, pick the first one as a fallback.
                                if (icuNode == null) {
                                    icuNode = testNode;
                                }
                                // If we found an ICU node with the priority field, pick the lowest value (and highest actual priority).
                                String priorityText = testNode.getSelection().getId();
                                Matcher matcher = PRIORITY_PATTERN.matcher(priorityText);
                                if (matcher.find()) {
                                    int priorityValue = Integer.valueOf(matcher.group(1));
                                    if (minimumPriority > priorityValue) {
                                        minimumPriority = priorityValue;
                                        icuNode = testNode;
                                    }
                                }
                            }
                        }
                    } else {
                        icuNode = fIcuConfig.getSelectedBoard().findNode(icuNodeId);
                    }

                    // If the ICU node was found, update the specified Synergy property with the
                    // ICU node value.
                    if (icuNode != null) {
                        // If it exists, set it to the property selection ID from the ICU data.
                        String icuNodeSelectionId = icuNode.getSelection().getId();
                        SwpProperty property = moduleConfig.getProperty(entry.getValue());

                        if (property != null) {
                            // Same rule as for instances: a free-form property takes any ICU
                            // value, an option property only a matching one. No log entry is
                            // written here.
                            if (property.getOptions().isEmpty()) {
                                moduleConfig.getProperty(entry.getValue()).setValue(icuNodeSelectionId);
                            } else {
                                for (SwpPropertyOption option : property.getOptions()) {
                                    if (option.getId().equals(icuNodeSelectionId)) {
                                        moduleConfig.getProperty(entry.getValue()).setValue(icuNodeSelectionId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
