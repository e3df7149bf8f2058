package com.velrator.cdt.managedbuild.llvm.riscvmcu.management;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;

/**
 * The RISC-V CPU choices of a project generation model, set by the CPU options wizard page.
 */
public interface IManagedBuildCpuLlvmRiscVProjectGenerationModel extends IManagedBuildProjectGenerationModel {

	public Architecture getArch();

	public void setArch(Architecture value);

	public boolean getMulDiv();

	public void setMulDiv(boolean value);

	public boolean getAtomicInstructions();

	public void setAtomicInstructions(boolean value);

	public boolean getSFP();

	public void setSFP(boolean value);

	public boolean getDFP();

	public void setDFP(boolean value);

	public FloatingABI getFloatingABI();

	public void setFloatingABI(FloatingABI value);
}
