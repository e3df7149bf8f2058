package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * This class is responsible for sending supportAnalysisQueryFunction command to debug-ui.
 * 
 */
public class QuerySupportAnalysisWithCoreMessage extends AnalysisMessage {
	private boolean featureSupported = false;

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * 
	 * @param featureName
	 *            Name of the feature
	 * @param coreName
	 *            Name of the core to be tested
	 */
	public QuerySupportAnalysisWithCoreMessage(IMessageSender messageSender, String featureName, String coreName) {
		super(messageSender, featureName, false);

		setOutMessage("");
		// The core name is the only parameter sent with the command.
		setOutMessage(getOutMessage() + coreName);
	}

	@Override
	protected MessageError decodeParameters(String respone) throws MessageFormatException {
		// The separator is passed to split as a regex, so a separator that is a regex
		// metacharacter would split differently.
		String[] parameters = respone.split(String.valueOf(Message.getParameterSeparator()));

		// Exactly one field is required; an empty reply splits to one empty field and decodes as
		// false.
		if (parameters.length == 1) {
			// parseBoolean is case-insensitive and reads any other text as false.
			featureSupported = Boolean.parseBoolean(parameters[0]);
			return MessageError.ME_SUCCESS;

		} else {
			// Two or more fields are a format error, so no result is stored.
			final String error = String.format("parameter string contains '%d' parameters, not 1", parameters.length);
			throw new MessageFormatException(error);
		}

	}

	/**
	 * Determines the result of the function call. If the query was successful and the function or event of the target
	 * chip supports analysis under specified conditions, this function returns TRUE. Otherwise, it returns FALSE.
	 * 
	 * @return TRUE or FALSE
	 */
	public boolean getResult() {
		return featureSupported;
	}
}
