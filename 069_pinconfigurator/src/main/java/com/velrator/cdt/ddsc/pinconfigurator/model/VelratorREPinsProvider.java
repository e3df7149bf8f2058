/*
 * Builds a pin configurator instance from the device pin mapping, the pin configuration document
 * and the secure configuration, then turns the selected pin configuration into generated pin code.
 * Each BSP pin association is matched against the peripherals assigned in that configuration, and
 * the matches are grouped as peripheral and channel pairs per template. Those groups, the BSP
 * component documents and a pin template folder chosen by FSP version are passed to the code
 * generator. The built instance lives only for this call and is removed under the inherited key
 * once the build succeeded; unlike the parent, no CMSIS-Zone security is set and no initial secure
 * file is written.
 */
package com.velrator.cdt.ddsc.pinconfigurator.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspPinAssociation;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigFactory;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinMappingLocator;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.contentgen.pins.CodeGenerateUtil;
import com.velrator.cdt.synergy.pinconfigurator.model.PeripheralChannelInfo;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IPeripheralChannelInfo;
import com.velrator.tools.pinconfigurator.api.IPeripheralInfo;
import com.velrator.tools.pinconfigurator.api.IPinConfigurationInfo;
import com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;

/**
 * Class implementing the IPinsProvider interface for
 * rawengine.
 */
public class VelratorREPinsProvider extends VelratorDDSCPinsProvider {

    public VelratorREPinsProvider(Object key) {
        super(key);
    }

    /**
     * Generates the different pin const files
     * @param project Project needed to get information, such as its name.
     * @param configDoc Document describing the assigned peripherals
     * @param secureDoc Document describing the secure config
     * @param azone ICmsisZoneAssignments used when handling TrustZone projects (unused)
     * @param settings Settings containing various configuration info
     */
	 @Override
    public void generateFiles(IDDSCProject project, Document configDoc, Document secureDoc, ICmsisZoneAssignments azone,
                ConfigurationSettings settings, IPath outputSourcePath, IPath outputHeaderPath, boolean isProjectGenerator)
            throws IOException, CoreException {

        String device = (String)settings.getPropertyValue("#TargetName#");
        String core = (String) settings.getPropertyValue("Core");
        String fspVersion = (String)settings.getPropertyValue("#FSPVersion#");

        File mappingFile = new PinMappingLocator(project.getDeviceFamilyContext()).getMappingFile(device, fspVersion);

        IPinConfiguratorBuilder builder = PinConfiguratorFacade.buildPinConfigurator();
        // The data is built under the same key that the inherited provider was obtained with in
        // the constructor, and the provider is read below through that key.
        boolean buildSuccess = builder.mapTo(getKey()).parsing(mappingFile)
                 .loadConfiguration(PinConfigFactory.createLoader(configDoc, project.getLocation()).getConfigNode())
                 .loadSecureConfiguration(secureDoc)
                 .build();

        try {
        IPinInfoProvider provider = getPinInfoProvider();

        // Only the first selected configuration is used, in the provider's order; with none
        // selected the generation stops with an error.
        Optional<String> pincfgName = provider.getPinConfigurationInfo().stream()
                .filter(IPinConfigurationInfo::isSelected)
                .findFirst()
                .map(IPinConfigurationInfo::getName);
        // The instance is removed in the finally block below on every exit path.
        if (pincfgName.isEmpty()){
            throw new CoreException(
                    new Status (Status.ERROR, "com.velrator.cdt.ddsc.pinconfigurator",
                            "No pin configuration selection"));
        }
        
        @SuppressWarnings("unchecked")
        List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) settings.getPropertyValue("#AvailableDDSCComponents#");
        String boardId = (String) settings.getPropertyValue("#Board#");

        BspConfiguration bspConfig = new BspConfiguration("bsp");
        bspConfig.init(components);
        bspConfig.selectBoard(boardId);
        // The list returned here is not kept; the documents passed on later come from
        // getRequiredComponents after board and device selection.
        bspConfig.selectDevice(device, core);
        
        List<BspPinAssociation> pinAssociations = bspConfig.getPinAssociations();

        // Only peripherals assigned in the selected configuration take part in template matching.
        List<IPeripheralInfo> peripherals = provider.getAssignedPeripheralInfo(pincfgName.get());
        // Insertion order keeps templates in the order they were first matched.
        Map<String, List<IPeripheralChannelInfo>> templatesMap = new LinkedHashMap<>();

        // Association order comes first, so each template's list holds peripherals grouped by
        // association and then in provider order; a peripheral matched by several associations is
        // added once for each.
        for (BspPinAssociation assoc : pinAssociations) {
            for (IPeripheralInfo peripheral : peripherals) {
                // matches() needs the whole peripheral id to fit the pattern, not just a prefix.
                Matcher matcher = assoc.getComponentPattern().matcher(peripheral.getId());
                if (matcher.matches()) {
                    String template = assoc.getTemplate();
                    // A capture group takes the channel from the id itself: a pattern such as
                    // SCI(\d+) on id SCI3 gives channel 3; without a group, the association's
                    // fixed channel is used. If group 1 did not take part in the match, the
                    // channel is null.
                    String channel = matcher.groupCount() > 0 ? matcher.group(1) : assoc.getChannel();

                    // A list found in the map is extended in place, and a new list is stored only
                    // on the template's first match, so putIfAbsent never replaces an existing
                    // entry.
                    List<IPeripheralChannelInfo> templateData = templatesMap.getOrDefault(template, new ArrayList<>());
                    templateData.add(new PeripheralChannelInfo(peripheral.getId(), channel));
                    templatesMap.putIfAbsent(template, templateData);
                }
            }
        }

        IDeviceFamilyContext familyContext = project.getDeviceFamilyContext();
        IPath templateFolder = getPinTemplateFolder(settings, familyContext);
        Collection<Document> bspDocuments = bspConfig.getRequiredComponents().stream().map(AvailableDDSCComponent::getDocument)
                        .collect(Collectors.toUnmodifiableList());
        // An exception thrown here still reaches the removal in the finally block below.
        CodeGenerateUtil.generateREPinCodes(getKey(), project, templatesMap, templateFolder, 
                bspDocuments);
        } finally {
        // When the build failed, no instance was registered, so there is nothing to remove.
        if (buildSuccess) {
            // Remove the instance so there is no stale data
            PinConfiguratorFacade.removeInstance(getKey());
        }
        }
    }

    private static IPath getPinTemplateFolder(ConfigurationSettings settings, IDeviceFamilyContext familyContext) {
        String fspVersion = (String)settings.getPropertyValue("#FSPVersion#");
        // The FSP version string is parsed to a semantic version, which selects the versioned pin
        // template location for the device family.
        SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
        return DDSCSupportLocationsFactory.getInstance().getSupportLocations(familyContext).getVersionedPinTemplateLocation(semVersion);
    }
}
