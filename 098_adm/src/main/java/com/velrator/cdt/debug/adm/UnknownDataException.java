/*
 * A DebugException subtype that adds only its own type; the message goes to the parent unchanged.
 */
package com.velrator.cdt.debug.adm;

public class UnknownDataException extends DebugException {

	
	public UnknownDataException(String _message) 
	{
		super(_message);
	}

	private static final long serialVersionUID = -2490437486039596530L; 

}
