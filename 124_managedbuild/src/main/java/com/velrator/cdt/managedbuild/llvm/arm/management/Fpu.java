/*
 * Maps each FPU choice to its option value id, which getValue returns. NONE maps to the
 * unit.default id, which is the same string as ArmOptionsID.FPU_DEFAULT.
 */
package com.velrator.cdt.managedbuild.llvm.arm.management;

public enum Fpu{
	VFPV3D16("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.vfpv3d16"),//VFPv3-16
	VFPV3("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.vfpv3"),//VFPv3-D32   
	NONE("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.default"),   
	NEON("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.neon");//Advanced SIMD (NEON)  
	
	private String value;

	private Fpu(String value) {
		this.value = value;
	}	
	public String getValue() {
		return value;
	}
}
