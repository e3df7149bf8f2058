package com.velrator.common.utils;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfigurationIds;
import com.velrator.cdt.devicesupport.devicedb.IDeviceDataService;
import com.velrator.common.device.internal.DeviceNameProviderManager;
import com.velrator.common.device.internal.IDeviceNameParser;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Class responsible for properly getting the device name for a given resource. This
 * encapsulates the determination of whether the device name is in the build settings or the debug
 * launch configuration settings.
 */
public final class DeviceNameUtils {

    /**
     * Constructor - This is a private constructor disallowing for the creation of an
     * instance of this class.
     */
    private DeviceNameUtils() {
    }

    /**
     * Method responsible for getting the device name provided a resource reference.
     * 
     * @param res -
     *            resource of this project to get the device name for.
     * @return a string containing the device name for the provided resource. If the device name is
     *         not found, an empty string is returned.
     */
    public static String getResourceDevice(IResource res) {
        return getResourceDevice(res, false);
    }

    /**
     * Method responsible for getting the device name provided a resource reference.
     * 
     * @param res
     *            - resource of this project to get the device name for.
     * @param fullName
     *            - whether to return the device with the package information
     * @return a string containing the device name for the provided resource. If the device name is
     *         not found, an empty string is returned.
     */
    public static String getResourceDevice(IResource res, boolean fullName) {
        // Passes removeSuffix=false, so the device name keeps any text after the first underscore.
        return getResourceDevice(res.getProject(), fullName, false);
    }

    /**
     * Method responsible for getting the device name provided a resource reference.
     * 
     * @param res
     *            - resource of this project to get the device name for.
     * @param fullName
     *            - whether to return the device with the package information
     * @param removeSuffix
     *            - whether to strip the suffix following the first underscore
     * @return a string containing the device name for the provided resource, or <code>null</code>
     *         if the resource has no project.
     */
    public static String getResourceDevice(IResource res, boolean fullName,
            boolean removeSuffix) {
        // Returns null rather than an empty string when there is no resource or project, unlike
        // the two shorter overloads' documentation suggests.
        if (res == null || res.getProject() == null) {
            return null;
        }
        return getProjectDevice(res.getProject(), fullName, removeSuffix);
    }

    public static final String KPIT_C_NATURE =
            "com.velrator.cdt.core.kpitcnature"; //$NON-NLS-1$

    /**
     * Searches for a device name starting with R5F or R7F and returns that portion of the input.
     */
    protected static String extractDeviceName(String in) {
        String devName = in;
        if (in != null) {
            // Strip any extra information preceding the device name
            final Pattern devNamePattern = Pattern.compile(".*((R[5|7]F)\\w{5,}+)"); //$NON-NLS-1$
            Matcher mtch = devNamePattern.matcher(devName);
            if (mtch.find()) {
                devName = mtch.group(1);
            }

        }
        // Input with no match, or null, is returned unchanged.
        return devName;
    }

    /**
     * Picks a toolchain-specific option by the toolchain superclass id. IAR RX values are used as
     * stored, the other IAR variants pass through extractDeviceName, and anything else goes to a
     * registered provider. Always returns a non-null string when no provider is involved, starting
     * from "".
     */
    protected static String getGenericCCfgDevice(IConfiguration config,
            boolean fullName) {
        String deviceName;
        ICProjectDescription proDesc = null;
        IToolChain tc = null;
        IProject pro = null;
        if (config != null) {
            ICConfigurationDescription configDeis = ManagedBuildManager
                    .getDescriptionForConfiguration(config);
            proDesc = configDeis != null ? configDeis.getProjectDescription()
                    : null;
            pro = proDesc != null ? proDesc.getProject() : null;
        }
        if (config != null) {
            tc = config.getToolChain();
        }
        deviceName = "";//$NON-NLS-1$
        // Both branches need a project; a toolchain without a superclass falls back to matching
        // its base id instead.
        if (tc != null && tc.getSuperClass() != null && pro != null) {
            String tcSuperClassId = tc.getSuperClass().getId();
            if (tcSuperClassId.matches("iar\\.rx\\.toolchain\\.project\\.exe.*")) { //$NON-NLS-1$
                try {
                    deviceName = tc
                            .getOptionBySuperClassId(
                            		"iar.rx.toolchain.option.deviceName") //$NON-NLS-1$
                            .getStringValue();
                } catch (BuildException e) {
                    RCCorePlugin.logException(e);
                }
            } else if (tcSuperClassId
                    .matches("iar\\.rl78\\.toolchain\\.project.exe.*")) { //$NON-NLS-1$
                try {
                    deviceName = extractDeviceName(tc
                            .getOptionBySuperClassId(
                                    "iar.rl78.toolchain.option.deviceName") //$NON-NLS-1$
                            .getStringValue());
                } catch (BuildException e) {
                    RCCorePlugin.logException(e);
                }
            } else if (tcSuperClassId
                    .matches("iar\\.wtdx\\.rx\\.toolchain\\.project\\.exe.*")) { //$NON-NLS-1$
            	try{
            		deviceName = extractDeviceName(tc
                    .getOptionBySuperClassId(
                    		"iar.wtdx.rx.toolchain.option.OGenDevice::deviceSelect")  //$NON-NLS-1$
                    .getStringValue());
            	}
            	catch (BuildException e) {
            		RCCorePlugin.logException(e);
            	}
            } else if (tcSuperClassId
                    .matches("iar\\.wtdx\\.rl78\\.toolchain\\.project.exe.*")) { //$NON-NLS-1$
            	try {
                    deviceName = extractDeviceName(tc
                            .getOptionBySuperClassId(
                            		"iar.wtdx.rl78.toolchain.option.OGenDevice::deviceSelect")  //$NON-NLS-1$
                            .getStringValue());
                 } catch (BuildException e) {
            		RCCorePlugin.logException(e);
            	}
            } else {
                
                IProjectDeviceNameProvider provider = null;
                try {
                    provider = DeviceNameProviderManager.getDefault()
                            .getNameProviderForToolchain(tcSuperClassId,
                                    pro.getDescription().getNatureIds());
                } catch (CoreException e) {
                    RCCorePlugin.logException(e);
                }
                if (provider != null) {
                    // Providers take a shortName flag, which is the inverse of fullName.
                    deviceName = provider.getProjectDevice(pro, config, !fullName);
                }
            }
        } else if (tc != null && pro != null) {
            String tcBaseId = tc.getBaseId();
            if (tcBaseId.startsWith("iar.arm.")) { //$NON-NLS-1$
        		IProjectDeviceNameProvider provider = null;
                try {
                    provider = DeviceNameProviderManager.getDefault()
                            .getNameProviderForToolchain("iar.arm",
                                    pro.getDescription().getNatureIds());
                } catch (CoreException e) {
                    RCCorePlugin.logException(e);
                }
                if (provider != null) {
                    // A provider may return null, and the caller then sees null instead of "".
                    deviceName = provider.getProjectDevice(pro, config, !fullName);
                }
            }
        }
        return deviceName;
    }

    /**
     * Used when no managed build configuration exists; providers are looked up under the toolchain
     * id "NONE" with the project's natures.
     */
    private static String getGenericProjectDevice(IProject pro, boolean fullName) {
        String deviceName = ""; //$NON-NLS-1$
        IProjectDeviceNameProvider provider = null;
        try {
            provider = DeviceNameProviderManager.getDefault()
                    .getNameProviderForToolchain("NONE", pro.getDescription().getNatureIds()); //$NON-NLS-1$
        } catch (CoreException e) {
            ILog.of(DeviceNameUtils.class).error("Error getting project device name", e); //$NON-NLS-1$
        }

        if(provider != null) {
            deviceName = provider.getProjectDevice(pro, !fullName);
        }
        
        return deviceName;
    }
    /**
     * Only the first configuration of the project description is consulted, not the active one;
     * the array is assumed to be non-empty.
     */
    protected static String getGenericCProjectDevice(IProject pro,
            boolean fullName) {
        ICProjectDescription desc = CCorePlugin.getDefault()
                .getProjectDescription(pro, false);
        IConfiguration config = null;
        if (desc != null) {
            ICConfigurationDescription[] configDeis = desc.getConfigurations();
            config = ManagedBuildManager
                    .getConfigurationForDescription(configDeis[0]);
        }

    	if (config != null) {
    	    return getGenericCCfgDevice(config, fullName);
    	} else {
            return getGenericProjectDevice(pro, fullName);
        }
    }

    public static String getProjectDevice(IProject pro, boolean fullName) {
        return getProjectDevice(pro, fullName, false);
    }
    
    /**
     * Returns the device for the given IConfiguration.
     * @param cfg the IConfiguration
     * @param fullName whether to include any package information
     * @return The device name, if available.  <code>null</code> if not.
     */
    public static String getConfigurationDevice(IConfiguration cfg, boolean fullName, boolean removeSuffix) {
        // Stays null for unsupported configurations or when lookup throws, since exceptions are
        // logged and swallowed.
        String deviceName = null;
        if(cfg.isSupported()) {
            try {
                deviceName = getGenericCCfgDevice(cfg, fullName);
            } catch(Exception ex) {
                RCCorePlugin.logException(ex);
            }
        }
        if(deviceName != null && removeSuffix) {
            deviceName = removeDeviceSuffix(deviceName);
        }
        return deviceName;
    }

    /**
     * Closed projects yield null, because their description and natures cannot be read.
     */
    public static String getProjectDevice(IProject pro, boolean fullName,
            boolean removeSuffix) {
        String deviceName = null;
        if (pro.isOpen()) {
            try {
                deviceName = getGenericCProjectDevice(pro, fullName);
            } catch (Exception ex) {
                RCCorePlugin.logException(ex);
            }
        }

        // Suffix removal is applied after lookup, so it also trims names returned by providers.
        if (deviceName != null && removeSuffix) {
            deviceName = removeDeviceSuffix(deviceName);
        }

        return deviceName;
    }

    /**
     * Method responsible for getting the device name provided a project reference. Lookup of the
     * project device containing the CPU.
     * 
     * @param pro
     *            - project of interest to get the device name for
     * @return a string containing the device name for the device that is set to the project. If
     *         the device name is not found in the project, an empty string is returned.
     */
    public static String getProjectDevice(IProject pro) {
        return getProjectDevice(pro, /*fullName=*/false, /*removeSuffix=*/false);
    }

    /**
     * Method responsible for getting the deviceName debug context information
     * <code>IDMContext</code>.
     * 
     * @param dmc -
     *            debug context of the current project.
     * @return a string containing the device name for the project associated with the provided
     *         debug context.
     */
    public static String getDebugContextDevice(IDMContext dmc) {
        // Returned as "" when there is no context, session or launch configuration; the empty
        // string is also the attribute default.
        String deviceName = ""; //$NON-NLS-1$
        try {
            if (dmc != null) {
                DsfSession session = DsfSession.getSession(dmc.getSessionId());
                if (session != null) {
                    // If the session has no ILaunch adapter, the null dereference is caught below
                    // and the result stays "".
                    ILaunch launch = (ILaunch) session.getModelAdapter(ILaunch.class);
                    ILaunchConfiguration config = launch.getLaunchConfiguration();
                    if (config != null) {
                        deviceName = config
                                .getAttribute(
                                        "com.velrator.cdt.core.targetDevice", //$NON-NLS-1$
                                        deviceName);
                    }
                }
            }
        }

        catch (Exception ex) {
            RCCorePlugin.logException(ex);
        }

        return deviceName;
    }

    /**
     * Retrieves the 'Device Group' from the underlying device.
     * 
     * @param deviceName -
     *            string representing the device.
     * @return device group for the underlying device.
     */
    public static String getDeviceGroup(String deviceName) {
        // deviceName must be non-null. Names starting with '#' map to "SC32" without consulting
        // any parser.
        String devGroup = ""; // $NON-NLS-1$

        if (deviceName.startsWith("#")) { // $NON-NLS-1$
            devGroup = "SC32"; // $NON-NLS-1$
        } else {
            devGroup = doNewDeviceGroupParse(deviceName);
        }

        return devGroup;
    }

    /**
     * Returns null when no parser claims the device, so getDeviceGroup and getDeviceFamily can
     * return null despite their "" initial value.
     */
    private static String doNewDeviceGroupParse(String deviceName) {
        IDeviceNameParser parser = DeviceNameProviderManager.getDefault().getParserForDevice(deviceName);
        if(parser != null) {
            return parser.getDeviceGroup(deviceName);
        } else {
            return null;
        }
    }

    /**
     * Retrieves the 'Device Family' from the underlying device.
     * 
     * @param deviceName
     *            - string representing the device.
     * @return device family name for the underlying device.
     */
    public static String getDeviceFamily(String deviceName) {
        String devFamily = ""; // $NON-NLS-1$

        devFamily = doNewDeviceFamilyParse(deviceName);

        return devFamily;
    }

    private static String doNewDeviceFamilyParse(String deviceName) {
        IDeviceNameParser parser = DeviceNameProviderManager.getDefault().getParserForDevice(deviceName);
        if(parser != null) {
            return parser.getDeviceFamily(deviceName);
        } else {
            return null;
        }
    }

    private static String getRZTDeviceGroup(String identifier) {
        // Determine the family group based on the identifier. If this RZ/T, then the family is RZ/T and the group is either
        // RZ/T or RZ/T1. The default group name is RZ/T.
        String devGroup = "RZ/T"; // $NON-NLS-1$
        // Any identifier beginning with "100" selects RZ/T1; all others keep the default.
        if (identifier.startsWith("100")) { //$NON-NLS-1$
            devGroup = "RZ/T1"; // $NON-NLS-1$
        }

        return devGroup;
    }

    private static String getRZADeviceGroup(String identifier) {
        // Determine the family group based on the identifier. If this RZ/A, then the family is RZ/A and the group is either
        // RZ/A1H, RZ/A1L or RZ/A1M. The default group name is RZ/A.
        String devGroup = "RZ/A"; // $NON-NLS-1$
        
        // Only exact matches on these three identifiers refine the group; anything else stays
        // "RZ/A".
        if ("2100".equals(identifier)) { // $NON-NLS-1$
            devGroup = "RZ/A1H"; // $NON-NLS-1$
        } else if ("2101".equals(identifier)) { // $NON-NLS-1$
            devGroup = "RZ/A1M"; // $NON-NLS-1$
        } else if ("2102".equals(identifier)) { // $NON-NLS-1$
            devGroup = "RZ/A1L"; // $NON-NLS-1$
        }

        return devGroup;
    }

    /**
     * Method responsible for parsing the provided device name from extra suffix data appended the end
     * of the primary device name.
     * 
     * @param deviceName - device name of interest with extra suffix data appended to the end
     * @return the new device name without the extra suffix information.
     */
    public static String removeDeviceSuffix(String deviceName) {
        if (deviceName != null) {
            // Limit 2 splits only at the first underscore, e.g. "R5F100LE_DSP_X" gives "R5F100LE".
            // A name with no underscore is returned whole, and a leading underscore gives "".
            String[] segments = deviceName.split("_", 2);
            return (segments.length > 0) ? segments[0] : "";
        } else {
            return null;
        }
    }

    /**
     * Get the IDeviceConfiguration
     * 
     * @param project The project
     * @param config IConfiguration
     * @return IDeviceConfiguration
     */
    public static Optional<IDeviceConfiguration> getProjectDeviceConfiguration(IProject project, IConfiguration config) {
        // Unlike the name lookup, this uses the superclass id directly and returns empty for a
        // toolchain without a superclass.
        IToolChain tc = null;
        if (config != null) {
            tc = config.getToolChain();
        }

        // AtomicReference carries the result out of the lambda, because locals captured by it must
        // be effectively final.
        AtomicReference<IDeviceConfiguration> deviceConfig = new AtomicReference<>();
        if (tc != null && tc.getSuperClass() != null && project != null) {
            IProjectDeviceNameProvider provider = null;
            String tcSuperClassId = tc.getSuperClass().getId();
            try {
                provider = DeviceNameProviderManager.getDefault()
                        .getNameProviderForToolchain(tcSuperClassId,
                                project.getDescription().getNatureIds());
            } catch (CoreException e) {
                ILog.get().error("Error getting provider", e);
            }

            if (provider != null) {
                Optional<IDeviceConfigurationIds> deviceCofigIdsOptional = provider.getDeviceConfigurationIds(project,
                        config);
                if (deviceCofigIdsOptional.isPresent()) {
                    IDeviceConfigurationIds deviceConfigIds = deviceCofigIdsOptional.get();
                    if (deviceConfigIds != null) {
                        // The service is acquired and released for this one call; if it is
                        // unavailable the result stays empty.
                        ServiceCaller.callOnce(DeviceNameUtils.class, IDeviceDataService.class, s -> {
                            s.getDeviceConfiguration(deviceConfigIds).ifPresent(deviceConfig::set);
                        });
                    }
                }
            }
        }
        return Optional.ofNullable(deviceConfig.get());
    }

    /**
     * Get the IDeviceConfiguration
     * 
     * @param project The project
     * @return IDeviceConfiguration
     */
    public static Optional<IDeviceConfiguration> getProjectDeviceConfiguration(IProject project) {
        ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
        IConfiguration config = null;
        if (desc != null) {
            ICConfigurationDescription[] configDeis = desc.getConfigurations();
            // Assumes the description has at least one configuration.
            config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
        }

        IToolChain tc = null;
        if (config != null) {
            tc = config.getToolChain();
        }

        AtomicReference<IDeviceConfiguration> deviceConfig = new AtomicReference<>();
        if (tc != null && tc.getSuperClass() != null && project != null) {
            IProjectDeviceNameProvider provider = null;
            String tcSuperClassId = tc.getSuperClass().getId();
            try {
                provider = DeviceNameProviderManager.getDefault()
                        .getNameProviderForToolchain(tcSuperClassId,
                                project.getDescription().getNatureIds());
            } catch (CoreException e) {
                ILog.get().error("Error getting provider", e);
            }

            if (provider != null) {
                Optional<IDeviceConfigurationIds> deviceCofigIdsOptional = provider.getDeviceConfigurationIds(project,
                        config);
                if (deviceCofigIdsOptional.isPresent()) {
                    IDeviceConfigurationIds deviceConfigIds = deviceCofigIdsOptional.get();
                    if (deviceConfigIds != null) {
                        ServiceCaller.callOnce(DeviceNameUtils.class, IDeviceDataService.class, s -> {
                            s.getDeviceConfiguration(deviceConfigIds).ifPresent(deviceConfig::set);
                        });
                    }
                }
            }
        }
        return Optional.ofNullable(deviceConfig.get());
    }
}
