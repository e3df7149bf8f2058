/*
 * Checked exception with a message and optional cause; the project configuration loader throws it
 * when the board id setting is missing or empty.
 */
package com.velrator.cdt.synergy.configurator.model.utils;

public class UnexpectedConfigurationPropertyException extends Exception {
	private static final long serialVersionUID = -7869449223969370740L;

	public UnexpectedConfigurationPropertyException(String message) {
		super(message);
	}
	
	public UnexpectedConfigurationPropertyException(String message, Throwable cause) {
		super(message, cause);
	}
}
