/*
 * Sends a trace mode, written with its toString, as the single request parameter, and holds a
 * result flag that decoding the reply may clear.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;

/**
 * Sets the trace mode setting.
 * 
 * @see ITraceData.TraceMode
 */

public class SetTraceModeMessage extends TraceMessage {
	
	
	private boolean result = true;
	
	public boolean getResult() {
		return result;
	}
	public SetTraceModeMessage(IMessageSender messageSender, String functionName, ITraceData.TraceMode tm) {
		super(messageSender, functionName, false);
		setOutMessage(new String());
		setOutMessage(getOutMessage() + tm.toString());
	}
	
	public MessageError decodeParameters(String parameters) {
		// Any element from splitting the reply on the separator sets result to false; success is
		// returned either way.
		String params[] = parameters.split(String.valueOf(Message.getParameterSeparator()));
		
		if(params.length > 0)
			result = false;
		return MessageError.ME_SUCCESS;
	}

}
