package com.velrator.cdt.managedbuild.gcc.core.toolchain.management;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

/**
 * Velrator GCC Toolchain Type Implementation
 * 
 */
public abstract class AbstractVelratorGccToolchainType implements IToolchainType {

    /**
     * Wraps an OSGi Version, so the string must parse as major.minor.micro with an optional
     * qualifier; "4.8" becomes 4.8.0.
     */
    public static final class VelratorGccToolchainVersion implements IToolchainVersion {
        private final Version tcVersion;

        public VelratorGccToolchainVersion(final String tcVersion) {
            this.tcVersion = Version.parseVersion(tcVersion);
        }

        @Override
        public int compareTo(final IToolchainVersion o) {
            // Any KPIT GNU version counts as older than every Velrator GCC version. Any other type
            // is cast to this class, so it must be a VelratorGccToolchainVersion.
            if (o instanceof AbstractKpitGnuToolchainType.KpitGnuToolchainVersion)
                return 1;
            else
                return tcVersion.compareTo(((VelratorGccToolchainVersion) o).tcVersion);
        }

        @Override
        public String getVersionString() {
            // Always gives the normalized OSGi form, so "4.8" comes back as "4.8.0".
            return tcVersion.toString();
        }
    }

    /**
     * Velrator GCC Toolchain Instance Implementation
     */
    public abstract static class AbstractVelratorGccToolchainInstance implements IToolchainInstance {
        /**
         * Minimum version of GCC compiler 
         */
        protected final static VelratorGccToolchainVersion MIN_VERSION = new VelratorGccToolchainVersion("4.8.0");

        /**
         * Version for the GCC that is being managed. 
         */
        private VelratorGccToolchainVersion fVersion;

        /**
         * Path to this instance.
         * Stored with trailing separator. 
         */
        private IPath fPath;

        /**
         * Provides a mapping for the important feature of this compiler.
         */
        private Map<String, String> fAttributes;

        /**
         * Default Constructor
         * 
         * @param path Path to this toolchain. It should point to the base directory of the toolchain. 
         * @param version This is the version of the toolchain on this path.
         * @param attributes A map of attributes that need to be stored. 
         */
        public AbstractVelratorGccToolchainInstance(final IPath path, final VelratorGccToolchainVersion version, final Map<String, String> attributes) {
            // Only checked when assertions are enabled; otherwise a map without GCC_STRING is
            // accepted.
            assert attributes.containsKey("GCC_STRING") : "Missing Attribute GCC_STRING";
            // The path is kept with a trailing separator so that appended segments stay under the
            // base directory.
            fPath = path.addTrailingSeparator();
            fVersion = version;
            // The map is copied so that later changes by the caller do not reach this instance.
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

        /**
         * Provides the prefix that is prepended to "-gcc" to form the compiler command.
         * 
         * @return The prefix that is prepended to "-gcc" in the compiler command name.
         */
        public abstract String getPrefix();

        /**
         * Returns the path to the directory where the compilers binaries reside.
         * 
         * @return The path to the GCC Compiler bin directory including the trailing path separator.
         */
        protected IPath getCompilerPath() {
            // For a base of /opt/gcc/ this gives /opt/gcc/bin/.
            return fPath.append("bin").addTrailingSeparator();
        }

        /**
         * Get the actual GCC command that needs to be run.
         * <br/><b>Note:</b> The extension is not appended here, but needs to be appended by the
         *                   caller. 
         * @return The name of the gcc command.
         */
        protected String getGccCommand() {
            return getPrefix() + "-gcc";
        }

        public boolean isPathValid() {
            // Only checks that the file exists, not that it can run. For prefix "rx-elf" on
            // Windows it checks bin/rx-elf-gcc.exe.
            return getCompilerPath().append(getGccCommand() + getPlatformExecutableExtension()).toFile().exists();
        }

        public boolean isSupportedVersion() {
            // Versions equal to MIN_VERSION count as supported.
            if (getVersion().compareTo(MIN_VERSION) >= 0)
                return true;
            return false;
        }

        /**
         * Gets the platform specific executable extension
         * 
         * @return It'd be ".exe" for Windows and "" for every other platform.
         */
        protected String getPlatformExecutableExtension() {
            return "win32".equals(Platform.getOS()) ? ".exe" : "";
        }

        public Map<String, String> getAttributes() {
            // A copy is returned so that callers cannot change the stored attributes.
            return new HashMap<String, String>(fAttributes);
        }

        @Override
        public String getAttribute(final String key) {
            return fAttributes.get(key);
        }

    }

    /**
     * Protected Constructor
     */
    protected AbstractVelratorGccToolchainType() {
    }

}
