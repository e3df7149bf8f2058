/*
 * Collects the debugger device description files of every device family whose supplementary debug
 * support includes this provider's family id, and offers them to the debugger as replacements for
 * its existing devices. A family contributes only if it has an initialised pack support files
 * manager. For each such family, the subclass's two hooks supply the ordinary files and the WS
 * files, given the pack support versions in ascending order. The WS files of all families come
 * first in the returned array, followed by the rest.
 */
package com.velrator.cdt.ddsc.ddsccore.debugsupport;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.IPackSupportFilesManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.hardwaredebug.ISupplementaryDebugSupport;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * This finds all device debug files for any device family
 *
 */
public abstract class AbstractDDSCDebugDeviceFileProviderBase implements ISupplementaryDebugSupport {

	public AbstractDDSCDebugDeviceFileProviderBase() {
	}

	/**
	 * gets the list of additional XML device info files related to this class
	 */
	@Override
	public File[] getSupplementaryDevices() {
		// The LinkedHashSets keep the order in which families and files are found and drop any
		// file seen twice.
		LinkedHashSet<File> listOrderedDeviceFiles = new LinkedHashSet<>();
		LinkedHashSet<File> listOrderedWSDeviceFiles = new LinkedHashSet<>();

		// find .devices files from all relevant device families
		@SuppressWarnings("synthetic-access")
		List<IDeviceFamilyContext> familyContexts = getFamilyContexts();
		for (IDeviceFamilyContext familyContext : familyContexts) {
			IPackSupportFilesManager sfManager = getPackSupportFilesManager(familyContext);
			// Families without a pack manager, or whose support files are not initialised yet, add
			// no files.
			if (sfManager != null && sfManager.isInitialised()) {
				SortedSet<SemVersion> listAscendingFSPVersions = sfManager.getPackSupportVersions(true);
				Set<File> debugDeviceFiles = getDebuggerDeviceFiles(familyContext, listAscendingFSPVersions);
				listOrderedDeviceFiles.addAll(debugDeviceFiles);
				// WS device files are placed ahead of the other device files
				Set<File> debugWSDeviceFiles = getDebuggerWSDeviceFiles(familyContext, listAscendingFSPVersions);
				listOrderedWSDeviceFiles.addAll(debugWSDeviceFiles);
			}
		}
		// Appending the ordinary files to the WS set puts them after every WS file; a file that is
		// in both sets keeps its WS position.
		listOrderedWSDeviceFiles.addAll(listOrderedDeviceFiles);
		listOrderedDeviceFiles = listOrderedWSDeviceFiles;
		// convert list to array
		File[] xmlFiles = new File[listOrderedDeviceFiles.size()];
		// The array is sized exactly, so toArray fills it and returns it.
		xmlFiles = listOrderedDeviceFiles.toArray(xmlFiles);
		return xmlFiles;
	}

	@Override
	public boolean getReplaceExistingDevices() {
		return true;
	}

	protected abstract Set<File> getDebuggerDeviceFiles(IDeviceFamilyContext familyContext,
			SortedSet<SemVersion> listAscendingFSPVersions);

	protected abstract Set<File> getDebuggerWSDeviceFiles(IDeviceFamilyContext familyContext,
			SortedSet<SemVersion> listAscendingFSPVersions);

	/**
	 * Returns null for a null context or for a family without a pack manager.
	 */
	protected IPackSupportFilesManager getPackSupportFilesManager(IDeviceFamilyContext familyContext) {
		IPackIOManager packManager = null;
		if (familyContext != null) {
			packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
			if (packManager != null) {
				return packManager.getPackSupportFileManager();
			}
		}
		return null;
	}

	/**
	 * Wraps the family's support locations in a new helper; returns null when the context or its
	 * locations are null.
	 */
	protected DDSCSupportLocationsHelper getSupportLocationsHelper(IDeviceFamilyContext familyContext) {
		IDDSCSupportLocations supportLocations = null;
		if (familyContext != null) {
			supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(familyContext);
			if (supportLocations != null) {
				return new DDSCSupportLocationsHelper(supportLocations);
			}
		}
		return null;
	}

	/**
	 * find all DDSC device families (matching family IDs)
	 * @return
	 */
	protected List<IDeviceFamilyContext> getFamilyContexts() {
		DeviceFamilyContextManager manager = DeviceFamilyContextManager.getInstance();
		// Each known family id is mapped to its context, which is kept only when it supports this
		// provider; toList gives an unmodifiable list.
		return manager.getFamilies().stream().map(manager::getFamilyContext).filter(this::isDeviceFamilySupported)
				.toList();
	}

	/**
	 * returns true if the device family context supports this plug-in
	 * @param context
	 * @return
	 */
	private boolean isDeviceFamilySupported(IDeviceFamilyContext context) {
		// A family is supported when its context's supplementary debug support ids include
		// getSupportedFamilyId().
		return context.getSupplementaryDebugSupport().contains(getSupportedFamilyId());
	}
}
