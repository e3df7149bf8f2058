package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * The message class is responsible for sending supportFunction command to UI.
 * 
 */
public class QuerySupportTimeMeasurement extends AbstractTimeMeasurementMessage {
	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param functionName
	 *            Name of the command.
	 */
	public QuerySupportTimeMeasurement(IMessageSender messageSender, String functionName) {
		// No out message is set here, so any parameters come from the superclass.
		super(messageSender, functionName, false);
	}

	public boolean getResult() {
		// False until a successful decode of a one-field reply.
		return doesSupport;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MessageError decodeParameters(String parameters) throws MessageFormatException {
		String[] parametersTmp = parameters.split(String.valueOf(Message.getParameterSeparator()));

		// An empty reply is one empty field and reads as false.
		if (parametersTmp.length == 1) {
			doesSupport = Boolean.parseBoolean(parametersTmp[0]);
			return MessageError.ME_SUCCESS;
		} else {
			// Multiple fields throw; doesSupport is left unchanged.
			final String error = String.format("parameter string contains '%d' parameters, not 1",
					parametersTmp.length);
			throw new MessageFormatException(error);
		}
	}

	private boolean doesSupport = false;
}
