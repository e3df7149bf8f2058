/*
 * Collects debugger device support files for one device family across a sorted set of supported
 * versions, merging each version's array into one ordered set with no duplicates. The two
 * collectors share the same loop and differ only in which abstract hook they call, one for debug
 * device files and one for the WS variant. Subclasses bind each hook to a lookup on the support
 * locations helper.
 */
package com.velrator.cdt.ddsc.arm.debug.support;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.debugsupport.AbstractDDSCDebugDeviceFileProviderBase;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;

public abstract class AbstractARMDebugDeviceFileProviderBase extends AbstractDDSCDebugDeviceFileProviderBase {

    /**
     * Walks the versions in the sorted set's order and adds each hook result; with versions 1.0.0
     * and 2.0.0 both returning file A, A appears once, at its 1.0.0 position.
     */
    protected Set<File> getDebuggerDeviceFiles(IDeviceFamilyContext deviceFamilyContext,
                                               SortedSet<SemVersion> supportedFSPVersions) {

        // Collect files in the iteration order of the given versions
        Set<File> deviceFiles = new LinkedHashSet<File>();

        DDSCSupportLocationsHelper supportLocationHelper = getSupportLocationsHelper(deviceFamilyContext);
        // When no helper is found for the context, the method returns an empty set rather than
        // null.
        if (supportLocationHelper != null) {
            for (SemVersion fspVersion : supportedFSPVersions) {

                File[] versionedFiles = getVersionedDebugDeviceSupportFiles(fspVersion, supportLocationHelper);
                // A null or empty array for a version adds nothing, and the loop moves on to the
                // next version.
                if ((versionedFiles != null) && (versionedFiles.length > 0)) {
                    deviceFiles.addAll(Arrays.asList(versionedFiles));
                }
            }
        }
        return deviceFiles;
    }

    /**
     * Same loop as the debug collector, but each version is resolved through the WS hook instead.
     */
    protected Set<File> getDebuggerWSDeviceFiles(IDeviceFamilyContext deviceFamilyContext,
            SortedSet<SemVersion> supportedFSPVersions) {

        // Collect files in the iteration order of the given versions
        Set<File> deviceFiles = new LinkedHashSet<File>();

        DDSCSupportLocationsHelper supportLocationHelper = getSupportLocationsHelper(deviceFamilyContext);
        if (supportLocationHelper != null) {
            for (SemVersion fspVersion : supportedFSPVersions) {

                File[] versionedFiles = getVersionedWSDebugDeviceSupportFiles(fspVersion, supportLocationHelper);
                if ((versionedFiles != null) && (versionedFiles.length > 0)) {
                    deviceFiles.addAll(Arrays.asList(versionedFiles));
                }
            }
        }
        return deviceFiles;
    }

    /**
     * Called once per version in the set; the caller treats a null or empty result as no files for
     * that version.
     */
    abstract protected File[] getVersionedDebugDeviceSupportFiles(SemVersion version,
                                                                  DDSCSupportLocationsHelper helper);
    abstract protected File[] getVersionedWSDebugDeviceSupportFiles(SemVersion version,
                                                                  DDSCSupportLocationsHelper helper);

}
