/*
 * Detects KPIT GNU RL78 toolchains for the shared detector base: it accepts registry folders whose
 * name contains "RL78", gives the rl78-elf prefix, and wraps each toolchain found in an RL78
 * instance.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainDetector;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class KpitGnuRL78ToolchainDetector extends AbstractKpitGnuToolchainDetector {
	/**
	 * contains is case-sensitive, so a folder named "rl78" is not accepted.
	 */
	protected boolean registryFolderApplicible(String tfolder) {
	    return tfolder.contains("RL78");
	}

	protected String getPrefix() {
	    return "rl78-elf";
	}

	protected IToolchainInstance createInstance(final IPath loc, final AbstractKpitGnuToolchainType.KpitGnuToolchainVersion version, final Map<String, String> toolchainInfo) {
		return new KpitGnuRL78ToolchainType.KpitGnuRL78ToolchainInstance(loc, version, toolchainInfo);
	}
}
