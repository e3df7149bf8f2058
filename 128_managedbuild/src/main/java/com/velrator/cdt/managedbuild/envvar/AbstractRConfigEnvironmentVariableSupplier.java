/*
 * Supplies three build environment variables for a managed-build configuration: PATH, prepended
 * with the toolchain bin directory and a utilities directory; TCINSTALL, set to the toolchain
 * install path; and TC_VERSION, set to the toolchain version string. Each variable is built on
 * request by a create method. That method asks the protected hooks isIntegratedToolchainVersion,
 * getConfigToolchainInstance and getToolchainBinPath for the configuration's toolchain, then
 * resolves any ${...} macros through the configuration's build macro provider. getVariable picks
 * one create method by name, while getVariables calls all three. Subclasses change the behaviour
 * by overriding the protected hooks.
 */
package com.velrator.cdt.managedbuild.envvar;

import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.io.File;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IConfigurationEnvironmentVariableSupplier;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public abstract class AbstractRConfigEnvironmentVariableSupplier implements
        IConfigurationEnvironmentVariableSupplier {

    /**
     * Macro reference kept unresolved here; createPathVariable appends it to the bin path and
     * resolves it together with the rest of the PATH value.
     */
    private static final String UTILITIES_PATH = "${velrator.support.base:com.velrator.common.supportfiles.baseLoc.utilities}"; //$NON-NLS-1$

    /**
     * PATH entry that prepends one directory, held as a File, to the existing PATH, using the host
     * OS list separator.
     */
    private static class PathEnvironmentVariable implements
            IBuildEnvironmentVariable {
        public static final String NAME = "PATH"; //$NON-NLS-1$
        private File path;

        private static String getPlatformDelimiter() {
            return "win32".equals(Platform.getOS()) ? ";" : ":"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }

        /**
         * Windows environment names are case-insensitive, so there "path" or "Path" also match; on
         * other systems the match is exact.
         */
        public static boolean isVar(String name) {
            return "win32".equals(Platform.getOS()) ? NAME.equalsIgnoreCase(name) : NAME.equals(name); //$NON-NLS-1$
        }

        private PathEnvironmentVariable(File path) {
            this.path = path;
        }

        @Override
        public String getDelimiter() {
            return "win32".equals(Platform.getOS()) ? ";" : ":"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public int getOperation() {
            return IBuildEnvironmentVariable.ENVVAR_PREPEND;
        }

        /**
         * Absolute form, so a relative File is resolved against the current working directory.
         */
        @Override
        public String getValue() {
            return path.getAbsolutePath();
        }
    }

    /**
     * TCINSTALL entry whose value replaces any existing one with the toolchain install path,
     * already macro-resolved by createToolchainPathVariable.
     */
    private static class ToolchainPathEnvironmentVariable
            implements IBuildEnvironmentVariable {
        public static final String NAME = "TCINSTALL"; //$NON-NLS-1$
        private String path;

        public static boolean isVar(String name) {
            return "win32".equals(Platform.getOS()) ? NAME.equalsIgnoreCase(name) //$NON-NLS-1$
                    : NAME.equals(name);
        }

        private ToolchainPathEnvironmentVariable(String path) {
            this.path = path;
        }

        @Override
        public String getDelimiter() {
            return "win32".equals(Platform.getOS()) ? ";" : ":"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public int getOperation() {
            return IBuildEnvironmentVariable.ENVVAR_REPLACE;
        }

        @Override
        public String getValue() {
            return this.path;
        }
    }

    /**
     * TC_VERSION entry that replaces any existing value with the selected toolchain's version
     * string.
     */
    private static class ToolchainVersionEnvironmentVariable
            implements IBuildEnvironmentVariable {

        public static final String NAME = "TC_VERSION"; //$NON-NLS-1$
        private String version;

        private ToolchainVersionEnvironmentVariable(String version) {
            this.version = version;
        }

        public static boolean isVar(String name) {
            return "win32".equals(Platform.getOS()) ? NAME.equalsIgnoreCase(name) //$NON-NLS-1$
                    : NAME.equals(name);
        }

        @Override
        public String getDelimiter() {
            // A single version string is not a list, so no separator is given.
            return null;
        }

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public int getOperation() {
            return IBuildEnvironmentVariable.ENVVAR_REPLACE;
        }

        @Override
        public String getValue() {
            return this.version;
        }

    }

    /**
     * Resolves ${...} references in the configuration context: undefined macros become the empty
     * string and list-valued macros are joined with a space. If resolution throws, the error is
     * logged and the unresolved input is returned. A null result becomes "", so callers can trim
     * the result without a null check.
     */
    private static @NonNull String resolveMacros(String value,
            IConfiguration configuration) {
        String result = value;
        try {
            result = ManagedBuildManager.getBuildMacroProvider().resolveValue(
                    value, "", " ", //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
                    IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration);
        } catch (CdtVariableException e) {
            RMBuildPluginUtils.logException("Error resolving macros", e); //$NON-NLS-1$
        }

        if (result == null) {
            return ""; //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Returns null when there is no configuration or no toolchain bin path. Otherwise the bin
     * path, or its bin subdirectory when one exists, is joined with the utilities path.
     */
    protected @Nullable IBuildEnvironmentVariable createPathVariable(
            IConfiguration configuration) {
        if (configuration == null) {
            return null;
        }

        String path = getToolchainBinPath(configuration);

        if (path != null) {
            path = path.trim();
            // Resolves first so that the bin directory check below sees a real file system path
            // rather than a macro.
            if (path.indexOf("${") >= 0) { //$NON-NLS-1$
                path = resolveMacros(path, configuration).trim();
            }
            // Check for bin directory in the toolchain entry
            File tcBin = new File(path, "bin"); //$NON-NLS-1$
            // With an empty parent, new File("", "bin") resolves against a system default
            // directory, such as /bin on Unix, so an empty path is excluded from the check.
            if (!path.isEmpty() && tcBin.isDirectory()) {
                path = tcBin.getPath();
            }
            // The utilities path is added even when the bin path is empty, so the joined string is
            // never empty and the length check below always passes here. For example, a bin path
            // "C:\tc\ " gives "C:\tc;${velrator.support...}" on Windows.
            path = path.trim() + PathEnvironmentVariable.getPlatformDelimiter()
                    + getUtilitiesPath().toOSString();

            if ( path.length() > 0 )
            {
                // The utilities macro, and any macro still left in the bin path, is resolved here
                // in one pass.
                if (path.indexOf("${") >= 0) { //$NON-NLS-1$
                    path = resolveMacros(path, configuration);
                }
                // Check for bin directory
                File sysroot = new File(path);
                File bin = new File(sysroot, "bin"); //$NON-NLS-1$
                if (bin.isDirectory()) {
                    sysroot = bin;
                }
                return new PathEnvironmentVariable(sysroot);
            }
        }

        return null;
    }

    private IPath getUtilitiesPath() {
        return new Path(UTILITIES_PATH);
    }

    /**
     * Returns null for a missing configuration or for a null or empty toolchain path; macros are
     * resolved only when the path contains ${.
     */
    private @Nullable ToolchainPathEnvironmentVariable createToolchainPathVariable(
            @Nullable IConfiguration configuration) {
        if (configuration == null) {
            return null;
        }

        String path = getToolchainPath(configuration);

        if (path != null && !path.isEmpty()) {
            if (path.indexOf("${") >= 0) { //$NON-NLS-1$
                path = resolveMacros(path, configuration);
            }
            return new ToolchainPathEnvironmentVariable(path);
        }
        return null;
    }

    /**
     * TC_VERSION is produced only for integrated toolchains that have a selected toolchain
     * instance; in every other case this returns null.
     */
    private @Nullable ToolchainVersionEnvironmentVariable createToolchainVersionVariable(
            @Nullable IConfiguration configuration) {
        if (configuration == null) {
            return null;
        }
        String version = null;
        boolean isIntegratedToolchain = isIntegratedToolchainVersion(configuration);
        if (isIntegratedToolchain) {

            IToolchainInstance selectedVersion = getConfigToolchainInstance(configuration);
            if (selectedVersion != null) {
                version = selectedVersion.getVersion().getVersionString();
            }
        }

        if (version != null) {
            return new ToolchainVersionEnvironmentVariable(version);
        }

        return null;
    }

    private IPath getNonIntegratedToolchainPath(
            @Nullable IConfiguration configuration) {
        // No path is known for non-integrated toolchains
        return null;
    }

    /**
     * Non-integrated toolchains go through getNonIntegratedToolchainPath, which yields null, so
     * only an integrated toolchain with a selected instance gives a path. A trailing separator is
     * added, so for example /opt/tc becomes /opt/tc/.
     */
    protected IPath getToolchainPathForConfig(@NonNull IConfiguration configuration) {

        IPath path = null;
        boolean isIntegratedToolchain = isIntegratedToolchainVersion(configuration);
        if (!isIntegratedToolchain) {
            path = getNonIntegratedToolchainPath(configuration);
        } else {

            IToolchainInstance selectedVersion = getConfigToolchainInstance(configuration);

            if (selectedVersion != null) {
                path = selectedVersion.getPath();
            }

        }

        if (path != null) {
            path = path.addTrailingSeparator();
        }

        return path;
    }

    /**
     * OS-specific string form of getToolchainPathForConfig, or null when that method gives no
     * path.
     */
    protected String getToolchainPath(@NonNull IConfiguration configuration) {
        String pathString = null;
        IPath path = getToolchainPathForConfig(configuration);
        if (path != null) {
            pathString = path.toOSString();
        }
        return pathString;
    }

    /**
     * Hook for subclasses whose tools sit in another directory. By default it returns the install
     * path, and createPathVariable still checks that path for a bin subdirectory.
     */
    protected String getToolchainBinPath(@NonNull IConfiguration configuration) {
        return getToolchainPath(configuration);
    }

    /**
     * The default treats every configuration as integrated, so the toolchain instance lookup is
     * always used unless a subclass overrides this.
     */
    protected boolean isIntegratedToolchainVersion(
            @NonNull IConfiguration config) {
        return true;
    }

    /**
     * Looks up the toolchain instance recorded for this configuration. Null means none is
     * selected, and every caller then produces no value.
     */
    protected @Nullable IToolchainInstance getConfigToolchainInstance(
            @NonNull IConfiguration config) {
        return ToolchainInfoStore.getToolchainInfo(config);
    }

    @Override
    public IBuildEnvironmentVariable getVariable(String variableName,
            IConfiguration configuration,
            IEnvironmentVariableProvider provider) {
        if (configuration == null) {
            return null;
        }
        // Dispatches by name; any name other than PATH, TCINSTALL or TC_VERSION gives null.
        if (PathEnvironmentVariable.isVar(variableName)) {
            return createPathVariable(configuration);
        } else if (ToolchainPathEnvironmentVariable.isVar(variableName)) {
            return createToolchainPathVariable(configuration);
        } else if (ToolchainVersionEnvironmentVariable.isVar(variableName)) {
            return createToolchainVersionVariable(configuration);
        }
        return null;
    }

    @Override
    public IBuildEnvironmentVariable[] getVariables(
            IConfiguration configuration,
            IEnvironmentVariableProvider provider) {
        // Each create method returns null when its value is unavailable. The returned
        // three-element array can therefore hold null entries, and it holds only nulls when the
        // configuration is null.
        IBuildEnvironmentVariable path = createPathVariable(configuration);
        IBuildEnvironmentVariable tcPath = createToolchainPathVariable(
                configuration);
        IBuildEnvironmentVariable tcVersion = createToolchainVersionVariable(
                configuration);
        return new IBuildEnvironmentVariable[] { path, tcPath, tcVersion };
    }

}
