package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class defines a TRACE Message object which reads the column holding the disassembly.
 *
 */
public class GetTraceColumnDisassemblyKey extends TraceMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 */
	public GetTraceColumnDisassemblyKey(IMessageSender messageSender, String functionName) {
		// Sends an empty request; the reply is a single column number.
		super(messageSender, functionName, false);
		setOutMessage( new String() );
	}


	//****** Methods *******************************************************

	public int getColumn() {
		// Reads as 0 until a successful decode.
		return column;
	}


	//****** Overrides *****************************************************

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.Message#decodeParameters(java.lang.String)
	 */
	@Override
	public MessageError decodeParameters( String response ) throws MessageFormatException
	{
		String[] parameters = response.split( String.valueOf( Message.getParameterSeparator() ) );

		if( parameters.length == 1 )
		{
			// A non-numeric value throws NumberFormatException instead of returning an error code.
			column = Integer.parseInt( parameters[0] );
			return MessageError.ME_SUCCESS;
		}
		else
		{
			return MessageError.ME_PARAMETER_FORMAT;
		}
	}


	//****** Members *******************************************************

	private int column;

}
