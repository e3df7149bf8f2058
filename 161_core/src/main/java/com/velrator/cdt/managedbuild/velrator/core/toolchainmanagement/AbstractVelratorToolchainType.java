/*
 * Supplies the version value type and the base instance class that toolchain types build on. A
 * version keeps a lowercase letter prefix plus an OSGi Version, compares only the numeric part,
 * and prints minor and micro padded to two digits. An instance stores its root path with a
 * trailing separator and a private copy of its attributes. It is valid only while bin\<compiler
 * command> exists.
 */
package com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

public abstract class AbstractVelratorToolchainType implements IToolchainType {

    public static final class VelratorToolchainVersion
            implements IToolchainVersion {

        private final Version tcVersion;

        private final char prefix;

        /**
         * Requires a leading letter followed by text Version.parseVersion accepts. For example,
         * "V3.04.00" gives prefix 'v' and version 3.4.0. An empty string or a bad number throws
         * instead.
         */
        public VelratorToolchainVersion(String tcVersion) {
            this.prefix = tcVersion.toLowerCase(Locale.ENGLISH).charAt(0);
            this.tcVersion = Version.parseVersion(tcVersion.substring(1));
        }

        @Override
        public int compareTo(IToolchainVersion o) {
            // The prefix is ignored, so "v1.0.0" and "w1.0.0" compare equal. The argument must be
            // a VelratorToolchainVersion, or the cast fails.
            return tcVersion.compareTo(((VelratorToolchainVersion)o).tcVersion);
        }

        @Override
        public String getVersionString() {
            // Version 3.4.0 with prefix 'v' prints as "v3.04.00", which restores the zero padding
            // that parsing removed.
            return String.format("%s%d.%02d.%02d", prefix, //$NON-NLS-1$
                    tcVersion.getMajor(), tcVersion.getMinor(),
                    tcVersion.getMicro());
        }

    }

    public static abstract class AbstractVelratorToolchainInstance
            implements IToolchainInstance {

        private VelratorToolchainVersion fVersion;

        private IPath fPath;

        private Map<String, String> fAttributes;

        public AbstractVelratorToolchainInstance(IPath path,
                VelratorToolchainVersion version,
                Map<String, String> attributes) {
            // The trailing separator keeps this path in the same form as the detector's known-path
            // checks, and lets getCompilerPath append "bin" directly.
            this.fPath = path.addTrailingSeparator();
            this.fVersion = version;
            // The attributes are copied here and copied again in getAttributes, so callers can
            // never change this instance's map.
            this.fAttributes = new HashMap<>(attributes);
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

        protected abstract String getCompilerCommand();

        @Override
        public boolean isPathValid() {
            return getCompilerPath().append(getCompilerCommand() +
                    getPlatformExecutableExtension()).toFile().exists();
        }

        @Override
        public boolean isSupportedVersion() {
            return true;
        }

        protected String getPlatformExecutableExtension() {
            return Platform.OS_WIN32.equals(Platform.getOS()) ? ".exe" : ""; //$NON-NLS-1$ //$NON-NLS-2$
        }

        @Override
        public Map<String, String> getAttributes() {
            return new HashMap<>(fAttributes);
        }

        @Override
        public String getAttribute(String key) {
            return fAttributes.get(key);
        }


    }

}
