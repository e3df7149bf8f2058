package com.velrator.cdt.debug.consumptioncurrent.services;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.Version;

/**
 * Provides comparison operation with current toolchain version from Eclipse environment
 */
public final class VelratorToolChainVersion {

    /**
     * This class provides implementation to manage Velrator Toolchain Version:
     */
   private static final class VelratorToolchainVersionImpl implements IToolchainVersion {

        private final Version tcVersion;

        private final char prefix;

        public VelratorToolchainVersionImpl(String tcVersion) {
            // The first character is the version prefix, lower-cased; the rest must be an OSGi
            // version, e.g. "V3.05.00" gives prefix 'v' and version 3.5.0.
            this.prefix = tcVersion.toLowerCase(Locale.ENGLISH).charAt(0);
            this.tcVersion = Version.parseVersion(tcVersion.substring(1));
        }

        /** {@inheritDoc} */
        @Override
        public int compareTo(IToolchainVersion o) {
            // Only the numeric version is compared; the prefix is ignored, and o must be this same
            // implementation.
            return tcVersion.compareTo(((VelratorToolchainVersionImpl) o).tcVersion);
        }

        public String getVersionString() {
            // Minor and micro are padded to two digits, so prefix 'v' and version 3.5.0 give
            // "v3.05.00".
            return String.format("%s%d.%02d.%02d", Character.valueOf(prefix), Integer.valueOf(tcVersion.getMajor()),
                    Integer.valueOf(tcVersion.getMinor()), Integer.valueOf(tcVersion.getMicro()));
        }
    }

    private VelratorToolChainVersion() {
        // nothing to do
    }

    /**
     * Checks if current input (version of toolchain from Eclipse) is below, equal or above to the input=versionInput
     * version of toolchain.
     * 
     * @param versionInput
     *            version of toolchain to be compared
     * @return a negative value if current input version of toolchain from Eclipse < input version of toolchain,
     *         0 if current input version of toolchain from Eclipse == input version of toolchain
     *         a positive value if current input version of toolchain from Eclipse > input version of toolchain
     */
    public static int compareWithCurrentToolchainVersion(@NonNull IConfiguration configuration, String versionInput) {
        String versionCurrentInput = ToolchainInfoStore.getToolchainVersion(configuration);
        VelratorToolchainVersionImpl currentToolchain = new VelratorToolchainVersionImpl(versionCurrentInput);

        // A result below 0 means the project's toolchain is older than versionInput; the sign
        // follows Version.compareTo.
        return currentToolchain.compareTo(new VelratorToolchainVersionImpl(versionInput));
    }
}
