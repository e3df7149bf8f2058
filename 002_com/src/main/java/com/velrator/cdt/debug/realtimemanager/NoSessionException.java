package com.velrator.cdt.debug.realtimemanager;

/**
 * Exception that gets thrown when there is no active debug session available to handle request
 *
 */
public class NoSessionException extends Exception
{
	/** Serial UID */
	private static final long serialVersionUID = 8581978241533830271L;

	/**
	 * Constructor
	 * 
	 * @param message Message to display
	 */
	public NoSessionException(final String message)
	{
		super(message);
	}

	/**
	 * Constructor for session exception
	 */
	public NoSessionException()
	{
		// With no argument, the localized "not in debug session" message is used.
		this(Messages.NoSessionException_NOT_IN_DEBUG_SESSION);
	}
}
