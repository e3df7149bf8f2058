/*
 * A TraceException subtype that adds nothing but its own type; its constructor passes the message
 * up unchanged.
 */
package com.velrator.cdt.debug.adm;

public class TraceEOFException extends TraceException{
	
	public TraceEOFException(String _message) 
	{
		super(_message);
	}

	private static final long serialVersionUID = 7849288768713271208L; 

}
