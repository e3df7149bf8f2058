package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * Message class to read the trace capacity of the chip.
 *
 */
public class GetTraceCapacityMessage extends TraceMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 */
	public GetTraceCapacityMessage(IMessageSender messageSender, String functionName) {
		// Sends an empty request; the reply is the current capacity index followed by the
		// supported ones.
		super(messageSender, functionName, false);
		setOutMessage( new String() );
	}


	//****** Methods *******************************************************

	/**
	 * Get a list of all supported trace capacities of the current mcu.
	 */
	public List<ITraceData.TraceCapacity> getTraceCapacities() {
		// Returns the live internal list, which the next decode clears.
		return traceCapacities;
	}

	/**
	 * Get the current trace capacity of the chip.
	 */
	public ITraceData.TraceCapacity getTraceCapacity() {
		return traceCapacity;
	}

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

		if( parameters.length > 0 )
		{
			// The device index is offset by one from the enum ordinal, so device index 0 maps to
			// values()[1]; an index of -1 maps to the first constant.
			traceCapacity = ITraceData.TraceCapacity.values()[Integer.parseInt( parameters[0] ) + 1]; // the device index is offset by one against the enum
			// Cleared before refilling so a repeated decode does not keep stale entries.
			traceCapacities.clear();
			if( parameters.length > 1 )
			{
				for( int p = 1; p < parameters.length; p++ ) {
					// An out-of-range index throws ArrayIndexOutOfBoundsException, which is not
					// caught here.
					traceCapacities.add( ITraceData.TraceCapacity.values()[Integer.parseInt( parameters[p] ) + 1] ); // the device index is offset by one against the enum
				}
			}
			return MessageError.ME_SUCCESS;
		}
		else
		{
			return MessageError.ME_PARAMETER_FORMAT;
		}
	}


	//****** Members *******************************************************

	private List<ITraceData.TraceCapacity> traceCapacities = new ArrayList<ITraceData.TraceCapacity>();
	/**
	 * Stays TC_1M until a response has been decoded.
	 */
	private ITraceData.TraceCapacity traceCapacity = ITraceData.TraceCapacity.TC_1M;

}
