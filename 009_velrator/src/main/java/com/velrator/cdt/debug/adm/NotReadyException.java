package com.velrator.cdt.debug.adm;

/**
 * Class thrown by ADMMessages or sub classes
 */
public class NotReadyException extends DebugException {

	private static final long serialVersionUID = 2262466354220644289L;

	/**
	 * Subtype of DebugException, so callers catching DebugException also catch this.
	 */
	public NotReadyException(final String _message) {
		super(_message);
	}
}
