package com.velrator.cdt.managedbuild.gcc.rl78.management;

/**
 * <code>CodeGeneration</code> contains the values for code generation values.
 */
public enum CodeGeneration {
	/**
	 * Default multiplication option.
	 */
	NONE("com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul.default"),

	/**
	 * Use emulation for multiplication.
	 */
	USE_EMULATION_FOR_MULTIPLICATION("com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul.mmulNone"),
	
	/**
	 * G13 multiplication option.
	 */
	G13("com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul.g13"),
	
	/**
	 * G14 multiplication option.
	 */
	G14("com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul.g14");

	/**
	 * Option identifier written into the build settings; fixed per constant.
	 */
	private String value;

	/**
	 * Constructor for <code>CodeGeneration</code>
	 * 
	 * @param value
	 *            Value for this constructor
	 */
	CodeGeneration(final String value) {
		this.value = value;
	}

	/**
	 * Returns the option identifier that the build settings calculator stores as the mmul option
	 * value.
	 */
	public String getValue() {
		return this.value;
	}
}
