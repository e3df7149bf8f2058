/*
 * Supplies the RX-specific hooks of the abstract KPIT GNU toolchain detector. These are the
 * "rx-elf" tool prefix, a test for which registry folder names count as RX, and a factory that
 * wraps a detected path, version and attributes in the KPIT RX instance type.
 */
package com.velrator.cdt.managedbuild.gcc.rx.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainDetector;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * An detector to detect GNURX-ELF toolchains published by KPIT.
 *
 */
public class KpitGnuRXToolchainDetector extends AbstractKpitGnuToolchainDetector {

	private static final String REGISTRY_FOLDER_IDENTIFIER = "RX"; //$NON-NLS-1$

	@Override
	protected String getPrefix() {
		return "rx-elf"; //$NON-NLS-1$
	}

	@Override
	protected boolean registryFolderApplicible(String folderName) {
		// Case-sensitive substring match, so a folder named "GNURX_v14" is accepted but
		// "gnurx_v14" is not.
		return folderName.contains(REGISTRY_FOLDER_IDENTIFIER);
	}

	@Override
	protected IToolchainInstance createInstance(IPath path, AbstractKpitGnuToolchainType.KpitGnuToolchainVersion version, Map<String, String> attribMap) {
		return new KpitGnuRXToolchainType.KpitGnuRXToolchainInstance(path, version, attribMap);
	}

}
