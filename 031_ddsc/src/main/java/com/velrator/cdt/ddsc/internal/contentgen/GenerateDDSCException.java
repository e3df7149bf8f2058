/*
 * Checked exception for failures while generating project content, carrying a message, a cause, or
 * both.
 */
package com.velrator.cdt.ddsc.internal.contentgen;

public class GenerateDDSCException extends Exception {
	private static final long serialVersionUID = -5667542201687265878L;

	public GenerateDDSCException(String message) {
		super(message);
	}

	public GenerateDDSCException(Throwable cause) {
		super(cause);
	}

	public GenerateDDSCException(String message, Throwable cause) {
		super(message, cause);
	}
}
