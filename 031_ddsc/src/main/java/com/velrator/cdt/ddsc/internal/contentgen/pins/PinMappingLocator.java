/*
 * Finds, for each device with a default pin configuration in an FSP version's pin-config folder,
 * the pin-mapping XML file that belongs to it. getPinMappingMapper lists the .pincfg files there
 * and asks getMappingFile about each device name. getMappingFile reads the device and package ids
 * from that device's .pincfg. It then scans the installed pin-mapping index files whose
 * major-minor version matches, looking for a mapping with the same ids. Parse failures, missing
 * files and unmatched devices produce null, which the caller skips, so the resulting map only
 * holds devices that resolved.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.coreutils.simple.StringFilePair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.PinMappingMapper;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.IPackSupportFilesManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PinMappingLocator {
    /** Logger creation */
    private static final Logger logger = LoggerFactory.getLogger(PinMappingLocator.class);

    /**
     * Prefixed tag names are matched literally, because the parsers below are built from a default
     * factory that is not namespace-aware.
     */
    private static final String DEVICE_SETTING_ELEMENT = "v1:deviceSetting";

    private static final String PACKAGE_SETTING_ELEMENT = "v1:packageSetting";

    private static final String EXTENSION_ELEMENT = "extension";

    private static final String MAPPING_ELEMENT = "mapping";

    private static final String PATH_ATTRIBUTE = "path";

    private static final String ID_ATTRIBUTE = "id";

    private static final String DEVICE_ATTRIBUTE = "device";

    private static final String PACKAGE_ATTRIBUTE = "package";

    private static final String PINCFG_EXTENSION = ".pincfg";

    private IDeviceFamilyContext familyContext = null;

    /**
     * A null context is rejected here because every lookup below resolves its folders and pack
     * managers through it.
     */
    public PinMappingLocator(IDeviceFamilyContext deviceFamilyContext) {
        if (deviceFamilyContext == null) {
            throw new IllegalArgumentException("Device family must be specified");
        }
        familyContext = deviceFamilyContext;
    }

    /**
     * Returns device name to xml mapping
     * 
     * @return PinMappingMapper containing device name to pin mapping xml
     *         file names
     */
    public PinMappingMapper getPinMappingMapper(String fspVersion) {
        PinMappingMapper mapper = new PinMappingMapper();
        Map<String, String> pinMappingXML = new HashMap<>();

        IPath pinConfigPath = PinConfigurationUtil.getPinConfigPath(familyContext, fspVersion);
        File directory = new File(pinConfigPath.toString());

        // The suffix test lowercases with a fixed locale, so "X.PINCFG" also matches whatever the
        // default locale is; listFiles returns null when the folder is missing or unreadable.
        File[] pincfgFiles = directory.listFiles((dir, name) -> name.toLowerCase(Locale.ENGLISH).endsWith(PINCFG_EXTENSION));

        if (pincfgFiles != null) {
            // The device name is the file name minus the seven-character suffix, e.g.
            // "RA6M3.pincfg" becomes "RA6M3".
            for (File pincfgFile : pincfgFiles) {
                // Obtain the device by removing PINCFG_EXTENSION from the end.
                String device = pincfgFile.getName().substring(0, pincfgFile.getName().length() - PINCFG_EXTENSION.length());
                File mappingFile = getMappingFile(device, fspVersion);
                // Devices whose mapping cannot be resolved are left out of the map instead of
                // being stored with a null value.
                if (mappingFile == null) {
                    continue;
                }
                String pinMappingName = mappingFile.getName();
                // Only the bare file name is stored, not its folder.
                pinMappingXML.put(device, pinMappingName);
            }
        }

        // Fill pinMapping lists
        mapper.setFspVersion(fspVersion);
        // The map is empty when the folder is missing or no device resolved.
        mapper.setDevicePinMappings(pinMappingXML);

        return mapper;
    }

    /**
     * Returns null when the device's .pincfg is missing, unparsable, lacks deviceSetting or
     * packageSetting, or no index entry matches.
     */
    public File getMappingFile(String device, String fspVersion) {

        File file = PinConfigurationUtil.getDefaultConfigurationFile(familyContext, device, fspVersion);
        Element node = getDeviceSettingNode(file);

        String deviceId = getDeviceId(node);
        String packageId = getPackageId(node);

        // getAttribute yields "" for an absent attribute, so only missing elements stop here; an
        // empty id continues and matches only mappings with empty or absent attributes.
        if (deviceId == null || packageId == null) {
            return null;
        }

        SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
        // An empty set is used when pack support files are unavailable or not yet initialised.
        SortedSet<SemVersion> installedSupportVersions = getInstalledSupportVersions(familyContext);
        IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(familyContext);

        List<StringFilePair> list = new DDSCSupportLocationsHelper(supportLocations).getAvailablePinMappingIndexFiles(installedSupportVersions);

        // Keeps only index files labelled with the same major-minor string as the requested
        // version.
        list.removeIf(pair -> !pair.getString().equals(semVersion.getMajorMinorVersion()));

        for (StringFilePair pair : list) {
            // Index files that fail to parse or have no extension element are skipped.
            NodeList mappings = getMappingNodes(pair.getFile());
            if (mappings == null) {
                continue;
            }
            for (int i = 0; i < mappings.getLength(); i++) {
                Element mapping = (Element) mappings.item(i);
                // The first matching mapping, in list order, wins.
                if (isTargetFile(mapping, deviceId, packageId)) {
                    // Only the last segment of the path attribute is used, e.g. "maps/X.xml" gives
                    // "X.xml", which is then resolved inside the versioned pin-mapping folder; the
                    // file's existence is not checked.
                    Path path = new Path(mapping.getAttribute(PATH_ATTRIBUTE));
                    IPath pinMappinFolderPath = DDSCSupportLocationsFactory.getInstance().getSupportLocations(familyContext).getVersionedPinMappingLocation(semVersion);

                    return new File(pinMappinFolderPath.append(path.lastSegment()).toOSString());
                }
            }
        }

        return null;
    }

    /**
     * Errors are logged and turned into null so one bad file does not abort the whole scan.
     */
    private static Element getDeviceSettingNode(File configFile) {

        if (!configFile.exists()) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Document document = factory.newDocumentBuilder().parse(configFile);
            // Takes the first deviceSetting anywhere below the root element.
            NodeList list = document.getDocumentElement().getElementsByTagName(DEVICE_SETTING_ELEMENT);
            return (Element) list.item(0);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            logger.error("Document parse error", e);
        }

        return null;
    }

    private static String getDeviceId(Element deviceSettingNode) {
        if (deviceSettingNode == null) {
            return null;
        }
        return deviceSettingNode.getAttribute(ID_ATTRIBUTE);
    }

    private static String getPackageId(Element deviceSettingNode) {
        if (deviceSettingNode == null) {
            return null;
        }
        // packageSetting is looked up among the descendants of deviceSetting, not across the whole
        // document.
        Element element = (Element) deviceSettingNode.getElementsByTagName(PACKAGE_SETTING_ELEMENT).item(0);
        return element == null ? null : element.getAttribute(ID_ATTRIBUTE);
    }

    /**
     * Returns the mapping elements under the first extension element, or null if it is absent or
     * parsing fails.
     */
    private static NodeList getMappingNodes(File indexFile) {

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

            Document document = factory.newDocumentBuilder().parse(indexFile);
            Element element = (Element) document.getDocumentElement().getElementsByTagName(EXTENSION_ELEMENT).item(0);

            return element == null ? null : element.getElementsByTagName(MAPPING_ELEMENT);

        } catch (ParserConfigurationException | SAXException | IOException e) {
            logger.error("Preferences error", e);
        }

        return null;
    }

    /**
     * Both ids are non-null here because getMappingFile returns before calling this otherwise.
     */
    private static boolean isTargetFile(Element mapping, String deviceId, String packageId) {

        if (mapping.getAttribute(DEVICE_ATTRIBUTE).equals(deviceId) && mapping.getAttribute(PACKAGE_ATTRIBUTE).equals(packageId)) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to an empty set when there is no pack manager, no support-file manager, or it is
     * not initialised.
     */
    private static SortedSet<SemVersion> getInstalledSupportVersions(IDeviceFamilyContext familyContext) {
        IPackSupportFilesManager sfManager;
        IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
        if (packManager != null) {
            sfManager = packManager.getPackSupportFileManager();
            if (sfManager != null) {
                if (sfManager.isInitialised()) {
                    return sfManager.getPackSupportVersions(true);
                }
            }
        }
        return new TreeSet<SemVersion>();
    }
}
