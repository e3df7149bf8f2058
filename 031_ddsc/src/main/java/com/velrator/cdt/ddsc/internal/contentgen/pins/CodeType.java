package com.velrator.cdt.ddsc.internal.contentgen.pins;

/**
 * Type of the generated code.
 *
 */
public enum CodeType {
	/**
	 * Decides where a generated file's folder is registered: source folder or include path.
	 */
	SOURCE, HEADER
}
