/*
 * Defines the CC-RX toolchain type with a fixed id and display name, and its nested instance
 * class, which reports the same id and name, the ccrx command and a help folder chosen by version.
 * createInstance wraps the version string and builds that instance.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.toolchainmanagement;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.net.URI;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class CCRXToolchainType extends AbstractVelratorToolchainType {
	/**
	 * Shared by the type and its instances so both report the same id.
	 */
	private static final String TOOLCHAIN_ID = "Velrator_RXC";
	private static final String TOOLCHAIN_NAME = "Velrator CC-RX";

	protected static class CCRXToolchainInstance extends AbstractVelratorToolchainInstance {

		public CCRXToolchainInstance(IPath path, VelratorToolchainVersion version, Map<String, String> attributes) {
			super(path, version, attributes);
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
		public String getCompilerCommand() {
			return "ccrx";
		}

		@Override
		public URI getHelpURI() {
			// When the comparison with "v2.03" gives zero or more, help is the doc folder under
			// the install path; any lower result uses the help folder instead.
			if (VelratorToolChainVersion.compareTwoToolchainVersion(getVersion().getVersionString(),
					"v2.03") >= 0) {
				return super.getPath().append("doc").toPath().toUri();
			} else {
				return super.getPath().append("help").toPath().toUri();
			}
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

	/**
	 * The version string is wrapped in VelratorToolchainVersion; the declared
	 * IllegalArgumentException covers a string it cannot take.
	 */
	@Override
	public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs) throws IllegalArgumentException {
		return new CCRXToolchainInstance(path, new VelratorToolchainVersion(version), attribs);
	}
}
