package com.velrator.cdt.managedbuild.gcc.rl78.management;

import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildCpuProjectGenerationModel;

/**
 * <code>IManagedBuildCpuRL78ProjectGenerationModel</code> adds the RL78
 * specific CPU settings to the project generation model.
 *
 */
public interface IManagedBuildCpuRL78ProjectGenerationModel
extends IManagedBuildCpuProjectGenerationModel {
	/**
	 * @return The code generation of this model.
	 */
	CodeGeneration getCodeGeneration();

	/**
	 * Sets the code generation for this model
	 *
	 * @param codeGeneration
	 *            The new code generation for this model
	 */
	void setCodeGeneration(CodeGeneration codeGeneration);

	/**
	 * @return Whether the double floating point type should be 64-bit
	 */

	boolean get64Double();
	/**
	 * @param is64Double
	 *            Whether the double floating point type should be 64-bit
	 */

	void set64Double(boolean is64Double);
}
