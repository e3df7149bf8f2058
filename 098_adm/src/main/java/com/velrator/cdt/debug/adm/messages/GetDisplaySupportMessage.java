/*
 * Asks whether a given trace display is supported, sending that display's toString text and
 * reading back one boolean field.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

public class GetDisplaySupportMessage extends TraceMessage {
	private boolean displaySupported = false;
	
	public GetDisplaySupportMessage(IMessageSender messageSender, String functionName, ITraceData.TargetTraceDisplay ttd) {
		super(messageSender, functionName, false);
		setOutMessage(new String());
		// The request holds only the display's string form.
		setOutMessage(getOutMessage() + ttd.toString());
	}
	
	public boolean getResult() {
		return displaySupported;
	}

	@Override
	public MessageError decodeParameters(String response) throws MessageFormatException {
		String[] parameters = response.split(String.valueOf(getParameterSeparator()));
        if (parameters.length == 1) {
            // parseBoolean gives true only for "true" in any letter case; any other text gives
            // false rather than an error.
            displaySupported = Boolean.parseBoolean(parameters[0]);
        }
        else {
            // A reply with more than one field throws, leaving the last decoded value in place.
            String error = String.format("parameter string contains '%d' parameters, not 1", parameters.length);
            throw new MessageFormatException(error);
        }
		return MessageError.ME_SUCCESS;
	}
}
