/*
 * Supplies the RL78-specific values for the GCC for Velrator detector base: the "RL78" registry
 * folder and folder filter, the rl78-elf prefix, the "GNURL78" version suffix, and a factory that
 * wraps each detected toolchain in an RL78 instance.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainDetector;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Finds GCC for Velrator RL78 toolchains and wraps each one in an RL78 toolchain instance.
 */
public class VelratorGccRL78ToolchainDetector extends AbstractVelratorGccToolchainDetector {
	protected boolean registryFolderApplicible(String tfolder) {
	    // contains is case-sensitive, so only folder names holding uppercase "RL78" are accepted.
	    return tfolder.contains("RL78");
	}

	protected String getPrefix() {
	    return "rl78-elf";
	}

	protected IToolchainInstance createInstance(final IPath loc, final AbstractVelratorGccToolchainType.VelratorGccToolchainVersion version, final Map<String, String> toolchainInfo) {
		// Builds the nested instance type, whose type id and name come from
		// VelratorGccRL78ToolchainType.
		return new VelratorGccRL78ToolchainType.VelratorGccRL78ToolchainInstance(loc, version, toolchainInfo);
	}

    protected String getVersionSuffix() {
		return "GNURL78";
	}

	protected String getToolchainRegistryFolder() {
		return "RL78";
	}
}
