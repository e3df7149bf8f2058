package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message sent to ISimulatedIO to enable simulated IO.
 */
public class SimulatedIOEnableMessage extends SimulatedIOMessage {
	/**
	 * Constructor
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            used to send the message after it has been formatted
	 */
	public SimulatedIOEnableMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);

		setOutMessage(new String());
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
		/**
		 * Parameters expected 0: No parameters
		 */
		String splitFilename = String.valueOf(Message.getParameterSeparator());
		String[] parameters = responseParameters.split(splitFilename);
		// Success requires an empty response; the parameter count is computed just for the error
		// text.
		if ("".equals(responseParameters)) {
			// 0 expected
			return Message.MessageError.ME_SUCCESS;
		} else {
			String error = String.format("parameter string contains '%d' parameters, not 0", parameters.length);
			throw new MessageFormatException(error);
		}
	}

}
