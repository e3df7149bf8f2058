/*
 * Builds a table from device name to memory map once, at construction, out of the device memory
 * support files of every installed pack version. Lookups are then served from that table. Each
 * file is unmarshalled with JAXB into MemoryMaps through a SAX reader, and each contained
 * MemoryMap is stored under its device attribute. Nothing is reloaded after construction.
 */
package com.velrator.cdt.synergy.synergycore.devicememorysupport;

import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.providers.IMemoryMapProvider;
import com.velrator.cdt.synergy.packs.io.ISynergyMCUSupportFilesManager;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.io.mcusupport.utils.SynergyMCUSupportFileUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.synergycore.Activator;
import com.sun.xml.bind.v2.ContextFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SynergyMemoryMapProvider implements IMemoryMapProvider {
    /**
     * Filled only by loadMemoryMap, from the constructor. It stays empty if the pack support
     * manager is missing or not initialised, and then every lookup returns null, false or an empty
     * array.
     */
    private Map<String, MemoryMap> deviceMaps = new HashMap<>();

    public SynergyMemoryMapProvider() {
        loadMemoryMap();
    }

    @Override
    public IMemoryMap2 getMapForDevice(String deviceName) {
        if (deviceMaps.containsKey(deviceName)) {
            return deviceMaps.get(deviceName);
        }
        return null;
    }

    @Override
    public boolean hasMapForDevice(String deviceName) {
        return deviceMaps.containsKey(deviceName);
    }

    @Override
    public String[] getDeviceNames() {
        return deviceMaps.keySet().toArray(new String[0]);
    }

    private void loadMemoryMap() {
        ISynergyMCUSupportFilesManager sfManager = PackIOManager.getInstance().getPackSupportFilesManager();
        if (sfManager == null || !sfManager.isInitialised()) {
            return;
        }

        SortedSet<SynergyVersion> listDecendingSSPVersions = sfManager.getInstalledPackSupportVersions(false);
        // Versions are visited in the order of the returned sorted set, and files in array order.
        // Because the first map for a device is kept, this order decides which definition is used
        // when several files describe the same device.
        for (SynergyVersion version : listDecendingSSPVersions) {
            File[] files = SynergyMCUSupportFileUtils.getVersionedDeviceMemorySupportFiles(version);

            if (files == null) {
                continue;
            }
            for (File file : files) {
                // A failure on one file is logged and the loop moves on to the next file.
                // Exception types other than the three caught here propagate out of the
                // constructor.
                try {
                    JAXBContext jContext = ContextFactory.createContext(new Class[] { MemoryMaps.class }, null);
                    Unmarshaller unmarshallerObj = jContext.createUnmarshaller();

                    // Parse without resolving external entities or DTDs
                    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
                    parserFactory.setNamespaceAware(true);
                    parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
                    SAXSource source = new SAXSource(xmlReader, new InputSource(file.toURI().toString()));

                    MemoryMaps mapsGroup = (MemoryMaps) unmarshallerObj.unmarshal(source);
                    for (MemoryMap map : mapsGroup.getMemoryMap()) {
                        String deviceName = map.getDevice();
                        // The first map seen for a device name is kept. Later maps for the same
                        // name, whether in the same file or in other files, are ignored.
                        if (!deviceMaps.containsKey(deviceName)) {
                            deviceMaps.put(deviceName, map);
                        }
                    }

                } catch (JAXBException | ParserConfigurationException | SAXException e) {
                    Activator.logException("Unable to get memory map for device", e);
                }
            }
        }
    }
}
