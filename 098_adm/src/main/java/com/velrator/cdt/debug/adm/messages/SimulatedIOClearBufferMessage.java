package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message sent to ISimulatedIO to clear a buffer.
 */
public class SimulatedIOClearBufferMessage extends SimulatedIOMessage {
	/**
	 * Constructor
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            used to send the message after it has been formatted
	 */
	public SimulatedIOClearBufferMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);

		setOutMessage(""); //$NON-NLS-1$
	}

	/**
	 * Decode the String parameters sent.
	 *
	 * @param responseParameters
	 *            : The parameters of the Response after the message command has been removed.
	 *
	 * @return The message status.
	 */
	@Override
	public MessageError decodeParameters(final String responseParameters) throws MessageFormatException {

		String splitFilename = String.valueOf(Message.getParameterSeparator());
		String[] parameters = responseParameters.split(splitFilename);
		// Only an exactly empty response succeeds; the split is used only to report the count in
		// the error.
		if ("".equals(responseParameters)) { //$NON-NLS-1$
			return Message.MessageError.ME_SUCCESS;
		} else {
			String error = String.format("parameter string contains '%d' parameters, not 0", parameters.length); //$NON-NLS-1$
			throw new MessageFormatException(error);
		}
	}

}
