/*
 * Adds GCC-specific target settings to the ASSP model: instruction set, an interworking flag, FPU
 * type and floating-point ABI, each with a getter and setter. The device group has only a setter
 * here.
 */
package com.velrator.cdt.managedbuild.re.management;

import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FloatingABIGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.FpuTypeGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.InstructionSetGcc;

public interface IManagedBuildCpuAsspProjectGenerationModel extends IManagedBuildAsspProjectGenerationModel {

	InstructionSetGcc getInstructionSet();

	void setInstructionSet(InstructionSetGcc instructionSet);

	boolean getInterWorking();

	void setInterWorking(boolean interworking);

	FpuTypeGcc getFpu();

	/**
	 * The setter is named setTargetFpu while its getter is getFpu.
	 */
	void setTargetFpu(FpuTypeGcc fpu);

	FloatingABIGcc getFloatingABI();

	void setFloatingABI(FloatingABIGcc floatingABI);

	void setDeviceGroup(String deviceGroup);

}
