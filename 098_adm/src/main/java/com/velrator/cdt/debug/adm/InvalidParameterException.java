/*
 * Checked exception carrying only a message; callers must declare or catch it.
 */
package com.velrator.cdt.debug.adm;

public class InvalidParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super(message);
	}

}
