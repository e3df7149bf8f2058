package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * The message class is responsible for sending a secure setting query command to UI.
 * 
 */
public class QuerySecureSettingMessage extends AbstractSecureMessage {

	private String secureSetting;

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param functionName
	 *            Name of the command.
	 */
	public QuerySecureSettingMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException {
		if (isReplyOK()) {
			// The reply is stored unparsed; null until a successful reply has been decoded.
			secureSetting = parameters;
			return MessageError.ME_SUCCESS;
		} else {
			// On failure the setting keeps its previous value, null for a fresh message.
			return MessageError.ME_FAIL;
		}
	}

	/**
	 * Secure setting returned by the read command.
	 * 
	 * @return If the query was successful, the secure setting string returned by the target.
	 */
	public String getResult() {
		return secureSetting;
	}

}
