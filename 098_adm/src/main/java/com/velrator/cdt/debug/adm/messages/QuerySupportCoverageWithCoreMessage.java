package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * The message class is responsible for sending supportFunction command to UI.
 * 
 */
public class QuerySupportCoverageWithCoreMessage extends AnalysisMessage {
	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param functionName
	 *            Name of the command.
	 * @param coreName
	 *            Name of the core to be tested.
	 */
	public QuerySupportCoverageWithCoreMessage(IMessageSender messageSender, String functionName, String coreName) {
		super(messageSender, functionName, false);
		setOutMessage("");
		// The core name is the only parameter sent.
		setOutMessage(getOutMessage() + coreName);
	}

	public boolean getResult() {
		// False until a successful decode; also false for any one-field reply other than "true".
		return doesSupport;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MessageError decodeParameters(String parameters) throws MessageFormatException {

		String[] parametersTmp = parameters.split(String.valueOf(Message.getParameterSeparator()));

		// An empty reply counts as one field and decodes as false rather than failing.
		if (parametersTmp.length == 1) {
			doesSupport = Boolean.parseBoolean(parametersTmp[0]);
			return MessageError.ME_SUCCESS;
		} else {
			// More than one field means the reply is malformed, and the result is not changed.
			final String error = String.format("parameter string contains '%d' parameters, not 1",
					parametersTmp.length);
			throw new MessageFormatException(error);
		}
	}

	private boolean doesSupport = false;
}
