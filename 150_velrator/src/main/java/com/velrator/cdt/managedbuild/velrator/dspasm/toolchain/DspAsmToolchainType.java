/*
 * Describes the dspasm toolchain type and its two value classes: a version made of a prefix letter
 * and a dotted number, and an installed instance tied to a directory. Instances keep their path
 * with a trailing separator and look for the executable in its bin folder.
 */
package com.velrator.cdt.managedbuild.velrator.dspasm.toolchain;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

public class DspAsmToolchainType implements IToolchainType {
	public static final String TOOLCHAIN_ID = "velrator.dspasm"; //$NON-NLS-1$
	private static final String TOOLCHAIN_NAME = "Velrator DSP Assembler"; //$NON-NLS-1$
	public static final String TOOLCHAIN_COMPILER_COMMAND = "dspasm"; //$NON-NLS-1$

	public static final class DspAsmToolchainVersion implements IToolchainVersion {
		private final Version tcVersion;
		private final char prefix;

		/**
		 * Expects a letter first and a dotted number after it, so V2.1.3 gives prefix v and
		 * version 2.1.3. An empty string or a malformed number makes this constructor throw.
		 */
		public DspAsmToolchainVersion(String tcVersion) {
			this.prefix = tcVersion.toLowerCase(Locale.ENGLISH).charAt(0);
			this.tcVersion = Version.parseVersion(tcVersion.substring(1));
		}

		@Override
		public int compareTo(IToolchainVersion o) {
			// Ordering ignores the prefix letter, and o must be a DspAsmToolchainVersion.
			return this.tcVersion.compareTo(((DspAsmToolchainVersion) o).tcVersion);
		}

		@Override
		public String getVersionString() {
			// Minor and micro are padded to two digits while major is not, so v2.1.3 prints as
			// v2.01.03.
			return String.format("%s%d.%02d.%02d", prefix, tcVersion.getMajor(), tcVersion.getMinor(), tcVersion.getMicro()); //$NON-NLS-1$
		}

	}

	public static class DspAsmToolchainInstance implements IToolchainInstance {

		private DspAsmToolchainVersion fVersion;
		private IPath fPath;
		private Map<String, String> fAttributes;

		public DspAsmToolchainInstance(IPath path, DspAsmToolchainVersion version, Map<String, String> attributes) {
			fPath = path.addTrailingSeparator();
			fVersion = version;
			// The map is copied here and again in getAttributes, so callers cannot change an
			// instance's attributes.
			fAttributes = new HashMap<>(attributes);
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
		 * Get Path of the compiler
		 *
		 * @return {@link IPath}
		 */
		protected IPath getCompilerPath() {
			return fPath.append("bin").addTrailingSeparator(); //$NON-NLS-1$
		}

		/**
		 * Get compiler command
		 */
		protected String getCompilerCommand() {
			return DspAsmToolchainType.TOOLCHAIN_COMPILER_COMMAND;
		}

		@Override
		public boolean isPathValid() {
			// Checked on each call, so the result follows later changes on disk.
			return getCompilerPath().append(getCompilerCommand() + getPlatformExecutableExtension()).toFile().exists();
		}

		@Override
		public boolean isSupportedVersion() {
			return true;
		}

		/**
		 * Get Platform executable extension
		 */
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

		@Override
		public String getTypeId() {
			return DspAsmToolchainType.TOOLCHAIN_ID;
		}

		@Override
		public String getName() {
			return DspAsmToolchainType.TOOLCHAIN_NAME;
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
		return new DspAsmToolchainInstance(path, new DspAsmToolchainVersion(version), attribs);
	}

}
