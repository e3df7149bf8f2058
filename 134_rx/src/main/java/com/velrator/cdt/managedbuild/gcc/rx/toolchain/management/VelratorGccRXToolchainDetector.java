/*
 * Supplies the RX-specific hooks of the abstract Velrator GCC toolchain detector. These are the
 * "rx-elf" prefix, the "GNURX" version suffix, the registry folder to look in and a test for
 * applicable folder names. It also adds a factory for the Velrator RX instance.
 */
package com.velrator.cdt.managedbuild.gcc.rx.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainDetector;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class VelratorGccRXToolchainDetector extends AbstractVelratorGccToolchainDetector {

	private static final String REGISTRY_FOLDER_IDENTIFIER = "RX"; //$NON-NLS-1$

	@Override
	protected String getPrefix() {
		return "rx-elf"; //$NON-NLS-1$
	}

	@Override
	protected boolean registryFolderApplicible(String folderName) {
		// Case-sensitive substring test against "RX". The same constant is also returned as the
		// registry folder, so changing it alters both the folder looked in and which folder names
		// pass.
		return folderName.contains(REGISTRY_FOLDER_IDENTIFIER);
	}

	@Override
	protected String getVersionSuffix() {
		return "GNURX"; //$NON-NLS-1$
	}

	@Override
	protected IToolchainInstance createInstance(IPath path, AbstractVelratorGccToolchainType.VelratorGccToolchainVersion version,
			Map<String, String> attribMap) {
		return new VelratorGccRXToolchainType.VelratorGccRXToolchainInstance(path, version, attribMap);
	}

	@Override
	protected String getToolchainRegistryFolder() {
		// Returns the same "RX" constant used by the name test above.
		return REGISTRY_FOLDER_IDENTIFIER;
	}

}
