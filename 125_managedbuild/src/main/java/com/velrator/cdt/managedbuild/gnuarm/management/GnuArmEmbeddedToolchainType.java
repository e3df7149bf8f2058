/*
 * Describes the GNU ARM Embedded toolchain type and its instances. createInstance builds an
 * instance from a path and a version string, while the detector builds one from parsed compiler
 * output. Each instance keeps its base folder with a trailing separator. It derives the bin
 * folder, the executable check and the help document location from that folder.
 */
package com.velrator.cdt.managedbuild.gnuarm.management;

import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

public class GnuArmEmbeddedToolchainType implements IToolchainType {

	public static final String TOOLCHAIN_ID = "gcc-arm-embedded"; //$NON-NLS-1$

	private static final String TOOLCHAIN_NAME = "GNU ARM Embedded";
	private static final String GCC_COMMAND = "arm-none-eabi-gcc";
	/**
	 * Threshold that getHelpURI uses to choose between the HTML and PDF assembler manuals; it is
	 * parsed once, when the class loads.
	 */
	private static final IToolchainVersion TOOLCHAIN_VERSION_11 = GnuArmEmbeddedToolchainVersion.parse("11.0.0");


	/**
	 * Internal structure to hold the GNU ARM Embedded Toolchain parameters
	 */
	public static class GnuArmEmbeddedToolchainInstance implements IToolchainInstance {

		private IPath fPath;
		private GnuArmEmbeddedToolchainVersion fVersion;

		/**
		 * Stores the base folder, not bin. The version must be non-null, because getHelpURI
		 * compares it.
		 */
		public GnuArmEmbeddedToolchainInstance(IPath path, GnuArmEmbeddedToolchainVersion version) {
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
			// Versions strictly above 11.0.0 get the HTML manual at share/doc/as.html. Versions at
			// or below 11.0.0 get the PDF under share/doc/gcc-arm-none-eabi/pdf.
			if (fVersion.compareTo(GnuArmEmbeddedToolchainType.TOOLCHAIN_VERSION_11) > 0) {
				return getPath().append("share/doc/as.html").toPath().toUri(); //$NON-NLS-1$
			} else {
				return getPath().append("share/doc/gcc-arm-none-eabi/pdf/as.pdf").toPath().toUri(); //$NON-NLS-1$
			}

		}

		@Override
		public IToolchainVersion getVersion() {
			return this.fVersion;
		}

		/**
		 * The bin folder under the base path, where isPathValid looks for the compiler.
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
		// A parse exception is printed to standard error rather than logged through the plugin,
		// and the method then returns null. A null result from parse also yields null.
		GnuArmEmbeddedToolchainVersion tcVersion = null; 
		try {
			tcVersion = GnuArmEmbeddedToolchainVersion.parse(version);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		if (tcVersion != null) {
			return new GnuArmEmbeddedToolchainInstance(path, tcVersion);
		}
		return null;
	}
}
