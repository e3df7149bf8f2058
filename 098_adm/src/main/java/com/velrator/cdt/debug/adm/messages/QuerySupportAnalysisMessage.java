package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * The message class is responsible for sending supportAnalysisQueryFunction command to UI.
 * 
 */
public class QuerySupportAnalysisMessage extends AnalysisMessage {

	/**
	 * Only an exact, case-sensitive match of this string counts as supported.
	 */
	private final String featureSupportedTrue = "true";
	/**
	 * Unused by the decode; anything that is not exactly "true" is read as false.
	 */
	private final String featureSupportedFalse = "false";
	private boolean featureSupported;

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param featureName
	 *            Name of the feature.
	 */
	public QuerySupportAnalysisMessage(IMessageSender messageSender, String featureName) {
		// The feature name is sent as the command name, and the out message carries no parameters.
		super(messageSender, featureName, false);

		setOutMessage(new String());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException {
		if (featureSupportedTrue.equals(parameters)) {
			featureSupported = true;
			return MessageError.ME_SUCCESS;
		} else {
			featureSupported = false;
			// An unrecognised or empty reply still reports success, with the feature read as
			// unsupported.
			return MessageError.ME_SUCCESS;
		}
	}

	/**
	 * Gets the flag that tells whether the feature is supported or not. If the query was successful and the function or
	 * event of the target chip supports analysis under specified conditions, then this function returns TRUE, otherwise
	 * it returns FALSE.
	 * 
	 * @return If the feature or event supports analysis, then true, otherwise false.
	 */
	public boolean getResult() {
		return featureSupported;
	}
}
