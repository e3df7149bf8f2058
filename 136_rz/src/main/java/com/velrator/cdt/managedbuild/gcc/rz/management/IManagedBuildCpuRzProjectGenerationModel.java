/*
 * Extends the base CPU project generation model with RZ target settings. These are the instruction
 * set, ARM/Thumb interworking, the FPU unit and the floating-point ABI, each held as an enum that
 * carries an option id, plus a device group name.
 */
package com.velrator.cdt.managedbuild.gcc.rz.management;

import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildCpuProjectGenerationModel;

public interface IManagedBuildCpuRzProjectGenerationModel extends IManagedBuildCpuProjectGenerationModel {

	InstructionSet getInstructionSet();

	void setInstructionSet(InstructionSet instructionSet);

	boolean getInterWorking();

	void setInterWorking(boolean interworking);

	Fpu getFpu();

	void setTargetFpu(Fpu fpu);

	FloatingABI getFloatingABI();

	void setFloatingABI(FloatingABI floatutils);

	void setDeviceGroup(String string);

}
