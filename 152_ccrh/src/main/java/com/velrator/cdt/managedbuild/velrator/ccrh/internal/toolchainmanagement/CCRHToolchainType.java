package com.velrator.cdt.managedbuild.velrator.ccrh.internal.toolchainmanagement;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.net.URI;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * This class represents the CCRH toolchain type and toolchain instance.
 *
 */
public class CCRHToolchainType extends AbstractVelratorToolchainType {
	/**
	 * Returned by both the type and its instances, so instances report the type that created them.
	 */
	private static final String TOOLCHAIN_ID = "Velrator_CCRH"; //$NON-NLS-1$
	private static final String TOOLCHAIN_NAME = "Velrator CC-RH"; //$NON-NLS-1$
	
	/**
	 * Class implementing the toolchain instances for the CCRH toolchains.
	 */
	protected static class CCRHToolchainInstance extends AbstractVelratorToolchainInstance {
		
		/**
		 * Constructor.
		 * @param path : the toolchain installation path
		 * @param version : the toolchain version
		 * @param attribs : a map of attribute for this instance
		 */
		public CCRHToolchainInstance(IPath path, VelratorToolchainVersion version, Map<String, String> attribs) {
			super(path, version, attribs);
		}
		
		/**
		 * Returns the toolchain type id of this toolchain instance. 
		 * @return Id of the toolchain type.
		 */
		@Override
		public String getTypeId() {
			return TOOLCHAIN_ID;
		}
		
		/**
		 * Returns the toolchain type name. 
		 * @return Name of the toolchain type.
		 */
		@Override
		public String getName() {
			return TOOLCHAIN_NAME;
		}

		/**
		 * @return the compiler name
		 */
		@Override
		public String getCompilerCommand() {
			// Same command as the detector uses to find installations.
			return "ccrh";
		}

		/**
		 * @return the help file path
		 */
		@Override
		public URI getHelpURI() {
			// Versions v2.04 and later keep help under "doc", earlier ones under "help";
			// comparison is inclusive, so exactly v2.04 uses "doc".
			if(VelratorToolChainVersion.compareTwoToolchainVersion(this.getVersion().getVersionString(), "v2.04") >= 0) {
				return super.getPath().append("doc").toPath().toUri();
			} else {
				return super.getPath().append("help").toPath().toUri();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return TOOLCHAIN_ID;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return TOOLCHAIN_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs) throws IllegalArgumentException {
		// The raw version string is wrapped in VelratorToolchainVersion before building the
		// instance; declared to throw IllegalArgumentException for unusable input.
		return new CCRHToolchainInstance(path, new VelratorToolchainVersion(version), attribs);
	}
}
