/*
 * Shared base for RX headless project generators: it looks up devices, toolchains and boards
 * through OSGi services, checks a request model of string keys, and turns requested debug settings
 * into build configuration mappings. Each lookup runs through ServiceCaller.callOnce and carries
 * its result out of the lambda in an AtomicReference. It logs when the service cannot be reached
 * and returns null both then and when nothing matches. getRequestDebugConfigurations builds a map
 * of configuration name to launch subtype id in the shape that getConfigMappings reads.
 * getConfigMappings uses getLaunchSubTypes to choose a default subtype when the map gives none.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.boards.IBoardService;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.projgen.model.ITargetXmiService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.Device;

public abstract class AbstractVelratorRXHeadlessProject implements IHeadlessProjectGenerator
{
    public static final String RX_TOOLCHAIN_TYPE              = "VELRATOR_GCC_RX"; //$NON-NLS-1$
    public static final String RX_DEVICE_TARGET_ID            = "GNU_RX"; //$NON-NLS-1$

    /**
     * Generic error status with no plug-in id, shared as a constant.
     */
    public static final @NonNull IStatus STATUS_ERROR = new Status(IStatus.ERROR, "unknown", "error"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Model keys whose values name the launch subtype for each configuration;
     * getRequestDebugConfigurations reads them.
     */
    public static final String ATTRIB_HARDWARE_DEBUG           = "debugger_HardwareDebug";     //$NON-NLS-1$
    public static final String ATTRIB_DEBUG                    = "debugger_Debug";             //$NON-NLS-1$
    public static final String ATTRIB_RELEASE                  = "debugger_Release";           //$NON-NLS-1$

    protected IPGDevice getDevice(@NonNull String deviceName)
    {
        // The lambda can only capture effectively final locals, so the result travels out through
        // this holder; it stays null if the device is not found.
        AtomicReference<IPGDevice> pgDevice = new AtomicReference<>();
        // callOnce returns false when no ITargetXmiService is registered; the lambda then never
        // runs.
        boolean serviceCalled = ServiceCaller.callOnce(getClass(), ITargetXmiService.class, service -> {
            final Device device = service.findDevice(RX_DEVICE_TARGET_ID, deviceName);
            if (device != null) {
                pgDevice.set(new XmiPGDevice(device));
            }
        });
        if(!serviceCalled) {
            Platform.getLog(getClass()).error("Error getting device: Unable to access ITargetXmiService"); //$NON-NLS-1$
        }
        return pgDevice.get();
    }

    protected IToolchainInstance getToolchain(String toolchainVersion)
    {
        AtomicReference<IToolchainInstance> foundToolchain = new AtomicReference<>();
        boolean serviceCalled = ServiceCaller.callOnce(getClass(), IToolchainManager.class, service -> {
            final IToolchainInstance[] toolchainInstances = service.getToolchainsByType(RX_TOOLCHAIN_TYPE);

            String[] integratedVersions = getIntegratedVersions(toolchainInstances);

            String toolchainVersionToFind = toolchainVersion;
            boolean isEnabledToolchain = false;
            // An explicit version is matched case-insensitively against the installed ones. With
            // no version given and at least one installed, the newest is chosen instead. Example:
            // installed 8.3 and 4.8 with no version requested gives 8.3.
            if( integratedVersions.length <= 0 || (toolchainVersionToFind != null && !toolchainVersionToFind.isEmpty()) ) {
                for (String integratedVersion : integratedVersions) {
                    if (toolchainVersionToFind.equalsIgnoreCase(integratedVersion)) {
                        isEnabledToolchain = true;
                        break;
                    }
                }
            } else {
                toolchainVersionToFind = integratedVersions[0];
                isEnabledToolchain = true;
            }

            // A requested version that is not installed leaves the result null.
            if(!isEnabledToolchain) {
                return;
            }

            if(toolchainInstances.length > 0) {
                for (IToolchainInstance tc : toolchainInstances) {
                    // The chosen version string is mapped back to its instance; the first
                    // case-insensitive match wins.
                    if (tc.getVersion().getVersionString().equalsIgnoreCase(toolchainVersionToFind)) {
                        foundToolchain.set(tc);
                        break;
                    }
                }
            }
        });
        if(!serviceCalled) {
            Platform.getLog(getClass()).error("Error getting toolchain: Unable to access IToolchainManager"); //$NON-NLS-1$
        }
        return foundToolchain.get();
    }

    /**
     * Returns the version strings of the given toolchains, newest first.
     */
    private String[] getIntegratedVersions(IToolchainInstance[] toolchainInstances)
    {
        ArrayList<IToolchainInstance> instances = new ArrayList<>(Arrays.asList(toolchainInstances));
        // Sorts ascending by IToolchainInstance version ordering; the reverse below then puts the
        // newest first.
        Collections.sort(instances, (o1, o2) -> o1.getVersion().compareTo(o2.getVersion()));
        List<String> versions = new ArrayList<>();
        for (IToolchainInstance instance : instances) {
            versions.add(instance.getVersion().getVersionString());
        }
        Collections.reverse(versions);

        return versions.toArray(new String[versions.size()]);
    }

    protected IBoard getBoard(@NonNull String boardId)
    {
        AtomicReference<IBoard> board = new AtomicReference<>();
        // Boards are looked up under the RX toolchain type, not the device target id used by
        // getDevice.
        boolean serviceCalled = ServiceCaller.callOnce(getClass(), IBoardService.class, service -> board.set(service.getBoard(RX_TOOLCHAIN_TYPE, boardId, new NullProgressMonitor())));
        if(!serviceCalled) {
            Platform.getLog(getClass()).error("Error getting board: Unable to access IBoard"); //$NON-NLS-1$
        }
        return board.get();
    }

    /**
     * Keys are matched case-insensitively and unknown keys are ignored. Mappings come out in the
     * map's iteration order. A value that is null or empty means "pick the first applicable launch
     * subtype".
     */
    protected IBuildConfigurationMapping @Nullable [] getConfigMappings(@NonNull IHeadlessPGBuildConfigMappingFactory fConfigMappingFactory, @NonNull Map<String, String> launchConfigurations,
            @NonNull String debuggerDeviceName)
    {
        List<IBuildConfigurationMapping> mappings = new ArrayList<>();

        launchConfigurations.entrySet().stream().forEach(debugger -> {
            if("HardwareDebug".equalsIgnoreCase(debugger.getKey())) { //$NON-NLS-1$
                // Hardware debug mapping
                IBuildConfigurationMapping configMapping = fConfigMappingFactory.createHardwareDebugConfigMapping();
                if(configMapping != null) {
                    if(debugger.getValue() != null && !debugger.getValue().isEmpty()) {
                        // set debugger type passed
                        mappings.add(configMapping.setLaunchConfigSubType(debugger.getValue()));
                    } else {
                        // get all applicable subtypes
                        ILaunchSubType[] types = getLaunchSubTypes(configMapping, debuggerDeviceName);
                        // With no applicable subtype the hardware debug mapping is dropped. The
                        // Debug branch instead keeps its mapping without a subtype.
                        if(types.length > 0) {
                            // set first debug type
                            mappings.add(configMapping.setLaunchConfigSubType(types[0].getId()));
                        }
                    }
                }
            } else if ("Debug".equalsIgnoreCase(debugger.getKey())) { //$NON-NLS-1$
                IBuildConfigurationMapping configMapping = getDebugConfigurationMapping(fConfigMappingFactory, debuggerDeviceName, debugger.getValue());
                if(configMapping != null) {
                    mappings.add(configMapping);
                }
            } else if ("Release".equalsIgnoreCase(debugger.getKey())) { //$NON-NLS-1$
                // get release mapping
                mappings.add(fConfigMappingFactory.createReleaseConfigMapping());
            }
        });

        return mappings.toArray(new IBuildConfigurationMapping[0]);
    }

    /**
     * deviceId holds the requested launch subtype id. The mapping is returned without a subtype
     * when none is requested and none applies, and null only when the factory gives none.
     */
    private IBuildConfigurationMapping getDebugConfigurationMapping(@NonNull IHeadlessPGBuildConfigMappingFactory fConfigMappingFactory, @NonNull String debuggerDeviceName, String deviceId)
    {
        IBuildConfigurationMapping configMapping = fConfigMappingFactory.createDebugConfigMapping();
        if (configMapping != null) {
            if (deviceId != null && !deviceId.isEmpty()) {
                return configMapping.setLaunchConfigSubType(deviceId);
            }

            ILaunchSubType[] subTypes = getLaunchSubTypes(configMapping, debuggerDeviceName);
            if (subTypes.length > 0) {
                return configMapping.setLaunchConfigSubType(subTypes[0].getId());
            }
        }
        return configMapping;
    }

    private ILaunchSubType[] getLaunchSubTypes(@NonNull IBuildConfigurationMapping configMapping, @NonNull String debuggerDeviceName)
    {
        // A mapping with no launch type id, or a type with no registered factory, yields an empty
        // array, so callers fall back to no subtype.
        String typeId = configMapping.getLaunchConfigTypeId();
        if(typeId != null) {
            ICLaunchConfigurationFactory factory = CLaunchConfigurationFactoryManager.getInstance().getFactory(typeId);
            if (factory != null) {
                Map<@NonNull String, @NonNull String> model = new HashMap<>();
                // Subtypes decide their own applicability from this model; only the DEVICE entry
                // is supplied.
                model.put("DEVICE", debuggerDeviceName); //$NON-NLS-1$
                return Arrays.stream(factory.getSubTypes()).filter( t -> t.isApplicable(model)).toArray( ILaunchSubType[]::new);

            }
        }
        return new ILaunchSubType[0];
    }

    /**
     * Returns null when parentPath is missing or not a directory. Otherwise it returns the parent
     * path itself, or the parent plus projectName when hasProjectDir is set: "/ws", "demo", true
     * gives "/ws/demo". The result itself is not checked for existence.
     */
    protected File getProjectLocation(String parentPath, String projectName, boolean hasProjectDir)
    {
        IPath path = new Path(parentPath);
        File projectFolder = path.toFile();
        if(!projectFolder.exists() || !projectFolder.isDirectory()) {
            return null;
        }

        if(hasProjectDir) {
            path = path.append(projectName);
        }

        return path.toFile();
    }

    protected boolean validateToolchain(@NonNull Map<@NonNull String, @NonNull String> model)
    {
        // Only the presence of toolchainType is required; its value is not compared with
        // RX_TOOLCHAIN_TYPE.
        if(!model.containsKey("toolchainType")) { //$NON-NLS-1$
            return false;
        }

        // A missing toolchainVersion passes null, which makes getToolchain fall back to the newest
        // installed toolchain.
        IToolchainInstance tc = getToolchain(model.get("toolchainVersion")); //$NON-NLS-1$
        if(tc == null) {
            return false;
        }

        return true;
    }

    protected boolean validateDevice(@NonNull Map<@NonNull String, @NonNull String> model)
    {
        if(!model.containsKey("device")) { //$NON-NLS-1$
            return false;
        }

        // Valid only when the device resolves under the GNU_RX target id.
        IPGDevice device = getDevice(model.get("device")); //$NON-NLS-1$
        if(device == null) {
            return false;
        }

        return true;
    }

    protected boolean validateProjectLocation(@NonNull Map<@NonNull String, @NonNull String> model)
    {
        // An absent location counts as valid; a present one must be an existing directory.
        if(model.containsKey("location")) { //$NON-NLS-1$
            File projectFolder = new File(model.get("location")); //$NON-NLS-1$
            if(!projectFolder.exists() || !projectFolder.isDirectory()) {
                return false;
            }
        }

        return true;
    }

    protected Map<String, String> getRequestDebugConfigurations(@NonNull Map<@NonNull String, @NonNull String> model)
    {
        // Requested build/debug configurations
        Map<String, String> map = new HashMap<>();
        if(model.containsKey("debugger")) { //$NON-NLS-1$
            // The generic debugger entry gets an empty subtype, meaning "choose the default". The
            // specific attributes below are stored afterwards, so they overwrite it. Example:
            // debugger=Debug plus debugger_Debug=X yields Debug→X.
            map.put(model.get("debugger"), ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if(model.containsKey(ATTRIB_HARDWARE_DEBUG)) {
            map.put("HardwareDebug", model.get(ATTRIB_HARDWARE_DEBUG)); //$NON-NLS-1$
        }
        if(model.containsKey(ATTRIB_DEBUG)) {
            map.put("Debug", model.get(ATTRIB_DEBUG)); //$NON-NLS-1$
        }
        if(model.containsKey(ATTRIB_RELEASE)) {
            // Only the key's presence matters; any value given for debugger_Release is dropped.
            map.put("Release", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return map;
    }
}
