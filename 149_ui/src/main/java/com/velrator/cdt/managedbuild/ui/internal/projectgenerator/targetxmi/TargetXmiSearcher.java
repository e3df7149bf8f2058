/*
 * Searches CpuType trees for a Device, walking them depth-first in the child order the CPU tree
 * content provider gives, so the result is the first match in display order.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.targetxmi;

import java.util.Collection;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.CpuType;
import projgen.Device;

public class TargetXmiSearcher {
	private @NonNull CPUSeriesTreeContentProvider fContentProvider = new CPUSeriesTreeContentProvider();
	private @NonNull Collection<CpuType> fCypeTypes;

	public TargetXmiSearcher(@NonNull Collection<CpuType> cypeTypes) {
		this.fCypeTypes = cypeTypes;
	}

	public @Nullable Device findFirstDevice(@NonNull String deviceShortName) {
		for (CpuType child : fCypeTypes) {
			Device dev = findFirstDevice(child, deviceShortName);
			if (dev != null) {
				return dev;
			}
		}
		return null;
	}
	public @Nullable Device findFirstDevice() {
		for (CpuType child : fCypeTypes) {
			// A null name matches any device, so this returns the first device found.
			Device dev = findFirstDevice(child, null);
			if (dev != null) {
				return dev;
			}
		}
		return null;
	}

	/**
	 * Recurses through the content provider's children; because a CpuType exposes only its first
	 * non-empty list, devices reachable only through its later lists are never visited.
	 */
	private Device findFirstDevice(Object o, String deviceShortName) {
		if (o instanceof Device) {
			if (deviceShortName == null || deviceShortName.equals(((Device)o).getShortName())) {
				return (Device)o;
			}
			return null;
		}
		Object[] children = fContentProvider.getChildren(o);
		if (children != null) {
			for (Object child : children) {
				Device dev = findFirstDevice(child, deviceShortName);
				if (dev != null) {
					return dev;
				}
			}
		}
		return null;
	}

}
