/*
 * Defines the "mingw" toolchain type and the version and instance objects it creates.
 * createInstance parses the version string into an OSGi Version and wraps the install path and
 * attributes in a MinGWToolchainInstance. That instance checks that it is valid by looking for
 * bin/gcc (gcc.exe on Windows) under the install path, and it accepts any gcc version.
 */
package com.velrator.cdt.dialogsdk.mingw;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

public class MinGWToolchainType implements IToolchainType {
	public static final String TOOLCHAIN_ID = "mingw"; //$NON-NLS-1$
	private static final String TOOLCHAIN_NAME = "MinGW"; //$NON-NLS-1$
	public static final String TOOLCHAIN_COMPILER_COMMAND = "gcc"; //$NON-NLS-1$

	public static final class MinGWToolchainVersion implements IToolchainVersion {
		private final Version tcVersion;

		public MinGWToolchainVersion(String tcVersion) {
			// A malformed string makes parseVersion throw IllegalArgumentException, and
			// createInstance passes that exception on.
			this.tcVersion = Version.parseVersion(tcVersion);
		}

		@Override
		public String getVersionString() {
			return tcVersion.toString();
		}

		@Override
		public int compareTo(IToolchainVersion o) {
			// Compares each component as a number, so 9.3.0 sorts before 10.2.0; the other version
			// must also be a MinGWToolchainVersion or the cast fails.
			return this.tcVersion.compareTo(((MinGWToolchainVersion) o).tcVersion);
		}
	}

	public static class MinGWToolchainInstance implements IToolchainInstance {
		private IPath fPath; // path to install directory
		private MinGWToolchainVersion fVersion;
		private Map<String, String> fAttributes;

		public MinGWToolchainInstance(IPath path, MinGWToolchainVersion version,
				Map<String, String> attributes) {
			// The trailing separator keeps bin a child of the install directory, so C:/mingw
			// becomes C:/mingw/bin/gcc.exe in isPathValid.
			this.fPath = path.addTrailingSeparator();
			this.fVersion = version;
			// Copied so that later changes to the caller's map do not alter this instance.
			this.fAttributes = new HashMap<>(attributes);
		}

		@Override
		public String getTypeId() {
			return TOOLCHAIN_ID;
		}

		@Override
		public String getName() {
			return TOOLCHAIN_NAME;
		}

		@Override
		public IPath getPath() {
			return this.fPath;
		}

		@Override
		public IToolchainVersion getVersion() {
			return this.fVersion;
		}

		@Override
		public boolean isPathValid() {
			return getCompilerPath().append(getCompilerCommand() + getPlatformExecutableExtension()).toFile().exists();
		}

		private IPath getCompilerPath() {
			return fPath.append("bin").addTrailingSeparator(); //$NON-NLS-1$
		}

		private String getCompilerCommand() {
			return TOOLCHAIN_COMPILER_COMMAND;
		}

		private String getPlatformExecutableExtension() {
			// Includes the dot because the extension is joined to the command by string
			// concatenation.
			return "win32".equals(Platform.getOS()) ? ".exe" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public boolean isSupportedVersion() {
			// every gcc version is accepted
			return true;
		}

		@Override
		public Map<String, String> getAttributes() {
			// A copy is returned so callers cannot change the stored attributes.
			return new HashMap<>(this.fAttributes);
		}

		@Override
		public String getAttribute(String key) {
			return this.fAttributes.get(key);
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
			return new MinGWToolchainInstance(path, new MinGWToolchainVersion(version), attribs);
	}
}
