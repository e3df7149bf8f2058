package com.velrator.cdt.managedbuild.gcc.core.utils;

import com.velrator.cdt.managedbuild.envvar.AbstractRConfigEnvironmentVariableSupplier2;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType.AbstractKpitGnuToolchainInstance;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType.AbstractVelratorGccToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.common.utilities.CoreUtilities;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("restriction")
public class RConfigEnvironmentVariableSupplier extends AbstractRConfigEnvironmentVariableSupplier2 {

	/**
	 * Returns path of found Toolchain as environment variable
	 *
	 * @return Path which points to Velrator Toolchain bin folder
	 */
	protected String getToolchainBinPath(@NonNull IConfiguration configuration) {
		String pathString = null;
		IPath path = getToolchainPathForConfig(configuration);
		IPath gccPath = getToolchainPathForConfig(configuration);
		if (path != null && gccPath != null) {
		    String[] splitPath = gccPath.segments();
		    // The result is two entries joined by the platform path separator: the toolchain bin
		    // folder, then libexec/gcc/<last path segment>/<first subfolder>.
		    path = path.addTrailingSeparator().append("bin").addTrailingSeparator();
		    gccPath = createPathForGCCVersionVariable(gccPath, splitPath);
			String name  = getFolderName(gccPath);
		    gccPath = gccPath.append(name).addTrailingSeparator();

			if (CoreUtilities.isWindows()) {
				pathString = path.toOSString() + ";" + gccPath.toOSString();
			} else {
				pathString = path.toOSString() + ":" + gccPath.toOSString();
			}

		}
		return pathString;
	}

    /**
     * The version folder is named after the last segment of the toolchain path, so segments must
     * not be empty.
     */
    protected IPath createPathForGCCVersionVariable(IPath gccPath, String[] segments) {

        return gccPath.addTrailingSeparator().append("libexec").addTrailingSeparator()
                .append("gcc").addTrailingSeparator().append(segments[segments.length - 1]).addTrailingSeparator();

	}

	/**
	 * Takes the first listed entry, whose order is not fixed by the file system, and returns ""
	 * when the path is not a directory. An empty or unlistable directory also returns "".
	 */
	private String getFolderName(IPath path) {

		File file = new File(path.toOSString());
		if (file.isDirectory()) {

			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				return files[0].getName();
			}
		}
		return "";

	}

	/**
	 * ToolchainGccVersionEnvironmentVariable implementation of the
	 * IBuildEnvironmentVariable interface, since it knows its own fields.
	 */
	private static class ToolchainGccVersionEnvironmentVariable implements IBuildEnvironmentVariable {

		public static final String NAME = "GCC_VERSION";

		private String gccVersion;

		private ToolchainGccVersionEnvironmentVariable(String version) {

		    gccVersion = version;
		}

		public static boolean isVar(String name) {
				// On Windows the variable name is matched without regard to case.
				return "win32".equals(Platform.getOS()) ? NAME.equalsIgnoreCase(name) : NAME.equals(name);
		}

		@Override
		public String getDelimiter() {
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
			return gccVersion;
		}
	}

    /**
     * Method to return the IBuildEnvironmentVariable, which represents the
     * "GCC_VERSION" variable.
     *
     * The value is only set for an integrated toolchain and is read from the
     * toolchain's gcc folder.
     *
     * @param configuration IConfiguration
     * @return IBuildEnvironmentVariable the environment variable ant its value and
     *         delimiter.
     */
    private @Nullable ToolchainGccVersionEnvironmentVariable createToolchainGccVersionVariable(
            @Nullable IConfiguration configuration) {
        if (configuration == null) {
            return null;
        }

        String version = null;

        boolean isIntegratedToolchain = isIntegratedToolchainVersion(configuration);
        if (isIntegratedToolchain) {

            IToolchainInstance selectedVersion = getConfigToolchainInstance(configuration);
            if (selectedVersion != null) {
                String[] splitPath = selectedVersion.getPath().segments();
                // KPIT and Velrator GCC toolchains keep the version under libexec/gcc/<last
                // segment>; others use lib/gcc/<target>/<version>, which is two folder levels
                // down.
                if (selectedVersion instanceof AbstractKpitGnuToolchainInstance
                        || selectedVersion instanceof AbstractVelratorGccToolchainInstance) {

                    IPath path = createPathForGCCVersionVariable(selectedVersion.getPath(), splitPath);
                    version = getFolderName(path);

                } else {
                    IPath path = selectedVersion.getPath().addTrailingSeparator().append("lib").addTrailingSeparator()
                            .append("gcc").addTrailingSeparator();
                    path = path.append(getFolderName(path)).addTrailingSeparator();
                    version = getFolderName(path);
                }
            }
        }

        if (version != null) {
            return new ToolchainGccVersionEnvironmentVariable(version);
        }
        return null;
	}


	/**
	 * Returns the IBuildEnvironmentVariable for the given variable name.
	 */
	@Override
	public IBuildEnvironmentVariable getVariable(String variableName, IConfiguration configuration, IEnvironmentVariableProvider provider) {
		if (configuration != null) {

			if (ToolchainGccVersionEnvironmentVariable.isVar(variableName)) {
				// On non-Windows hosts the request falls through to the superclass, even for
				// GCC_VERSION.
				if ("win32".equals(Platform.getOS())) {

					return createToolchainGccVersionVariable(configuration);
				}

		    }
		}

        return super.getVariable(variableName, configuration, provider);
	}

	@Override
	public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration, IEnvironmentVariableProvider provider) {
		IBuildEnvironmentVariable[] variables = super.getVariables(configuration, provider);

		if ("win32".equals(Platform.getOS())) {
			IBuildEnvironmentVariable gccVersion = createToolchainGccVersionVariable(configuration);
			// Assumes the superclass returns at least three variables and keeps only the first
			// three. On Windows the fourth entry can be null when no version was found.
			return new IBuildEnvironmentVariable[] { variables[0], variables[1], variables[2], gccVersion };

		} else {
			return new IBuildEnvironmentVariable[] { variables[0], variables[1], variables[2] };
		}
	}
}
