/*
 * Builds and saves an Eclipse launch configuration for hardware debugging of an imported project.
 * setLaunchConfigType derives the program path from the configuration chosen on the import page,
 * createLaunchConfiguration fills a working copy with program and project attributes, and
 * setHardwareWorkingCopy matches the target device and probe stored in DS5ImportPageUtilities'
 * debug values against the registered GDB server contributions. The working copy is saved only
 * when that matching reports a supported target. The project field is set by setLaunchConfigType
 * and read by the later methods, so that method must run first.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.utilites;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

import projgen.Device;
import projgen.impl.DeviceImpl;

public class DS5ImportLaunchUtilities {
	private static final String PROJECT_ATTR = "org.eclipse.cdt.launch.PROJECT_ATTR";
	private static final String CONFIGURATION_ID = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType";
	private IProject project;
	/**
	 * Stands in for a missing target or probe selection; setHardwareWorkingCopy returns false when
	 * the target equals it, so nothing is saved.
	 */
	private static final String STR_NO_DEVICE_AVAILABLE = "Not Available"; /* used for target fields */
	private static final String MAIN = "main";
	private static final String STR_FILE_EXTENSION = ".x";
	/**
	 * Never reassigned in this class, so setBigEndian always receives false.
	 */
	private boolean bigendian=false;
	
	public void setLaunchConfigType(String projectName) {
		
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		
		String configuration = DS5ImportPageUtilities.getInstance().getConfiguration();
		
		// For example, configuration "HardwareDebug" and project "blinky" give
		// "HardwareDebug/blinky.x" where the separator is "/".
		String programName = configuration+File.separator+projectName+STR_FILE_EXTENSION;
		
		createLaunchConfiguration(CONFIGURATION_ID,configuration,projectName,programName );
	}
	
	private void createLaunchConfiguration(String launchCnfgTypeId, String activeConfig, String projectName,
		String programName) {
		ILaunchConfigurationType configType = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(launchCnfgTypeId);
		try {
			
				// The launch manager turns "blinky HardwareDebug" into a name that no existing
				// launch configuration uses yet.
				ILaunchConfigurationWorkingCopy  wc =
						configType.newInstance(project, DebugPlugin.getDefault().getLaunchManager()
								.generateLaunchConfigurationName(projectName + " " + activeConfig));

			wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME",
					programName);
			wc.setAttribute(PROJECT_ATTR, projectName);
			wc.setMappedResources(new IResource[] { project });
			
			wc.setAttribute("org.eclipse.cdt.launch.WORKING_DIRECTORY", (String) null);
			// When setHardwareWorkingCopy returns false the working copy is never saved, so no
			// launch configuration is left behind.
			boolean canSave = setHardwareWorkingCopy(wc, project);
	        if (canSave) {
	        	wc.doSave();
	        }
		} catch (CoreException e) {
			RCCorePlugin.logException(e);
		}catch(Exception e) {
			RCCorePlugin.logException(e);
		}
	}
	
	private boolean setHardwareWorkingCopy(ILaunchConfigurationWorkingCopy wc,
			final IProject project) {

		String selProbe = "";
		String target= "";
		DeviceImpl impl = null;
		DS5ImportPageUtilities pageUtilities =  DS5ImportPageUtilities.getInstance();

		Object selectedTarget = pageUtilities.getDebugValues().get("TARGET VALUE");
		Object gdbServerContributionObject = pageUtilities.getDebugValues().get("DEBUG_HARDWARE_VALUE");
		
		// Both selections are required; if either is missing, target becomes the sentinel and the
		// method ends with false.
		if(selectedTarget == null || gdbServerContributionObject == null) {
			
			target = DS5ImportLaunchUtilities.STR_NO_DEVICE_AVAILABLE;
		} else {
			
			if(selectedTarget instanceof Device){
				impl = ((DeviceImpl)selectedTarget);
			}
			
			if(gdbServerContributionObject instanceof GDBServerContribution){
				
				GDBServerContribution selectedProbe = ((GDBServerContribution)gdbServerContributionObject);
				selProbe = selectedProbe.getServerName();
				if(impl != null) {
					
					// The device command, not a device name, is what the chosen probe's server is
					// later asked whether it supports.
					target = ((Device)impl).getDeviceCommand();
				}
				
				
			}
			
		}
		
		if(target.equals(DS5ImportLaunchUtilities.STR_NO_DEVICE_AVAILABLE) ) {
			return false;
		}
		
		GDBServerContribution[] availableProbes = GDBServerContributionFactory.getInstance().
				getGDBServerContribution();
		GDBServerContribution deviceData = null;
		try{
			// Takes the first registered contribution whose server name equals the selected
			// probe's name; with no match the method returns false.
			for(int i=0; i < availableProbes.length; i++) {				
				if(availableProbes[i].getServerName().equals(selProbe)) {
					deviceData = availableProbes[i];
					break;
				}
			}
			
			boolean isValid = false;
			if(deviceData == null){
				return isValid;
			} 
			// The generic GDB JTAG attributes are written before the support check, but an
			// unsupported target still makes the method return false, so they are not saved.
			setCommands(wc);
			if(deviceData.getServer().supportsTargetDevice(target)){
				
				wc.setAttribute("com.velrator.cdt.core.jtagDeviceId", deviceData.getServerId());
				wc.setAttribute("com.velrator.cdt.core.loadImage",true);
						wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
						wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols",true);
						wc.setAttribute("com.velrator.cdt.core.setStopAt", true);
						wc.setAttribute("com.velrator.cdt.core.stopAt", MAIN);
						wc.setAttribute("com.velrator.cdt.core.setResume", true);
						wc.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", false);
						
						// Defaults and endianness must be set before the start arguments are
						// computed, because getServerStartArgs reads its values back from the
						// working copy.
						deviceData.getServer().setDefaults(wc, target);
						deviceData.getServer().setBigEndian(wc, this.bigendian);
						// The debugger name is read with an empty default and written back, so the
						// attribute is present afterwards even if setDefaults left it unset.
						String gdbCommand = wc.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", ""); //$NON-NLS-1$
						wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbCommand);
					
						String newStartArgs = deviceData.getServer().getServerStartArgs(wc);
			
						wc.setAttribute("com.velrator.cdt.core.serverParam",newStartArgs);
						isValid = true;	
			}
			
			return isValid;
			
		} catch(Exception e) {
			RCCorePlugin.logException(e);
		}
		
		return false;
	}
	
	/**
	 * Writes fixed GDB JTAG settings: a delay of 3, no halt or reset, image and symbols loaded
	 * from the project binary rather than a separate file, and a stop at main.
	 */
	private void setCommands(ILaunchConfigurationWorkingCopy wc) {
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", 3);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt", false);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset", false);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", "");
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", "");
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", "");
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", "");
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", "");
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main");
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", "");
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", "");
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
				wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
	}

}
