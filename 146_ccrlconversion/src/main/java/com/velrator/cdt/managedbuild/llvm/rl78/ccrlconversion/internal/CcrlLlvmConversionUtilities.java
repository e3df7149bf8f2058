package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.internal;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration.CcrlLlvmFileUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration.IDeviceFileGeneration;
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

/**
 * Class for managing project data
 */
public class CcrlLlvmConversionUtilities  {

	/**
	 * These are the CPU types of the "GNU_RL78" family; they can be null if fetching them failed.
	 */
	private Collection<CpuType> cpuTypes;
	private ITreeContentProvider objTreeContentProvider = null;
	private IPGDevice fDevice;

	private CcrlLlvmFileUtils fileOptions;
	
	/**
	 * Constructor
	 * @param project Managed build project
	 * @param fileUtils option bytes and security IDs entered by the user
	 */
	public CcrlLlvmConversionUtilities(IProject project, CcrlLlvmFileUtils fileUtils ) {
		// get CPU
		this.cpuTypes = TargetXmiHelper.fetchCPUObject("GNU_RL78");

		this.objTreeContentProvider = new CPUSeriesTreeContentProvider();
		this.fileOptions = fileUtils;
		setDevice(project);
	}

	/**
	 * @return device object
	 */
	public IPGDevice getDevice() {
		return this.fDevice;
	}

	/**
	 * Set device object
	 *
	 * @param project project whose device is looked up
	 */
	public void setDevice(IProject project) {
		this.fDevice = getDevice(project);
	}

	/**
	 * @return collection of attributes
	 */
	public Map<String, Object> getAttributes() {
		Map<String, Object> attribs = new HashMap<>();

		if (this.getDevice() != null) {
			attribs.put(IDeviceFileGeneration.ATTRIB_DEVICE_NAME_FULL, this.getDevice().getBuilderDeviceName());
			attribs.put(IDeviceFileGeneration.ATTRIB_DEVICE_NAME_COMMAND, this.getDevice().getDebuggerDeviceName());
		}
		
		attribs.put(IDeviceFileGeneration.ATTRIB_DEVICE_OBJ, this.getDevice());
		
		attribs.put(IDeviceFileGeneration.ATTRIB_OPTION_BYTES_VALUES, fileOptions.getOptionBytes() );
		attribs.put(IDeviceFileGeneration.ATTRIB_SECURITY_ID_VALUES, fileOptions.getSecurityIDs() );
		
		return Collections.unmodifiableMap(attribs);
	}

	/**
	 * @param project managed build project
	 * @return device object
	 */
	public IPGDevice getDevice(IProject project) {

		// Walks each CPU type depth-first and wraps the first device whose short name matches the
		// project's device.
		if(cpuTypes != null) 	// get device from the first entry of the type for the device's family
		{
			for (Object child2 : cpuTypes) {
				// Returns the first match
				Device fdev = findFirstDevice(child2, getDeviceFromProject(project));
				if(fdev != null) {
					return new XmiPGDevice(fdev);
				}
			}
			return null;
		} else {
			// getDeviceNames failed, we don't have device families (yet).
			return null;
		}
	}

	/**
	 * When device is null, the first Device found matches. Otherwise the short name must be equal.
	 */
	private Device findFirstDevice(Object parent, String device){
		if(parent instanceof Device)
		{
			Device dev = (Device)parent;
			if(device!=null && !device.equals(dev.getShortName())) {
				return null;
			}
			return (Device) parent;		   
		}

		Object[] children = objTreeContentProvider.getChildren(parent);
		if (children != null) {
			for (Object child : children) {
				// Prints every tree node visited to standard output.
				System.out.println(child.toString());
				Device dev = findFirstDevice(child, device);
				if(dev != null) return dev;
			}
		} else {
			return null;
		}
		return null;
	}

	// Get the device of the first configuration present in the project
	private String getDeviceFromProject(IProject project) {
		String device = null;
		IConfiguration[] configs = getConfigs(project);
		// Get device for the first config present in project
		device = DeviceNameUtils.getConfigurationDevice(configs[0], true, false);

		return device;
	}
	// Get the configurations for a project
	private IConfiguration[] getConfigs(IProject project) {
		List<IConfiguration> configs = new ArrayList<>();
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
		if (desc != null)
			for (ICConfigurationDescription cfgDes : desc.getConfigurations()) {
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
				if (config!=null)
					configs.add(ManagedBuildManager.getConfigurationForDescription(cfgDes));
			}
		return configs.toArray(new IConfiguration[0]);
	}

}
