/*
 * A DebugException subtype whose constructor passes its message to the parent unchanged.
 */
package com.velrator.cdt.debug.adm;

public class TraceException extends DebugException {
	
	public TraceException(String _message) 
	{
		super(_message);
	}

	private static final long serialVersionUID = -932666216251950467L; 

}
