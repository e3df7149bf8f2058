package com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * These classes provide a couple of pieces of information on the toolchain to support project generation.
 */
public class VelratorGccRL78ToolchainType extends AbstractVelratorGccToolchainType {
	/**
	 * Instance of one installed GCC for Velrator RL78 toolchain; its type id and name come from the
	 * outer type.
	 */
	public static class VelratorGccRL78ToolchainInstance extends AbstractVelratorGccToolchainInstance {
		public VelratorGccRL78ToolchainInstance(final IPath loc, final VelratorGccToolchainVersion version,
				final Map<String, String> toolchainInfo) {
			super(loc, version, toolchainInfo);
		}

		public String getTypeId() {
			return VelratorGccRL78ToolchainType.ID;
		}

		public String getName() {
			return VelratorGccRL78ToolchainType.NAME;
		}

		public String getPrefix() {
			// Must match the detector's prefix so that tool names resolve the same way in both
			// classes.
			return "rl78-elf";
		}
	}

	private static final String ID = "VELRATOR_GCC_RL78";
	private static final String NAME = "GCC for Velrator RL78";

	public String getId() {
		return ID;
	}

	public String getName() {
		return NAME;
	}

	/**
	 * Parsing the version string can throw IllegalArgumentException, which is passed on to the
	 * caller.
	 */
	public IToolchainInstance createInstance(final IPath loc, String version, final Map<String, String> toolchainInfo) throws IllegalArgumentException {
		final VelratorGccToolchainVersion ver = new VelratorGccToolchainVersion(version);
		return new VelratorGccRL78ToolchainInstance(loc, ver, toolchainInfo);
	}
}
