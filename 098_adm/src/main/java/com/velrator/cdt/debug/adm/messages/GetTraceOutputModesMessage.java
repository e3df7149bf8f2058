package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a TRACE Message object which reads the trace output modes.
 *
 *
 */
public class GetTraceOutputModesMessage extends TraceMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 */
	public GetTraceOutputModesMessage(IMessageSender messageSender, String functionName) {
		// Sends an empty request; the reply is the current output index followed by the supported
		// ones.
		super(messageSender, functionName, false);
		setOutMessage( new String() );
	}


    //****** Methods *******************************************************

	public List<ITraceData.TraceOutput> getTraceOutputModes() {
		// Returns the live internal list, which the next decode clears.
		return traceOutputModes;
	}

	public ITraceData.TraceOutput getTraceOutputMode() {
		return traceOutputMode;
	}


	//****** Overrides *****************************************************

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.debug.adm.Message#decodeParameters(java.lang.String)
	 */
	@Override
	public MessageError decodeParameters(String response) throws MessageFormatException {
		String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));

		if (parameters.length > 0) {
			// Unlike the trace capacity reply, these indices map straight to enum ordinals with no
			// offset. An out-of-range index throws.
			traceOutputMode = ITraceData.TraceOutput.values()[Integer.parseInt(parameters[0])];
			traceOutputModes.clear();
			if (parameters.length > 1) {
				for (int p = 1; p < parameters.length; p++) {
					traceOutputModes.add(ITraceData.TraceOutput.values()[Integer.parseInt(parameters[p])]);
				}
			}
			return MessageError.ME_SUCCESS;
		}
		return MessageError.ME_PARAMETER_FORMAT;
	}


	//****** Members *******************************************************

    private List<ITraceData.TraceOutput> traceOutputModes = new ArrayList<>();
    /**
     * Stays TO_INTERNAL until a response has been decoded.
     */
    private ITraceData.TraceOutput traceOutputMode = ITraceData.TraceOutput.TO_INTERNAL;

}
