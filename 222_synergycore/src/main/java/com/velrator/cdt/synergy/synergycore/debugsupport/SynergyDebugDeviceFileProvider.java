package com.velrator.cdt.synergy.synergycore.debugsupport;

import com.velrator.cdt.synergy.packs.io.ISynergyMCUSupportFilesManager;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.io.mcusupport.utils.SynergyMCUSupportFileUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.hardwaredebug.ISupplementaryDebugSupport;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;

/**
 * This class allows the addition of devices to the RE debugger consumers.
 */
public class SynergyDebugDeviceFileProvider implements ISupplementaryDebugSupport {

	private static final String SUPPORTED_FAMILY_ID = "ARM";

	/**
	 * @see com.velrator.hardwaredebug.ISupplementaryDebugSupport#getSupportedFamilyId()
	 */
	@Override
	public String getSupportedFamilyId() {
		return SUPPORTED_FAMILY_ID;
	}

	/**
	 * @see com.velrator.hardwaredebug.ISupplementaryDebugSupport#getSupplementaryDevices()
	 */
	@Override
	public File[] getSupplementaryDevices() {

		// Linked sets keep first-insertion order and drop duplicate files, so the returned array
		// order is deterministic.
		LinkedHashSet<File> listOrderedDeviceFiles = new LinkedHashSet<File>();
		LinkedHashSet<File> listOrderedWSDeviceFiles = new LinkedHashSet<File>();

		ISynergyMCUSupportFilesManager sfManager = PackIOManager.getInstance().getPackSupportFilesManager();
		// With no initialised manager both sets stay empty and an empty array is returned, never
		// null.
		if (sfManager != null && sfManager.isInitialised()) {
			// first item is the lowest version
			SortedSet<SynergyVersion> listAscendingSSPVersions = sfManager.getInstalledPackSupportVersions(true);
			
			// System DBG files:
			Set<File> debugDeviceFiles = getDebuggerDeviceFiles(listAscendingSSPVersions);
			// Within each set, lower versions come first because the helpers walk versions in
			// ascending order.
			listOrderedDeviceFiles.addAll(debugDeviceFiles);

			// WorkingSet DBG files:
			Set<File> debugWSDeviceFiles = getDebuggerWSDeviceFiles(listAscendingSSPVersions);
			listOrderedWSDeviceFiles.addAll(debugWSDeviceFiles);
		}

		// WS devices first.
		listOrderedWSDeviceFiles.addAll(listOrderedDeviceFiles);
		listOrderedDeviceFiles = listOrderedWSDeviceFiles;

		File[] xmlFiles = new File[listOrderedDeviceFiles.size()];
		xmlFiles = listOrderedDeviceFiles.toArray(xmlFiles);
		return xmlFiles;
	}

	/**
	 * @see com.velrator.hardwaredebug.ISupplementaryDebugSupport#getReplaceExistingDevices()
	 */
	@Override
	public boolean getReplaceExistingDevices() {
		// Supplied devices replace same-named existing ones, which is why ordering above matters.
		return true;
	}

	/**
	 * Find the listed version and return the Device Spec files.
	 * @param listAscendingSSPVersions
	 * @return the files for the listed  version. 
	 */
	private  Set<File> getDebuggerDeviceFiles(SortedSet<SynergyVersion> listAscendingSSPVersions) {
		// Debug DBG files - which are only associated with debugging.
		Set<File> setFiles = new LinkedHashSet<File>();
		// ascending, so that the last version has the files mapping subsumed
		for (SynergyVersion version : listAscendingSSPVersions) {
			// Null or empty results for a version are skipped, so missing versions contribute
			// nothing.
			File[] files = SynergyMCUSupportFileUtils.getVersionedDBGDeviceSupportFiles(version);
			if (files != null && files.length > 0) {
				setFiles.addAll(Arrays.asList(files));
			}
		}
		return setFiles;
	}

	/**
	 * Find the listed version and return the Device Spec files.
	 * @param listAscendingSSPVersions
	 * @return the files for the listed  version. 
	 */
	private  Set<File> getDebuggerWSDeviceFiles(SortedSet<SynergyVersion> listAscendingSSPVersions) {
		// Debug DBG files - which are only associated with debugging.
		Set<File> setFiles = new LinkedHashSet<File>();
		// ascending, so that the last version has the files mapping subsumed
		for (SynergyVersion version : listAscendingSSPVersions) {
			// Same ascending walk as for system files, using the working-set lookup.
			File[] files = SynergyMCUSupportFileUtils.getVersionedDBGWSDeviceSupportFiles(version);
			if (files != null && files.length > 0) {
				setFiles.addAll(Arrays.asList(files));
			}
		}
		return setFiles;
	}
}
