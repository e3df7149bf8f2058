package com.velrator.cdt.managedbuild.envvar;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.core.runtime.Platform;

/**
 * Extension to {@link AbstractRConfigEnvironmentVariableSupplier} whose PATH
 * variable prepends the toolchain bin path followed by the build tools path.
 */
public abstract class AbstractRConfigEnvironmentVariableSupplier2
        extends AbstractRConfigEnvironmentVariableSupplier {

    private static final String BUILD_TOOLS_PATH = "${velrator.build.utilsPath}"; //$NON-NLS-1$

    /**
     * Unlike the base class, the value is not macro-resolved, not trimmed and not checked for a
     * bin directory. The build tools macro is left in the value as is.
     */
    @Override
    protected IBuildEnvironmentVariable createPathVariable(
            IConfiguration configuration) {
        if (configuration == null) {
            return null;
        }

        final String path = getToolchainBinPath(configuration);

        if (path != null) {
            return new IBuildEnvironmentVariable() {

                @Override
                public String getValue() {
                    // For example, on Linux "/opt/tc/" gives
                    // "/opt/tc/:${velrator.build.utilsPath}". The value is built on each call, so
                    // the OS delimiter is read at that time.
                    return path + getDelimiter() + BUILD_TOOLS_PATH;
                }

                @Override
                public int getOperation() {
                    return ENVVAR_PREPEND;
                }

                @Override
                public String getName() {
                    return "PATH"; //$NON-NLS-1$
                }

                @Override
                public String getDelimiter() {
                    return "win32".equals(Platform.getOS()) ? ";" : ":"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            };
        }

        return null;
    }

}
