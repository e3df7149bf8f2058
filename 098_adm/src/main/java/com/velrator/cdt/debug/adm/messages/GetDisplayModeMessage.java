/*
 * Reads the target's trace display mode. The single reply field is converted to a
 * TargetTraceDisplayMode by its enum constant name.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

public class GetDisplayModeMessage extends TraceMessage {	
	public GetDisplayModeMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage(new String());
	}
	
	public ITraceData.TargetTraceDisplayMode getResult() {
		return targetTraceDisplayMode;
	}

	@Override
	public MessageError decodeParameters(String response) throws MessageFormatException {
		String[] parameters = response.split(String.valueOf(getParameterSeparator()));
        if (parameters.length == 1) {
            // valueOf needs the exact constant name; any other text throws
            // IllegalArgumentException, which is not turned into a MessageFormatException.
            targetTraceDisplayMode = ITraceData.TargetTraceDisplayMode.valueOf(parameters[0]);
        }
        else {
            // Any field count other than one throws, and the previous mode is kept.
            String error = String.format("parameter string contains '%d' parameters, not 1", parameters.length);
            throw new MessageFormatException(error);
        }
		return MessageError.ME_SUCCESS;
	}
	
    /**
     * Null until a reply decodes.
     */
    private ITraceData.TargetTraceDisplayMode targetTraceDisplayMode = null;
}
