/*
 * Generates the project-type-specific resources of a new managed-build project on top of the base
 * generator. For the "gcc-arm-embedded" toolchain it wraps the linker inputs of every
 * configuration in a start/end group. When the wizard data holds a non-empty "#Device#" value and
 * the project builds an executable, it creates a hardware debug launch configuration. That launch
 * path computes the program path from the default configuration, then createLaunchConfiguration
 * builds a working copy, and setHardwareDebugAttributes fills it and decides whether it is saved.
 * Errors on these paths are logged rather than thrown.
 */
package com.velrator.cdt.synergy.projgeneration.processes;

import com.velrator.cdt.synergy.contentgen.GenerateSynergyException;
import com.velrator.cdt.synergy.contentgen.GenerateSynergyProject;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.projectwizard.Activator;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.ui.statushandlers.StatusManager;

public class GenerateSynergyCdtManagedProject extends GenerateSynergyProject {
	/**
	 * Type id of every launch configuration created here; it is looked up through the launch
	 * manager.
	 */
	protected static final String SYNERGY_LAUNCH_CONFIGURATION_TYPE = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType";
	/**
	 * Toolchain, device and debugger names come from the constructor. The debugger name selects
	 * the probe, and the device name is checked against and handed to its server.
	 */
	private String tcName = "";
	private String debuggerName = "";
	private String deviceName = "";

	public GenerateSynergyCdtManagedProject(ConfigurationSettings wizardPageData, String tcName,
			String deviceName, String debuggerName) {
		super(wizardPageData);
		this.tcName = tcName;
		this.deviceName = deviceName;
		this.debuggerName = debuggerName;
	}

	/*
	 * Creates project type specific resources which aren't already covered by
	 * the base class: the linker command line pattern and the launch configuration.
	 * 
	 * @see com.velrator.cdt.synergy.contentgen.GenerateSynergyProject#
	 * createProjectTypeSpecificResources
	 * (com.velrator.cdt.synergy.project.ISynergyProject,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected void createProjectTypeSpecificResources(ISynergyProject synergyProject,
			IProgressMonitor monitor) throws GenerateSynergyException {
		// If the project cannot be adapted to an IProject, nothing is generated.
		IProject project = Adapters.adapt(synergyProject, IProject.class);
		if (project != null) {
			// set the linker flags commandline pattern to use gnu arm linker.
			if (this.tcName.equals("gcc-arm-embedded")) {
				// This returns false only when the project has no managed build info. The failure
				// is logged, and launch configuration setup still runs.
				if (!setupGnuProjectLinkerCommandLinePattern(project)) {
					Activator.logError("Error setting linker command line pattern for project "
							+ project.getName());
				}
			}

			// setup launch configuration
			String debugHardware = (String) getWizardPageData().getPropertyValue("#Device#");
			// A null or empty "#Device#" value skips the launch configuration entirely. Only that
			// property's presence is tested here; the device used later is the deviceName field.
			if (debugHardware != null && !debugHardware.isEmpty()) {
				// Only executables get a launch configuration; other artefact types produce none.
				if (synergyProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE) {
					monitor.subTask("creating launch configuration"); //$NON-NLS-1$
					try {
						IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);

						String defaultConfigurationName = info.getConfigurationName();

						// Find the build artifact name.
						// The context type 3 resolves macros in the configuration context.
						String defaultBuildArtifactName = ManagedBuildManager.getBuildMacroProvider()
								.resolveValue(info.getBuildArtifactName(), "", " ", //$NON-NLS-1$ //$NON-NLS-2$
										3,
										info.getDefaultConfiguration());
						// The extension may resolve to an empty string, which the check below
						// handles.
						String defaultBuildArtifactExtension = ManagedBuildManager
								.getBuildMacroProvider().resolveValue(
										info.getBuildArtifactExtension(), "", " ", //$NON-NLS-1$ //$NON-NLS-2$
										3,
										info.getDefaultConfiguration());

						// The program path is relative to the project, as configuration folder
						// plus artifact. For example, "Debug" with "blinky" and extension "elf"
						// gives "Debug/blinky.elf", while an empty extension leaves "Debug/blinky"
						// with no trailing dot.
						IPath defaultProgramPath = new Path(defaultConfigurationName)
								.append(defaultBuildArtifactName);
						if (!defaultBuildArtifactExtension.isEmpty()) {
							defaultProgramPath = defaultProgramPath
									.addFileExtension(defaultBuildArtifactExtension);
						}

						// For example, project "demo" with configuration "Debug" proposes "demo
						// Debug". The launch manager turns this prefix into a unique name.
						String launchConfigurationNameProposal = project.getName() + " " //$NON-NLS-1$
								+ defaultConfigurationName;
						createLaunchConfiguration(SYNERGY_LAUNCH_CONFIGURATION_TYPE,
								launchConfigurationNameProposal, project, defaultProgramPath);
					}
					catch (BuildMacroException e) {
						// If a macro cannot be resolved, no launch configuration is created.
						Activator.logException(e);
					}
				}
			}
		}
	}

	/*
	 * setup the linker commandline pattern, it replaces ${INPUTS} with
	 * '-Wl,--start-group ${INPUTS} -Wl,--end-group'.
	 */
	/**
	 * @param project
	 * @return true if ok
	 */
	private boolean setupGnuProjectLinkerCommandLinePattern(IProject project) {
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo != null) {

			// Walks every tool of every configuration whose base id contains "linker", so all
			// matching linkers are rewritten.
			for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
				for (ITool tool : config.getToolChain().getTools()) {
					if (tool.getBaseId().contains("linker")) { //$NON-NLS-1$
						String oldPattern = tool.getCommandLinePattern();
						// The match is case-insensitive, and $0 puts back the matched text
						// unchanged. For example, "${FLAGS} ${INPUTS}" becomes "${FLAGS}
						// -Wl,--start-group ${INPUTS} -Wl,--end-group". A pattern without
						// ${INPUTS} is left as it was.
						String newPattern = oldPattern.replaceAll("(?i)\\$\\{INPUTS\\}", //$NON-NLS-1$
								"-Wl,--start-group $0 -Wl,--end-group"); //$NON-NLS-1$
						tool.setCommandLinePattern(newPattern);
					}

				}
			}

			// Persists the changed command line patterns of all configurations in one save, after
			// the loops.
			ManagedBuildManager.saveBuildInfo(project, false);
			return true;
		}
		return false;
	}
	
	private void createLaunchConfiguration(String launchConfigurationTypeId,
			String launchConfigurationNamePrefix, IProject project, IPath programPath) {
		ILaunchConfigurationType launchConfigurationType = DebugPlugin.getDefault()
				.getLaunchManager().getLaunchConfigurationType(launchConfigurationTypeId);
		String launchConfigurationName = DebugPlugin.getDefault().getLaunchManager()
				.generateLaunchConfigurationName(launchConfigurationNamePrefix);
		try {
			// Because the container is the project, the configuration is stored inside the project
			// instead of in workspace metadata.
			ILaunchConfigurationWorkingCopy wc = launchConfigurationType.newInstance(project,
					launchConfigurationName);
			// Mapping the project ties the launch configuration to it as its resource.
			wc.setMappedResources(new IResource[] { project });

			wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", programPath.toString());
			wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName());
			// A null value removes the working directory attribute, leaving the default in effect.
			wc.setAttribute("org.eclipse.cdt.launch.WORKING_DIRECTORY", (String) null); //$NON-NLS-1$

			// The configuration is saved only if probe and device matched; otherwise the working
			// copy is dropped unsaved.
			boolean canSave = setHardwareDebugAttributes(wc);

			if (canSave) {
				wc.doSave();
			}
		}
		catch (CoreException e) {
			// Failures from newInstance or doSave are logged, and the configuration is left
			// unsaved.
			Activator.logException(e);
		}
	}
	
	private boolean setHardwareDebugAttributes(ILaunchConfigurationWorkingCopy wc) {
		// The constant attributes are written first, so later writes to the same keys, including
		// those of the server's setDefaults, take precedence.
		setConstantHardwareDebugAttributes(wc);
		
		GDBServerContribution deviceData = null;
		
		try {
			// The first contribution whose server name exactly equals debuggerName is used; if
			// none matches, deviceData stays null.
			GDBServerContribution[] availableProbes = GDBServerContributionFactory.getInstance().getGDBServerContribution();
	
			for (int i = 0; i < availableProbes.length; i++) {
				if (availableProbes[i].getServerName().equals(debuggerName)) {
					deviceData = availableProbes[i];
					break;
				}
			}
			
			// Both conditions must hold: a matching probe and a server that accepts the device
			// name.
			if (deviceData != null && deviceData.getServer().supportsTargetDevice(deviceName)) {
				wc.setAttribute("com.velrator.cdt.core.jtagDeviceId", deviceData.getServerId());
				wc.setAttribute("com.velrator.cdt.core.setResume", true);
				wc.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", false);
				deviceData.getServer().setDefaults(wc, deviceName);
				deviceData.getServer().setBigEndian(wc, false);
				// The server start arguments are derived from the working copy after defaults and
				// endianness have been set, so this must stay last.
				wc.setAttribute("com.velrator.cdt.core.serverParam", deviceData.getServer().getServerStartArgs(wc));
			}
			else {
				IStatus errorStatus;
				String errorMessage = com.velrator.cdt.core.common.Messages.PreLaunchUtilities_InvalidTargetError;
				// The device and debugger names are formatted into the message, and BLOCK shows it
				// to the user before returning.
				errorStatus = new Status(IStatus.WARNING, "com.velrator.cdt.synergy.projectwizard" , String.format(errorMessage, deviceName, debuggerName));
				StatusManager.getManager().handle(errorStatus, StatusManager.BLOCK);
				
				return false;
			}
			
		}
		catch (Exception e) {
			// Any exception, including one from probe lookup or the server calls, is logged and
			// stops the save.
			Activator.logException(e);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * This method sets a set of attributes which are the same for any launch configuration
	 * created here.
	 */
	private void setConstantHardwareDebugAttributes(ILaunchConfigurationWorkingCopy wc) {
		// Applies fixed debug defaults: a delay of 3, no halt or reset, image and symbols loaded
		// from the project binary, and a stop at main.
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
