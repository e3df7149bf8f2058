/*
 * Maps each FPU choice for gcc's --with-fpu setting to the option id string that getValue returns.
 */
package com.velrator.cdt.managedbuild.gcc.rz.management;

/**
 * This class defines list of possible value for --with-fpu of gcc
 *
 */
public enum Fpu {
	VFPV3D16("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.vfpv3d16"),
	VFPV3("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.vfpv3"),
	NONE("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.default"),
	NEON("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.neon");
	
	/**
	 * Assigned once, by the constructor, for each constant.
	 */
	private String value;

	private Fpu(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
