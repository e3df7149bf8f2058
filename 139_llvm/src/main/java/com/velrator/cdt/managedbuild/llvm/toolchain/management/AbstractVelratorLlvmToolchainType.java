/*
 * Supplies the version and instance types that the LLVM tool-chain types share. A version wraps an
 * OSGi Version parsed from text, and comparing two versions compares those wrapped values. An
 * instance keeps its root path with a trailing separator, its version and its own copy of the
 * attributes. It looks for clang below root/bin and counts as supported from version 6.0.0 on.
 */
package com.velrator.cdt.managedbuild.llvm.toolchain.management;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

/**
 * Base type for Velrator LLVM tool-chains, supplying the version and instance helpers shared by
 * targets.
 */
public abstract class AbstractVelratorLlvmToolchainType implements IToolchainType {

	protected AbstractVelratorLlvmToolchainType() {
	}

	public final static class VelratorLlvmToolchainVersion implements IToolchainVersion {

		private final Version tcVersion;

		public VelratorLlvmToolchainVersion(String tcVersion) {
			this.tcVersion = Version.parseVersion(tcVersion);
		}

		@Override
		public int compareTo(IToolchainVersion o) {
			// The cast throws ClassCastException when the other version is a different
			// IToolchainVersion class.
			return tcVersion.compareTo(((VelratorLlvmToolchainVersion) o).tcVersion);
		}

		@Override
		public String getVersionString() {
			return tcVersion.toString();
		}

	}

	public abstract static class AbstractVelratorLlvmToolchainInstance implements IToolchainInstance {
		private static final String CLANG = "clang"; //$NON-NLS-1$

		protected static final VelratorLlvmToolchainVersion MIN_VERSION = new VelratorLlvmToolchainVersion("6.0.0"); //$NON-NLS-1$

		private VelratorLlvmToolchainVersion fVersion;
		private IPath fPath;

		private Map<String, String> fAttributes;

		public AbstractVelratorLlvmToolchainInstance(IPath path, VelratorLlvmToolchainVersion version,
				Map<String, String> attributes) {
			// The trailing separator makes later appends resolve below the root folder.
			fPath = path.addTrailingSeparator();
			fVersion = version;
			// Copying keeps later changes to the caller's map out of this instance; getAttributes
			// also hands out a copy.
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

		protected IPath getCompilerPath() {
			return fPath.append("bin").addTrailingSeparator();
		}

		protected String getLlvmCommand() {
		    return CLANG;
		}

        public boolean isPathValid() {
			// The path is valid when root/bin/clang exists, with ".exe" added on Windows.
			return getCompilerPath().append(getLlvmCommand() + getPlatformExecutableExtension()).toFile().exists();
		}

		public boolean isSupportedVersion() {
			if (getVersion().compareTo(MIN_VERSION) >= 0) {
				return true;

			}
			return false;
		}

		protected String getPlatformExecutableExtension() {
			return ("win32".equals(Platform.getOS())) ? ".exe" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public Map<String, String> getAttributes() {
			return new HashMap<String, String>(fAttributes);
		}

		@Override
		public String getAttribute(String key) {
			return fAttributes.get(key);
		}

	}
}
