/*
 * Maps each instruction set choice to its option value id through getValue. DEFAULT maps to the
 * instructionset.default id, not to an arm or thumb id.
 */
package com.velrator.cdt.managedbuild.llvm.arm.management;

public enum InstructionSet {
	    DEFAULT("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.instructionset.default"),
		ARM("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.instructionset.arm"),
		THUMB("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.instructionset.thumb");
		private String value;

	private InstructionSet(String value) {
		this.value = value;
	}	
	public String getValue() {
		return value;
	}
}
