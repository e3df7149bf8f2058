/*
 * Gives the KPIT GNU RL78 toolchain type its id and display name, and builds RL78 instances from a
 * location, a version string and an info map. Each nested instance reports the outer type's id and
 * name and the rl78-elf prefix.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Kpit Gnu RL78 toolchain type
 *
 */
public class KpitGnuRL78ToolchainType extends AbstractKpitGnuToolchainType {

	public static class KpitGnuRL78ToolchainInstance extends AbstractKpitGnuToolchainInstance {
		public KpitGnuRL78ToolchainInstance(final IPath loc, final KpitGnuToolchainVersion version,
				final Map<String, String> toolchainInfo) {
			super(loc, version, toolchainInfo);
		}

		public String getTypeId() {
			// Refers to the outer type's ID, so an instance and its type always report the same
			// id.
			return KpitGnuRL78ToolchainType.ID;
		}

		public String getName() {
			return KpitGnuRL78ToolchainType.NAME;
		}

		public String getPrefix() {
			return "rl78-elf";
		}
	}

	private static final String ID = "GNU_RL78";
	private static final String NAME = "KPIT GNURL78-ELF Toolchain";

	public String getId() {
		return ID;
	}

	public String getName() {
		return NAME;
	}

	public IToolchainInstance createInstance(final IPath loc, String version, final Map<String, String> toolchainInfo) throws IllegalArgumentException {
		// The version string is turned into a KpitGnuToolchainVersion before the instance is
		// built.
		final KpitGnuToolchainVersion ver = new KpitGnuToolchainVersion(version);
		return new KpitGnuRL78ToolchainInstance(loc, ver, toolchainInfo);
	}

}
