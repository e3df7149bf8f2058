/* Stand-in for the maker's projgen model bundle (com.velrator.projgen.model): the filter that keeps locked devices out of a loaded target model. The codes of the locked devices are read from the system
 * property com.velrator.projgen.lockedDevices (comma separated); a device is locked when its short name starts with one of them. */
package com.velrator.projgen.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

import projgen.Device;

/**
 * Removes locked devices from project generator target models.
 */
public final class LockedDevices {

	/**
	 * System property listing the codes of the locked devices
	 */
	public static final String LOCKED_DEVICES_PROPERTY = "com.velrator.projgen.lockedDevices"; //$NON-NLS-1$

	private LockedDevices() {
	}

	/**
	 * @return the codes of the locked devices, empty when none are locked
	 */
	public static Set<String> getCodes() {
		Set<String> codes = new LinkedHashSet<>();
		String value = System.getProperty(LOCKED_DEVICES_PROPERTY);
		if (value != null) {
			for (String code : value.split(",")) { //$NON-NLS-1$
				if (!code.trim().isEmpty()) {
					codes.add(code.trim());
				}
			}
		}
		return codes;
	}

	/**
	 * Removes from the resource every device whose short name starts with one of the codes.
	 *
	 * @param resource the loaded target model; nothing is done for null
	 * @param codes    the codes of the locked devices
	 */
	public static void filterLockedDevices(Resource resource, Set<String> codes) {
		if (resource == null || codes == null || codes.isEmpty()) {
			return;
		}
		List<Device> locked = new ArrayList<>();
		for (EObject obj : (Iterable<EObject>) resource::getAllContents) {
			if (obj instanceof Device && isLocked(((Device) obj).getShortName(), codes)) {
				locked.add((Device) obj);
			}
		}
		for (Device device : locked) {
			EcoreUtil.remove(device);
		}
	}

	private static boolean isLocked(String shortName, Set<String> codes) {
		if (shortName == null) {
			return false;
		}
		for (String code : codes) {
			if (shortName.startsWith(code)) {
				return true;
			}
		}
		return false;
	}
}
