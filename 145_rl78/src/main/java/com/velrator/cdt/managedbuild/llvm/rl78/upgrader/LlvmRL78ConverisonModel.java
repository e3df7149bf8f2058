/*
 * Holds the RL78 conversion state for one project and decides which toolchain to convert to. A
 * toolchain set explicitly takes precedence. Otherwise the first enabled instance of type
 * clang_rl78 is looked up from the ToolchainManager on every call.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.upgrader;

import com.velrator.cdt.managedbuild.llvm.core.projectconversion.AbstractVelratorProjectConversionModel;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmConversionDataModel;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ProjectInfo;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public class LlvmRL78ConverisonModel extends AbstractVelratorProjectConversionModel<LlvmRL78MBOptionsData>
		implements ILlvmConversionDataModel {
	/**
	 * This is null until set, and it stays null if set to null, which keeps the registry lookup
	 * active.
	 */
	private @Nullable IToolchainInstance toolchainInstance;

	public LlvmRL78ConverisonModel(IProject targetProject, ProjectInfo projectInfo) {
		super(targetProject, projectInfo);
	}

	public void setToolchainInstance(IToolchainInstance toolchain) {
		toolchainInstance = toolchain;
	}

	@Override
	public @Nullable IToolchainInstance getToolchain() {
		if (toolchainInstance != null)
			return toolchainInstance;
		else
			return getToolchainInstance();
	}

	private @Nullable IToolchainInstance getToolchainInstance() {
		// The id matches LLVMRL78ToolchainType.getId, so only RL78 LLVM instances come back. When
		// several are enabled, the first entry in the array wins.
		IToolchainInstance instance[] = ToolchainManager.getInstance()
				.getEnabledInstancesByType(getIdByToolchainName());
		// no enabled RL78 toolchain yields null
		return instance.length > 0 ? instance[0] : null;
	}

	private String getIdByToolchainName() {
		return "clang_rl78"; //$NON-NLS-1$
	}

}
