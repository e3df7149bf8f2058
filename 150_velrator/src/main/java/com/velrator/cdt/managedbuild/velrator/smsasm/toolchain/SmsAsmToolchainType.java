/*
 * Describes the SMS Assembler toolchain type: its fixed id and display name, and a version that
 * keeps a one-letter prefix apart from a numeric major.minor.micro. It also defines an instance
 * pairing an installation directory with such a version and a private copy of its attributes.
 * createInstance rebuilds an instance from a version string such as "V1.2.3". An instance judges
 * itself valid by looking for bin/smsasm under its directory.
 */
package com.velrator.cdt.managedbuild.velrator.smsasm.toolchain;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

public class SmsAsmToolchainType implements IToolchainType {
    public static final String TOOLCHAIN_ID = "velrator.smsasm"; //$NON-NLS-1$
    private static final String TOOLCHAIN_NAME = "Velrator SMS Assembler"; //$NON-NLS-1$
    public static final String TOOLCHAIN_COMPILER_COMMAND = "smsasm"; //$NON-NLS-1$

    public static final class SmsAsmToolchainVersion implements IToolchainVersion {
        private final Version tcVersion;

        private final char prefix;

        /**
         * Expects one letter followed by an OSGi version string: "V1.2.3" gives prefix 'v' and
         * Version 1.2.3. An empty string fails at charAt, and a malformed remainder makes
         * Version.parseVersion throw IllegalArgumentException.
         */
        public SmsAsmToolchainVersion(String tcVersion) {
            this.prefix = tcVersion.toLowerCase(Locale.ENGLISH).charAt(0);
            this.tcVersion = Version.parseVersion(tcVersion.substring(1));
        }

        @Override
        public int compareTo(IToolchainVersion o) {
            // Ordering ignores the prefix, so "a1.2.3" and "v1.2.3" compare equal. The argument
            // must be an SmsAsmToolchainVersion, or the cast throws ClassCastException.
            return tcVersion.compareTo(((SmsAsmToolchainVersion)o).tcVersion);
        }

        @Override
        public String getVersionString() {
            // Minor and micro are padded to two digits, so "V1.2.3" prints as "v1.02.03" while a
            // minor of 10 prints as "10".
            return String.format("%s%d.%02d.%02d", prefix, tcVersion.getMajor(), tcVersion.getMinor(), tcVersion.getMicro()); //$NON-NLS-1$
        }
    }

    /**
     * The directory always carries a trailing separator, and the attribute map is copied, so later
     * changes to the caller's map do not reach the instance.
     */
    public static class SmsAsmToolchainInstance implements IToolchainInstance {

        private SmsAsmToolchainVersion fVersion;
        private IPath fPath;
        private Map<String, String> fAttributes;

        public SmsAsmToolchainInstance(IPath path, SmsAsmToolchainVersion version, Map<String, String> attributes) {
            fPath = path.addTrailingSeparator();
            fVersion = version;
            fAttributes = new HashMap<String, String>(attributes);
        }

        @Override
        public IPath getPath() {
            return fPath;
        }

        @Override
        public IToolchainVersion getVersion() {
            return fVersion;
        }

        protected IPath getCompilerPath() {
            return fPath.append("bin").addTrailingSeparator(); //$NON-NLS-1$
        }

        protected String getCompilerCommand() {
            return TOOLCHAIN_COMPILER_COMMAND;
        }

        @Override
        public boolean isPathValid() {
            // Re-checks the disk on every call, so a toolchain that was moved or removed becomes
            // invalid without re-detection.
            return getCompilerPath().append(getCompilerCommand() + getPlatformExecutableExtension()).toFile().exists();
        }

        @Override
        public boolean isSupportedVersion() {
            return true;
        }

        protected String getPlatformExecutableExtension() {
            // Only the win32 OS gets ".exe"; every other platform uses the bare command name.
            return "win32".equals(Platform.getOS()) ? ".exe" : ""; //$NON-NLS-1$ //$NON-NLS-2$
        }

        @Override
        public Map<String, String> getAttributes() {
            // Each call returns a fresh copy, so callers cannot alter the stored attributes.
            return new HashMap<String, String>(fAttributes);
        }

        @Override
        public String getAttribute(String key) {
            return fAttributes.get(key);
        }

        @Override
        public String getTypeId() {
            return TOOLCHAIN_ID;
        }

        @Override
        public String getName() {
            return TOOLCHAIN_NAME;
        }
    }

    @Override
    public String getId() {
        return TOOLCHAIN_ID;
    }

    @Override
    public String getName() {
        return TOOLCHAIN_NAME;
    }

    @Override
    public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs) throws IllegalArgumentException {
        // The version string must have the form the version constructor expects, such as "V1.2.3";
        // otherwise the IllegalArgumentException from the parsing reaches the caller.
        return new SmsAsmToolchainInstance(path, new SmsAsmToolchainVersion(version), attribs);
    }
}
