package com.velrator.hardwaredebug.launch;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.io.File;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * These are static helpers that read device and option settings from launch configurations.
 */
public class HardwareDebugUtils {

    /**
     * The name of the IO files path, relative to the debugger support files base path.
     */
    private static final String IO_FILES_PATH_NAME = "Iofiles"; //$NON-NLS-1$

	
	/**
	 * Return the Device assigned in the specified launch configuration, null
	 * if none found.
	 * 
	 * @param config
	 * @return
	 * @throws CoreException
	 */
    public static IVelratorGDBDevice getGDBJtagDevice(ILaunchConfiguration config) throws CoreException, NullPointerException {
		IVelratorGDBDevice gdbJtagDevice = null;

        // A missing device id becomes "". The factory lookup then decides whether "" matches any
        // contribution.
        final String jtagDeviceId = config
				.getAttribute(HardwareDebugConstants.ATTR_JTAG_DEVICE_ID, ""); //$NON-NLS-1$
		final GDBServerContribution availableDevice = GDBServerContributionFactory
				.getInstance().getGDBServerContribution(jtagDeviceId);
		// When no contribution is registered for the id, this returns null instead of throwing.
		if (availableDevice != null) {
			gdbJtagDevice = availableDevice.getServer();
		}
		return gdbJtagDevice;
	}

	/**
	 * Return the Velrator Target Device assigned in the specified launch
	 * configuration, null if none found.
	 * 
	 * @param config
	 * @return
	 */
	public static IVelratorTargetDevice getVelratorTargetDevice(final ILaunchConfiguration config) {
		IVelratorTargetDevice dev = null;
        IVelratorGDBDevice gdbJtagDevice = null;

        // A lookup failure is only logged, and the caller gets null as if no device were
        // configured.
        try {
            gdbJtagDevice = getGDBJtagDevice(config);
        }
        catch (NullPointerException | CoreException e) {
            RCCorePlugin.logException(e);
        }
        if (gdbJtagDevice != null) {
			try {
                final String deviceName = config.getAttribute(HardwareDebugConstants.ATTR_TARGET_DEVICE, ""); //$NON-NLS-1$
                // An empty target name gives null without asking the device.
                if (deviceName != null && !deviceName.isEmpty()) {
					// getDevice is called only for names the device reports as supported.
					if (gdbJtagDevice.supportsTargetDevice(deviceName)) {
						dev = gdbJtagDevice.getDevice(deviceName);
					}
				}
			} catch (final CoreException e) {
				RCCorePlugin.logException(e);
			}
		}
		return dev;
	}

	/**
     * Supply the IO file name based upon the target device.
	 * 
     * @param launchConfig
	 * @return
	 */
	@Deprecated(since = "3.16", forRemoval = true)
	public static String getDefaultIOFileName(final ILaunchConfiguration launchConfig) {
		String retName = null;

		try {
            String deviceName = ""; //$NON-NLS-1$

            // When the attribute is absent, deviceName stays "". supportsTargetDevice then decides
            // the result.
            deviceName = launchConfig.getAttribute(HardwareDebugConstants.ATTR_TARGET_DEVICE, ""); //$NON-NLS-1$

			final IVelratorGDBDevice gdbDevice = getGDBJtagDevice(launchConfig);
			if(gdbDevice == null) {
				final Status status = new Status(Status.ERROR, "com.velrator.cdt.core", "Unable to find IO file path, device not found."); //$NON-NLS-1$ //$NON-NLS-2$
				RCCorePlugin.logException(new CoreException(status));
				return ""; //$NON-NLS-1$
			}
			final IPath rootPath = gdbDevice.getSupportFileBasePath(launchConfig);
			// Variables are resolved only for checking files on disk. The returned name is rebuilt
			// from the unresolved rootPath, so the variables stay in it.
			final IPath resolvedPath = resolvePathVariables(rootPath.toString());
			IVelratorTargetDevice dev = null;
			if (gdbDevice != null) {
                if (gdbDevice.supportsTargetDevice(deviceName)) {
                    dev = gdbDevice.getDevice(deviceName);
                }
            }
			if (dev != null) {
				final IPath ioFilesFolder = resolvedPath
						.append(IO_FILES_PATH_NAME);
                String seriesName = dev.getSeries();
                String familyName = dev.getFamily();
                String fileExtension = ".sfrx"; //$NON-NLS-1$
                // The device-specific file wins, for example Iofiles/<device>.sfrx. The fallback
                // is <series><family>.sfrx, or <series>.sfrx when the family is null or empty.
                IPath deviceSpecificFile = ioFilesFolder.append(
                        deviceName + fileExtension);
                IPath seriesSpecificFile = null;
                if (familyName != null && !familyName.isEmpty()) {
                    seriesSpecificFile = ioFilesFolder.append(seriesName
                            + familyName + fileExtension);
                } else {
                    seriesSpecificFile = ioFilesFolder.append(seriesName + fileExtension);
                }
                final File deviceSpecific = deviceSpecificFile.toFile();
				if (deviceSpecific.exists()) {
					retName = deviceSpecificFile.toPortableString();
				} else {
					final File seriesSpecific = seriesSpecificFile.toFile();
					if (seriesSpecific.exists()) {
						retName = seriesSpecificFile.toPortableString();
					}
				}
			}
			// The found file is made relative to the resolved root and then appended to the
			// unresolved root. This keeps the result portable across machines that resolve the
			// variables differently.
			if (retName != null) {
				final IPath relativePath = new Path(retName)
						.makeRelativeTo(resolvedPath);
				retName = rootPath.append(relativePath).toString();
			}
		} catch (final Exception ex) {
            RCCorePlugin.logException(ex);
			return ""; //$NON-NLS-1$
		}
		return retName;
	}

	/**
	 * Supply the given path with variables resolved.
	 * 
	 * @param path
	 * @return
	 * @throws CoreException
	 */
	public static IPath resolvePathVariables(final String path) throws CoreException {
		// The false argument tells the variable manager not to report undefined variables as an
		// error.
		final String resolvedPath = VariablesPlugin.getDefault()
				.getStringVariableManager()
				.performStringSubstitution(path, false);
		return new Path(resolvedPath);
	}

	/**
	 * Answer true if the given path is contained in the containing path.
	 * 
	 * @param path The path to test
	 * @param containingPath The containing path
	 * @return
	 */
	public static boolean isPathContained(final IPath path, final IPath containingPath) {
		// The test compares leading segments only. An empty containingPath therefore contains
		// every path, and a path equal to containingPath counts as contained.
		final int containerSegments = containingPath.segmentCount();
		if (path.matchingFirstSegments(containingPath) == containerSegments) {
			return true;
		}
		return false;
	}

	/**
	 * Method isResetAfterReloadChecked.
	 * 
	 * @param config
	 *            the debug configuration
	 * @return boolean
	 */
	public static boolean isResetAfterReloadChecked(final ILaunchConfiguration config)
	{
		return isDebugConfigAttributeSet(config, HardwareDebugConstants.ATTR_RESET_AFTER_RELOAD,
				HardwareDebugConstants.DEFAULT_RESET_AFTER_RELOAD);
	}

	/**
	 * Answers if hot plug is enabled in the debug configuration.
	 * 
	 * @param config
	 *            the debug configuration
	 * @return boolean, true if hot plug is enabled
	 */
	public static boolean isHogPlugChecked(final ILaunchConfiguration config)
	{
		return isDebugConfigAttributeSet(config, HardwareDebugConstants.ATTR_ENABLE_HOT_PLUG,
				HardwareDebugConstants.DEFAULT_ENABLE_HOT_PLUG);
	}

	/**
	 * Check and answer if provided attribute-id is set in the provided launch config.
	 * 
	 * @param config
	 *            the debug launch configuration
	 * @param attributeId
	 *            the attribute ID to check
	 * @param defaultValue
	 *            the default value
	 * @return boolean true if set
	 */
	public static boolean isDebugConfigAttributeSet(final ILaunchConfiguration config, final String attributeId,
			final boolean defaultValue)
	{
		try
		{
			// The lookup goes through a working copy, because the key is matched by substring and
			// not requested directly.
			final ILaunchConfigurationWorkingCopy workingCopy = config.getWorkingCopy();
			final Map<String, Object> attributes = workingCopy.getAttributes();
			for (final Map.Entry<String, Object> entry : attributes.entrySet()) {
				// The first key containing the suffix wins, and iteration order follows the
				// returned map. The value must be a Boolean or the cast throws ClassCastException,
				// which is not caught here.
				if (entry.getKey().contains(attributeId)) {
					return (Boolean) entry.getValue();
				}
			}
		}
		catch (final CoreException ex)
		{
			RCCorePlugin.logException(ex);
		}
		// The default is returned both when no key matches and when reading the attributes fails.
		return defaultValue;
	}
}
