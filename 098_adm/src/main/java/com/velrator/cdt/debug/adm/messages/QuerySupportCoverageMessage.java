package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * The message class is responsible for sending supportFunction command to UI.
 * 
 */
public class QuerySupportCoverageMessage extends AnalysisMessage {

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param functionName
	 *            Name of the command.
	 */
	public QuerySupportCoverageMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		// The command is sent with no parameters.
		setOutMessage(new String());
	}

	public boolean getResult() {
		// Stays false until a one-field reply has been decoded.
		return doesSupport;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MessageError decodeParameters(String parameters) throws MessageFormatException {
		// An empty reply splits to one empty field, so it is accepted and reads as false.
		String[] parametersTmp = parameters.split(String.valueOf(Message.getParameterSeparator()));

		if (parametersTmp.length == 1) {
			// Case-insensitive; any text other than "true" reads as unsupported.
			doesSupport = Boolean.parseBoolean(parametersTmp[0]);
			return MessageError.ME_SUCCESS;
		} else {
			final String error = String.format("parameter string contains '%d' parameters, not 1",
					parametersTmp.length);
			// A reply with several fields throws and leaves the previous result in place.
			throw new MessageFormatException(error);
		}
	}

	private boolean doesSupport = false;
}
