/*
 * Checked exception that the project generation steps throw, carrying a message and, optionally,
 * the failure that caused it.
 */
package com.velrator.cdt.synergy.contentgen;

public class GenerateSynergyException extends Exception {
	private static final long serialVersionUID = 1L;

	public GenerateSynergyException(String message) {
		super(message);
	}

	public GenerateSynergyException(String message, Throwable cause) {
		super(message, cause);
	}
}
