package com.velrator.cdt.ddsc.pinconfigurator.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartitionSlot;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinsProvider;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigFactory;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinMappingLocator;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.contentgen.pins.CodeGenerateUtil;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IAltInfo;
import com.velrator.tools.pinconfigurator.api.IPeripheralInfo;
import com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Pins provider backed by the pin configurator instance registered under the given key; caches pin
 * names per peripheral as they are listed.
 */
public class VelratorDDSCPinsProvider implements IPinsProvider {

    private static final String IO_PERIPHERAL_NAME = "PORT";
    private static final String CMSSIS_ZONE_ERROR_MSG = "Error making IO port CMSIS-Zone assignments";
    /**
     * Multicore handling is on unless the system property is set to something other than "true";
     * the property is read once when the class loads.
     */
    private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(
            System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString()));

    private Object key;
    private IPinInfoProvider provider;

    private Map<String, String> nameMap;
    private Set<String> processedPeripherals;


    /**
     * The key must match the one passed to mapTo when building the configurator, otherwise the
     * provider looked up here refers to a different instance.
     */
    public VelratorDDSCPinsProvider(Object key) {
        this.key = key;
        provider = PinConfiguratorFacade.getPinInfoProvider(key);

        nameMap = new HashMap<>();
        processedPeripherals = new HashSet<>();
    }

    /**
     * Returns the key needed to access the API
     */
    protected Object getKey() {
        return key;
    }

    /**
     * Returns the API
     */
    protected IPinInfoProvider getPinInfoProvider() {
        return provider;
    }

    /**
     * Returns a list of pin ids contained in the given peripheral
     * Fixed connection pins are not returned
     * @param peripheralId Peripheral id to get the list of pins from
     */
    @Override
    public List<String> getPinIds(String peripheralId) {
        List<String> pinIds = provider.getPinInfo(peripheralId).stream()
                .filter(pin -> !pin.isFixedConnection())
                .map(info -> {
                    // Names are cached as a side effect so that getPinName can answer without
                    // asking the provider again; fixed connection pins never enter the cache.
                    nameMap.put(info.getId(), info.getName());
                    return info.getId();
                })
                .collect(Collectors.toList());

        // A peripheral with no non-fixed pins is not marked, so getPinName may query it again on
        // every miss.
        if (!pinIds.isEmpty()) {
            // Mark this peripheral as processed so we don't have to look it up
            // to get a pin's name
            processedPeripherals.add(peripheralId);
        }

        return pinIds;
    }

    /**
     * Returns the name of the pin with the given id
     * @param pinId Id to retrieve its corresponding name
     */
    @Override
    public String getPinName(String pinId) {
        // containsKey is used instead of a null check because a cached name may itself be null.
        if (nameMap.containsKey(pinId)) {
            return nameMap.get(pinId);
        }

        // If the pin hasn't been seen yet, see if some unprocessed peripheral has it
        String periphId = provider.getPeripheralInfo().stream()
            .map(IPeripheralInfo::getId)
            .filter(id -> !processedPeripherals.contains(id) && getPinIds(id).contains(pinId))
            .findFirst()
            .orElse(null);

        // Null means no unprocessed peripheral has a non-fixed pin with this id.
        return periphId == null ? null : nameMap.get(pinId);
    }

    /**
     * Returns the alternative id the given pin id is currently set to
     * Returns null in case of error
     * @param pinId Id of the pin to get the option from
     */
    @Override
    public String getPinOptionId(String pinId) {
        IAltInfo info = provider.getAltInfo(pinId);
        return info == null ? null : info.getId();
    }

    /**
     * Returns the name of the alternative with the given id
     * Returns null in case of error
     * @param optionId Id of the option to get the name from
     */
    @Override
    public String getPinOptionName(String optionId) {
        IAltInfo info = provider.getAltInfo(optionId);
        return info == null ? null : info.getName();
    }

    /**
     * Generates the different pin const files
     * @param project Project needed to get information, such as its name.
     * @param configDoc Document describing the assigned peripherals
     * @param secureDoc Document describing the secure config
     * @param azone ICmsisZoneAssignments used when handling TrustZone projects
     * @param settings Settings containing various configuration info
     */
    @Override
    public void generateFiles(IDDSCProject project, Document configDoc, Document secureDoc,
                              ICmsisZoneAssignments azone, ConfigurationSettings settings,
                              IPath outputSourcePath, IPath outputHeaderPath, boolean isProjectGenerator)
            throws IOException, CoreException {
        String deviceName = (String) settings.getPropertyValue("#TargetName#");
        String core = (String) settings.getPropertyValue("Core");
        String fspVersion = (String) settings.getPropertyValue("#FSPVersion#");

        File mappingFile = new PinMappingLocator(project.getDeviceFamilyContext()).getMappingFile(deviceName, fspVersion);

        IPinConfiguratorBuilder builder = PinConfiguratorFacade.buildPinConfigurator();
        // buildSuccess records whether an instance was registered under key; every exit path below
        // removes it only when this is true.
        boolean buildSuccess = builder.mapTo(key).parsing(mappingFile)
                 .loadConfiguration(PinConfigFactory.createLoader(configDoc, project.getLocation()).getConfigNode())
                 .loadSecureConfiguration(secureDoc)
                 .build();

        @SuppressWarnings("unchecked")
        List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>)settings.getPropertyValue("#AvailableDDSCComponents#");
        String boardId = (String) settings.getPropertyValue("#Board#");
        BspConfiguration bspConfig = new BspConfiguration("bsp");
        bspConfig.init(components);
        bspConfig.selectBoard(boardId);
        // The component list is replaced by the one for the selected board, device and core, so
        // code is generated only from those documents.
        components = bspConfig.selectDevice(deviceName, core);
        try {
            CodeGenerateUtil.generatePinCodes(key, project, components.stream().map(AvailableDDSCComponent::getDocument).collect(Collectors.toList()));
        } catch (IOException e) {
            if (buildSuccess) {
                PinConfiguratorFacade.removeInstance(key);
            }
            // A null mapping file is reported here rather than before the build, so the error
            // message names the device and version that were not found.
            if (mappingFile == null) {
                throw new IOException("Error generating files. Could not find pinmapping file for device "
                        + deviceName + " and fsp version: " + fspVersion, e);
            }
            throw new IOException("Error generating files. Pin codes could not be generated", e);
        }

        //If needed, generating empty pin configuration file in secure project scenario
        if (isProjectGenerator) {
            try {
                generateInitialSecurePinConfig(project);
            } catch (IOException e) {
                if (buildSuccess) {
                    PinConfiguratorFacade.removeInstance(key);
                }
                throw e;
            }
        }

        // With multicore enabled, a zone file together with a secure document also triggers the
        // port assignments below; without it, assignments happen only when the secure document is
        // missing.
        boolean isMultiCoreBundle = MULTICORE_ENABLED && (azone != null) && (secureDoc != null);

        if ((azone != null && secureDoc == null) || isMultiCoreBundle) {
            // If a cmsis_zone file exists but there is no secure pin configuration file, set the
            // IO port to secure or non-secure.
            Set<String> assignedPorts = azone.getPeripherals().stream()
                    .flatMap(p -> p.getSlots().stream())
                    .map(ICmsisZonePeripheralPartitionSlot::getName)
                    .collect(Collectors.toSet());

            // Only locked port signals not already in a zone slot get a security setting, so
            // existing assignments are not overwritten.
            List<String> unassignedPorts = getLockedPorts().values().stream()
                    .flatMap(Collection::stream)
                    .filter(p -> !assignedPorts.contains(p))
                    .collect(Collectors.toList());

            // A project that is neither secure nor non-secure sets these ports to UNDEFINED.
            ICmsisZoneAssignments.Security security = project.isSecureProject() ? ICmsisZoneAssignments.Security.SECURE
                    : project.isNonSecureProject() ? ICmsisZoneAssignments.Security.NON_SECURE
                    : ICmsisZoneAssignments.Security.UNDEFINED;

            for (String port : unassignedPorts) {
                try {
                    azone.setPeripheralSecurity(port, core, security);
                } catch (CmsisZoneException e) {
                    // The instance is removed before throwing so a failed assignment leaves no
                    // stale configurator behind.
                    if (buildSuccess) {
                        PinConfiguratorFacade.removeInstance(key);
                    }

                    throw new CoreException(
                            new Status(Status.ERROR, "com.velrator.cdt.ddsc.pinconfigurator", CMSSIS_ZONE_ERROR_MSG, e));
                }
            }
        }

        if (buildSuccess) {
            // Remove the instance so there is no stale data
            PinConfiguratorFacade.removeInstance(key);
        }
    }

    /**
     * Returns a map of the port to a list of port signals.
     * The signals are added in order of their names.
     */
    private Map<String, List<String>> getLockedPorts() {
        // A LinkedHashMap keeps ports in the order they first appear in the name-sorted stream,
        // and each list stays sorted by signal name.
        Map<String, List<String>> map = new LinkedHashMap<>();
        PinConfiguratorFacade.getPinInfoProvider(key).getLockedPortInfo().stream()
                .sorted((port1, port2) -> port1.getName().compareTo(port2.getName()))
                .forEach(port -> map.computeIfAbsent(port.getPort(), portNum -> new ArrayList<>())
                        .add(port.getName()));
        return map;
    }

    /**
     * Fills an existing .secure_xml with the pin configuration only when it has no
     * raPinConfiguration element yet; a missing file or one that already holds pins is left
     * untouched.
     */
    private void generateInitialSecurePinConfig(IDDSCProject project) throws IOException {
        File secureFile = project.getLocation().append(".secure_xml").toFile();
        if (secureFile.exists()) {
            Document secureDoc = null;
            try {
                secureDoc = DocumentUtils.parseDocument(secureFile);
            } catch (SAXException e) {
                throw new IOException("Error loading " + secureFile.getPath(), e);
            }

            NodeList pinNodes = secureDoc.getDocumentElement().getElementsByTagName("raPinConfiguration");
            if (pinNodes.getLength() == 0) {
                // The saver writes the current secure pin state of this key's instance into the
                // document, so the configurator must still be registered at this point.
                PinConfigFactory.createSecureSaver().save(key, secureDoc);

                try {
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    // This is an Apache Xalan-specific property; transformers that do not support
                    // it may ignore it or reject it.
                    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                    transformer.transform(new DOMSource(secureDoc), new StreamResult(secureFile));
                } catch (TransformerException e) {
                    throw new IOException("Error saving " + secureFile.getPath(), e);
                }
            }
        }
    }
}
