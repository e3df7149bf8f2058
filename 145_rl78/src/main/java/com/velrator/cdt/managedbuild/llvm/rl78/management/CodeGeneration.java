/*
 * Pairs four code-generation choices with the build option value id that each one selects;
 * getValue returns that id.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.management;

public enum CodeGeneration {

	NONE("com.velrator.cdt.managedbuild.llvm.core.option.cpu.mmul.default"),
	USE_EMULATION_FOR_MULTIPLICATION("com.velrator.cdt.managedbuild.llvm.core.option.cpu.mmul.mmulNone"),
	G13("com.velrator.cdt.managedbuild.llvm.core.option.cpu.mmul.g13"),
	G14("com.velrator.cdt.managedbuild.llvm.core.option.cpu.mmul.g14");

	private String value;

	CodeGeneration(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
