/*
 * Finds the pin mapping file for an MCU in three stages: it parses the device's default pin
 * configuration XML, takes the device id and the package id from its first v1:deviceSetting
 * element, and then scans the mapping entries of the installed pin mapping index files for the
 * matching version. The first entry whose device and package attributes both equal those ids
 * decides the result. XML parse failures are logged and treated as "not found". The helpers are
 * static and keep no state, so each call parses every file again.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.packs.io.IPackIOManager;
import com.velrator.cdt.synergy.packs.io.ISynergyMCUSupportFilesManager;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.io.mcusupport.utils.SynergyMCUSupportFileUtils;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringFilePair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PinMappingLocator
{
    /**
     * The element names include the "v1:" prefix as written, because getElementsByTagName on a
     * factory that is not namespace aware matches the literal qualified name.
     */
    private static final String DEVICE_SETTING_ELEMENT   = "v1:deviceSetting";  //$NON-NLS-1$
    private static final String PACKAGE_SETTING_ELEMENT  = "v1:packageSetting"; //$NON-NLS-1$
    private static final String EXTENSION_ELEMENT        = "extension";         //$NON-NLS-1$
    private static final String MAPPING_ELEMENT          = "mapping";           //$NON-NLS-1$
    private static final String PATH_ATTRIBUTE           = "path";              //$NON-NLS-1$
    private static final String ID_ATTRIBUTE             = "id";                //$NON-NLS-1$
    private static final String DEVICE_ATTRIBUTE         = "device";            //$NON-NLS-1$
    private static final String PACKAGE_ATTRIBUTE        = "package";           //$NON-NLS-1$
    
    public PinMappingLocator()
    {
    }
    
    /**
     * Returns null in several cases: the configuration yields no ids, no index file has the
     * requested major-minor version, or no entry matches. A matching entry with no known
     * installation folder logs a warning and the search goes on. The returned File is not checked
     * for existence.
     */
    public File getMappingFile(String mcuName, String sspVersion)
    {
        File   cfgFile;
        String deviceId;
        String packageId;
        
        // Read the default pin configuration file for the device.
        cfgFile = PinConfigurationUtil.getDefaultConfigurationFile(mcuName, sspVersion);
        
        // Determine deviceId and packageId from the configuration file.
        Element deviceSettingNode = getDeviceSettingNode(cfgFile);
        // DOM getAttribute returns an empty string for a missing attribute, so these ids are null
        // only when no deviceSetting (or packageSetting) element was found.
        deviceId  = getDeviceId(deviceSettingNode);
        packageId = getPackageId(deviceSettingNode);
        
        if ((deviceId != null) && (packageId != null))
        {
            // Extract "extension/mapping" nodes
            // from the installed pin mapping index files for given sspVersion.
            SynergyVersion semVersion = SynergyVersion.getValidatedVersion(sspVersion);
            // This set is empty when the pack manager or its support file manager is missing or
            // not initialised. In that case no index files are listed and the method returns null.
            SortedSet<SynergyVersion> installedSupportVersions = getInstalledSupportVersions();
            List<StringFilePair> list = SynergyMCUSupportFileUtils.getAvailablePinMappingIndexFiles(installedSupportVersions);
            // Keeps only the index files tagged with the major-minor form of the requested
            // version. For example, a requested "1.2.3" keeps a pair only if its string equals
            // what getMajorMinorVersion returns for 1.2.3.
            list.removeIf(pair -> !pair.getString().equals(semVersion.getMajorMinorVersion()));
            
            for (StringFilePair pair : list)
            {
                NodeList mappings = getMappingNodes(pair.getFile());
                // An index file that fails to parse, or that has no extension element, is skipped
                // rather than ending the search.
                if (null == mappings)
                {
                    continue;
                }
                for (int i = 0; i < mappings.getLength(); i++)
                {
                    Element element = (Element) mappings.item(i);

                    if (isTargetFile(element, deviceId, packageId))
                    {
                        // Only the last segment of the index entry's path is used. Its directory
                        // part is replaced by the versioned installation folder, so
                        // "maps/dev_pkg.xml" becomes "<folder>/dev_pkg.xml".
                        Path pinMappingFilePath = new Path(element.getAttribute(PATH_ATTRIBUTE));
                        String pinMappingFdrVersionedPath = SynergyMCUSupportFileUtils.getInstallationFolderPinMapping(semVersion);
                        if (null != pinMappingFdrVersionedPath)
                        {
                            IPath pinMappinFolderPath = new Path(pinMappingFdrVersionedPath);
                            // The first match wins. Later entries and index files are never
                            // examined.
                            return new File(pinMappinFolderPath.append(pinMappingFilePath.lastSegment()).toOSString());
                            
                        }
                        else
                        {
                            // This warning is logged once for each matching entry. The loop then
                            // continues, so several warnings can appear for one call.
                            Activator.logWarning("Pin Mappings file for SSP verison not found: "+sspVersion.toString());
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns the first v1:deviceSetting element anywhere in the document. It returns null if the
     * file does not exist, holds no such element, or fails to parse; a parse failure is also
     * logged.
     */
    private static Element getDeviceSettingNode(File configFile)
    {
        Element deviceSettingNode = null;

        if (!configFile.exists())
        {
            return deviceSettingNode;
        }
        
        try
        {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Secure processing lets the JAXP parser apply its processing limits to these
            // installed XML files.
            docBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document document = docBuilder.parse(configFile);
            Element rootElement = document.getDocumentElement();

            NodeList deviceSettingNodeList = rootElement.getElementsByTagName(DEVICE_SETTING_ELEMENT);
            // item(0) on an empty NodeList is null, which is how "no deviceSetting" reaches the
            // callers.
            deviceSettingNode = (Element) deviceSettingNodeList.item(0);
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            Activator.logException(e);
        }
        
        return deviceSettingNode;
    }

    private static String getDeviceId(Element deviceSettingNode)
    {
        if(null == deviceSettingNode)
        {
            return null; // not found
        }
        
        return deviceSettingNode.getAttribute(ID_ATTRIBUTE);
    }

    /**
     * Uses the id attribute of the first v1:packageSetting descendant of the device setting. If
     * that element exists but has no id, the result is an empty string, not null.
     */
    private static String getPackageId(Element deviceSettingNode)
    {
        if(null == deviceSettingNode)
        {
            return null; // not found
        }
        
        Element pkgSettingElement = (Element)deviceSettingNode.getElementsByTagName(PACKAGE_SETTING_ELEMENT).item(0);
        if(null == pkgSettingElement)
        {
            return null; // not found
        }
        
        return pkgSettingElement.getAttribute(ID_ATTRIBUTE);
    }

    /**
     * Only mapping elements under the first extension element are returned; any elsewhere in the
     * index are ignored. Returns null on a parse failure or when there is no extension element.
     */
    private static NodeList getMappingNodes(File indexFile)
    {
        try
        {
            NodeList mappingNodeList = null; // not found

            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document document = docBuilder.parse(indexFile);

            Element rootElement = document.getDocumentElement();
            Element extensionElement = (Element) rootElement.getElementsByTagName(EXTENSION_ELEMENT).item(0);

            if (extensionElement != null)
            {
                mappingNodeList = extensionElement.getElementsByTagName(MAPPING_ELEMENT);
            }

            return mappingNodeList;
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            Activator.logException(e);
        }
        
        return null;
    }

    /**
     * Both attributes must equal the ids exactly. A missing attribute reads as "" and so matches
     * only an empty id.
     */
    private static boolean isTargetFile(Element element, String deviceId, String packageId)
    {
        boolean deviceIsMatching  = element.getAttribute(DEVICE_ATTRIBUTE).equals(deviceId);
        boolean packageIsMatching = element.getAttribute(PACKAGE_ATTRIBUTE).equals(packageId);
        
        if(deviceIsMatching && packageIsMatching)
        {
            return true;
        }
        
        return false;
    }
    
    /*
     * Get the versions of the installed pack support files.
     */
    private static SortedSet<SynergyVersion> getInstalledSupportVersions()
    {
        // Falls back to an empty set, never null, so the caller can pass the result straight to
        // the index file lookup.
        IPackIOManager packManager = PackIOManager.getInstance();
        if (null != packManager)
        {
            ISynergyMCUSupportFilesManager sfManager = packManager.getPackSupportFilesManager();
            
            if(null != sfManager && sfManager.isInitialised())
            {
                return sfManager.getInstalledPackSupportVersions(true);
            }
            
        }
        return new TreeSet<>();
    }    
}
