/*
 * Holds the shared parts of GNU toolchain types: a version value parsed from strings like v14.03,
 * and an instance base that stores a root path, a version and a copy of the attributes. Instances
 * look for the compiler under <root>/bin and accept only versions at or above v11.01.
 */
package com.velrator.cdt.managedbuild.gcc.core.toolchain.management;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

public abstract class AbstractKpitGnuToolchainType implements IToolchainType {

	/**
	 * Wraps an OSGi Version. A leading v is stripped before parsing, so 'v14.03' and '14.03' both
	 * give major 14, minor 3. Non-numeric text makes Version.parseVersion throw.
	 */
	public static final class KpitGnuToolchainVersion implements IToolchainVersion  {
		private final Version tcVersion;

		public KpitGnuToolchainVersion(String tcVersion) {
			
			if(tcVersion.startsWith("v")) {
				this.tcVersion = Version.parseVersion(tcVersion.substring(1));
			}else {
				this.tcVersion=Version.parseVersion(tcVersion);
			}
		}

		@Override
		public int compareTo(IToolchainVersion o) {
			// Returns -1 against any Velrator GCC version, so those always sort above this one
			// whatever their numbers.
			if(o instanceof AbstractVelratorGccToolchainType.VelratorGccToolchainVersion) {
				return -1; // always treat "real" Velrator GCC versions as higher.
			}
			return this.tcVersion.compareTo(((KpitGnuToolchainVersion)o).tcVersion);
		}

		@Override
		public String getVersionString() {
			// Zero-pads major and minor to two digits and drops micro, so 14.3.2 prints as v14.03.
			return String.format("v%02d.%02d", tcVersion.getMajor(), tcVersion.getMinor()); //$NON-NLS-1$
		}

	}

	protected AbstractKpitGnuToolchainType() {
	}
	
	public static abstract class AbstractKpitGnuToolchainInstance implements IToolchainInstance {

		protected static final KpitGnuToolchainVersion MIN_VERSION = new KpitGnuToolchainVersion("v11.01"); //$NON-NLS-1$

		
		private KpitGnuToolchainVersion fVersion;
		private IPath fPath;
		
		private Map<String, String> fAttributes;

		public AbstractKpitGnuToolchainInstance(IPath path, KpitGnuToolchainVersion version, Map<String, String> attributes) {
			// this constructor does not check if the path actually matches the version given
			fPath = path.addTrailingSeparator();
			fVersion = version;
			// The attributes are copied, so later changes to the caller's map don't reach this
			// instance; getAttributes hands out a further copy.
			fAttributes = new HashMap<String, String>(attributes);
		}

		public IPath getPath() {
			return fPath;
		}

		public IToolchainVersion getVersion() {
			return fVersion;
		}
		
		public abstract String getPrefix();
		
		protected IPath getCompilerPath() {
			return fPath.append("bin").addTrailingSeparator(); //$NON-NLS-1$
		}
		
		protected String getGccCommand() {
			return getPrefix() + "-gcc"; //$NON-NLS-1$
		}

		public boolean isPathValid() {
			return  getCompilerPath().append(getGccCommand() + getPlatformExecutableExtension()).toFile().exists();
		}

		public boolean isSupportedVersion() {
			// Compares against v11.01: v14.03 passes, v10.09 fails, and v11.01 itself passes.
			if (getVersion().compareTo(MIN_VERSION) >= 0) {
				return true;
			}
			return false;
		}
		
		protected String getPlatformExecutableExtension() {
			// Platform.getOS reports win32 on Windows, the only case where .exe is appended.
			return "win32".equals(Platform.getOS()) ? ".exe" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		

		public Map<String, String> getAttributes() {
			return new HashMap<>(fAttributes);
		}
		
		public String getAttribute(String key) {
			return fAttributes.get(key);
		}

	}

}
