/*
 * Supplies four build environment variables per configuration: PATH, TCINSTALL, TC_VERSION and
 * GCC_VERSION. Each nested class pairs a static isVar name test with a static create method that
 * derives its value from ToolchainInfoStorage. For a project that uses an integrated toolchain
 * version, the stored version is resolved to an enabled instance through TCManagementUtils,
 * falling back to the first enabled instance. Otherwise PATH and TCINSTALL use the path from
 * ProjectStorage, and the two version variables are left unset. A create method returns null when
 * it can derive no value.
 */
package com.velrator.cdt.managedbuild.internal.gnuarm;

import com.velrator.cdt.managedbuild.gnuarm.GnuArmBuildPlugin;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.managedbuild.gnuarm.ui.ProjectStorage;
import com.velrator.cdt.managedbuild.gnuarm.ui.TCManagementUtils;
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
import org.eclipse.core.runtime.Platform;

public class RConfigEnvironmentVariableSupplier implements IConfigurationEnvironmentVariableSupplier {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.cdt.managedbuilder.envvar.
	 * IConfigurationEnvironmentVariableSupplier
	 * #getVariable(java.lang.String,
	 * org.eclipse.cdt.managedbuilder.core.IConfiguration,
	 * org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider)
	 */

	public IBuildEnvironmentVariable getVariable(String name, IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		IBuildEnvironmentVariable var = null;
		// Dispatches on the requested name; an unknown name returns null.
		if (PathEnvironmentVariable.isVar(name)) {
			var = PathEnvironmentVariable.create(configuration);
		} else if (ToolchainPathEnvironmentVariable.isVar(name)) {
			var = ToolchainPathEnvironmentVariable.create(configuration);
		} else if (ToolchainVersionEnvironmentVariable.isVar(name)) {
			var = ToolchainVersionEnvironmentVariable.create(configuration);
		} else if (ToolchainGccVersionEnvironmentVariable.isVar(name)) {
			var = ToolchainGccVersionEnvironmentVariable.create(configuration);
		}
		return var;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.cdt.managedbuilder.envvar.
	 * IConfigurationEnvironmentVariableSupplier
	 * #getVariables(org.eclipse.cdt.managedbuilder.core.IConfiguration,
	 * org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider)
	 */

	public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		IBuildEnvironmentVariable pathVar = PathEnvironmentVariable.create(configuration);
		IBuildEnvironmentVariable tcPathVar = ToolchainPathEnvironmentVariable.create(configuration);
		IBuildEnvironmentVariable tcVersionVar = ToolchainVersionEnvironmentVariable.create(configuration);
		IBuildEnvironmentVariable tcGccVersionVar = ToolchainGccVersionEnvironmentVariable.create(configuration);

		// Entries can be null whenever the matching create method could derive no value.
		return new IBuildEnvironmentVariable[] { pathVar, tcPathVar, tcVersionVar, tcGccVersionVar };
	}

	private static class PathEnvironmentVariable implements IBuildEnvironmentVariable {
		public static String name = "PATH";

		/**
		 * Appended as is, after the toolchain path; this class does not resolve the macro itself.
		 */
		private static final String BUILD_TOOLS_PATH = "${velrator.build.utilsPath}";

		private File path;

		private PathEnvironmentVariable(File path) {
			this.path = path;
		}

		/**
		 * Matches the PATH list separator of the host OS.
		 */
		private static String getPlatformDelimiter() {
			return Platform.OS_WIN32.equals(Platform.getOS()) ? ";" : ":"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public static IBuildEnvironmentVariable create(IConfiguration configuration) {
			// Starts empty rather than null. For example, on Windows an integrated project with no
			// enabled instance still produces ";${velrator.build.utilsPath}".
			String path = ""; //$NON-NLS-1$

			// Get necessary path info
			boolean isIntegratedToolchain = ToolchainInfoStorage.isIntegratedToolchainVersion(configuration);

			if (!isIntegratedToolchain) {
				// The stored path may be null here; then the null check below makes create return
				// null.
				path = ProjectStorage.getToolchainPath(configuration);
			} else {
				String versionString = ToolchainInfoStorage.getToolchainVersion(configuration);
				IPath selectedVersionPath = TCManagementUtils.getPathForVersion(versionString);

				// If selected version was not found, try to use latest version
				if (selectedVersionPath == null) {
					selectedVersionPath = TCManagementUtils.getPathForLatestVersion();
				}

				// Only modify path if	version was found
				if (selectedVersionPath != null) {
					// Builds the bin directory under the instance root. For example, /opt/tc
					// becomes /opt/tc/bin/, in the host OS's separator form.
					selectedVersionPath = selectedVersionPath.addTrailingSeparator().append("bin").addTrailingSeparator();
					path = selectedVersionPath.toOSString();
				}
			}

			// Trimmed so stray whitespace from the stored path does not end up inside the PATH
			// entry.
			if (path != null) {
				// Append path to Build utilities
				StringBuilder sb = new StringBuilder().append(path.trim()).append(getPlatformDelimiter())
						.append(BUILD_TOOLS_PATH);
				final String combinedPath = sb.toString();

				// Returned as a prepend operation, so the toolchain bin directory and the
				// utilities path come before the existing PATH. For example, on Linux the value is
				// "/opt/tc/bin/:${velrator.build.utilsPath}".
				IBuildEnvironmentVariable var = new IBuildEnvironmentVariable() {

					public String getValue() {
						return combinedPath;
					}

					public String getName() {
						return name;
					}

					public int getOperation() {
						return ENVVAR_PREPEND;
					}

					public String getDelimiter() {
						return Platform.OS_WIN32.equals(Platform.getOS()) ? ";" : ":"; //$NON-NLS-1$ //$NON-NLS-2$
					}
				};
				return var;
			}

			return null;
		}

		/**
		 * Resolves macros in the configuration context, replacing undefined macros with "" and
		 * joining list values with a space. On CdtVariableException it logs and returns the input
		 * unchanged.
		 */
		private static String resolveMacros(String value, IConfiguration configuration) {
			String result = value;
			IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
			try {
				result = provider.resolveValue(value, "", //$NON-NLS-1$
						" ", //$NON-NLS-1$
						IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration);
			} catch (CdtVariableException e) {
				GnuArmBuildPlugin.log(e);
			}
			return result;
		}

		/**
		 * Windows compares names case-insensitively, because its environment variable names ignore
		 * case; other systems compare exactly.
		 */
		public static boolean isVar(String var) {
			if (Platform.OS_WIN32.equals(Platform.getOS())) {
				return var.equalsIgnoreCase(name);
			} else {
				return var.equals(name);
			}
		}

		public String getDelimiter() {
			return Platform.OS_WIN32.equals(Platform.getOS()) ? ";" : ":"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public String getName() {
			return name;
		}

		public int getOperation() {
			return ENVVAR_PREPEND;
		}

		public String getValue() {
			return path.getAbsolutePath();
		}
	}

	/**
	 * Sets TCINSTALL to the toolchain root directory with a trailing separator, replacing any
	 * existing value.
	 */
	private static class ToolchainPathEnvironmentVariable implements IBuildEnvironmentVariable {
		public static String name = "TCINSTALL";

		private String path;

		private ToolchainPathEnvironmentVariable(String path) {
			this.path = path;
		}

		public static ToolchainPathEnvironmentVariable create(IConfiguration configuration) {
			// Unlike PATH, a null or empty resulting path yields no variable at all.
			String path = null;

			// Get necessary path info
			boolean isIntegratedToolchain = ToolchainInfoStorage.isIntegratedToolchainVersion(configuration);

			if (!isIntegratedToolchain) {
				path = ProjectStorage.getToolchainPath(configuration);
			} else {
				String versionString = ToolchainInfoStorage.getToolchainVersion(configuration);
				IPath selectedVersionPath = TCManagementUtils.getPathForVersion(versionString);

				// If selected version was not found, try to use latest version
				if (selectedVersionPath == null) {
					selectedVersionPath = TCManagementUtils.getPathForLatestVersion();
				}

				// Only update path if version was found
				if (selectedVersionPath != null) {
					// For example, /opt/tc becomes /opt/tc/ with a trailing separator, and no bin
					// directory is added.
					selectedVersionPath = selectedVersionPath.addTrailingSeparator();
					path = selectedVersionPath.toOSString();
				}
			}

			if (path != null && path.length() > 0) {
				// Macro resolution runs only when the path contains a "${" reference, for example
				// in a path stored per project.
				if (path.indexOf("${") >= 0) { //$NON-NLS-1$
					path = resolveMacros(path, configuration);
				}

				return new ToolchainPathEnvironmentVariable(path);
			}

			return null;

		}

		private static String resolveMacros(String value, IConfiguration configuration) {
			String result = value;
			IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
			try {
				result = provider.resolveValue(value, "", //$NON-NLS-1$
						" ", //$NON-NLS-1$
						IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration);
			} catch (CdtVariableException e) {
				GnuArmBuildPlugin.log(e);
			}
			return result;
		}

		public static boolean isVar(String var) {
			if (Platform.OS_WIN32.equals(Platform.getOS())) {
				return var.equalsIgnoreCase(name);
			} else {
				return var.equals(name);
			}
		}

		public String getDelimiter() {
			return Platform.OS_WIN32.equals(Platform.getOS()) ? ";" : ":"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public String getName() {
			return name;
		}

		public int getOperation() {
			return ENVVAR_REPLACE;
		}

		public String getValue() {
			return path;
		}
	}

	/**
	 * Reports the version of the instance actually used. If the stored version is not enabled, the
	 * version of the fallback first instance is reported instead of the stored one.
	 */
	private static class ToolchainVersionEnvironmentVariable implements IBuildEnvironmentVariable {
		public static String name = "TC_VERSION";

		private String version;

		private ToolchainVersionEnvironmentVariable(String version) {
			this.version = version;
		}

		public static ToolchainVersionEnvironmentVariable create(IConfiguration configuration) {
			String version = null;

			// Get necessary toolchain info
			boolean isIntegratedToolchain = ToolchainInfoStorage.isIntegratedToolchainVersion(configuration);

			// A non-integrated project gets no TC_VERSION.
			if (isIntegratedToolchain) {
				String versionString = ToolchainInfoStorage.getToolchainVersion(configuration);
				IToolchainInstance selectedInstance = TCManagementUtils.getInstanceForVersion(versionString);

				// If selected version was not found, try to use latest version
				if (selectedInstance == null) {
					selectedInstance = TCManagementUtils.getInstanceForLatestVersion();
				}

				// Only set version if an instance was found
				if (selectedInstance != null) {
					version = selectedInstance.getVersion().getVersionString();
				}
			}

			if (version != null) {
				return new ToolchainVersionEnvironmentVariable(version);
			}

			return null;

		}

		public static boolean isVar(String var) {
			if (Platform.OS_WIN32.equals(Platform.getOS())) {
				return var.equalsIgnoreCase(name);
			} else {
				return var.equals(name);
			}
		}

		public String getDelimiter() {
			// A single value, not a list, so there is no delimiter.
			return null;
		}

		public String getName() {
			return name;
		}

		public int getOperation() {
			return ENVVAR_REPLACE;
		}

		public String getValue() {
			return version;
		}
	}

	/**
	 * Reports the GCC version as given by the instance's GnuArmEmbeddedToolchainVersion, replacing
	 * any existing value.
	 */
	private static class ToolchainGccVersionEnvironmentVariable implements IBuildEnvironmentVariable {
		public static String name = "GCC_VERSION";

		private String version;

		private ToolchainGccVersionEnvironmentVariable(String version) {
			this.version = version;
		}

		public static ToolchainGccVersionEnvironmentVariable create(IConfiguration configuration) {
			String version = null;

			// Get necessary toolchain info
			boolean isIntegratedToolchain = ToolchainInfoStorage.isIntegratedToolchainVersion(configuration);

			if (isIntegratedToolchain) {
				String versionString = ToolchainInfoStorage.getToolchainVersion(configuration);
				IToolchainInstance selectedInstance = TCManagementUtils.getInstanceForVersion(versionString);

				// If selected version was not found, try to use latest version
				if (selectedInstance == null) {
					selectedInstance = TCManagementUtils.getInstanceForLatestVersion();
				}

				// Only set GCC version if a GNU ARM Embedded instance was found
				if (selectedInstance != null && selectedInstance.getVersion() instanceof GnuArmEmbeddedToolchainVersion) {
					version = ((GnuArmEmbeddedToolchainVersion) selectedInstance.getVersion()).getGccVersion();
				}
			}

			if (version != null) {
				return new ToolchainGccVersionEnvironmentVariable(version);
			}

			return null;

		}

		public static boolean isVar(String var) {
			if (Platform.OS_WIN32.equals(Platform.getOS())) {
				return var.equalsIgnoreCase(name);
			} else {
				return var.equals(name);
			}
		}

		public String getDelimiter() {
			return null;
		}

		public String getName() {
			return name;
		}

		public int getOperation() {
			return ENVVAR_REPLACE;
		}

		public String getValue() {
			return version;
		}
	}
}
