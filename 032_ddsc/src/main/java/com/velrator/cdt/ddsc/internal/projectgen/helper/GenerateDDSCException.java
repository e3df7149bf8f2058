/*
 * Checked exception for project generation failures, carrying a message, a cause, or both.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

public class GenerateDDSCException extends Exception {

	private static final long serialVersionUID = -5667542201687265878L;

	public GenerateDDSCException(String msg) {
		super(msg);
	}
	
	public GenerateDDSCException(Throwable cause) {
		super(cause);
	}
	
	public GenerateDDSCException(String msg, Throwable cause) {
		super(msg, cause);
	}	

}
