/*
 * Builds a table from device name to memory map by unmarshalling the memory support XML files of
 * every pack support version known for the subclass's device family, then answers memory map
 * queries from that table. Loading happens once, in the constructor; the query methods only read
 * the table, so files added later are not seen.
 */
package com.velrator.cdt.ddsc.external.infoprovider;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.external.infoprovider.internal.MemoryMap;
import com.velrator.cdt.ddsc.external.infoprovider.internal.MemoryMaps;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.IPackSupportFilesManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.providers.IMemoryMapProvider;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.eclipse.core.runtime.ILog;
import org.glassfish.jaxb.runtime.v2.ContextFactory;

public abstract class AbstractDDSCMemoryMapProvider implements IMemoryMapProvider {

	private Map<String, MemoryMap> deviceMaps = new HashMap<>();

	/**
	 * Because loading runs here, the subclass's getFamilyContext is called before subclass field
	 * initialisers and constructor bodies have run.
	 */
	protected AbstractDDSCMemoryMapProvider() {
		// analyze the map files
		loadMemoryMap();
	}

	@Override
	public IMemoryMap2 getMapForDevice(String device) {
		// Gives null for a device with no loaded map.
		if (deviceMaps.containsKey(device)) {
			return deviceMaps.get(device);
		}
		return null;
	}

	@Override
	public boolean hasMapForDevice(String device) {
		return deviceMaps.containsKey(device);
	}

	@Override
	public String[] getDeviceNames() {
		// Names come out in hash map order, not sorted.
		return deviceMaps.keySet().toArray(new String[0]);
	}

	/**
	 * loads all the support files for available devices in the current device family
	 *
	 */
	private void loadMemoryMap() {
		IPackSupportFilesManager sfManager = getPackSupportFilesManager();

		// With no manager, an uninitialised one, or no support locations, the table stays empty
		// and every query reports no map.
		if ((sfManager == null) || !sfManager.isInitialised()) {
			return;
		}
		DDSCSupportLocationsHelper supportLocationsHelper = getSupportLocationsHelper();
		if (supportLocationsHelper == null) {
			return;
		}

		// Versions are visited in the set's order and files in array order; only the first map
		// seen for a device is kept, so the earlier one wins, e.g. if 3.0.0 comes before 2.0.0 and
		// both describe a device, the 3.0.0 map is used.
		SortedSet<SemVersion> listDecendingSSPVersions = sfManager.getPackSupportVersions(false);
		for (SemVersion version : listDecendingSSPVersions) {
			File[] files = supportLocationsHelper.getVersionedDeviceMemorySupportFiles(version);

			// A version with no memory support file list is skipped.
			if (files == null) {
				continue;
			}
			for (File file : files) {
				try {
					JAXBContext jContext = ContextFactory.createContext(new Class[] { MemoryMaps.class }, null);
					Unmarshaller unmarshallerObj = jContext.createUnmarshaller();
					MemoryMaps mapsGroup = (MemoryMaps) unmarshallerObj.unmarshal(file);
					List<MemoryMap> memoryList = mapsGroup.getMemoryMap();
					for (MemoryMap map : memoryList) {
						String deviceName = map.getDevice();
						if (!deviceMaps.containsKey(deviceName)) {
							deviceMaps.put(deviceName, map);
						}
					}
				} catch (JAXBException e) {
					// A file that fails to unmarshal is logged and skipped, and loading goes on
					// with the next file; entries are only added after unmarshalling succeeds, so
					// a bad file adds none.
					ILog.get().error("Unable to get memory map for device", e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Get the context specific manager parsing the DDSC device configuration format
	 *
	 * @return
	 */
	protected IPackSupportFilesManager getPackSupportFilesManager() {
		IPackIOManager packManager = null;
		// The context comes from getFamilyContext on each call; a null context or a missing pack
		// manager gives null.
		IDeviceFamilyContext familyContext = getFamilyContext();
		if (familyContext != null) {
			packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
			if (packManager != null) {
				return packManager.getPackSupportFileManager();
			}
		}
		return null;
	}

	protected DDSCSupportLocationsHelper getSupportLocationsHelper() {
		IDDSCSupportLocations supportLocations = null;
		IDeviceFamilyContext familyContext = getFamilyContext();
		if (familyContext != null) {
			supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(familyContext);
			if (supportLocations != null) {
				return new DDSCSupportLocationsHelper(supportLocations);
			}
		}
		return null;
	}

	/**
	 * returns the context object for this device family
	 * @return
	 */
	protected abstract IDeviceFamilyContext getFamilyContext();

}
