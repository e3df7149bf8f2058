/*
 * Finds the catalog device that matches the device named in a project's first build configuration.
 * It exposes that device, with its builder and debugger names, as a read-only attribute map. The
 * constructor loads the RL78 CPU catalog, creates the tree provider that walks it and then
 * resolves the device, so both fields must be set before setDevice runs. When no catalog entry
 * matches, the device stays null.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.internal.file.generation;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ITreeContentProvider;

import projgen.CpuType;
import projgen.Device;

public class LlvmFileGenerationConversionUtilities {
	
	/**
	 * Holds the result of the last setDevice call, and is null when no catalog entry matched.
	 */
	private IPGDevice fDevice;
	private ITreeContentProvider objTreeContentProvider = null;
	private Collection<CpuType> cpuTypes;

	public LlvmFileGenerationConversionUtilities(IProject project) {
		// When no catalog is available this stays null, and getDevice(IProject) then finds
		// nothing.
		cpuTypes = TargetXmiHelper.fetchCPUObject("LLVM_RL78");
		objTreeContentProvider = new CPUSeriesTreeContentProvider();
		
		// This call must come last, because the device lookup reads both cpuTypes and
		// objTreeContentProvider, which are set above.
		setDevice(project);
	}

	public IPGDevice getDevice() {
		return fDevice;
	}

	public void setDevice(IProject project) {
		fDevice = getDevice(project);
	}

	/**
	 * The device name entries are added only when a device was found; for a project whose device
	 * is not in the catalog the "device" entry is null.
	 */
	public Map<String, Object> getAttributes() {
		Map<String, Object> attribs = new HashMap<>();
		if (getDevice() != null) {
			attribs.put("device.name.full", getDevice().getBuilderDeviceName());
			attribs.put("device.name.command", getDevice().getDebuggerDeviceName());
		}
		attribs.put("device", getDevice());

		// The map is read-only, so callers cannot add or change entries.
		return Collections.unmodifiableMap(attribs);
	}

	public IPGDevice getDevice( IProject project) {
		if (cpuTypes != null) {
			// Each CpuType is searched in catalog order and the first match wins. For example, if
			// two types both contain the device, the earlier type's entry is returned.
			for (CpuType child : cpuTypes) {
				Device device = findFirstDevice(child, getDeviceFromProject(project));
				if (device != null) {
					return new XmiPGDevice(device);
				}
			}
		}
		return null;
	}
	
	private Device findFirstDevice(Object parent, String device) {
		if (parent instanceof Device) {
			// A null name matches any device, so the first device in the walk is returned.
			// Otherwise the short name must match exactly.
			if (device != null && !device.equals(((Device) parent).getShortName())) {
				return null;
			}
			return (Device) parent;
		}
		// The search is depth-first in child order: with pin counts A and B, every device under A
		// is checked before any device under B.
		Object[] children = objTreeContentProvider.getChildren(parent);
		if (children != null) {
			for (Object child : children) {
				Device found = findFirstDevice(child, device);
				if (found != null) {
					return found;
				}
			}
			return null;
		}
		return null;
	}
	
	private String getDeviceFromProject(IProject project) {
		IConfiguration[] configs = getConfigs(project);
		// Only the first configuration is consulted. A project with no managed configuration gives
		// an empty array, and configs[0] then throws ArrayIndexOutOfBoundsException.
		return DeviceNameUtils.getConfigurationDevice(configs[0], true, false);
	}
	
	private IConfiguration[] getConfigs(IProject project) {
		List<IConfiguration> configs = new ArrayList<>();
		// Passing false requests a read-only description. A null description yields an empty
		// array.
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
		if (desc != null) {
			for (ICConfigurationDescription cfgDes : desc.getConfigurations()) {
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
				// Descriptions without a managed-build configuration are skipped.
				if (config != null) {
					configs.add(ManagedBuildManager.getConfigurationForDescription(cfgDes));
				}
			}
		}
		return configs.toArray(new IConfiguration[0]);
	}
	
}
