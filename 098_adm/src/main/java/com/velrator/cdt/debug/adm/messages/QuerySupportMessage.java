package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * The message class is responsible for sending supportFunction command to UI.
 * 
 */
public class QuerySupportMessage extends TraceMessage {
	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param functionName
	 *            Name of the command.
	 * @param targetTraceFeature
	 *            Name of the feature to be tested.
	 */
	public QuerySupportMessage(IMessageSender messageSender, String functionName, String targetTraceFeature) {
		super(messageSender, functionName, false);
		setOutMessage(new String());
		// The feature name is the only parameter sent with the command.
		setOutMessage(getOutMessage() + targetTraceFeature);
	}

	public boolean getResult() {
		// False until a successful decode; any one-field text other than "true" reads as false.
		return doesSupport;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MessageError decodeParameters(String parameters) throws MessageFormatException {

		String[] parametersTmp = parameters.split(String.valueOf(Message.getParameterSeparator()));

		// An empty reply splits to one empty field and is accepted as false.
		if (parametersTmp.length == 1) {
			doesSupport = Boolean.parseBoolean(parametersTmp[0]);
			return MessageError.ME_SUCCESS;
		} else {
			// Extra fields make the reply malformed, and the result keeps its previous value.
			final String error = String.format("parameter string contains '%d' parameters, not 1",
					parametersTmp.length);
			throw new MessageFormatException(error);
		}
	}

	private boolean doesSupport = false;
}
