/*
 * Describes the Velrator GCC for RX toolchain type and the instances it creates. The type and the
 * nested instance return the same id and display name constants. The instance also reports
 * "rx-elf" as its prefix and points its help at a PDF inside the install tree. createInstance
 * parses the version string into a Velrator version object before building the instance.
 */
package com.velrator.cdt.managedbuild.gcc.rx.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.net.URI;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Velrator GCC for RX toolchain implementation
 *
 */
public class VelratorGccRXToolchainType extends AbstractVelratorGccToolchainType {

	/**
	 * Id that the upgrader uses as its fallback type id "VELRATOR_GCC_RX", so both must change
	 * together.
	 */
	private static final String TOOLCHAIN_TYPE_ID = "VELRATOR_GCC_RX"; //$NON-NLS-1$
	/**
	 * Display name reported by both the type and its instances. The legacy model factory tests a
	 * separately written name string, not this constant.
	 */
	private static final String TOOLCHAIN_NAME = "GCC for Velrator RX"; //$NON-NLS-1$
	
	public static class VelratorGccRXToolchainInstance extends AbstractVelratorGccToolchainInstance {
		public VelratorGccRXToolchainInstance(IPath path, VelratorGccToolchainVersion version, Map<String, String> attribMap) {
			super(path, version, attribMap);
		}

		@Override
		public String getTypeId() {
			return TOOLCHAIN_TYPE_ID;
		}
		
		@Override
		public String getName() {
			return TOOLCHAIN_NAME;
		}
		
		@Override
		public URI getHelpURI() {
			return super.getPath().append("share/doc/as.pdf").toPath().toUri(); //$NON-NLS-1$
		}
		
		@Override
		public String getPrefix() {
			return "rx-elf"; //$NON-NLS-1$
		}

	}
	
	@Override
	public String getId() {
		return TOOLCHAIN_TYPE_ID;
	}

	@Override
	public String getName() {
		return TOOLCHAIN_NAME;
	}
	
	@Override
	public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs) throws IllegalArgumentException {
		return new VelratorGccRXToolchainInstance(path, new VelratorGccToolchainVersion(version), attribs);
	}

}
