/*
 * Finds RL78 LLVM toolchains by giving the shared detector base an RL78-specific version regex, a
 * registry folder name and an instance factory. Each detected toolchain becomes an
 * LLVMRL78ToolchainInstance.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.toolchain.management;

import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainDetector;
import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Detects LLVM toolchains for RL78.
 */
public class LLVMRL78ToolchainDetector extends AbstractVelratorLlvmToolchainDetector {

	private static final String VERSION_PATTERN =
			"(?<TCNAME>LLVM ([A-Za-z][\\wRL78]+\\s)+) ?" +
					"(?<LLVMSTRING>(?<TCVERSION>\\d+\\.\\d+\\.\\d+.\\d+)).*";

	public LLVMRL78ToolchainDetector() {
		super();
	}

	@Override
	protected AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion parseCompilerOutput(String streamOutput,
			Map<String, String> attributes, final String versionPattern) {
		// The caller's pattern argument is ignored, so output parsing always uses VERSION_PATTERN.
		return super.parseCompilerOutput(streamOutput, attributes, VERSION_PATTERN);
	}

	protected boolean registryFolderApplicible(final String folderName) {
		return folderName.contains("RL78"); //$NON-NLS-1$
	}

	protected String getToolchainRegistryFolder() {
		return "RL78"; //$NON-NLS-1$
	}

	protected IToolchainInstance createInstance(IPath path,
			AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion version, Map<String, String> attributes) {
		return new LLVMRL78ToolchainType.LLVMRL78ToolchainInstance(path, version, attributes);
	}
}
