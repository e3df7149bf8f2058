/*
 * Builds the environment variables for a build configuration. An optional PATH entry comes first:
 * it holds the directory returned by AsspUtils.getUtilitiesPath(), is prepended to any existing
 * PATH and uses the platform's list delimiter. The non-null variables from the parent supplier
 * follow it in their original order.
 */
package com.velrator.cdt.managedbuild.re.utils;

import com.velrator.cdt.managedbuild.gcc.core.utils.RConfigEnvironmentVariableSupplier;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Supplies the build environment variables: the utilities path is prepended to PATH,
 * followed by the variables of the parent supplier.
 *
 */
public class AsspRConfigEnvironmentVariableSupplier extends RConfigEnvironmentVariableSupplier {

    /**
     * Holds one fixed directory string and reports it as a PATH value to prepend, not to replace.
     */
    private static class PathEnvironmentVariable implements IBuildEnvironmentVariable {
        public static final String NAME = "PATH"; //$NON-NLS-1$

        private String fPath;

        private PathEnvironmentVariable(String path) {
            fPath = path;
        }

        @Override
        public String getDelimiter() {
            // Uses ';' on Windows and ':' elsewhere, matching each platform's PATH list separator.
            return Platform.getOS().equals(Platform.OS_WIN32) ? ";" : ":"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public int getOperation() {
            return ENVVAR_PREPEND;
        }

        @Override
        public String getValue() {
            return fPath;
        }
    }

    /**
     * Returns null for a null or empty utilities path, so no empty PATH entry is ever added.
     */
    private @Nullable PathEnvironmentVariable createPathVariable() {
        String path = AsspUtils.getUtilitiesPath();
        if (path != null && !path.isEmpty()) {
            return new PathEnvironmentVariable(path);
        } else {
            return null;
        }
    }

    @Override
    public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration,
            IEnvironmentVariableProvider provider) {
        List<IBuildEnvironmentVariable> retVal = new ArrayList<>();

        // Added before the parent's variables, so it is the first element of the result.
        PathEnvironmentVariable path = createPathVariable();
        if (path != null) {
            retVal.add(path);
        }

        // The loop expects a non-null array from the parent; null elements within it are skipped.
        IBuildEnvironmentVariable[] req = super.getVariables(configuration, provider);
        for (IBuildEnvironmentVariable iBuildEnvironmentVariable : req) {
            if (iBuildEnvironmentVariable != null) {
                retVal.add(iBuildEnvironmentVariable);
            }
        }

        return retVal.toArray(new IBuildEnvironmentVariable[retVal.size()]);
    }
}
