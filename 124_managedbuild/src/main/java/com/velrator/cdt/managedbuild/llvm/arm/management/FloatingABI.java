/*
 * Maps each floating-point ABI choice to the option value id that getValue returns; for example,
 * HARD maps to the fpu.hard id.
 */
package com.velrator.cdt.managedbuild.llvm.arm.management;

public enum FloatingABI{
		SOFT("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.soft"),
		SOFTTFP("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.softfp"),
		HARD("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.hard");
		private String value;

	private FloatingABI(String value) {
		this.value = value;
	}	
	public String getValue() {
		return value;
	}
}
