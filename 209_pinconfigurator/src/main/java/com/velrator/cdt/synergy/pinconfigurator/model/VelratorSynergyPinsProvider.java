package com.velrator.cdt.synergy.pinconfigurator.model;

import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.pins.IPinsProvider;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfigFactory;
import com.velrator.cdt.synergy.configurator.model.pins.PinFile;
import com.velrator.cdt.synergy.configurator.model.pins.PinMappingLocator;
import com.velrator.cdt.synergy.configurator.model.pins.ProjectInfoProvider;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.pinconfigurator.code.CodeGenerateUtil;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.tools.pinconfigurator.api.IAltInfo;
import com.velrator.tools.pinconfigurator.api.IPeripheralInfo;
import com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;

/**
 * <code>VelratorSynergyPinsProvider</code> class is main entry point to access pin configurator functionality.
 */
public class VelratorSynergyPinsProvider implements IPinsProvider {
    /**
     * Key that selects the shared pin configurator instance in PinConfiguratorFacade; the same key
     * must be used for building, querying and removal.
     */
    private Object key;
    private IPinInfoProvider provider;
    /**
     * Cache of pin ID to pin name, filled as a side effect of getPinIds.
     */
    private Map<String, String> nameMap;
    /**
     * Peripherals already queried by getPinIds with a non-empty result, so getPinName does not
     * scan them again.
     */
    private Set<String> processedPeripherals;

    /**
     * Constructor
     *
     * @param cfgFileName - Pin configuration provider key
     */
    public VelratorSynergyPinsProvider(Object cfgFileName) {
        key = cfgFileName;
        // Fetched once at construction; the instance built later in generateFiles under the same
        // key is reached through the facade by key, not through this field.
        provider = PinConfiguratorFacade.getPinInfoProvider(key);
        nameMap = new HashMap<>();
        processedPeripherals = new HashSet<>();
    }

    /**
     * Get pin configuration provider key.
     *
     * @return Object - pin configurator instance key.
     */
    protected Object getKey() {
        return key;
    }

    /**
     * Get pin info provider object which is main access point to perform all possible pin manipulations such as
     * getting available list of peripherals and pin ID's which are available for selected package, manipulation with
     * configuration etc.
     *
     * @return pin info provider object
     */
    protected IPinInfoProvider getPinInfoProvider() {
        return provider;
    }

    /**
     * get pin ID's for given peripheral ID in current package
     *
     * @param peripheralId
     *            of the peripheral to get all pin ID's which peripheral has
     * @return List of pin ID's which are supported by specified parameter peripheral
     */
    public List<String> getPinIds(String peripheralId) {
        // Fixed-connection pins are excluded, so neither their IDs nor their names are ever
        // cached.
        List<String> list = provider.getPinInfo(peripheralId).stream().filter(pin -> !pin.isFixedConnection())
                .map(pin -> {
                    nameMap.put(pin.getId(), pin.getName());
                    return pin.getId();
                }).collect(Collectors.toList());
        // A peripheral with no configurable pins is not recorded, so getPinName will query it
        // again on each miss.
        if (!list.isEmpty()) {
            processedPeripherals.add(peripheralId);
        }

        return list;
    }

    /**
     * Get pin name.
     *
     * @param pinId
     *            ID of the pin whose name is queried, e.g. P000
     * @return Pin name as used in pins define, or null if no peripheral has the pin ID.
     */
    public String getPinName(String pinId) {
        if (nameMap.containsKey(pinId)) {
            return nameMap.get(pinId);
        }

        // find a peripheral which has the pin ID; getPinIds also fills the name map
        // already processed peripherals are filtered out because querying them is a heavy operation
        // and has no effect on the output

        String periphId = provider.getPeripheralInfo().stream().map(IPeripheralInfo::getId)
                .filter(periph -> !processedPeripherals.contains(periph) && getPinIds(periph).contains(pinId))
                .findFirst().orElse(null);

        // The first peripheral whose pin list holds the ID has just put its name into the map
        // through getPinIds.
        return periphId == null ? null : nameMap.get(pinId);
    }

    /**
     * Get currently selected option ID for the pin ID
     *
     * @param pinId
     *            for which will be queried for option ID
     * @return Currently selected option ID. e.g VSS_VREFL
     */
    public String getPinOptionId(String pinId) {
        IAltInfo altInfo = provider.getAltInfo(pinId);
        return altInfo == null ? null : altInfo.getId();
    }

    /**
     * Get corresponding option name. Option name is the one which is used in user manual and also in pins define.
     *
     * @param optionId
     *            which name is queried
     * @return Name as specified in user manual document and used in pins define. e.g. VREFH0 will be returned when
     *         VSS_VREFL is specified in the option ID parameter.
     */
    public String getPinOptionName(String optionId) {
        IAltInfo altInfo = provider.getAltInfo(optionId);
        return altInfo == null ? null : altInfo.getName();
    }

    /**
     * Ask to generate configuration file(s)
     *
     */
    @Override
    public void generateFiles(ISynergyProject project, Document configDoc, ConfigurationSettings configurationSettings,
            List<PinFile> inputFiles, IPath outputSourcePath, IPath outputHeaderPath) throws IOException, CoreException {

        String target = (String) configurationSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
        String sspVersion = (String) configurationSettings.getPropertyValue("#SSPVersion#"); //$NON-NLS-1$

        File mappingFile = new PinMappingLocator().getMappingFile(target, sspVersion);
        IPinConfiguratorBuilder builder = PinConfiguratorFacade.buildPinConfigurator();

        // build the pin configurator instance for the key
        boolean created = builder.mapTo(key).parsing(mappingFile).loadConfiguration(PinConfigFactory.createLoader(configDoc, project.getLocation()).getConfigNode())
        .queryProjectInfoFrom(new ProjectInfoProvider()).build();


        List<AvailableSynergyComponent> asc = (List<AvailableSynergyComponent>) configurationSettings.getPropertyValue("#AvailableSynergyComponents#"); //$NON-NLS-1$
        String board = (String) configurationSettings.getPropertyValue("#Board#"); //$NON-NLS-1$

        BspConfiguration bspPg = new BspConfiguration("bsp");
        bspPg.init(asc);
        bspPg.selectBoard(board);
        // The component list is narrowed to the selected board and target device before code
        // generation; the bsp order init, selectBoard, then selectDevice is kept as called here.
        asc = bspPg.selectDevice(target);

        // generates pin code files
        try {
            CodeGenerateUtil.generatePinCodes(key, project, asc.stream()
                    .map(AvailableSynergyComponent::getDocument)
                    .collect(Collectors.toList()));
        } finally {
            // An instance that already existed under this key belongs to another user, such as an open
            // editor, and is left in place.
            if (created) {
                PinConfiguratorFacade.removeInstance(key);
            }
        }
    }
}
