package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Checks the selected CCRX device against known possible errors.
 */
public class CCRXDeviceSelectionValidationProvider implements IDeviceSelectionValidationProvider {

    /**
     * Checks the selected CCRX device against known possible errors.
     *
     * @param toolchain
     *            the selected toolchain
     * @param device
     *            the selected device
     * @return an IStatus object to indicate the result of the validation. A
     *         non-OK IStatus with a human-readable message will trigger the
     *         project creation wizard to show a warning toolTip specific to
     *         this message; an OK IStatus will result in no warning. The
     *         message from an OK IStatus will be ignored.
     *
     */
    @Override
    public @NonNull
    IStatus validateDeviceSelection(@Nullable IToolchainInstance toolchain, @Nullable IPGDevice device) {
        // Missing toolchain or device, or a version string that does not match, gives OK with no
        // warning.
        if (toolchain != null && device != null) {
            // Expects one letter, then major.minor, then a dot and anything after; for example
            // "V2.01.00" gives major 2 and minor 1. A string with no third part fails to match.
            Pattern matcher = Pattern.compile("(?:[A-Z|a-z])([0-9]+)(?:\\.)([0-9]+)(?:\\.)(?:.*)"); //$NON-NLS-1$
            Matcher tcMatcher = matcher.matcher(toolchain.getVersion().getVersionString());
            if (tcMatcher.matches()) {
                int majorVersion = Integer.parseInt(tcMatcher.group(1));
                int minorVersion = Integer.parseInt(tcMatcher.group(2));
                String deviceFamily = DeviceNameUtils.getDeviceGroup(device.getBuilderDeviceName());

                // RX200 support starts at 1.2, so 1.1 warns and 1.2 or 2.0 does not.
                boolean supportRX200 = ((majorVersion > 1) || (majorVersion == 1 && minorVersion >= 2));
                // RX230 is left out here because it is checked against the stricter RXv2 rule
                // below.
                if (deviceFamily != null && deviceFamily.startsWith("RX2") && !"RX230".equals(deviceFamily)) { //$NON-NLS-1$ //$NON-NLS-2$
                    if (!supportRX200) {
                        return new Status(IStatus.WARNING, "com.velrator.cdt.managedbuild.velrator.ccrx.ui", String.format( //$NON-NLS-1$
                                Messages.ProjectGeneration_RX200Series_CompilerVersionWarning, deviceFamily));
                    }
                }

                // RXv2 support starts at 2.1, so 2.0 warns.
                boolean supportsRxV2 = ((majorVersion > 2) || (majorVersion == 2 && minorVersion >= 1));
                if (("RX64M".equals(deviceFamily) || "RX71M".equals(deviceFamily) || "RX230".equals(deviceFamily))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    if (!supportsRxV2) {
                        return new Status(IStatus.WARNING, "com.velrator.cdt.managedbuild.velrator.ccrx.ui", String.format( //$NON-NLS-1$
                                Messages.ProjectGeneration_RXv2Core_CompilerVersionWarning, deviceFamily));
                    }
                }
            }
        }

        // The message of an OK status is ignored, so it is empty.
        return new Status(IStatus.OK, "com.velrator.cdt.managedbuild.velrator.ccrx.ui", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
