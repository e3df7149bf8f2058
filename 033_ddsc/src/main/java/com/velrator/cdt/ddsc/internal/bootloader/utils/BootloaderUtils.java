package com.velrator.cdt.ddsc.internal.bootloader.utils;

import com.velrator.cdt.ddsc.bootloader.BundleUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Util class to read and save project properties concerning bootloader
 * Only a single search or change each time required. No caching done
 */
public class BootloaderUtils {
    // preference key used to store settings between sessions in IProject properties; the same key
    // the content generator reads (node and key are both the bundle id)
    private static final String BOOTLOADER_PREF = "com.velrator.cdt.ddsc.bootloader"; //$NON-NLS-1$

    /**
     * Not instantiable; all methods are static.
     */
    private BootloaderUtils() {
    }

    /**
     * Sets whether the given project flash loader should use a bootloader
     * @param isBootloader whether or not the user should work in bootloader mode.
     */
    public static void setBootloader(IDDSCProject iDDSCProject, boolean isBootloader) {
        IEclipsePreferences bootloaderNode = iDDSCProject.getPreferenceScope().getNode("com.velrator.cdt.ddsc.bootloader"); //$NON-NLS-1$
        boolean hasBootloader = bootloaderNode.getBoolean(BOOTLOADER_PREF, false);
        // Only a real change is written and flushed, so repeating the current value never touches
        // the backing store. Because an absent key reads as false, setting false on a project that
        // never stored the key writes nothing.
        if (hasBootloader != isBootloader) {
            bootloaderNode.putBoolean(BOOTLOADER_PREF, isBootloader);
            try {
                // persist the changed setting
                bootloaderNode.flush();
            } catch (BackingStoreException e) {
                // A failed flush is only logged, not rethrown, so callers cannot tell whether the
                // change will survive the session.
                BundleUtils.logException(e);
            }
        }
    }

    /**
     * Checks whether the given project flash loader uses a bootloader
     */
    public static boolean hasBootloader(IDDSCProject iDDSCProject) {
        IEclipsePreferences bootloaderNode = iDDSCProject.getPreferenceScope().getNode("com.velrator.cdt.ddsc.bootloader"); //$NON-NLS-1$
        // A project that has never stored the setting reads as not using a bootloader.
        return bootloaderNode.getBoolean(BOOTLOADER_PREF, false);
    }
}
