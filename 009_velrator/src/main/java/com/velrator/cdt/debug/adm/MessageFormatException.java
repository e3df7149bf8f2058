package com.velrator.cdt.debug.adm;

/**
 * Class thrown by ADMMessages or sub classes
 */
public class MessageFormatException extends Exception {

	private static final long serialVersionUID = -1504514857831516106L;

	/**
	 * Thrown when a message or its reply cannot be encoded or decoded.
	 */
	public MessageFormatException(final String _message) {
		super(_message);
	}

}
