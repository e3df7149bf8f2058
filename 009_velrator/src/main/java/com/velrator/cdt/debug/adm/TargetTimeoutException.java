/*
 * Checked DebugException subtype that carries only a message, so callers can catch it separately.
 */
package com.velrator.cdt.debug.adm;

/**
 * Exceptions relating to debug problems
 */
public class TargetTimeoutException extends DebugException {

	private static final long serialVersionUID = -1051509997774510751L;

	public TargetTimeoutException(final String _message) {
		super(_message);
	}
}
