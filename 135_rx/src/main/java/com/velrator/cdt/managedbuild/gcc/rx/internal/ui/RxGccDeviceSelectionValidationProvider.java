/*
 * Checks whether a chosen toolchain suits a chosen device and returns either a warning status or
 * OK. It reads the device's builder options from its target XMI description. It then warns KPIT
 * GNU RX toolchains about devices whose ISA option mentions v3, and warns any toolchain whose
 * version is older than the device's required version. The first warning found is returned, so an
 * ISA warning hides a version warning.
 */
package com.velrator.cdt.managedbuild.gcc.rx.internal.ui;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.gcc.rx.toolchain.management.KpitGnuRXToolchainType;
import com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages.Messages;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.math.BigInteger;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.BuilderOptions;

public class RxGccDeviceSelectionValidationProvider implements IDeviceSelectionValidationProvider {

    @Override
    public @NonNull IStatus validateDeviceSelection(@Nullable IToolchainInstance toolchain, @Nullable IPGDevice device) {
        // Without both inputs, or for a device that is not XMI-backed, no options can be read, so
        // the method falls through to OK.
        if (toolchain != null && device != null && device instanceof XmiPGDevice) {
            Map<String, BuilderOptions> builderMapOptions = TargetXmiHelper.getBuilderOptionsMapForDevice(((XmiPGDevice) device).getXmiDevice());
            
            // For KPIT GNU RX toolchains, warn about devices using ISA v3.
            if (toolchain instanceof KpitGnuRXToolchainType.KpitGnuRXToolchainInstance) {
                // A device with no ".isa" entry skips the ISA check.
                BuilderOptions misaVersion = builderMapOptions.get(".isa");
                if (misaVersion != null) {
                    // This is a substring test, so any value containing "v3" matches.
                    if (misaVersion.getValue().contains("v3")) {
                        return new Status(IStatus.WARNING, "unknown", Messages.RXMisaVersionWarning);
                    }
                }
            }
            
            // Warn if the selected toolchain is older than the version required by the device
            String version = toolchain.getVersion().getVersionString();
            // A device with no ".toolchainVersion" entry sets no minimum and gets no version
            // warning.
            BuilderOptions toolchainVersion = builderMapOptions.get(".toolchainVersion");
            if (toolchainVersion != null) {
                // Versions are compared component by component, numerically where both parts are numbers.
                if (compareVersions(version, toolchainVersion.getValue()) < 0) {
                    return new Status(IStatus.WARNING, "unknown", Messages.DeviceNotSupportedWarning);
                }
            }
        }
        
        return new Status(IStatus.OK,"com.velrator.cdt.managedbuild.gcc.rx", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns a negative, zero or positive value when a is older than, equal to or newer than b.
     * For example, "4.8.4" against "4.8.10" compares 4 with 10 on the third part and gives a
     * negative result.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."); //$NON-NLS-1$
        String[] pb = b.split("\\."); //$NON-NLS-1$
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing trailing parts count as "0", so "8.3" and "8.3.0" compare equal.
            String x = i < pa.length ? pa[i].trim() : "0"; //$NON-NLS-1$
            String y = i < pb.length ? pb[i].trim() : "0"; //$NON-NLS-1$
            int c;
            // BigInteger keeps long digit runs from overflowing. If either part is not purely
            // digits, the parts are compared as strings, so "10rc" sorts before "9rc".
            if (x.matches("\\d+") && y.matches("\\d+")) { //$NON-NLS-1$ //$NON-NLS-2$
                c = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

}
