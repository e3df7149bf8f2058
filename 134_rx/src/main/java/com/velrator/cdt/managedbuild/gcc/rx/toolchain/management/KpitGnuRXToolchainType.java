/*
 * Describes the KPIT GNURX-ELF toolchain type and the instances it creates. The type and its
 * nested instance class return the same id ("GNU_RX") and display name constants, so a created
 * instance reports the type it came from. The upgrader's conversion model matches these same
 * strings literally, so they must stay in step with it.
 */
package com.velrator.cdt.managedbuild.gcc.rx.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class KpitGnuRXToolchainType extends AbstractKpitGnuToolchainType {

	private static final String TOOLCHAIN_TYPE_ID = "GNU_RX"; //$NON-NLS-1$
	private static final String TOOLCHAIN_TYPENAME = "KPIT GNURX-ELF Toolchain"; //$NON-NLS-1$

	/**
	 * Instance created both by the type's createInstance and directly by the detector and the
	 * conversion model, with an already-parsed KPIT version object.
	 */
	public static class KpitGnuRXToolchainInstance extends AbstractKpitGnuToolchainInstance {
		public KpitGnuRXToolchainInstance(IPath path, KpitGnuToolchainVersion version, Map<String, String> attribMap) {
			super(path, version, attribMap);
		}

		@Override
		public String getTypeId() {
			return TOOLCHAIN_TYPE_ID;
		}

		@Override
		public String getName() {
			return TOOLCHAIN_TYPENAME;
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
		return TOOLCHAIN_TYPENAME;
	}

	@Override
	public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs) throws IllegalArgumentException {
		// The raw version string is turned into a KPIT version object before the instance is
		// built; any parse failure comes from that version constructor.
		return new KpitGnuRXToolchainInstance(path, new KpitGnuToolchainVersion(version), attribs);
	}
}
