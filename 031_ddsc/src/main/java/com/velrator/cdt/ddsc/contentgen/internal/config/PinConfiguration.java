/*
 * Wraps a pin configurator, fed from the project's settings, behind IPinConfiguration. Both load
 * methods copy device identity from the settings provider into a DeviceInfoProvider, use it to
 * find the device's pin mapping file and default configuration, and give these to a builder along
 * with the project's config node; they return the builder's build result. Report and enumeration
 * calls look up pin data by project name, which is the key the single-document load maps to.
 * Saving goes through savers from PinConfigFactory, and source export creates the generated-source
 * folder before handing generation to an IPinsProvider.
 */
package com.velrator.cdt.ddsc.contentgen.internal.config;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.DeviceInfoProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.ddsc.internal.contentgen.pins.LegacyPinConfigInfo;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigFactory;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigurationUtil;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinMappingLocator;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IPinConfigurationInfo;
import com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.IPinReport;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;
import com.velrator.tools.pinconfigurator.api.PinLegacySupport;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PinConfiguration implements IPinConfiguration {
    private final static Logger logger = LoggerFactory.getLogger(PinConfiguration.class);

    /**
     * Enumeration id; each option id is this id plus a dot plus the pin configuration symbol, so a
     * symbol "cfg_a" gives the option id "_pincfg.cfg_a".
     */
    private static final String PINCFG_ENUM_ID = "_pincfg";
    private static final String PINCFG_ENUM_OPTION_ID_PREFIX = PINCFG_ENUM_ID + ".";
    private static final String DISABLED_VALUE = "_disabled";

    private IDDSCProject project;
    private IConfigurationSettingsProvider settingsProvider;

    public PinConfiguration(IDDSCProject project, IConfigurationSettingsProvider settingsProvider) {
        this.project = project;
        this.settingsProvider = settingsProvider;
    }

    /**
     * The part number and FSP version must be set on deviceInfoProvider before the builder chain
     * runs, because the mapping file and the default configuration are looked up from those two
     * values.
     */
    public boolean load(Document document) {
        Node node = getConfigNode(document);
        IPinConfiguratorBuilder builder = PinConfiguratorFacade.buildPinConfigurator();
        PinMappingLocator pinMappingLocator = new PinMappingLocator(project.getDeviceFamilyContext());
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
        deviceInfoProvider.setBoardId(settingsProvider.getSettingString("#Board#"));
        deviceInfoProvider.setDeviceName(settingsProvider.getSettingString("CPU"));
        deviceInfoProvider.setDevicePartNumber(settingsProvider.getSettingString("#TargetName#"));
        deviceInfoProvider.setFspVersion(settingsProvider.getSettingString("#FSPVersion#"));
        deviceInfoProvider.setDeviceFamilyName(settingsProvider.getSettingString("CPUType"));
        // The configuration is keyed by project name here, which matches the key used by
        // generateReport and getEnumeration; the default configuration given to the builder may be
        // null if conversion produced nothing.
        builder.mapTo(project.getName())
                .parsing(pinMappingLocator.getMappingFile(deviceInfoProvider.getDevicePartNumber(),
                        deviceInfoProvider.getFspVersion()))
                .queryDeviceInfoFrom(deviceInfoProvider)
                .loadConfiguration(node)
                .defaultConfiguration(loadDefaultConfiguration(project, deviceInfoProvider.getDevicePartNumber(),
                        deviceInfoProvider.getFspVersion()))
                .queryProjectInfoFrom(new ProjectInfoProvider(project, settingsProvider));

        return builder.build();
    }

    /**
     * Same setup as the single-document load, but the builder also loads the secure document and
     * maps the configuration to secureKey rather than to the project name.
     */
    public boolean load(Document document, Document secureDocument, String secureKey) {
        Node node = getConfigNode(document);
        IPinConfiguratorBuilder builder = PinConfiguratorFacade.buildPinConfigurator();
        PinMappingLocator pinMappingLocator = new PinMappingLocator(project.getDeviceFamilyContext());
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
        deviceInfoProvider.setBoardId(settingsProvider.getSettingString("#Board#"));
        deviceInfoProvider.setDeviceName(settingsProvider.getSettingString("CPU"));
        deviceInfoProvider.setDevicePartNumber(settingsProvider.getSettingString("#TargetName#"));
        deviceInfoProvider.setFspVersion(settingsProvider.getSettingString("#FSPVersion#"));
        deviceInfoProvider.setDeviceFamilyName(settingsProvider.getSettingString("CPUType"));
        builder.queryProjectInfoFrom(new ProjectInfoProvider(project, settingsProvider))
                .loadSecureConfiguration(secureDocument)
                .mapTo(secureKey)
                .parsing(pinMappingLocator.getMappingFile(deviceInfoProvider.getDevicePartNumber(),
                        deviceInfoProvider.getFspVersion()))
                .queryDeviceInfoFrom(deviceInfoProvider)
                .loadConfiguration(node)
                .defaultConfiguration(loadDefaultConfiguration(project, deviceInfoProvider.getDevicePartNumber(),
                        deviceInfoProvider.getFspVersion()));
        return builder.build();
    }

    /**
     * Either document may be null and is then skipped. The secure fragment is saved under the
     * project name, unlike saveSecure, which uses the caller's key. The project parameter shadows
     * the field.
     */
    public void save(Document document, Document secureFragment, IDDSCProject project) {
        if (document != null) {
            PinConfigFactory.createSaver().save(project.getName(), document);
        }
        if (secureFragment != null) {
            PinConfigFactory.createSecureSaver().save(project.getName(), secureFragment);
        }
    }

    public void saveSecure(Document secureFragment, String secureKey) {
        if (secureFragment != null) {
            PinConfigFactory.createSecureSaver().save(secureKey, secureFragment);
        }
    }

    /**
     * Builds a three-level tree: a record titled pinRecord, one sub-record per pin configuration
     * labelled "name -> symbol", and under that one line per pin setting. A null report does
     * nothing, and with no configurations only the top record is created.
     */
    public void generateReport(DDSCReportRecord report, String pinRecord) {
        if (report != null) {
            IPinInfoProvider pinInfoProvider = PinConfiguratorFacade.getPinInfoProvider(project.getName());
            String[] reportColumns = IPinReport.getAllColumns();
            DDSCReportRecord record = report.createRecord(pinRecord);
            List<IPinConfigurationInfo> listPinCfgInfo = pinInfoProvider.getPinConfigurationInfo();
            if (!listPinCfgInfo.isEmpty()) {
                listPinCfgInfo.forEach(pinCfgInfo -> {
                    DDSCReportRecord subRecord = record.createRecord(pinCfgInfo.getName() + " -> " + pinCfgInfo.getSymbol());
                    pinInfoProvider.getPinSettingInfo(pinCfgInfo.getName()).forEach(pinReport -> {
                        StringBuilder result = new StringBuilder();
                        // Each column value is followed by a space, so values "P000" and "Input"
                        // give the line "P000 Input ".
                        for (String col : reportColumns) {
                            result.append(pinReport.getFieldValue(col));
                            result.append(" ");
                        }
                        subRecord.createRecord(result.toString());
                    });
                });
                // The no-argument record is added once, after all configurations, and only when at
                // least one configuration exists.
                record.createRecord();
            }
        }
    }

    /**
     * Does nothing; no state needs setting up before load.
     */
    public void init() {

    }

    @Override
    public SwpEnumeration getEnumeration() {
        // Only active pin configurations become options, each using its symbol as both the second
        // and third argument; with none active, the enumeration holds only what its constructor
        // gives it.
        SwpEnumeration enumeration = new SwpEnumeration(PINCFG_ENUM_ID, DISABLED_VALUE);
        IPinInfoProvider pinInfoProvider = PinConfiguratorFacade.getPinInfoProvider(project.getName());
        List<IPinConfigurationInfo> listPinCfgInfo = pinInfoProvider.getPinConfigurationInfo();
        if (!listPinCfgInfo.isEmpty()) {
            listPinCfgInfo.forEach(pinCfgInfo -> {
                if (pinCfgInfo.isActive()) {
                    enumeration
                            .createOption(PINCFG_ENUM_OPTION_ID_PREFIX + pinCfgInfo.getSymbol(),
                                    pinCfgInfo.getSymbol(), pinCfgInfo.getSymbol());
                }
            });
        }
        return enumeration;
    }

    /**
     * The project parameter, not the field, decides both the folder and the generation target.
     */
    public void exportSourceFiles(IDDSCProject project, Document configDoc, Document secureDoc,
            ICmsisZoneAssignments azone, ConfigurationSettings configSettings, IPinsProvider pinsProvider)
            throws IOException, CoreException {
        // Both output paths stay relative to the generated-source folder; only mkdirs resolves the
        // folder against the project location, so it exists before the provider writes into it.
        IPath genSrcFolder = getGenSrcFolder(project);
        IPath pinConfigPath = genSrcFolder.append("bsp_pin_cfg.h");
        IPath pinDataPath = genSrcFolder.append("pin_data.c");
        project.getLocation().append(genSrcFolder).toFile().mkdirs();
        // The last argument is passed as false for every export made through this method.
        pinsProvider.generateFiles(project, configDoc, secureDoc, azone, configSettings, pinDataPath,
                pinConfigPath, false);
    }

    /**
     * Loads the device's default pin configuration converted to the new format.
     * Returns null if the conversion yields no configuration.
     */
    private Document loadDefaultConfiguration(IDDSCProject project, String device, String fspVersion) {
        // The default file is chosen by device part number and FSP version, so it matches the
        // mapping file used in load.
        File file = PinConfigurationUtil.getDefaultConfigurationFile(project.getDeviceFamilyContext(), device,
                fspVersion);
        Document doc = null;
        try {
            doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .newDocument();
            LegacyPinConfigInfo info = new LegacyPinConfigInfo();
            info.setName(file.getName());
            // Converts the legacy file into a node owned by the new empty document; a null node
            // ends the method with null.
            Node pincfg = PinLegacySupport.toNewConfiguration(file, doc, info);
            if (pincfg == null) {
                return null;
            }
            doc.appendChild(pincfg);
        } catch (ParserConfigurationException e) {
            logger.error("Error parsing pin configuration file", e);
        }
        return doc;
    }

    /**
     * Uses the project field to resolve the loader against the project location; the static
     * overload below does the same for a project given by the caller.
     */
    public Node getConfigNode(Document document) {
        return PinConfigFactory.createLoader(document, project.getLocation())
                .getConfigNode();
    }

    public static Node getConfigNode(Document configDoc, IDDSCProject project) {
        return PinConfigFactory.createLoader(configDoc, project.getLocation())
                .getConfigNode();
    }

    /**
     * Returns a relative path whose single segment is the device family's generated folder name.
     */
    private static IPath getGenSrcFolder(IDDSCProject project) {
        return new Path(new DeviceFamilyConstants(project.getDeviceFamilyContext()).getGeneratedFolderName());
    }
}
