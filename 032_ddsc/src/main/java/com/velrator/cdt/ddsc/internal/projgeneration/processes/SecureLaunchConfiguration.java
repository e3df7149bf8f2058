package com.velrator.cdt.ddsc.internal.projgeneration.processes;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IdeSettingsContributorFactory;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.external.utils.LaunchUtils;
import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Generates launch configurations for Trustzone projects.
 *   
 */
// @formatter:off
@SuppressWarnings("nls")
public class SecureLaunchConfiguration 
{
	//constants
	private static final String  DEFAULT_DOWNLOAD_MODULE_ENABLED = "true";  //$NON-NLS-1$
	private static final String  DOWNLOAD_MODULE_PROPERTIES_DIVIDER = "|";    //$NON-NLS-1$
	
	private static final String  LAUNCH_CONFIG_EXCEPTION_MSG = "Exception while creating launch configuration";   //$NON-NLS-1$
	private static final String  SPACE = " ";    //$NON-NLS-1$
	
	//Launch Attributes public
	private static final String  ATTR_LAUNCH_IN_BACKGROUND = "org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND";   //$NON-NLS-1$
	
	//Launch Attributes private
	private static final String  ATTR_DEBUG_NAME = "org.eclipse.cdt.dsf.gdb.DEBUG_NAME";	      				  //$NON-NLS-1$
	private static final String  ATTR_ENABLE_SET_BREAKPOINT = "com.velrator.cdt.core.enableSetStopAt";	          //$NON-NLS-1$
	private static final String  ATTR_RUN_COMMANDS_FILE = "com.velrator.cdt.core.runCommandsFile";                 //$NON-NLS-1$
	private static final String  ATTR_INIT_COMMANDS = "com.velrator.cdt.core.initCommands";                        //$NON-NLS-1$
	private static final String  ATTR_SET_TZ_BOUNDARIES = ".setTZBoundaries";                                     //$NON-NLS-1$
	private static final String  ATTR_CLI_FLASH_BUS = "com.velrator.hardwaredebug.arm.jlink.cfiFlash.flashBusType";             //$NON-NLS-1$
	private static final String  ATTR_CLI_FLASH_MEMORY = "com.velrator.hardwaredebug.arm.jlink.cfiFlash.flashMemoryType";         //$NON-NLS-1$
	private static final String  ATTR_BOARD_NAME = "com.velrator.hardwaredebug.boardName";                         //$NON-NLS-1$
	
	// Debug Load Configuration Attributes
	private static final String  ATTR_DEBUG_LOAD_ELF_TYPE = "com.velrator.debug.loadConfig.elfLoadType";           //$NON-NLS-1$
	private static final String  ATTR_DEBUG_LOAD_IMAGE_FILE = "com.velrator.debug.loadConfig.imageFilePattern";    //$NON-NLS-1$
	private static final String  ATTR_DEBUG_LOAD_IMAGE_OFFSET = "com.velrator.debug.loadConfig.imageOffset";        //$NON-NLS-1$
	private static final String  ELF_LOAD_TYPE_SYMBOLS_ONLY = "symbols_only";                                      //$NON-NLS-1$
	private static final String  ATTR_DEBUG_LOAD_IMAGE_TYPE = "com.velrator.debug.loadConfig.imageLoadType";        //$NON-NLS-1$
	private static final String  IMAGE_LOAD_TYPE_RAW_BINARY = "raw_binary";                                        //$NON-NLS-1$
	private static final String  PROJ_NAME_VARIABLE = "${ProjName}";                                               //$NON-NLS-1$
	
	private enum LaunchNameSuffix
	{
		FLAT("_Flat"),
		SSD("_SSD"),
		NSECSD("_NSECSD"),
		MULTICORE("_Multicore"),
		ATTACH("_Attach");
		
		private String name;
		
		private LaunchNameSuffix(String name) 
		{
			this.name = name;
		}
	
		@Override
		public String toString() 
		{
			return this.name;
		}
	};
	
	
	//members
	private String toolchainId;
	private String deviceName;
	private String fspVersion;
	private String boardId;
	private String debuggerName;
	private IProject fProject;
	private BspBoard bspBoard;
	
	
    private class ProjectInfo
    {
    	private IProject fCdtProject;
    	private String fSecurityType;
    	private String fCoreName;
    	private String fDebugDeviceName;
    	private String fDefaultProgramPath;
    	
    	public ProjectInfo(IProject project, String securityType, String coreName, 
    					   String debugDeviceName, String defaultProgramPath) 
    	{	
    		this.fCdtProject = project;
    		this.fSecurityType = securityType;
    		this.fCoreName = coreName;
    		this.fDebugDeviceName = debugDeviceName;
    		this.fDefaultProgramPath = defaultProgramPath;
    	}
    	
    	public IProject getProject()
    	{
    		return this.fCdtProject;
    	}
    	
    	public String getSecurityType()
    	{
    		return this.fSecurityType;
    	}
    	
    	public String getCoreName()
    	{
    		return this.fCoreName;
    	}
    	
    	public String getDebugDeviceName()
    	{
    		return this.fDebugDeviceName;
    	}
    	
		public String getDefaultProgramPath()
		{
			return this.fDefaultProgramPath;
		}
    }
    
    
    private class ProjectChainInfo
    {
    	private List<ProjectInfo> fProjectChain;
    	
    	public ProjectChainInfo(List<ProjectInfo> projectChain)
    	{
    		// The chain is copied on construction and on access, so a ProjectChainInfo never
    		// changes after it is created.
    		this.fProjectChain = List.copyOf(projectChain);
    	}
    	
    	public List<ProjectInfo> getProjectChain()
    	{
    		return List.copyOf(this.fProjectChain);
    	}
    	
    	/**
    	 * Both ends throw on an empty chain. That can happen when getProjectInfo returned null for
    	 * every project, for example when the project is not a DDSC project or is a solution
    	 * project.
    	 */
    	public ProjectInfo getFirstProject()
    	{
    		return this.fProjectChain.get(0);
    	}
    	
    	public ProjectInfo getLastProject()
    	{
    		return this.fProjectChain.get(this.fProjectChain.size() - 1);
    	}
    	
    	public boolean isMulticoreProjectChain()
    	{
    		if(this.getCoreList().size() > 1)
    		{
    			return true;
    		}
    		else
    		{
    			return false;
    		}
    	}
    	
    	private List<String> getCoreList()
    	{
    		return this.fProjectChain.stream()
    				.map(ProjectInfo::getCoreName)
					.distinct()
					.toList();
    	}
    	
    	public boolean needMulticoreConfig()
    	{
    		if(this.isMulticoreProjectChain())
    		{
    			ProjectInfo lastProject = this.getLastProject();
    			// When the last project is non-secure, a multicore config is needed only if some
    			// other core holds a flat project or both a secure and a non-secure project.
    			// Otherwise the chain reduces to a single-core TrustZone pair.
    			if("NONSECURE".equals(lastProject.getSecurityType()))
    			{
    				List<String> otherCoreSecurityChain = this.fProjectChain.stream()
    						.filter((projectInfo) -> !projectInfo.getCoreName().equals(lastProject.getCoreName()))
    						.map(ProjectInfo::getSecurityType)
    						.toList();
    				if(otherCoreSecurityChain.contains("FLAT") ||
    				   otherCoreSecurityChain.contains("SECURE") && 
    				   otherCoreSecurityChain.contains("NONSECURE"))
    				{
    					return true;
    				}
    				else
    				{
    					return false;
    				}
    			}
    			else
    			{
    				return true;
    			}	
    		}
    		else
    		{
    			return false;
    		}
    	}
    	
    	public ProjectChainInfo getSingleCoreTrustZoneProjectChain()
    	{
    		ProjectInfo nonSecureProject = this.getLastProject();
    		if("NONSECURE".equals(nonSecureProject.getSecurityType()))
    		{
    			// Walks backwards from the second-to-last entry to find the nearest secure project
    			// on the same core as the trailing non-secure project. Returns null if the last
    			// project is not non-secure or no such partner exists.
    			for(int i = this.fProjectChain.size() - 2; i >= 0; --i)
    			{
    				ProjectInfo projectInfo = this.fProjectChain.get(i);
    				if("SECURE".equals(projectInfo.getSecurityType()) && 
    				   projectInfo.getCoreName().equals(nonSecureProject.getCoreName()))
    				{
    					return new ProjectChainInfo(List.of(projectInfo, nonSecureProject));
    				}
    			}
    		}
    		return null;
    	}
    	
    	public ProjectChainInfo getPrimaryCoreProjectChain()
    	{
    		return this.getProjectChainByCore(0);
    	}
    	
    	public ProjectChainInfo getSecondaryCoreProjectChain()
    	{
    		return this.getProjectChainByCore(1);
    	}
    	
    	/**
    	 * Core order comes from first appearance in the chain, so index 0 is the core of the
    	 * earliest project. Index 1 throws if the chain has fewer than two distinct cores, which
    	 * callers avoid by checking isMulticoreProjectChain first.
    	 */
    	private ProjectChainInfo getProjectChainByCore(int coreIndex)
    	{
    		String coreName = this.getCoreList().get(coreIndex);
    		List<ProjectInfo> projectChain = this.fProjectChain.stream()
    				.filter((projectInfo) -> projectInfo.getCoreName().equals(coreName))
    				.toList();
    		return new ProjectChainInfo(projectChain);
    	}
    }
    
    
    /**
     * Initializes a newly created {@code SecureLaunchConfiguration} instance
     * 
     * @param project The project to be used
     * @param toolchainId the toolchain id to be used
     * @param deviceName the target device name to be used
     * @param fspVersion the FSP version to be used
     * @param boardId the target device board ID to be used
     * @param debuggerName the name of selected debugger
     */
    public SecureLaunchConfiguration(IProject project, String toolchainId, String deviceName, 
    								 String fspVersion, String boardId, String debuggerName) 
    {
		this.fProject = project;
		this.toolchainId = toolchainId;
		this.deviceName = deviceName;
		this.fspVersion = fspVersion;
		this.boardId = boardId;
		this.debuggerName = debuggerName;
	}
    
    /**
     * Create a launch configuration for the project.
     * 
     * @param launchConfigurationTypeId the id of launch configuration type
     * @param usePrecedingProject use the preceding project for debug setup
     * @param useSmartBundle use the smart bundle for debug setup
     * @param precedingProject the preceding project
     * @param isGenerateMulticoreDebugConfigEnabled is enabled the generation of the multicore debug configurations generation
     * @param isSolutionGeneration is solution generation 
     * @param solutionName solution name
     * @return result of creating launchConfiguration
     */
	public IStatus createLaunchConfiguration(String launchConfigurationTypeId, boolean usePrecedingProject, 
											 boolean useSmartBundle, IProject precedingProject,
											 boolean isGenerateMulticoreDebugConfigEnabled,
											 boolean isSolutionGeneration, String solutionName) 
	{
		//setup log status
		IStatus status = Status.OK_STATUS;
		
		try
		{
			//get information about project chain. List order: first element -> secure project or flat project
			//														last element -> flat or non-secure project
			ProjectChainInfo projectChainInfo = this.analyzeProjectChain(isGenerateMulticoreDebugConfigEnabled,
																		 usePrecedingProject, precedingProject);
			
			//create launch configuration
			ILaunchConfigurationType launchConfigurationType = DebugPlugin.getDefault().getLaunchManager()
					.getLaunchConfigurationType(launchConfigurationTypeId);
			String launchConfigNamePrefix = this.createLaunchConfigNameProposal(this.fProject);
			
			// Multicore output needs both the user option and a chain that requires it; otherwise
			// a single configuration is made from the analyzed chain.
			boolean generateMulticoreDebugConfig = isGenerateMulticoreDebugConfigEnabled && 
													projectChainInfo.needMulticoreConfig();
			
			//setting launch configurations
			if(!generateMulticoreDebugConfig)
			{
				//create launch configuration for single-core project chain
				status = this.createSingleCoreLaunchConfiguration(launchConfigurationType, launchConfigNamePrefix, 
																  usePrecedingProject, useSmartBundle, projectChainInfo);
			}
			else
			{
				//create launch configuration for multi-core project chain
				if(this.isMulticoreSingleDebugSessionSupported(this.deviceName))
				{
					//outside of solution generation also create the single-core TrustZone configuration
					if(!isSolutionGeneration)
					{
						ProjectChainInfo singleCoreTrustZoneProjectChain = 
								projectChainInfo.getSingleCoreTrustZoneProjectChain();
						// The extra TrustZone configuration's status is ignored; only the
						// multicore result is returned.
						if(singleCoreTrustZoneProjectChain != null)
						{
							this.createSingleCoreLaunchConfiguration(launchConfigurationType, 
																	 launchConfigNamePrefix, 
																	 usePrecedingProject, useSmartBundle,
																	 singleCoreTrustZoneProjectChain);
						}
					}
					//setup multi-core via one debug session
					status = this.createMulticoreSingleSessionLaunchConfiguration(launchConfigurationType, 
																				  launchConfigNamePrefix, 
																				  projectChainInfo);
				}
				else
				{
					//outside of solution generation also create the single-core TrustZone configuration
					if(!isSolutionGeneration)
					{
						ProjectChainInfo singleCoreTrustZoneProjectChain = 
								projectChainInfo.getSingleCoreTrustZoneProjectChain();
						if(singleCoreTrustZoneProjectChain != null)
						{
							this.createSingleCoreLaunchConfiguration(launchConfigurationType, 
																	 launchConfigNamePrefix, 
																	 usePrecedingProject, useSmartBundle,
																	 singleCoreTrustZoneProjectChain);
						}
					}
					
					//setup multi-core session setup via multiple debug sessions
					status = this.createMulticoreMultisessionLaunchConfigurations(launchConfigurationType,
																				  launchConfigNamePrefix, 
																				  projectChainInfo, 
																				  isSolutionGeneration, 
																				  solutionName);
				}
			}
			
			// Set Launch Configuration attributes related to board
			LaunchUtils.setLaunchConfigurationAttributes(this.bspBoard, this.fProject);
		} 
		catch (CoreException ex) 
		{
			ILog.get().error(SecureLaunchConfiguration.LAUNCH_CONFIG_EXCEPTION_MSG, ex);
			status = Status.error(SecureLaunchConfiguration.LAUNCH_CONFIG_EXCEPTION_MSG, ex);
		}
		return status;
	}
	
	
	private ProjectChainInfo analyzeProjectChain(boolean isGenerateMulticoreDebugConfigEnabled,
											 	 boolean usePrecedingProject, IProject precedingProject)
	{
		List<ProjectInfo> projectChain = new ArrayList<ProjectInfo>();
		
		if(usePrecedingProject)
		{
			if(isGenerateMulticoreDebugConfigEnabled)
			{
				IProject currentProject = this.fProject;
				List<IProject> visitedProjects = new ArrayList<IProject>();
				while(currentProject != null && !visitedProjects.contains(currentProject))
				{
					visitedProjects.add(currentProject);
					ProjectInfo projectInfo = this.getProjectInfo(currentProject);
					if(projectInfo != null)
					{
						// Projects are prepended while walking backwards through smart-bundle
						// links, giving the order first = earliest preceding project, last = this
						// project. The walk stops at the first project with no info, no
						// preceding project, or a project already visited.
						projectChain.add(0, projectInfo);
						currentProject = this.getPrecedingProject(currentProject);
					}
					else
					{
						break;
					}
				}
				
				//check if project chain is correct or fixable 
				ProjectChainInfo projectChainInfo = new ProjectChainInfo(projectChain);
				// A multicore chain that does not need a multicore configuration is reduced to its
				// single-core TrustZone pair when one exists; otherwise the full chain is kept.
				if(projectChainInfo.isMulticoreProjectChain() && !projectChainInfo.needMulticoreConfig())
				{
					ProjectChainInfo tzProjectChain = projectChainInfo.getSingleCoreTrustZoneProjectChain();
					if(tzProjectChain != null)
					{
						return tzProjectChain;
					}
				}
			}
			else
			{
				// Either project may be dropped if its info is unavailable, so the chain can hold
				// zero, one or two entries.
				Optional.ofNullable(this.getProjectInfo(precedingProject)).ifPresent(projectChain::add);
				Optional.ofNullable(this.getProjectInfo(this.fProject)).ifPresent(projectChain::add);
			}
		}
		else
		{
			Optional.ofNullable(this.getProjectInfo(this.fProject)).ifPresent(projectChain::add);
		}
		
		return new ProjectChainInfo(projectChain);
	}
	
	
	private ProjectInfo getProjectInfo(IProject project)
	{
		IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
		if(ddscProject != null && !ddscProject.isSolutionProject())
		{
			try
			{
				//load current buid configuration settings
				ConfigurationSettings configurationSettings = new ConfigurationSettings();
				configurationSettings.load(ddscProject);
				
				//get core name
				String coreName = (String)configurationSettings.getPropertyValue("Core");
				
				//get debug device name
				String debugDeviceName = (String)configurationSettings.getPropertyValue(
						"#DeviceCommand#");
				
				//get list of cores for target
				ToolchainSettingsContributorFactory factory = ToolchainSettingsContributorFactory.getInstance();
				List<ICmsisZoneDeviceCore> cmsisCores = 
						factory.getToolchainSettingsContributor(ddscProject.getDeviceFamilyContext())
								.getDeviceCores(SemVersion.getValidatedVersion(
									(String)configurationSettings.getPropertyValue("#FSPVersion#")), 
									(String)configurationSettings.getPropertyValue("#TargetName#"), 
									ddscProject.getDeviceFamilyContext().getFamilyId()); 
				
				//if more than one core, calculate debug device name per core
				if(cmsisCores.size() > 1)
				{
					IdeSettingsContributorFactory ideFactory = IdeSettingsContributorFactory.getInstance();
					IDeviceFamilyIdeSettings deviceFamilyIdeSettings = ideFactory.getIdeSettingsContributor(
							ddscProject.getDeviceFamilyContext()).getDeviceFamilyIdeSettings(ddscProject,
							configurationSettings, false);
					debugDeviceName = deviceFamilyIdeSettings.getMultiCoreDebugDeviceName(debugDeviceName, coreName);
				}
				
				//get TZ type
				String tzType = "FLAT";	//default value for device without TZ support
				if(ddscProject.isSecureProject())
				{
					tzType = "SECURE";
				}
				else if(ddscProject.isNonSecureProject())
				{
					tzType = "NONSECURE";
				}
				
				String defaultProgramPath = this.getDefaultProgramPath(project, false);
				
				return new ProjectInfo(project, tzType, coreName, debugDeviceName, defaultProgramPath);
			}
			catch(CoreException ex)
			{
				ILog.get().error("Error getting project info", ex); //$NON-NLS-1$
			}
		}
		return null;
	}
	
		
	private IProject getPrecedingProject(IProject project)
	{
		IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
		if(ddscProject != null)
		{
		    IPath smartBundlePath = ddscProject.getSecureBundlePath(null);
		    if (smartBundlePath != null)
		    {
				// Returns the project that contains the secure bundle file, or null when the path
				// is not inside the workspace.
				IFile smartBundleFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(smartBundlePath);
				if(smartBundleFile != null)
				{
					return smartBundleFile.getProject();
				}
		    }
		}
		return null;
	}
	
	
	private String createLaunchConfigNameProposal(IProject project)
	{
		String defaultConfigurationName = CommonProjectUtils.getDefaultBuildConfigurationName(project);
		// For example, project "Blinky" with default configuration "Debug" gives "Blinky Debug".
		return project.getName() + SPACE + defaultConfigurationName;
	}
	
	
	private String getLaunchConfigNameSuffix(String securityType, boolean usePrecedingProject, boolean useSmartBundle)
	{
		String launchConfigNameSuffix = "";
		if("FLAT".equals(securityType))
		{
			launchConfigNameSuffix = LaunchNameSuffix.FLAT.toString();
		}
		else if("NONSECURE".equals(securityType))
		{
			// SSD applies to a non-secure project debugged with its preceding project; NSECSD
			// applies only to a smart bundle without one. Every other case gets no suffix.
			if(usePrecedingProject)
			{
				launchConfigNameSuffix = LaunchNameSuffix.SSD.toString();
			}
			else 
			{
				if(useSmartBundle)
				{
					launchConfigNameSuffix = LaunchNameSuffix.NSECSD.toString();
				}
			}
		}
		return launchConfigNameSuffix;
	}
	
	
	private boolean isMulticoreSingleDebugSessionSupported(String debugDevice)
    {
        GDBServerContribution[] availableProbes = GDBServerContributionFactory.getInstance().getGDBServerContribution();
		for(int i = 0; i < availableProbes.length; i++)
		{
            GDBServerContribution deviceData = availableProbes[i];
			if(deviceData.getServerName().equals(this.debuggerName))
		    {
				if(deviceData.getServer().supportsTargetDevice(debugDevice))
				{
					IVelratorTargetDevice targetDevice = deviceData.getServer().getDevice(debugDevice);
					if(targetDevice != null)
					{
						List<String> cores = targetDevice.getCores();
						// True only when the selected debugger knows the device and that device
						// reports at least two cores.
						if(cores != null && cores.size() > 1)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
		}
		return false;
    }

	
	private IStatus createSingleCoreLaunchConfiguration(ILaunchConfigurationType launchConfigurationType,
														String launchConfigNamePrefix,
														boolean usePrecedingProject, boolean useSmartBundle,
														ProjectChainInfo projectChainInfo)
														throws CoreException
	{
		// launch configuration always creates under last debugging project (innermost project)
		if(projectChainInfo.getProjectChain().isEmpty())
		{
			return Status.error(SecureLaunchConfiguration.LAUNCH_CONFIG_EXCEPTION_MSG);
		}
		ProjectInfo targetProjectInfo = projectChainInfo.getLastProject();
		
		//get debug configuration name suffix
		String launchConfigNameSuffix = 
				this.getLaunchConfigNameSuffix(targetProjectInfo.getSecurityType(), usePrecedingProject, useSmartBundle);
		
		//create launch configuration working copy with launch name proposal
		IProject targetProject = targetProjectInfo.getProject();
		ILaunchConfigurationWorkingCopy wc = this.createLaunchConfigWorkingCopy(
				targetProject,
				targetProject, 
				launchConfigurationType, 
				DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(
						launchConfigNamePrefix + launchConfigNameSuffix));
		
		//edit parameters in launch configuration and load into file
		IStatus status = this.setLaunchConfigSettings(wc, targetProjectInfo.getDebugDeviceName(), false, false, null);
		
		//setting download list
		if(LaunchNameSuffix.SSD.toString().equals(launchConfigNameSuffix) || 
		   projectChainInfo.getProjectChain().size() == 1)
		{
			this.setDownloadModules(wc, targetProject, projectChainInfo, true, true, null);
		}
		
		// save launch configuration
		if(status.isOK())
		{
			// An unsaved working copy is simply discarded, so a failed settings step leaves no
			// file behind. The error status is still returned.
			wc.doSave();
		}
		return status;
	}
	
	
	private IStatus createMulticoreSingleSessionLaunchConfiguration(
			ILaunchConfigurationType launchConfigurationType, 
			String launchConfigNamePrefix,
			ProjectChainInfo projectChainInfo) 
			throws CoreException
	{ 
		// launch configuration always creates under last project (the core which is loaded at end)
		IProject containerProject = projectChainInfo.getLastProject().getProject();
		
		// launch configuration always debugs css target last project (the core which is loaded at end)
		ProjectChainInfo secondaryCoreProjectChainInfo = projectChainInfo.getSecondaryCoreProjectChain();
		ProjectInfo targetProjectInfo = secondaryCoreProjectChainInfo.getLastProject();	
		IProject targetProject = targetProjectInfo.getProject();
		
		//create launch configuration working copy with launch name proposal
		ILaunchConfigurationWorkingCopy wc = this.createLaunchConfigWorkingCopy(
				containerProject,
				targetProject, 
				launchConfigurationType, 
				DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(
						launchConfigNamePrefix + LaunchNameSuffix.MULTICORE.toString()));

		//edit parameters in launch configuration and load into file
		IStatus status = this.setLaunchConfigSettings(wc, targetProjectInfo.getDebugDeviceName(), false, false, null);
		
		//disable "setStopAt" attribute for multicore debug configuration
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", false);
		
		//setting download list
		ProjectChainInfo primaryCoreProjectChainInfo = projectChainInfo.getPrimaryCoreProjectChain();
		// The primary core name is resolved from the first primary-chain project's debug device.
		// It is then forced onto the secondary chain's image-only entries, so all images are
		// loaded through the primary core.
		String primaryCoreName = this.getCoreName(wc, 
				primaryCoreProjectChainInfo.getFirstProject().getDebugDeviceName());
		// There are three passes in order: the primary chain with image and symbols, the secondary
		// chain images only (as the primary core), then the secondary chain symbols only under its
		// own core names.
		this.setDownloadModules(wc, targetProject, primaryCoreProjectChainInfo, true, true, null);
		this.setDownloadModules(wc, targetProject, secondaryCoreProjectChainInfo, true, false, primaryCoreName);
		this.setDownloadModules(wc, targetProject, secondaryCoreProjectChainInfo, false, true, null);
				
		// save launch configuration
		if(status.isOK())
		{
			wc.doSave();
		}
		return status;
	}
	
	
	private IStatus createMulticoreMultisessionLaunchConfigurations(
			ILaunchConfigurationType launchConfigurationType, 
			String launchConfigNamePrefix,
			ProjectChainInfo projectChainInfo,
			boolean isSolutionGeneration,
			String solutionName)
			throws CoreException
	{
		List<String> launchConfigNames = new ArrayList<String>();
		
		// launch configuration always creates under last project (the core which is loaded at end)
		IProject containerProject = projectChainInfo.getLastProject().getProject();
		
		//get info about project chains for primary and secondary cores
		ProjectChainInfo primaryCoreProjectChainInfo = projectChainInfo.getPrimaryCoreProjectChain();
		ProjectChainInfo secondaryCoreProjectChainInfo = projectChainInfo.getSecondaryCoreProjectChain();
		
		// launch configuration always debugs TrustZone target last project (the core which is loaded at begin)
		ProjectInfo targetProjectInfo = primaryCoreProjectChainInfo.getLastProject();
		IProject targetProject = targetProjectInfo.getProject();
		
		//create launch configuration working copy with launch name proposal
		ILaunchConfigurationWorkingCopy wc = this.createLaunchConfigWorkingCopy(
				containerProject,
				targetProject, 
				launchConfigurationType, 
				DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(
						(isSolutionGeneration ? this.createLaunchConfigNameProposal(targetProject) : 
							launchConfigNamePrefix) + LaunchNameSuffix.MULTICORE.toString()));
		
		//edit parameters in launch configuration and load into file
		IStatus status = this.setLaunchConfigSettings(
				wc, targetProjectInfo.getDebugDeviceName(), true, false, secondaryCoreProjectChainInfo.getFirstProject());
		
		//setting download list
		this.setDownloadModules(wc, targetProject, primaryCoreProjectChainInfo, true, true, null);
		// In the main session the secondary chain contributes images only. Its symbols are loaded
		// by the separate Attach configuration created below.
		this.setDownloadModules(wc, targetProject, secondaryCoreProjectChainInfo, true, false, null);
				
		// save launch configuration
		if(status.isOK())
		{
			wc.doSave();
			launchConfigNames.add(wc.getName());
			
			// launch configuration always attach to css target last project (the core which is loaded at end)
			targetProjectInfo = secondaryCoreProjectChainInfo.getLastProject();
			targetProject = targetProjectInfo.getProject();
			
			//create launch configuration working copy with launch name proposal
			wc = this.createLaunchConfigWorkingCopy(
					containerProject,
					targetProject, 
					launchConfigurationType, 
					DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(
							(isSolutionGeneration ? this.createLaunchConfigNameProposal(targetProject) : 
								launchConfigNamePrefix) + LaunchNameSuffix.ATTACH.toString()));
			
			//edit parameters in launch configuration and load into file
			status = this.setLaunchConfigSettings(wc, targetProjectInfo.getDebugDeviceName(), true, true, null);
			
			//setting download list
			this.setDownloadModules(wc, targetProject, secondaryCoreProjectChainInfo, false, true, null);
					
			// save launch configuration
			if(status.isOK())
			{
				wc.doSave();
				launchConfigNames.add(wc.getName());

				// create launch group
				status = this.createMulticoreLaunchGroup( 
						containerProject, 
						DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(
	   							(isSolutionGeneration ? solutionName + 
	   							launchConfigNamePrefix.substring(launchConfigNamePrefix.indexOf(" ")) : 
	   								launchConfigNamePrefix) + LaunchNameSuffix.MULTICORE.toString() + " Launch Group"), 
						launchConfigNames); 
				if(status.isOK())
				{
			 		// This saves the Attach working copy again; it was already saved above.
			 		wc.doSave();		
				}
			}
		}
		return status;
	}
	
	
	private ILaunchConfigurationWorkingCopy createLaunchConfigWorkingCopy(
			IContainer container,
			IProject project, 
			ILaunchConfigurationType launchConfigurationType, 
			String launchConfigurationName) throws CoreException
	{
		ILaunchConfigurationWorkingCopy wc = launchConfigurationType.newInstance(container, launchConfigurationName);
		wc.setMappedResources(new IResource[] { project });

		// Setting the correct program name. Note for CC-RX project should be something like:
		// Debug/ConsoleApplication.x
		boolean isCCRX = Optional.ofNullable(CommonToolchainUtils.getCompilerTypeInfo(this.toolchainId))
				.map((info) -> (info.getCompilerType() == CompilerType.CCRX))
				.orElse(false);
		if(isCCRX)
		{
			String configName = ManagedBuildManager.getBuildInfo(project).getConfigurationName();
			// CC-RX programs are named as <config>/<project>.x relative to the project; other
			// toolchains use the build configuration's program path.
			wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", configName + "/" + project.getName() + ".x"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", this.getDefaultProgramPath(project, true));
		}

		wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName());
		// Clears the working directory attribute so the default is used.
		wc.setAttribute("org.eclipse.cdt.launch.WORKING_DIRECTORY", (String) null);
		return wc;
	}
	
	
	private IStatus setLaunchConfigSettings(ILaunchConfigurationWorkingCopy wc, String debugDevice, 
										    boolean isMulticoreSeparateDebugSession, boolean attachMode, 
										    ProjectInfo gdbRunCommandsProjectInfo)
	{
		try
		{
			// Set hardware debug parameters
			IStatus status = this.setHardwareDebugAttributes(wc, debugDevice, isMulticoreSeparateDebugSession, 
															 attachMode, gdbRunCommandsProjectInfo);
			
			boolean isAC6 = Optional.ofNullable(CommonToolchainUtils.getCompilerTypeInfo(this.toolchainId))
					.map((info) -> (info.getCompilerType() == CompilerType.ARMv6))
					.orElse(false);
			if(isAC6)
			{
				// Appends to the existing debug name value rather than replacing it; calling this
				// twice on one working copy would append the flag twice.
				wc.setAttribute(SecureLaunchConfiguration.ATTR_DEBUG_NAME,	
						wc.getAttribute(SecureLaunchConfiguration.ATTR_DEBUG_NAME, "") + //$NON-NLS-1$
									" --fix-segments");	   //$NON-NLS-1$
			}
			return status;
		}
		catch (CoreException ex) 
		{
			ILog.get().error(SecureLaunchConfiguration.LAUNCH_CONFIG_EXCEPTION_MSG, ex);
			return Status.error(SecureLaunchConfiguration.LAUNCH_CONFIG_EXCEPTION_MSG, ex);
		}
	}

	
	private IStatus setHardwareDebugAttributes(ILaunchConfigurationWorkingCopy wc, String debugDevice, 
			                                   boolean isMulticoreSeparateDebugSession, boolean attachMode, 
			                                   ProjectInfo gdbRunCommandsProjectInfo)
    {
		//setup common launch configuration attributes for Velrator debugging
		this.setConstantHardwareDebugAttributes(wc);	
	
        GDBServerContribution[] availableProbes;
        GDBServerContribution deviceData = null;
        
        try
        {
			availableProbes = GDBServerContributionFactory.getInstance().getGDBServerContribution();
			for(int i = 0; i < availableProbes.length; i++)
			{
				if(availableProbes[i].getServerName().equals(this.debuggerName))
				{
					deviceData = availableProbes[i];
					break;
				}
			}
			
			// The first probe with a matching server name wins. An unknown debugger or an
			// unsupported device returns an error before any debugger-specific attribute is
			// written.
			if(deviceData == null || !deviceData.getServer().supportsTargetDevice(debugDevice))
			{
	           	return Status.error(MessageFormat.format(Messages.SecureLaunchConfiguration_InvalidTargetError, 
	           			                                 debugDevice, this.debuggerName));
			}
			
			//setup specific launch configuration attributes for installed debugger
			wc.setAttribute("com.velrator.cdt.core.jtagDeviceId", deviceData.getServerId());
			wc.setAttribute("com.velrator.cdt.core.setResume", true);
			wc.setAttribute(ATTR_LAUNCH_IN_BACKGROUND, false);
			
			//setup common launch configuration attributes for concrete
			deviceData.getServer().setDefaults(wc, debugDevice);
			
			//setup in board name
			setBoardNameToLaunchConfig(wc, this.fspVersion, this.boardId);
			
			// workaround to pass CLI default flash bus type and memory type for flashing Program files.
			// Program files are flashed by CLI(JLink) for CFI Data Flash flashing.
			// Fetch board specific properties
			this.bspBoard = ConfigurationUtils.getSelectedBoard((this.fspVersion + this.boardId));
			if (this.bspBoard != null) 
			{
				String defaultCliFlashBusType = this.bspBoard.getDebugAttributeMap().get(ATTR_CLI_FLASH_BUS);
				if (defaultCliFlashBusType != null) 
				{
				 	wc.setAttribute(ATTR_CLI_FLASH_BUS, defaultCliFlashBusType);
				}
				
				String defaultCliFlashMemoryType = this.bspBoard.getDebugAttributeMap().get(ATTR_CLI_FLASH_MEMORY);
				if (defaultCliFlashMemoryType != null) 
				{
					wc.setAttribute(ATTR_CLI_FLASH_MEMORY, defaultCliFlashMemoryType);
				}
			}
			
			//setup little endian
			deviceData.getServer().setBigEndian(wc, false);
	
			//Setup plug-in files or additional GDB commands for Velrator debugging
			if(isMulticoreSeparateDebugSession)
			{
				if(attachMode)
				{
					//Attach mode for TrustZone/MC Debugging
					//disable CLI attribute "Configure TZ memory boundaries"
					wc.getAttributes().keySet().stream()
							.filter(attributeName -> attributeName.endsWith(ATTR_SET_TZ_BOUNDARIES))
							.findFirst()
							.ifPresent(attributeName -> wc.setAttribute(attributeName, false));
					
					//enable CLI attribute "hot plug"
					wc.getAttributes().keySet().stream()
							.filter(attributeName -> attributeName.endsWith(".enable.hot.plug"))  //$NON-NLS-1$
							.findFirst()
							.ifPresent(attributeName -> wc.setAttribute(attributeName, true));
				}
				else
				{
					//Run and stop modes for TrustZone/MC Debugging
					//Put / Get GDB run commands
					this.setGdbRunCommands(wc, deviceData.getServer().getDevice(
									gdbRunCommandsProjectInfo.getDebugDeviceName()), 
									gdbRunCommandsProjectInfo.getProject());
				}
			}
			
			// Setting CLI server start options
			wc.setAttribute("com.velrator.cdt.core.serverParam", deviceData.getServer().getServerStartArgs(wc));
			 
			// setup setStopAt attribute from Device XML
			IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(wc);
			// The device is resolved from the working copy's attributes. A null result throws and
			// is reported through the catch below as an error status.
			boolean enableSetBreakpoint = dev.getAttribute(ATTR_ENABLE_SET_BREAKPOINT, true);
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", enableSetBreakpoint);
	 
			// Setup init command attribute from Device XML
			String initCommands = dev.getAttribute(ATTR_INIT_COMMANDS, ""); //$NON-NLS-1$
			wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", initCommands);
        }
        catch(Exception ex)
        {
        	 ILog.get().error(SecureLaunchConfiguration.LAUNCH_CONFIG_EXCEPTION_MSG, ex);
        	 return Status.error(SecureLaunchConfiguration.LAUNCH_CONFIG_EXCEPTION_MSG, ex);
        }
		return Status.OK_STATUS;
    }
	
	
	private void setConstantHardwareDebugAttributes(ILaunchConfigurationWorkingCopy wc) 
	{
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", 3);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt", false);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset", false);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", ""); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", ""); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", ""); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", ""); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main"); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", ""); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
		}

	
	private void setGdbRunCommands(ILaunchConfigurationWorkingCopy wc, IVelratorTargetDevice dev, 
			                       IProject gdbRunCommandsProject)
	{
		try
    	{
			String gdbRunCommandsFileName, defaultProgramPath;
			
			if(dev != null)
			{
				gdbRunCommandsFileName = dev.getAttribute(ATTR_RUN_COMMANDS_FILE, ""); //$NON-NLS-1$
				if(!gdbRunCommandsFileName.isBlank())
				{
					defaultProgramPath = this.getDefaultProgramPath(gdbRunCommandsProject, true);
					IPath gdbRunCommandsFilePath = gdbRunCommandsProject.getLocation().append(
							defaultProgramPath).removeLastSegments(1).append(gdbRunCommandsFileName);
					// The path is made relative to the first mapped resource, which
					// createLaunchConfigWorkingCopy always sets to the target project. Example:
					// the file sits next to the program in the same build output folder.
					IProject primaryCoreProject = (IProject)wc.getMappedResources()[0];
					gdbRunCommandsFilePath = gdbRunCommandsFilePath.makeRelativeTo(primaryCoreProject.getLocation());
					wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", "source " + gdbRunCommandsFilePath.toString());  //$NON-NLS-1$
				}
			}
    	}
    	catch(Exception ex)
    	{
    		ILog.get().error("Error setting GDB run commands", ex);
    	}
	}
	
	
	private void setDownloadModules(
			ILaunchConfigurationWorkingCopy wc, IProject targetProject, ProjectChainInfo projectChainInfo, 
			boolean loadImage, boolean loadSymbols, String overrideCoreName)
	{
		try
		{
			// Entries are appended to any list already stored under this attribute, so repeated
			// calls on the same working copy accumulate modules in call order.
			List<String> downloadModulesList = wc.getAttribute("com.velrator.cdt.launch.dsf.downloadImages", new ArrayList<String>());
			
			for(ProjectInfo projectInfo: projectChainInfo.getProjectChain())
			{
						
				// The core is matched by the device name suffix. Without an override, devices that
				// match no reported core get "No core".
				String coreName = (overrideCoreName != null ? overrideCoreName : 
					this.getCoreName(wc, projectInfo.getDebugDeviceName()));

				// If loading image and symbols and device has custom ELF load type,
				// create two separate download modules: symbols-only ELF and raw binary
				String programPath = (projectInfo.getProject() !=  targetProject ? 
									  projectInfo.getDefaultProgramPath() : "");

				// With a symbols_only board each project yields two entries: a symbols-only ELF
				// entry and an image-only entry for the resolved raw file. Otherwise one entry
				// carries the caller's loadImage/loadSymbols flags.
				if (loadImage && loadSymbols && hasCustomDebugLoadConfig())
				{
					// Module 1: Symbols only (no raw binaries)
					downloadModulesList.add(String.join(
							DOWNLOAD_MODULE_PROPERTIES_DIVIDER,
							programPath,
							DEFAULT_DOWNLOAD_MODULE_ENABLED,
							String.valueOf(false),        // loadImage = false
							String.valueOf(true),         // loadSymbols = true
							"0",
							String.valueOf(true),
							coreName));

					// Module 2: Raw binary only, file name resolved via pattern
					String imageFilePath = resolveImageFilePath(projectInfo);
					// Reaching here means hasCustomDebugLoadConfig() returned true, which already
					// required bspBoard to be non-null, so these map lookups cannot hit a null
					// board.
					String imageOffset = bspBoard.getDebugAttributeMap().getOrDefault(
							ATTR_DEBUG_LOAD_IMAGE_OFFSET, "0");
					boolean isRawBinary = IMAGE_LOAD_TYPE_RAW_BINARY.equals(
							bspBoard.getDebugAttributeMap().get(ATTR_DEBUG_LOAD_IMAGE_TYPE));

					downloadModulesList.add(String.join(
							DOWNLOAD_MODULE_PROPERTIES_DIVIDER,
							imageFilePath,                                    // programPath
							DEFAULT_DOWNLOAD_MODULE_ENABLED,                  // selected
							String.valueOf(false),                            // loadImage = false
							String.valueOf(false),                            // loadSymbols = false
							imageOffset,                                      // imageOffset
							String.valueOf(true),
							coreName,                                         // cpuName
							"INTERNAL_MEMORY",                                // memoryType
							"",                                               // memoryTypeName
							String.valueOf(isRawBinary)));                    // isRawBinaryImage
				}
				else
				{
					// Default behavior: single module
					downloadModulesList.add(String.join(
							DOWNLOAD_MODULE_PROPERTIES_DIVIDER, 
							(projectInfo.getProject() !=  targetProject ? projectInfo.getDefaultProgramPath() : 
								""), //$NON-NLS-1$
							DEFAULT_DOWNLOAD_MODULE_ENABLED, 
							String.valueOf(loadImage), 
							String.valueOf(loadSymbols), 
							"0", 
							String.valueOf(true), 
							(overrideCoreName != null ? overrideCoreName : 
								this.getCoreName(wc, projectInfo.getDebugDeviceName()))));
				}
			}
			
			// Each entry is the fields joined by "|": path, enabled, loadImage, loadSymbols,
			// offset, a true flag and core name. Image-only entries add memory type, an empty
			// memory type name and the raw-binary flag.
			wc.setAttribute("com.velrator.cdt.launch.dsf.downloadImages", downloadModulesList);
			wc.setAttribute("com.velrator.cdt.launch.dsf.downloadImagesUpgradedV30", true);  //$NON-NLS-1$
		}
		catch(CoreException ex)
		{
			ILog.get().error("Error getting download module list", ex);
		}
	}

	/**
	 * Returns true if the BSP has custom debug load configuration (e.g. SPI Flash ELF loading).
	 * When ELF_LOAD_TYPE is "symbols_only", GDB needs ELF for symbols only and raw binary for image.
	 */
	private boolean hasCustomDebugLoadConfig()
	{
		if (this.bspBoard == null)
		{
			return false;
		}
		String elfLoadType = this.bspBoard.getDebugAttributeMap().get(ATTR_DEBUG_LOAD_ELF_TYPE);
		return ELF_LOAD_TYPE_SYMBOLS_ONLY.equals(elfLoadType);
	}

	/**
	 * Resolves the raw binary image file path using the BSP attribute pattern
	 * and the project name. The pattern ${ProjName} is replaced with the actual project name.
	 */
	private String resolveImageFilePath(ProjectInfo projectInfo)
	{
		if (this.bspBoard == null)
		{
			return "";
		}
		String pattern = this.bspBoard.getDebugAttributeMap().get(ATTR_DEBUG_LOAD_IMAGE_FILE);
		if (pattern != null)
		{
			// Every ${ProjName} in the BSP pattern is replaced with the project name; a missing
			// pattern gives an empty path.
			return pattern.replace(PROJ_NAME_VARIABLE, projectInfo.getProject().getName());
		}
		return "";
	}
	
	
	private String getDefaultProgramPath(IProject project, boolean configRelativePath)
	{
		try 
		{
			IProjectBuildConfiguration projectBuildConfiguration = Adapters.adapt(
					project, IProjectBuildConfiguration.class);
			if(projectBuildConfiguration == null) 
			{
				return "";	//$NON-NLS-1$
			}
			return projectBuildConfiguration.getDefaultProgramPath(configRelativePath);
		} 
		catch (CoreException ex) 
		{
			ILog.get().error("Error getting default program path", ex); //$NON-NLS-1$
		}
		return "";	//$NON-NLS-1$
	}
	
	
	private String getCoreName(ILaunchConfigurationWorkingCopy wc, String debugDeviceName)
	{
		String coreName;
		
		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(wc);
		if(dev != null) 
		{
			List<String> cores = dev.getCores();
			if(cores != null)
			{
				for(Iterator<String> iterator = cores.iterator(); iterator.hasNext();)
				{
					coreName = iterator.next();
					// The first core that is a suffix of the debug device name wins. Overlapping
					// core names depend on the device's list order.
					if(debugDeviceName.endsWith(coreName)) 
					{
						return coreName;
					}
				}
			}
		}
		// This fallback string is written into download entries when no core matches.
		return "No core";
	}
	
	
    /**
     * Creates a launch group for a launch configuration.
     * 
     * @param container the {@code IContainer} where the launch configuration file should be stored.
     * @param launchGroupName the name of the launch configuration file to create
     * @param launchConfigNames the names of the launch configurations
     * @return {@code IStatus}
     * @throws CoreException
     */
	private IStatus createMulticoreLaunchGroup(
			IContainer container, String launchGroupName, List<String> launchConfigNames) 
	        throws CoreException
	{ 
		IStatus status = Status.OK_STATUS;
		ILaunchConfigurationType launchConfigType = 
				DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(
						"org.eclipse.debug.core.groups.GroupLaunchConfigurationType");	//$NON-NLS-1$

		if(launchConfigType != null)
		{
			ILaunchConfigurationWorkingCopy wc = launchConfigType.newInstance(container, launchGroupName);
		
			for(int i = 0; i < launchConfigNames.size(); i++)
			{
				// Indices follow list order, so the main session is launched before the Attach
				// session.
				wc.setAttribute("org.eclipse.debug.core.launchGroup.%s.name".formatted(i), launchConfigNames.get(i)); //$NON-NLS-1$
				wc.setAttribute("org.eclipse.debug.core.launchGroup.%s.action".formatted(i), "NONE"); //$NON-NLS-1$ //$NON-NLS-2$
				wc.setAttribute("org.eclipse.debug.core.launchGroup.%s.adoptIfRunning".formatted(i), false); //$NON-NLS-1$
				wc.setAttribute("org.eclipse.debug.core.launchGroup.%s.enabled".formatted(i), true); //$NON-NLS-1$
				wc.setAttribute("org.eclipse.debug.core.launchGroup.%s.mode".formatted(i),"inherit");  //$NON-NLS-1$ //$NON-NLS-2$		
			}
			wc.doSave();
		}
		else
		{
			status = Status.warning(Messages.SecureLaunchConfiguration_GroupLaunchConfigTypeNotFound);
		}
		return status;
	}
	
	
	private void setBoardNameToLaunchConfig(ILaunchConfigurationWorkingCopy wc, String fspVersion, String boardId)
	{
		// Custom boards and a missing board id set no board name.
		if(boardId == null || boardId.contains("custom"))
		{
			return;
		}
		BspBoard board = ConfigurationUtils.getSelectedBoard(fspVersion + boardId);
		if(board == null)
		{
			return;
		}
		//board name is the last part of the display string
		String parts[] = board.getDisplay().split("\\|");
		// split never yields null elements, so this check always passes. For a display of
		// "A|B|Board X" the name is "Board X".
		String boardName = parts[parts.length - 1];
		if(boardName != null)
		{
			wc.setAttribute(ATTR_BOARD_NAME, boardName);
		}
	}
}
