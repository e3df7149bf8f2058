package com.velrator.cdt.managedbuild.gcc.rz.management;

/**
 * This class define list of possible value for -mthumb/-marm for gcc
 */
public enum InstructionSet {
	DEFAULT("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset.default"),
	ARM("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset.arm"),
	THUMB("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset.thumb");
	
	/**
	 * The option value id for the instruction set; DEFAULT leaves the choice to the toolchain.
	 */
	private String value;

	private InstructionSet(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
