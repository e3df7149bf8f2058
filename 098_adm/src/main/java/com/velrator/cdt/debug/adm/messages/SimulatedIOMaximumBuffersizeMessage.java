package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message sent to ISimulatedIO to get the size of the target's buffer; the reply is the size in
 * bytes.
 */
public class SimulatedIOMaximumBuffersizeMessage extends SimulatedIOMessage {

	private long result = 0;

	public SimulatedIOMaximumBuffersizeMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage(new String());
	}

	@Override
	public MessageError decodeParameters(final String responseParameters) throws MessageFormatException {
		try {
			result = Long.parseLong(responseParameters.trim());
		} catch (NumberFormatException e) {
			throw new MessageFormatException("buffer size is not a number: " + responseParameters); //$NON-NLS-1$
		}
		return Message.MessageError.ME_SUCCESS;
	}

	public long getResult() {
		return result;
	}
}
