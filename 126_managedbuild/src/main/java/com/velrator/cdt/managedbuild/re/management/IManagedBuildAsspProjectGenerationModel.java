/*
 * Extends the CPU project-generation model contract with the selected toolchain type and a flag
 * recording whether an IAR toolchain was chosen.
 */
package com.velrator.cdt.managedbuild.re.management;

import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildCpuProjectGenerationModel;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

public interface IManagedBuildAsspProjectGenerationModel extends IManagedBuildCpuProjectGenerationModel {

	IToolchainType getToolchainType();

	void setToolchainType(IToolchainType toolchainType);

	boolean isIarToolchainSelected();

	void setIsIarToolchainSelected(boolean armToolchainSelected);

}
