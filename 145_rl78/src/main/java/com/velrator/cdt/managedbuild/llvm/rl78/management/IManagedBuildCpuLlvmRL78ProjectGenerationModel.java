/*
 * Extends the managed-build project generation model with three boolean settings, each a getter
 * and setter pair: stack warning, code generation and 64-bit double.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.management;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;

public interface IManagedBuildCpuLlvmRL78ProjectGenerationModel extends IManagedBuildProjectGenerationModel {
	
	public boolean getWarnStack();

	public void setWarnStack(boolean boolVal);
	
	public boolean getCodeGeneration();

	public void setCodeGeneration(boolean boolVal);
	
	public boolean get64Double();

	public void set64Double(boolean boolVal);

}
