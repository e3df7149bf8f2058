package com.velrator.cdt.managedbuild.gcc.rz.management;

/**
 * This class define list of possible value for --with-float of gcc
 *
 */
public enum FloatingABI {
	SOFT("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.soft"),
	SOFTTFP("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.softfp"),
	HARD("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.hard");
	
	/**
	 * The option value id handed to the build settings; callers compare against these ids, so
	 * renaming a constant is safe but changing its string is not.
	 */
	private String value;

	private FloatingABI(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
