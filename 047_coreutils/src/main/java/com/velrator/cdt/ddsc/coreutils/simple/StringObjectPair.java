/*
 * Holds a string and an arbitrary object as a fixed pair; getValue returns the object as passed
 * in.
 */
package com.velrator.cdt.ddsc.coreutils.simple;

public class StringObjectPair {

	private String string = null;
	private Object object = null;
	
	public StringObjectPair(String string, Object inputObject) {
		this.string = string;
		this.object = inputObject;
	}
	
	public String getString() {
		return string;
	}
	
	public Object getValue() {
		return object;
	}
	
}
