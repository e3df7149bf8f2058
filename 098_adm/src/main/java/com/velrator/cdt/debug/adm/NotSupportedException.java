/*
 * Message-only DebugException subtype, declared by many ITrace queries and setters.
 */
package com.velrator.cdt.debug.adm;

public class NotSupportedException extends DebugException {

	private static final long serialVersionUID = 4833811878267012678L;

	public NotSupportedException(String _message)
	{
		super(_message);
	}
}
