/*
 * Translates between a pin- and module-based configurator model and a generic system device model,
 * in both directions. For export, generateSdmSoftwareStackInstances walks each thread's module
 * trees into software stack instances. generateSdmDeviceModel combines the active pin
 * configuration, its function tree and a fetched peripheral mapping into ports, peripheral classes
 * and peripheral instances. For import, the create...Change methods compare incoming stack
 * instances, peripheral instances and ports with the first pin configuration and the current
 * modules, and return change-set entries that add, change or remove them. Suffixes on config,
 * value and alternate ids (".mode", ".disabled", ".none", ".pairing") carry the mode and
 * assignment state through every step.
 */
package com.velrator.cdt.ddsc.r365.sdm;

import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmPeripheral;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmProperty;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmThread;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmAltInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinComponent;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfiguration;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinPin;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPeripheralInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager.DdscSdmConfiguration;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinFunctionManager.DdscSdmTreeNode;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinInfoProvider;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinNumberManager;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinNumberManager.DdscSdmPinNumberModelInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinScriptingProvider;
import com.velrator.cdt.ddsc.r365.sdm.core.ChangeSetPeripheralEntry;
import com.velrator.cdt.ddsc.r365.sdm.core.ChangeSetPortEntry;
import com.velrator.cdt.ddsc.r365.sdm.core.ChangeSetSoftwareEntry;
import com.velrator.cdt.ddsc.r365.sdm.support.DdscSdmSupportFileService;
import com.velrator.cdt.ddsc.r365.sdm.support.SdmConfigurationUtils;
import com.velrator.cdt.ddsc.r365.sdm.support.SdmPeripheralCapability;
import com.velrator.cdt.ddsc.r365.sdm.support.SdmPeripheralLookUpProperty;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry.ChangeSetType;
import com.velrator.tools.sc.common.sdm.core.api.ISdmProcessor;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheral;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralConfiguration;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralInstance;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralMode;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralParameter;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralPinConfig;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralPinDependencyConfig;
import com.velrator.tools.sc.common.sdm.core.model.DmPort;
import com.velrator.tools.sc.common.sdm.core.model.DmPortFunction;
import com.velrator.tools.sc.common.sdm.core.model.SystemParameter;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmDeviceModel;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmSoftwareSpecification;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmSoftwareStackInstance;
import com.velrator.tools.sc.common.sdm.core.support.SdmLibraryComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;

/**
 * Keeps no pin data of its own: each method reads fresh from the config's providers and managers.
 * The only state it carries between calls is the two module-id sets, and they matter only to
 * software changes.
 */
public class DdscSdmProcessor implements ISdmProcessor {

    /**
     * Stamped as vendor on every software specification this processor creates.
     */
    private static final String DDSC_VENDOR = "Velrator";
    /**
     * Used both as the ecosystem of created specifications and as the only ecosystem the library
     * component filter accepts.
     */
    private static final String DDSC_ECOSYSTEM = "FSP";

    /**
     * Suffix of a mode value id that marks an operation mode as off. Such peripherals get no
     * peripheral instance id on stack instances, are left out of peripheral classes and are never
     * removed.
     */
    private static final String DISABLED_SUFFIX = ".disabled";
    /**
     * Suffix of the component config id that holds the operation mode. For a component "X",
     * getPinComponentMode looks for "X.mode" when no explicit id is given.
     */
    private static final String MODE_SUFFIX = ".mode";
    /**
     * Suffix of an alternate id that marks a pin or port as unassigned. pinAssignmentsEqual also
     * uses it as the expected value for pins the incoming config leaves out.
     */
    private static final String NONE_SUFFIX = ".none";
    /**
     * Component configs whose id ends with this are exported as pin dependency configs, keeping
     * their id and value.
     */
    private static final String PAIRING_SUFFIX = ".pairing";

    /**
     * Parameter name written into an exported configuration with the mode config id as its value;
     * read back on import to find the same config.
     */
    private static final String PERIPHERAL_MODE_PARAMETER = "fspConfigId";
    /**
     * Parameter name that carries the driver id on exported configurations and marks a requested
     * driver on import.
     */
    private static final String DRIVER_PARAMETER = "fspDriverId";

    /**
     * Wildcard: it matches every mode in look-up filters and every function name in pin filters.
     */
    private static final String ALL_MATCH = "*";

    private static final String GPIO_NAME = "GPIO";

    /**
     * Must match the whole id: a non-digit prefix, then digits. For "ABC12", group 2 is "12" and
     * becomes the unit. "AB1C2" does not match, so such an id gets no unit.
     */
    private static final Pattern PERIPHERAL_PATTERN = Pattern.compile("([^\\d]+)([\\d]+)");

    /**
     * SDM Configuration for the set of Smart Configurators
     */
    private IDdscSdmConfig fConfig;

    /**
     * The modules defined in the configurator
     */
    private Set<String> fModuleIds;

    /**
     * The IDs of allocated modules in the configurator
     */
    private Set<String> fAllocatedModuleIds;

    /**
     * fModuleIds holds whatever set getModuleIds returns at construction. fAllocatedModuleIds
     * stays null until the first software change request.
     */
    public DdscSdmProcessor(IDdscSdmConfig config) {
        fConfig = config;
        fModuleIds = fConfig.getModuleIds();
    }

    @Override
    public Predicate<SdmLibraryComponent> getLibrarySoftwareComponentFilter() {
        // The constant is the receiver of equals, so a component with a null ecosystem is rejected
        // rather than failing.
        return librarySoftwareComponent -> DDSC_ECOSYSTEM.equals(librarySoftwareComponent.getEcosystem());
    }

    @Override
    public String getPeripheralParameter(String parameterType) {
        // Maps the two generic parameter-type keys to this ecosystem's parameter names. Any other
        // key, including null, yields the empty string.
        if ("PERIPHERAL_PARAM_TYPE_DRIVER".equals(parameterType)) { //$NON-NLS-1$
            return DRIVER_PARAMETER;
        } else if ("PERIPHERAL_PARAM_TYPE_MODE".equals(parameterType)) { //$NON-NLS-1$
            return PERIPHERAL_MODE_PARAMETER;
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    @Override
    public List<SystemSdmSoftwareStackInstance> generateSdmSoftwareStackInstances() throws CoreException {
        // The shared map makes createSoftwareStackInstance return the existing instance when a
        // module id is met again. The result therefore has one entry per module id, whether the
        // module appears under several threads or as a child.
        IDdscSdmPinInfoProvider pinInfoProvider = fConfig.getPinInfoProvider();
        Map<String, SystemSdmSoftwareStackInstance> stackInstances = new HashMap<>();
        for (IDdscSdmThread thread : fConfig.getThreads()) {
            for (IDdscSdmModule module : thread.getModules()) {
                createSoftwareStackInstance(module, stackInstances, pinInfoProvider);
            }
        }

        // Copies into an unmodifiable list whose order follows HashMap iteration, not thread or
        // module order.
        return List.copyOf(stackInstances.values());
    }

    private SystemSdmSoftwareStackInstance createSoftwareStackInstance(IDdscSdmModule module,
            Map<String, SystemSdmSoftwareStackInstance> stackInstances, IDdscSdmPinInfoProvider pinInfoProvider) {
        // Memo lookup by module id, so each module, including children reached through several
        // parents, is built only once.
        SystemSdmSoftwareStackInstance stackInstance = stackInstances.get(module.getId());
        if (stackInstance != null) {
            return stackInstance;
        }
        SystemSdmSoftwareSpecification softwareSpecification = new SystemSdmSoftwareSpecification();
        softwareSpecification.setName(module.getFactoryDisplay());
        softwareSpecification.setVendor(DDSC_VENDOR);
        softwareSpecification.setEcosystem(DDSC_ECOSYSTEM);
        // Every specification gets the single FSP version of the configuration, whatever the
        // module.
        String version = fConfig.getFspVersion();
        softwareSpecification.setVersion(version);
        // A module instance is linked to an fsp package, here the specification for that fsp package
        stackInstance = new SystemSdmSoftwareStackInstance();
        stackInstance.setId(module.getId());
        stackInstance.setName(module.getDisplay());
        stackInstance.setSpecification(softwareSpecification);

        // The channel property, when present, becomes a parameter that carries its id and value
        // and a short display name.
        IDdscSdmProperty channelProperty = SdmConfigurationUtils.getChannelProperty(module);
        if (channelProperty != null) {
            String channelDisplay = channelProperty.getDisplay();
            SystemParameter unitParameter = new SystemParameter();
            unitParameter.setId(channelProperty.getId());
            if (channelDisplay != null) {
                // Keeps the text after the last '|': "Group|Channel" gives "Channel". With no '|',
                // lastIndexOf returns -1, so the whole display string is kept.
                unitParameter.setName(channelDisplay.substring(channelDisplay.lastIndexOf('|') + 1));
            }
            unitParameter.setValue(channelProperty.getValue());
            stackInstance.getParameters().add(unitParameter);
        }

        // Registered before the children are built. A child that refers back to an ancestor then
        // gets this instance instead of recursing again, and each child's id becomes a dependency
        // of this instance.
        stackInstances.put(module.getId(), stackInstance);
        for (IDdscSdmModule child : module.getChildren()) {
            SystemSdmSoftwareStackInstance childSoftwareStackInstance =
                    createSoftwareStackInstance(child, stackInstances, pinInfoProvider);
            stackInstance.getDependencyIds().add(childSoftwareStackInstance.getId());
        }

        // Name of the first active pin configuration, or null when none is active, in which case
        // no peripheral instance id is set. This value and the peripheral id set are recomputed on
        // every call, including each recursive one.
        String pincfg = pinInfoProvider.getPinConfigurationInfo()
                .stream()
                .filter(info -> info.isActive())
                .map(info -> info.getName())
                .findFirst()
                .orElse(null);
        Set<String> peripheralIds = pinInfoProvider.getPeripheralInfo()
                .stream()
                .map(IDdscSdmPeripheralInfo::getId)
                .collect(Collectors.toSet());
        if (pincfg != null) {
            IDdscSdmPinFunctionManager funManager = fConfig.getPinFunctionManager(pincfg);
            for (IDdscSdmPeripheral peripheral : module.getPeripherals()) {
                String componentId = peripheral.getComponent();
                // The peripheral must be known to the pin info provider and must not have its mode
                // disabled. If several qualify, each overwrites the last, so the last one in
                // module order is kept.
                if (peripheralIds.contains(componentId) && !isOperationModeDisabled(funManager, componentId)) {
                    // only set peripheral instance ID if peripheral has pins and is not in disabled operation mode
                    stackInstance.setPeripheralInstanceId(componentId);
                }
            }
        }

        return stackInstance;
    }

    /**
     * Only the first component configuration whose name id ends with ".mode" decides: the mode is
     * disabled when its value id ends with ".disabled". A component with no such configuration
     * counts as enabled.
     */
    private boolean isOperationModeDisabled(IDdscSdmPinFunctionManager funManager, String componentId) {
        List<DdscSdmConfiguration> componentFunctionalConfigs = funManager.getComponentConfigurations(componentId);
        for (DdscSdmConfiguration funConfig : componentFunctionalConfigs) {
            if (funConfig.nameItem().id().endsWith(MODE_SUFFIX)) {
                return funConfig.valueItem().id().endsWith(DISABLED_SUFFIX);
            }
        }
        return false;
    }

    @Override
    public SystemSdmDeviceModel generateSdmDeviceModel() throws CoreException {
        // The board name is set only when the config has one. softwarePeripheralIds maps
        // peripheral instance ids to driver ids, which become fspDriverId parameters.
        SystemSdmDeviceModel deviceModel = new SystemSdmDeviceModel();
        String boardName = fConfig.getBoardName();
        if (boardName != null) {
            deviceModel.setBoardName(boardName);
        }
        deviceModel.setMpn(fConfig.getDeviceName());

        Map<String, String> softwarePeripheralIds = fConfig.getPeripheralIds();
        populateDeviceModel(deviceModel, softwarePeripheralIds);

        return deviceModel;
    }

    /**
     * Builds the model in two passes. The first goes over every peripheral from the pin info
     * provider. It adds a DmPort per mapped pin and, for peripherals placed in a peripheral class,
     * an instance with one mode holding one configuration. The second adds ports that are in use
     * but not claimed by any peripheral pin. Only the first pin configuration from the scripting
     * provider is read.
     */
    private void populateDeviceModel(SystemSdmDeviceModel deviceModel, Map<String, String> softwarePeripheralIds)
            throws CoreException {
        IDdscSdmPinInfoProvider provider = fConfig.getPinInfoProvider();
        IDdscSdmPinScriptingProvider scriptingProvider = fConfig.getPinScriptingProvider();
        IDdscSdmGenericPinConfiguration[] pincfgs = scriptingProvider.getPinConfigurations();
        // Fails early because both passes index pincfgs[0].
        if (pincfgs.length == 0) {
            throw new CoreException(Status.error("Project has no pin configuration: " + fConfig.getKey()));
        }
        Map<String, String> pinNumMap = new HashMap<>();
        String pincfg = provider.getPinConfigurationInfo()
                .stream()
                .filter(info -> info.isActive())
                .map(info -> info.getName())
                .findFirst()
                .orElse(null);
        IDdscSdmPinFunctionManager funManager = null;
        if (pincfg != null) {
            IDdscSdmPinNumberManager pinNumberManager = fConfig.getPinNumberManager(pincfg);
            funManager = fConfig.getPinFunctionManager(pincfg);
            // create a map of pinIds to pin numbers
            for (DdscSdmPinNumberModelInfo info : pinNumberManager.getPinNumberModelInfos()) {
                String selectedFunIds = info.selectedFunIds();
                if (!selectedFunIds.isEmpty()) {
                    pinNumMap.put(selectedFunIds, info.pinInfo().pinNum());
                }
            }
        }

        // Maps a peripheral id (with trailing digits removed) or a class id to its capabilities.
        // getLookUpProperty handles a null or empty result.
        Map<String, SdmPeripheralCapability> peripheralMapping =
                new DdscSdmSupportFileService().fetchPeripheralMapping(fConfig.getDeviceFamily(), fConfig.getFspVersion());

        // create a map of port names to port ids
        Map<String, String> portIdMap = new HashMap<>();
        provider.getPortInfo().forEach(info -> portIdMap.put(info.getName(), info.getId()));

        // Port ids already used by a peripheral pin. The final loop skips these so they don't get
        // an extra function-only port entry.
        Set<String> peripheralPortIds = new HashSet<>();

        // create mapping for which peripherals belong to which peripheral classes
        Map<String, DdscSdmTreeNode> peripheralClassMap = getPeripheralClassMap(funManager);
        // With no active pin configuration, funManager is null and the class map is empty. Every
        // peripheral then reaches the continue below before funManager is dereferenced, so only
        // ports are produced.
        for (IDdscSdmPeripheralInfo info : provider.getPeripheralInfo()) {

            // Look for the look-up property in the peripheral mapping,
            // if there isn't one use the class info from the pin function manager

            IDdscSdmGenericPinComponent component = pincfgs[0].getComponent(info.getId());
            // Each mapped pin gives a new DmPort with a single function named after the pin and
            // pointing at this peripheral instance. Pins whose port name is not in the port info
            // are dropped.
            for (IDdscSdmPinInfo pin : provider.getPinInfo(info.getId())) {
                IDdscSdmAltInfo altInfo = provider.getAltInfo(pin.getId());
                if ((altInfo != null) && !altInfo.getId().endsWith(NONE_SUFFIX)) {
                    String portId = portIdMap.get(altInfo.getName());
                    if (portId == null) {
                        // do not create a DmPort for a pin without a known port
                        continue;
                    }
                    DmPort port = new DmPort();
                    port.setId(portId);
                    port.setName(altInfo.getName());
                    String pinNum = pinNumMap.get(altInfo.getId());
                    if (pinNum != null) {
                        port.setPin(pinNum);
                    }
                    DmPortFunction func = new DmPortFunction();
                    func.setName(pin.getName());
                    func.setPeripheralInstance(info.getId());
                    port.getFunctions().add(func);
                    deviceModel.getPorts().add(port);

                    peripheralPortIds.add(portId);
                }
            }

            // Peripherals absent from the function tree, or whose class node lacks an id,
            // contribute ports only.
            DdscSdmTreeNode classNode = peripheralClassMap.get(info.getId());

            // skip peripherals that were not mapped to peripheral class
            if (classNode == null || classNode.id() == null) {
                continue;
            }

            DmPeripheralInstance peripheralInstance = new DmPeripheralInstance();
            // For an id such as "ABC12" the unit is "12". A non-matching id is still exported,
            // without a unit.
            Matcher matcher = PERIPHERAL_PATTERN.matcher(info.getId());
            peripheralInstance.setId(info.getId());
            if (matcher.matches()) {
                peripheralInstance.setUnit(matcher.group(2));
            }
            peripheralInstance.setName(info.getName());
            DmPeripheralMode mode = new DmPeripheralMode();
            // These function configurations give the mode its display name and select among
            // several look-up properties.
            List<DdscSdmConfiguration> componentConfigs = funManager.getComponentConfigurations(component.getId());

            // The mode is attached empty. The configuration is added to it after the loop below
            // has filled it.
            peripheralInstance.getModes().add(mode);

            DmPeripheralConfiguration cfg = new DmPeripheralConfiguration();
            // For the mode config, its value becomes the configuration id and its own id becomes
            // the fspConfigId parameter. createSdmPeripheralAddChanges later passes that id to
            // getPinComponentMode to find the same config. The mode name is the display value of
            // the function configuration with the same id.
            for (IDdscSdmGenericPinConfig gpc : component.getConfigs()) {
                if (gpc.getId().endsWith(MODE_SUFFIX)) {
                    cfg.setId(gpc.getValue());
                    DmPeripheralParameter modeParam = new DmPeripheralParameter();
                    modeParam.setName(PERIPHERAL_MODE_PARAMETER);
                    modeParam.setValue(gpc.getId());
                    cfg.getParameters().add(modeParam);
                    componentConfigs.stream()
                            .filter(config -> config.nameItem().id().equals(gpc.getId()))
                            .findFirst()
                            .ifPresent(config -> mode.setName(config.valueItem().value()));
                } else if (gpc.getId().endsWith(PAIRING_SUFFIX)) {
                    DmPeripheralPinDependencyConfig pairing = new DmPeripheralPinDependencyConfig();
                    pairing.setName(gpc.getId());
                    pairing.setValue(gpc.getValue());
                    cfg.getPinDependencyConfigs().add(pairing);
                }
            }
            mode.getConfigurations().add(cfg);

            boolean peripheralHasPins = false;
            String virtualization = "None";
            // Tries the instance id with trailing digits stripped first ("ABC12" becomes "ABC"),
            // then falls back to the class id from the function tree.
            SdmPeripheralLookUpProperty lookUp =
                    getLookUpProperty(info.getId().replaceAll("\\d+$", ""), peripheralMapping, componentConfigs);
            if (lookUp == null) {
                lookUp = getLookUpProperty(classNode.id(), peripheralMapping, componentConfigs);
            }

            // Same pin walk as above, but every assigned pin gets a pin config, including fixed
            // internal connections, even when its port is unknown.
            for (IDdscSdmPinInfo pin : provider.getPinInfo(info.getId())) {
                IDdscSdmAltInfo altInfo = provider.getAltInfo(pin.getId());
                if ((altInfo != null) && !altInfo.getId().endsWith(NONE_SUFFIX)) {
                    if (!pin.isFixedConnection()) {
                        // Only consider mapped I/O pins and ignore fixed internal connections for figuring out if the
                        // peripheral should be added to the device model
                        peripheralHasPins = true;
                    }
                    DmPeripheralPinConfig pinConfig = new DmPeripheralPinConfig();
                    pinConfig.setPinName(pin.getId());
                    pinConfig.setFunction(pin.getName());
                    pinConfig.setPinValue(altInfo.getId());
                    pinConfig.setPortName(altInfo.getName());

                    if (lookUp != null) {
                        // One matching pin under a look-up whose virtualization is "Channel" (in
                        // any case) makes the whole instance Channel-virtualized. That pin's id
                        // becomes its channel; other pins keep none.
                        if (matchPinFilter(pin.getName(), lookUp)) {
                            String lookupVirt = lookUp.getVirtualization();
                            if ("Channel".equalsIgnoreCase(lookupVirt)) {
                                pinConfig.setChannel(pin.getId());
                                virtualization = "Channel";
                            }
                        }
                    }

                    cfg.getPinConfigs().add(pinConfig);
                }
            }

            // A peripheral whose only assigned pins are fixed connections keeps its pin configs
            // but gets no driver parameter and joins no class.
            if (peripheralHasPins) {
                // Add fspDriverId parameter if peripheral has mapped pins
                String driverId = softwarePeripheralIds.get(peripheralInstance.getId());
                if (driverId != null) {
                    DmPeripheralParameter driverParameter = new DmPeripheralParameter();
                    driverParameter.setName(DRIVER_PARAMETER);
                    driverParameter.setValue(driverId);
                    cfg.getParameters().add(driverParameter);
                }
                // Produce data structure expected by Logical Layout
                DmPeripheral peripheralClass = getPeripheralClass(deviceModel, classNode.id());
                peripheralClass.setName(classNode.name());
                // Upper-cased look-up id, or left unset when no look-up property was found.
                String interfaceType = lookUp == null ? "" : lookUp.getId();
                if (!interfaceType.isEmpty()) {
                    peripheralInstance.setInterfaceType(interfaceType.toUpperCase());
                }
                peripheralInstance.setVirtualization(virtualization);
                // getPeripheralClass has already added the class, so a disabled peripheral can
                // still leave a class without this instance in the model.
                if (!isOperationModeDisabled(funManager, component.getId())) {
                    // Only add peripheral to peripheral class when its operation mode is not disabled
                    peripheralClass.getInstances().add(peripheralInstance);
                }
            }
        }

        // Search for any ports that aren't mapped to a logical I/O pin
        Map<String, String> portNameMap = new HashMap<>();
        // Reverse of portIdMap: port id to port name, used to recognize which components are
        // ports.
        provider.getPortInfo().forEach(info -> portNameMap.put(info.getId(), info.getName()));
        // Only components whose id is a known port id are handled. Peripheral components have no
        // entry in portNameMap and are skipped.
        for (IDdscSdmGenericPinComponent component : pincfgs[0].getComponents()) {
            String portId = component.getId();
            String portName = portNameMap.get(portId);

            if (portName == null) {
                //  this is a peripheral (i.e.not port) component
                continue;
            }

            if (peripheralPortIds.contains(portId)) {
                // this port is mapped to a logical I/O pin
                continue;
            }

            // A standalone port counts as used when its own alternate id exists and doesn't end
            // with ".none". Its single function is named after that alternate and has no
            // peripheral instance.
            IDdscSdmAltInfo altInfo = provider.getAltInfo(portId);
            if ((altInfo == null) || altInfo.getId().endsWith(NONE_SUFFIX)) {
                // this port pin is unused
                continue;
            }

            // create a DmPort for this pin
            DmPort port = new DmPort();
            port.setId(portId);
            port.setName(portName);
            // Looked up by the port id here, whereas the first pass looks up pin numbers by
            // alternate id.
            String pinNum = pinNumMap.get(portId);
            if (pinNum != null) {
                port.setPin(pinNum);
            }
            DmPortFunction func = new DmPortFunction();
            func.setName(altInfo.getName());
            port.getFunctions().add(func);
            deviceModel.getPorts().add(port);
        }

    }

    /**
     * Reads a two-level tree under the top-level node with id "peripherals": its children are
     * classes, and their children are instances. Each instance id maps to its class node. Classes
     * without an id or children, and blank instance ids, are skipped. An instance listed under two
     * classes maps to the later class. A null manager or a missing node yields an empty map.
     */
    private Map<String, DdscSdmTreeNode> getPeripheralClassMap(IDdscSdmPinFunctionManager funManager) {
        Map<String, DdscSdmTreeNode> peripheralClassMap = new HashMap<>();
        if (funManager == null) {
            return peripheralClassMap;
        }

        DdscSdmTreeNode peripheralsTree = findTreeNode(funManager.getFunctionTree(), "peripherals"); //$NON-NLS-1$
        if (peripheralsTree == null || peripheralsTree.children() == null) {
            return peripheralClassMap;
        }

        for (DdscSdmTreeNode peripheralClassNode : peripheralsTree.children()) {
            String peripheralClassId = peripheralClassNode.id();
            if (peripheralClassId == null || peripheralClassNode.children() == null) {
                continue;
            }

            for (DdscSdmTreeNode peripheralInstanceNode : peripheralClassNode.children()) {
                String peripheralInstanceId = peripheralInstanceNode.id();
                if (peripheralInstanceId == null || peripheralInstanceId.isBlank()) {
                    continue;
                }
                peripheralClassMap.put(peripheralInstanceId, peripheralClassNode);
            }
        }

        return peripheralClassMap;
    }

    /**
     * Searches only the given list, not deeper levels. The first node with an equal id wins; a
     * null list, a null id or no match gives null.
     */
    private DdscSdmTreeNode findTreeNode(List<DdscSdmTreeNode> treeNodes, String id) {
        if (treeNodes == null || id == null) {
            return null;
        }
        for (DdscSdmTreeNode node : treeNodes) {
            if (id.equals(node.id())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns null when the mapping is null or empty, when the id is absent, or when the
     * capability has no properties. A single property is returned as is. With several, the value
     * of the first ".mode" function config is matched against each property's filters, and the "*"
     * property is the fallback. For example, with properties filtered {"Async"} and {"*"}, mode
     * "Async" picks the first and any other mode picks the second.
     */
    private static SdmPeripheralLookUpProperty getLookUpProperty(String id,
            Map<String, SdmPeripheralCapability> peripheralMapping, List<DdscSdmConfiguration> funConfigs) {
        if (peripheralMapping == null || peripheralMapping.isEmpty()) {
            return null;
        }

        SdmPeripheralCapability capability = peripheralMapping.get(id);
        if (capability != null) {
            Set<SdmPeripheralLookUpProperty> properties = capability.getLookUpProperties();
            if (properties.size() == 1) {
                return properties.iterator().next();
            } else if (properties.size() > 1) {
                // an element has more than one property so use the generic operation mode
                // to select the appropriate look-up property
                String modeName = "";
                for (DdscSdmConfiguration funConfig : funConfigs) {
                    if (funConfig.nameItem().id().endsWith(MODE_SUFFIX)) {
                        // Stays "" when no config names a mode, so only a property listing "" or
                        // the wildcard can then be chosen.
                        modeName = funConfig.valueItem().value();
                        break;
                    }
                }

                for (SdmPeripheralLookUpProperty property : properties) {
                    if (property.getFilters().contains(modeName)) {
                        return property;
                    }
                }

                // select the look-up property with no filter, which applies for all
                // operation modes
                return properties.stream().filter(p -> p.getFilters().contains(ALL_MATCH)).findFirst().orElse(null);
            }
        }

        return null;
    }

    /**
     * True when any pin filter is "*" or the function name matches a filter regex. A null or empty
     * filter list never matches, and a null function name matches only the wildcard.
     */
    private static boolean matchPinFilter(String funName, SdmPeripheralLookUpProperty lookUp) {
        List<String> filters = lookUp.getPinFilters();
        if (filters == null || filters.isEmpty()) {
            return false;
        }

        for (String pattern : filters) {
            if (ALL_MATCH.equals(pattern)) {
                return true;
            }

            // String.matches needs the whole name to match: "TXD" fails against "TX" but passes
            // "TX.*".
            if (funName != null && funName.matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find-or-create by class id. A newly created class is added to the model right away, before
     * the caller decides whether to add an instance to it.
     */
    private DmPeripheral getPeripheralClass(SystemSdmDeviceModel model, String id) {
        return model.getPeripherals().stream().filter(p -> p.getId().equals(id)).findFirst().orElseGet(() -> {
            DmPeripheral peripheralClass = new DmPeripheral();
            peripheralClass.setId(id);
            model.getPeripherals().add(peripheralClass);
            return peripheralClass;
        });
    }

    @Override
    public void save() throws CoreException {
        // Persists all changes the created entries have applied to the configuration.
        fConfig.save();
    }

    /**
     * The set given on the first call is kept by reference for the rest of this processor's life,
     * and sets passed later are ignored. Add changes insert each newly created module id into that
     * kept set.
     */
    @Override
    public ISdmChangeSetEntry createSdmSoftwareChange(SystemSdmSoftwareStackInstance softwareStackInstance,
            Set<String> allocatedSoftwareStackInstanceIds, boolean remove) throws CoreException {
        // Get the allocated software stack id's from the first SDM software change (assuming all others will be the same)
        // This is required because modifications in the current change may not have been incorporated into the software
        // configuration so fModuleIds will return incorrect results
        if (fAllocatedModuleIds == null) {
            fAllocatedModuleIds = allocatedSoftwareStackInstanceIds;
        }

        if (remove) {
            return createSdmSoftwareRemoveChange(softwareStackInstance);
        }

        return createSdmSoftwareAddChange(softwareStackInstance);
    }

    /**
     * Compares the stack instance id with the top-level modules of each thread in turn and returns
     * a REMOVE entry for the first match, passing that module's thread. Children are not searched,
     * and null means no module has the id.
     */
    private ISdmChangeSetEntry createSdmSoftwareRemoveChange(SystemSdmSoftwareStackInstance softwareStackInstance) {
        String instanceId;

        for (IDdscSdmThread thread : fConfig.getThreads()) {
            // Check if this usage was allocated to a software instance
            for (IDdscSdmModule module : thread.getModules()) {
                instanceId = softwareStackInstance.getId();

                if (instanceId.equals(module.getId())) {
                    return new ChangeSetSoftwareEntry(true, ChangeSetType.REMOVE, module.getId(), fConfig,
                            module, fConfig.getThreads(), thread);
                }
            }
        }

        return null;
    }

    private ISdmChangeSetEntry createSdmSoftwareAddChange(SystemSdmSoftwareStackInstance softwareStackInstance) {
        String instanceId = softwareStackInstance.getId();
        // An id shaped like a module id that the configurator already has needs no change, so null
        // is returned.
        if (isModuleId(instanceId) && fModuleIds.contains(instanceId)) {
            return null;
        }

        // "a.b.3" gives factory id "a.b". Ids without a numeric suffix are used unchanged as
        // factory ids.
        String moduleFactoryId = getModuleFactoryId(instanceId);

        // The fModuleIds will return the currently allocated IDs in the configurator, but once the import steps
        // begin the newly allocated IDs will be missing as their changes have not yet been run
        // So use fAllocatedModuleIds that will include both the configurator IDs and the newly imported IDs
        IDdscSdmModule existingModule = SdmConfigurationUtils.findModule(fConfig, moduleFactoryId, null, fAllocatedModuleIds);
        // When findModule reports a module for this factory among the allocated ids, the request
        // counts as satisfied and nothing is created.
        if (existingModule != null) {
            return null;
        }

        IDdscSdmModule newModule = fConfig.createModule(moduleFactoryId);
        if (newModule != null) {
            // Recording the new id lets later add requests in the same batch find this module
            // instead of creating another.
            fAllocatedModuleIds.add(newModule.getId());
            // The entry is built even when creation is reported invalid; the flag is passed along
            // for the entry to carry.
            boolean isValid = fConfig.isModuleCreationValid(moduleFactoryId);
            return new ChangeSetSoftwareEntry(isValid, ChangeSetType.ADD, newModule.getId(), fConfig, newModule,
                    fConfig.getThreads(), null);
        }

        return null;
    }

    private String getModuleFactoryId(String id) {
        if (isModuleId(id)) {
            // Cuts at the last dot, which isModuleId guarantees is followed only by digits.
            return id.substring(0, id.lastIndexOf('.'));
        }

        return id;
    }

    private boolean isModuleId(String id) {
        // Needs at least one character, a dot and trailing digits, e.g. "x.12" matches while "x."
        // and "12" do not.
        return id.matches(".+\\.\\d+"); //$NON-NLS-1$
    }

    @Override
    public List<ISdmChangeSetEntry> createSdmPeripheralChanges(List<DmPeripheralInstance> peripheralInstances,
            Map<String, String> peripheralDriverMap) throws CoreException {
        // Add and change entries come first, then removals, all resolved against the first pin
        // configuration.
        List<ISdmChangeSetEntry> changeSet = new ArrayList<>();
        IDdscSdmPinScriptingProvider provider = fConfig.getPinScriptingProvider();
        IDdscSdmGenericPinConfiguration[] pincfgs = provider.getPinConfigurations();
        if (pincfgs.length == 0) {
            throw new CoreException(Status.error("Project has no pin configuration: " + fConfig.getKey()));
        }

        changeSet.addAll(createSdmPeripheralAddChanges(peripheralInstances, pincfgs[0]));
        changeSet.addAll(createSdmPeripheralRemoveChanges(peripheralInstances, peripheralDriverMap, pincfgs[0]));

        return changeSet;
    }

    private List<ISdmChangeSetEntry> createSdmPeripheralAddChanges(List<DmPeripheralInstance> peripheralInstances,
            IDdscSdmGenericPinConfiguration pincfg) {
        // Instances unknown to the pin configuration are logged as warnings and skipped, not
        // reported as errors.
        List<ISdmChangeSetEntry> changeSet = new ArrayList<>();

        for (DmPeripheralInstance peripheralInstance : peripheralInstances) {
            IDdscSdmGenericPinComponent pinComponent = findPinComponent(peripheralInstance.getId(), pincfg);
            if (pinComponent == null) {
                ILog.get().warn("SDM peripheral not known: " + peripheralInstance.getId());
                continue;
            }

            // Find the peripheral configuration that requires changes
            DmPeripheralConfiguration peripheralConfig =
                    peripheralInstance.getModes().stream().flatMap(mode -> mode.getConfigurations().stream()).findFirst().orElse(null);
            // Only the first configuration of the first mode that has one is examined. An instance
            // with none gets no entry.
            if (peripheralConfig != null) {
                String newMode = peripheralConfig.getId();

                String modeParameter = peripheralConfig.getParameters()
                        .stream()
                        .filter(param -> param.getName().equals(PERIPHERAL_MODE_PARAMETER) && param.getValue() != null
                                && !param.getValue().isBlank())
                        .findFirst()
                        .map(DmPeripheralParameter::getValue)
                        .orElse(null);

                // Uses the exported fspConfigId parameter to find the mode config. Without it, the
                // component's "<id>.mode" config is used.
                String currentMode = getPinComponentMode(pinComponent, modeParameter);

                String driverParameter = peripheralConfig.getParameters()
                        .stream()
                        .filter(param -> param.getName().equals(DRIVER_PARAMETER) && param.getValue() != null
                                && !param.getValue().isEmpty())
                        .findFirst()
                        .map(DmPeripheralParameter::getValue)
                        .orElse(null);

                IDdscSdmModule driverModule = SdmConfigurationUtils.findModuleWithPeripheralId(fConfig, peripheralInstance.getId());

                // A driver change needs a requested driver that differs from the factory id of the
                // module currently holding this peripheral, or there must be no such module.
                boolean driverChange =
                        driverParameter != null && (driverModule == null || !driverModule.getFactoryId().equals(driverParameter));

                // && binds tighter than ||. The instance is skipped when there is no driver change
                // and the component either has no mode config or matches both the mode and the pin
                // assignments. With current "x.disabled" and new "x.async" the modes differ, so an
                // entry is made.
                if ((currentMode == null || newMode.equals(currentMode) && pinAssignmentsEqual(pinComponent, peripheralConfig))
                        && !driverChange) {
                    // nothing to do here if the modes and pin assignments are the same
                    // if the modes differ or driver changed then modify or add the peripheral, which
                    // will need to be removed first and added back, as the add mode command is used
                    // to "move" between modes.
                    continue;
                }

                // ADD when the peripheral has no mode config or a disabled one, e.g. "x.disabled"
                // gives ADD. An already enabled mode gives CHANGE.
                ChangeSetType type = currentMode == null || currentMode.endsWith(DISABLED_SUFFIX)
                        ? ChangeSetType.ADD
                        : ChangeSetType.CHANGE;

                changeSet.add(new ChangeSetPeripheralEntry(type, fConfig, peripheralInstance, driverParameter,
                        fConfig.getThreads(), null));
            }

        }

        return changeSet;

    }

    private List<ISdmChangeSetEntry> createSdmPeripheralRemoveChanges(List<DmPeripheralInstance> peripheralInstances,
            Map<String, String> peripheralDriverMap, IDdscSdmGenericPinConfiguration pincfg) {
        List<ISdmChangeSetEntry> changeSet = new ArrayList<>();

        IDdscSdmPinInfoProvider pinInfoProvider = fConfig.getPinInfoProvider();
        for (IDdscSdmPeripheralInfo peripheralInfo : pinInfoProvider.getPeripheralInfo()) {
            IDdscSdmGenericPinComponent pinComponent = findPinComponent(peripheralInfo.getId(), pincfg);
            // A component missing from the pin configuration yields a null mode and is skipped
            // like a disabled one.
            String currentMode = getPinComponentMode(pinComponent, null);
            if (currentMode == null || currentMode.endsWith(DISABLED_SUFFIX)) {
                // skip peripheral that has no mode or has "disabled" mode
                continue;
            }
            // Peripherals whose assigned pins are all fixed connections are also left alone.
            if (!hasAssignedNonFixedPins(pinInfoProvider, peripheralInfo.getId())) {
                // skip peripheral that has no logical pin assignments
                continue;
            }

            // Only peripherals missing from the incoming list are removed. The REMOVE entry gets a
            // fresh instance holding just the id and name, plus the driver id from
            // peripheralDriverMap, which is null when unmapped.
            DmPeripheralInstance peripheralInstance = peripheralInstances.stream()
                    .filter(instance -> instance.getId().equals(peripheralInfo.getId()))
                    .findFirst()
                    .orElse(null);
            if (peripheralInstance == null) {
                String driverId = peripheralDriverMap.get(peripheralInfo.getId());

                DmPeripheralInstance peripheralInstanceInfo = new DmPeripheralInstance();
                peripheralInstanceInfo.setId(peripheralInfo.getId());
                peripheralInstanceInfo.setName(peripheralInfo.getName());

                ChangeSetPeripheralEntry changeSetPeripheralEntry = new ChangeSetPeripheralEntry(ChangeSetType.REMOVE,
                        fConfig, peripheralInstanceInfo, driverId, fConfig.getThreads(), null);
                changeSet.add(changeSetPeripheralEntry);
            }
        }

        return changeSet;

    }

    private IDdscSdmGenericPinComponent findPinComponent(String peripheralInstanceId, IDdscSdmGenericPinConfiguration pincfg) {
        // Linear search; the first component with an equal id wins, and null means none.
        return Arrays.stream(pincfg.getComponents()).filter(v -> v.getId().equals(peripheralInstanceId)).findFirst().orElse(null);
    }

    /**
     * Returns the value of the config with the given id, or of "<componentId>.mode" when modeParam
     * is null. A null component or no matching config gives null.
     */
    private String getPinComponentMode(IDdscSdmGenericPinComponent pinComponent, String modeParam) {
        if (pinComponent != null) {
            String modeId = modeParam == null ? pinComponent.getId() + MODE_SUFFIX : modeParam;
            for (IDdscSdmGenericPinConfig gpc : pinComponent.getConfigs()) {
                if (gpc.getId().equals(modeId)) {
                    return gpc.getValue();
                }
            }
        }

        return null;
    }

    private boolean pinAssignmentsEqual(IDdscSdmGenericPinComponent component, DmPeripheralConfiguration peripheralConfig) {
        // Duplicate pin names keep the later value, so toMap does not throw on them.
        Map<String, String> pinConfigs = peripheralConfig.getPinConfigs()
                .stream()
                .collect(Collectors.toMap(DmPeripheralPinConfig::getPinName, DmPeripheralPinConfig::getPinValue,
                        (name1, name2) -> name2));

        for (IDdscSdmGenericPinPin gpp : component.getPins()) {
            // A component pin absent from the incoming configs must be unassigned: pin "P1" must
            // hold "P1.none". Incoming pins the component lacks are not compared.
            String newValue = pinConfigs.getOrDefault(gpp.getId(), gpp.getId() + NONE_SUFFIX);
            if (!gpp.getValue().equals(newValue)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True on the first pin that has an assigned alternate and is not a fixed connection. A
     * peripheral without pins gives false.
     */
    private boolean hasAssignedNonFixedPins(IDdscSdmPinInfoProvider pinInfoProvider, String peripheralId) {
        for (IDdscSdmPinInfo pin : pinInfoProvider.getPinInfo(peripheralId)) {
            IDdscSdmAltInfo altInfo = pinInfoProvider.getAltInfo(pin.getId());
            if ((altInfo != null) && !altInfo.getId().endsWith(NONE_SUFFIX) && !pin.isFixedConnection()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public ISdmChangeSetEntry createSdmPortChange(DmPort port, boolean remove) throws CoreException {
        // Create a GPIO change for the given port
        Map<String, String> portNameMap = new HashMap<>();
        IDdscSdmPinInfoProvider pinInfoProvider = fConfig.getPinInfoProvider();
        // Builds an id-to-name map of all ports so that the change entry is labeled with the port
        // name rather than its id.
        pinInfoProvider.getPortInfo().forEach(info -> portNameMap.put(info.getId(), info.getName()));
        String portId = port.getId();
        String portName = portNameMap.get(portId);
        String displayString = getGpioChangeDisplayString(portName);
        // The flag picks REMOVE or ADD; ports never get a CHANGE entry.
        return new ChangeSetPortEntry(remove ? ChangeSetType.REMOVE : ChangeSetType.ADD, fConfig, displayString, portId);
    }

    private String getGpioChangeDisplayString(String portName) {
        // The label is "GPIO" followed by a space and the port name.
        return GPIO_NAME + " " + portName; //$NON-NLS-1$
    }

}
