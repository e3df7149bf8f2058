package com.velrator.cdt.launch.dsf.internal.device;

import com.velrator.cdt.core.pg.SupplementaryPGDeviceSupportExtensionManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Velrator_Cpu;
import projgen.Velrator_RX_Cpu;
import projgen.Velrator_RZ_Cpu;

/**
 * Static helpers for walking the project-generator device tree: CpuType lists down through cpus
 * and pin counts to Device leaves.
 */
public class SupplementaryDeviceUtils {

	private SupplementaryDeviceUtils() {

	}

	/**
	 * Look for a device with given name amongst supplementary device support files
	 * for specified target id
	 * 
	 * @param targetId id of target to search for
	 * @param deviceName name of the device to search for
	 * @return Device or null if there is no device with given name in supplementary
	 *         device support files
	 */
	public static @Nullable Device findSupplementaryDevice(@NonNull String targetId, @NonNull String deviceName) {
		SupplementaryPGDeviceSupportExtensionManager supplementaryExtPtManager = SupplementaryPGDeviceSupportExtensionManager
				.getInstance();
		if (supplementaryExtPtManager != null) {
			List<EList<CpuType>> listSuppFamiliesLists = supplementaryExtPtManager.getSupplementaryPGDeviceFiles(targetId);
			if (listSuppFamiliesLists != null) {

				Iterator<EList<CpuType>> familiesIterator = listSuppFamiliesLists.iterator();
				while (familiesIterator.hasNext()) {
					EList<CpuType> families = familiesIterator.next();
					Device device = findSupplementaryDevice(families, deviceName);
					if (device != null) {
						return device;
					}
				}

			}
		}

		return null;

	}

	/**
	 * Searches one family list and returns a copy of the first match, so callers can modify the
	 * result without affecting the shared model.
	 */
	private static @Nullable Device findSupplementaryDevice(@NonNull EList<CpuType> families,
			@NonNull String deviceName) {
		Device dev = findFirstDevice(families, deviceName);
		if (dev != null) {
			// return a copy so the original model is left untouched
			return EcoreUtil.copy(dev);
		} else {
			return null;
		}
	}

	public static Object[] getChildren(Object object) {

		// Each branch picks exactly one child collection; the first non-empty one wins, so a
		// node's children never mix kinds.
		if (object instanceof List<?>) {
			// this is the root list
			return ((List<?>) object).toArray();
		} else if (object instanceof CpuType) {
			CpuType typeArg = (CpuType) object;

			// A CpuType groups by PinCount when it has any, otherwise by the first non-empty cpu
			// list; the plain Cpu list is the fallback even when empty.
			if (!typeArg.getPinCount().isEmpty()) {
				return typeArg.getPinCount().toArray();
			} else if (!typeArg.getVelrator_Cpu().isEmpty()) {
				return typeArg.getVelrator_Cpu().toArray();
			} else if (!typeArg.getVelrator_RX_Cpu().isEmpty()) {
				return typeArg.getVelrator_RX_Cpu().toArray();
			} else if (!typeArg.getVelrator_RZ_Cpu().isEmpty()) {
				return typeArg.getVelrator_RZ_Cpu().toArray();
			} else {
				return typeArg.getCpu().toArray();
			}
		} else if (object instanceof Cpu) {
			Cpu cpuArg = (Cpu) object;

			if (!cpuArg.getPinCountRXTC().isEmpty()) {
				return cpuArg.getPinCountRXTC().toArray();
			} else if (!cpuArg.getPinCountRZTC().isEmpty()) {
				return cpuArg.getPinCountRZTC().toArray();
			} else {
				return cpuArg.getDevice().toArray();
			}
		} else if (object instanceof Velrator_RX_Cpu) {
			Velrator_RX_Cpu cpuArg = (Velrator_RX_Cpu) object;
			if (!cpuArg.getPinCountRXTC().isEmpty()) {
				return cpuArg.getPinCountRXTC().toArray();
			} else {
				return cpuArg.getDevice().toArray();
			}
		} else if (object instanceof Velrator_RZ_Cpu) {
			Velrator_RZ_Cpu cpuArg = (Velrator_RZ_Cpu) object;
			if (!cpuArg.getPinCountRZTC().isEmpty()) {
				return cpuArg.getPinCountRZTC().toArray();
			} else {
				return cpuArg.getDevice().toArray();
			}
		} else if (object instanceof Velrator_Cpu) {
			Velrator_Cpu cpuArg = (Velrator_Cpu) object;
			return cpuArg.getDevice().toArray();
		} else if (object instanceof PinCount) {
			PinCount pinCount = (PinCount) object;
			return pinCount.getCpu().toArray();
		} else if (object instanceof PinCountRXTC) {
			PinCountRXTC pinCountRXTC = (PinCountRXTC) object;
			return pinCountRXTC.getDevice().toArray();
		} else if (object instanceof PinCountRZTC) {
			PinCountRZTC pinCountRZTC = (PinCountRZTC) object;
			return pinCountRZTC.getDevice().toArray();
		} else {
			// Devices are leaves and yield null rather than an empty array; any other type trips
			// the assertion when assertions are enabled.
			Assert.isTrue(object instanceof Device, "Unhandled type in device tree");
			return null;
		}
	}

	/**
	 * Returns null for CpuType and the containing object otherwise.
	 * 
	 * @param object the object that we get parent for
	 * @return the parent object or null
	 */
	public static Object getParent(Object object) {
		// CpuType is the top of the tree, so its EMF container is not reported as a parent.
		if (object instanceof CpuType) {
			return null;
		} else if (object instanceof EObject) {
			return ((EObject) object).eContainer();
		}
		return null;
	}

	public boolean hasChildren(Object object) {
		Object[] obj = getChildren(object);
		// Null from getChildren means a leaf, which is treated the same as no children.
		return obj == null ? false : obj.length > 0;
	}

	/**
	 * Depth-first search in list order; the first device whose short name matches wins, and later
	 * duplicates are ignored.
	 */
	public static Device findFirstDevice(@NonNull Collection<CpuType> cpuTypes, @NonNull String deviceName) {
		Iterator<CpuType> iter = cpuTypes.iterator();

		while (iter.hasNext()) {
			CpuType child = iter.next();
			Device res = findFirstDevice(child, deviceName);
			if (res != null) {
				return res;
			}
		}
		return null;
	}

	/**
	 * find device
	 * 
	 * @param parent - device model (list of cpu/device etc)
	 * @param device - device name
	 * @return found device, null is none was found
	 */
	private static Device findFirstDevice(Object parent, String device) {

		// With a null name, the first device reached is returned whatever its name.
		if (parent instanceof Device) {
			if (device != null) {
				if (!device.equals(((Device) parent).getShortName())) {
					return null;
				}
			}
			return ((Device) parent);
		}

		Object[] children = getChildren(parent);
		if (children == null) {
			return null;
		}

		for (Object child : children) {
			Device found = findFirstDevice(child, device);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

}
