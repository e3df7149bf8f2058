package com.velrator.cdt.debug.adm;

/**
 * Exceptions relating to debug problems
 */
public class DebugException extends Exception {

	/**
	 * Exception that callers of the debug layer catch as a group.
	 */
	private static final long serialVersionUID = 5195521813375968582L;

	public DebugException(final String _message) {
		super(_message);
	}
}
