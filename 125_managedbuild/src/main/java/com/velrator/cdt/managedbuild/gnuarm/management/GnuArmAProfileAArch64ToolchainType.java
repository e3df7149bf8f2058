/*
 * Describes the AArch64 bare-metal toolchain type and its instances. createInstance builds an
 * instance from a path and a version string, while the detector builds one directly from parsed
 * compiler output. Each instance keeps its base folder with a trailing separator. It derives the
 * compiler folder, the executable check and the help page location from that folder.
 */
package com.velrator.cdt.managedbuild.gnuarm.management;

import com.velrator.cdt.managedbuild.gnuarm.GnuArmBuildPlugin;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class GnuArmAProfileAArch64ToolchainType implements IToolchainType {

	public static final String TOOLCHAIN_ID = "gcc-arm-a-profile-aarch64"; //$NON-NLS-1$

	private static final String TOOLCHAIN_NAME = "GCC ARM A-Profile (AArch64 bare-metal)";
	private static final String GCC_COMMAND = "aarch64-none-elf-gcc";
	/**
	 * Threshold that getHelpURI uses to pick the help page layout; it is parsed once, when the
	 * class loads.
	 */
	private static final IToolchainVersion TOOLCHAIN_VERSION_11 = GnuArmEmbeddedToolchainVersion.parse("11.0.0");

	/**
	 * Internal structure to hold the GNU ARM A-Profile Toolchain parameters
	 */
	public static class GnuArmAProfileArch64ToolchainInstance implements IToolchainInstance {

		private IPath fPath;
		private GnuArmEmbeddedToolchainVersion fVersion;

		/**
		 * Stores the base folder, not bin. The version must be non-null, because getHelpURI
		 * compares it.
		 */
		public GnuArmAProfileArch64ToolchainInstance(IPath path, GnuArmEmbeddedToolchainVersion version) {
			this.fPath = path.addTrailingSeparator();
			this.fVersion = version;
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
		public URI getHelpURI() {
			// Versions strictly above 11.0.0 get share/doc/as.html. Versions at or below 11.0.0
			// get the AArch64-Directives page inside that folder.
			if (fVersion.compareTo(GnuArmAProfileAArch64ToolchainType.TOOLCHAIN_VERSION_11) > 0) {
				return getPath().append("share/doc/as.html").toPath().toUri(); //$NON-NLS-1$
			} else {
				return getPath().append("share/doc/as.html/AArch64-Directives.html").toPath().toUri(); //$NON-NLS-1$
			}

		}

		@Override
		public IToolchainVersion getVersion() {
			return this.fVersion;
		}

		/**
		 * The bin folder under the base path, the same folder the detector probed for the
		 * compiler.
		 */
		protected IPath getCompilerPath() {
			return fPath.append("bin").addTrailingSeparator(); //$NON-NLS-1$
		}

		@Override
		public boolean isPathValid() {
			// Verify that the given base path contains the gcc executable.
			return this.getCompilerPath().append(GCC_COMMAND + this.getPlatformExecutableExtension())
					.toFile()
					.exists();
		}

		/**
		 * Same rule as the detector's helper: ".exe" on win32, an empty string elsewhere.
		 */
		protected String getPlatformExecutableExtension() {
			return Platform.OS_WIN32.equals(Platform.getOS()) ? ".exe" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public boolean isSupportedVersion() {
			return true; // TODO: might check version here
		}

		/**
		 * Returns a new empty map on each call, so changes a caller makes to it are not kept.
		 */
		@Override
		public Map<String, String> getAttributes() {
			return new HashMap<>();
		}

		@Override
		public String getAttribute(String key) {
			return null;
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
	public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs)
			throws IllegalArgumentException {
		// If parse throws, the error is logged and the method returns null instead of throwing. A
		// null result from parse also yields null.
		GnuArmEmbeddedToolchainVersion tcVersion = null;
		try {
			tcVersion = GnuArmEmbeddedToolchainVersion.parse(version);
		} catch (Exception ex) {
			GnuArmBuildPlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.gnuarm", "Error: ", ex)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (tcVersion != null) {
			return new GnuArmAProfileArch64ToolchainInstance(path, tcVersion);
		}
		return null;
	}
}
