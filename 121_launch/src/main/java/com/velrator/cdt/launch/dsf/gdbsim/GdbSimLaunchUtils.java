package com.velrator.cdt.launch.dsf.gdbsim;

import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.annotation.NonNull;

/**
 * A collection of methods used to manage Velrator debug 'launches' where the debug engine
 * is using GDB.
 */
@SuppressWarnings("nls")
class GdbSimLaunchUtils {

    /** Class uses for modeling a GDB simulator type */
    @Immutable
    static class GdbSimulator implements ILaunchSubType {

        /** Name */
        private final @NonNull String fName;

        /** GDB Command */
        private final @NonNull String fGdbCommand;

        /** Support file alias */
        private @NonNull String fSupportFileId;

        /** Device group regex */
        private final @NonNull Pattern fDeviceGroupRegex;

        /**
         * Constructor
         */
        public GdbSimulator(@NonNull String name, @NonNull String command, @NonNull String supportFileId,
                @NonNull String groupRegex) {
            fName = name;
            fGdbCommand = command;
            fSupportFileId = supportFileId;
            // Compiled once here; a bad pattern string throws PatternSyntaxException when the
            // class is initialised, so all simulators fail to load.
            fDeviceGroupRegex = Pattern.compile(groupRegex);
        }

        /**
         * Checks the device group (or the device name, if it has no group) against the simulator's regex.
         */
        public boolean isApplicableToDevice(String deviceName) {
            if (deviceName == null) {
                return false;
            }

            // The group is preferred when one exists; matches() needs the whole string to match,
            // so the regexes end with ".*" to act as prefix checks.
            String devGroup = DeviceNameUtils.getDeviceGroup(deviceName);
            if (devGroup == null) {
                return fDeviceGroupRegex.matcher(deviceName).matches();
            }
            return fDeviceGroupRegex.matcher(devGroup).matches();
        }

        /**
         * @return Returns the name.
         */
        public String getName() {
            return fName;
        }

        /**
         * @return the gdbCommand
         */
        public String getGdbCommand() {
            return fGdbCommand;
        }

        @Override
        public @NonNull String getId() {
            // The GDB command doubles as the subtype id, so two simulators sharing a command would
            // share an id.
            return fGdbCommand;
        }

        // -------------------------- Methods for interface ILaunchSubType -------------------------------

        public @NonNull String getSupportFileAlias() {
            return fSupportFileId;
        }

        public boolean isApplicable(@NonNull Map<@NonNull String, @NonNull String> model) {
            // A model without a DEVICE key yields null, which isApplicableToDevice answers with
            // false.
            return isApplicableToDevice(model.get("DEVICE"));
        }

    }

    private static final Set<@NonNull GdbSimulator> SIMULATORS;
    static {
        // GdbSimulator does not override equals or hashCode, so the set keeps every entry. HashSet
        // iteration order is unspecified, so if two regexes matched one device the choice would be
        // arbitrary.
        SIMULATORS = new HashSet<>();
        SIMULATORS.add(new GdbSimulator("RX GDB", "rx-elf-gdb", "rx-debug", "RX.*"));
        SIMULATORS.add(new GdbSimulator("RL78 GDB", "rl78-elf-gdb", "rl78-debug", "RL78.*"));
        SIMULATORS.add(new GdbSimulator("RH850 GDB", "v850-elf-gdb", "rh850-debug", "RH850.*"));
        SIMULATORS.add(new GdbSimulator("ARM (RZ) GDB", "arm-none-eabi-gdb", "rz-debug", "((RZ)|(EC-1)).*"));
    }

    /** Default device used if the project device cannot be determined (if applicable) */
    private static final String DEFAULT_DEVICE_NAME = "RH850"; //$NON-NLS-1$

    private GdbSimLaunchUtils() {
    }

    /**
     * @param pro The project for which to get the GDB command.
     * @return The path to the GDB executable as determined from the device of the given project.
     */
    public static String getGdbPathForProject(IProject pro) throws CoreException {
        return getGdbPathForProject(pro, false);
    }

    /**
     * Returns the GDB command for this launch configuration
     * 
     * @param configuration The launch configuration.
     * @param ignoreErrors If <code>true</code>, errors are logged instead of thrown.
     * @return The GDB command, or "gdb" if it could not be determined.
     */
    public static String getGdbPathForConfiguration(ILaunchConfiguration configuration, boolean ignoreErrors)
            throws CoreException {
        String debugTool = "gdb"; //$NON-NLS-1$
        try {
            // An empty project name skips lookup and leaves the "gdb" fallback.
            String projName = configuration.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
            if (!projName.isEmpty()) {
                IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
                // Defaults are allowed here so a project without a device still gets the RH850 GDB
                // instead of an exception.
                String gdbPath = getGdbPathForProject(proj, true);
                if (gdbPath != null) {
                    debugTool = gdbPath;
                }

            }
        } catch (CoreException e) {
            if (!ignoreErrors) {
                throw e;
            }
            Activator.logCoreException(e);
        }
        return debugTool;
    }

    /**
     * @param pro The project for which to get the GDB command.
     * @param allowDefault If <code>true</code>, a default GDB will be returned if one can not be determined for the device.
     * @return The path to the GDB executable as determined from the device of the given project.
     */
    public static String getGdbPathForProject(IProject pro, boolean allowDefault) throws CoreException {
        String deviceName = DeviceNameUtils.getProjectDevice(pro);
        String retPath;
        if (deviceName == null || deviceName.isEmpty()) {
            if (!allowDefault) {
                // Only raised when defaults are not allowed; getGdbPathForConfiguration always
                // allows them.
                throw Activator.createErrorException("Cannot determine device for project " + pro.getName());
            }
            deviceName = DEFAULT_DEVICE_NAME;
        }
        retPath = getGdbPathForDevice(deviceName);
        return retPath;
    }

    /**
     * @param deviceName The device for which to get the GDB command.
     * @return The path to the GDB executable for the given device.
     */
    public static String getGdbPathForDevice(String deviceName) {
        return getGdbCommandForDevice(deviceName);
    }

    /**
     * Returns the GDB command that will be used to launch a configuration for the given device.
     * 
     * @param deviceName The device name.
     * @return The GDB command for the given device (or null if it could not be found).
     */
    private static String getGdbCommandForDevice(String deviceName) {
        for (GdbSimulator sim : SIMULATORS) {
            if (sim.isApplicableToDevice(deviceName)) {
                IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
                // Builds a variable reference such as ${velrator.support.targetLoc:rx-debug} that
                // is resolved at launch time, so the returned path is unresolved text.
                String supportFilePath = manager.generateVariableExpression(
                        "velrator.support.targetLoc", sim.getSupportFileAlias());
                return supportFilePath + "/" + sim.getGdbCommand();
            }
        }
        // No simulator matched the device.
        return null;
    }

    /**
     * @return An array of simulators supported by these factories.
     */
    public static @NonNull ILaunchSubType[] getSimulators() {
        // Order of the array follows HashSet iteration and is not stable.
        return SIMULATORS.toArray(new ILaunchSubType[0]);
    }

}
