package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/*
 * Target message class to evaluate the messages to read the state of the target.
 */
public class GetTargetStatusMessage extends TargetMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 */
	public GetTargetStatusMessage(IMessageSender messageSender, String functionName) {
		// Sends an empty request; the reply is a single state string.
		super(messageSender, functionName, false);
		setOutMessage( new String() );
	}


	//****** Methods *******************************************************

	//
	// Override base class: Message
	//
    // Evaluate string of parameters and set the message members' values here
	//
	@Override
	public MessageError decodeParameters( String response ) throws MessageFormatException
	{
		// split the string into parameters
		String[] parameters = response.split( String.valueOf( Message.getParameterSeparator() ) );

		// it's a single parameter message
		if( parameters.length == 1 )
		{
			// The state is kept exactly as received, with no validation of its value.
			state = parameters[0];
			return MessageError.ME_SUCCESS;
		}
		else
		{
			// The format string has no placeholder, so the parameter count is not included in the
			// message.
			String error = String.format( "parameter string is invalid", parameters.length );
			throw new MessageFormatException( error );
		}
	}

	/**
	 * Get the target's state
	 */
	public String getResult() {
		// Null until a response has been decoded.
		return state;
	}


	//****** Members *******************************************************

	private String state = null;

}
