/*
 * Sends a setting name and its value to the DTA trace interface and parses the numeric reply into
 * result, where -1 marks an error. Until decodeParameters runs, result keeps its default of 0.
 */
package com.velrator.cdt.debug.adm.messages.tc.dta;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.Message;
import com.velrator.cdt.debug.adm.messages.tc.AbstractT32TraceMessage;

/**
 * Message to call TRACE32 function IDtaTrace::setDTAsetting().
 * Sets DTA settings using setDTAsetting().
 */
public class SetDtaSettingMessage extends AbstractT32TraceMessage {

	/**
	 * This is the parsed reply from the target. It is 0 before any reply is decoded.
	 */
	private long result;

	private static final String SET_DTA_SETTING_FUNC_NAME = "setDTAsetting";

	public SetDtaSettingMessage(final IMessageSender messageSender, final String setting, final String value) {
		super(messageSender, "IDtaTrace", SET_DTA_SETTING_FUNC_NAME, false);
		final StringBuilder message = new StringBuilder();
		message.append(setting);
		// Joins the two arguments. For setting "S" and value "V" the out message is "S", the
		// parameter separator, then "V".
		message.append(Message.getParameterSeparator());
		message.append(value);
		setOutMessage(message.toString());
	}

	@Override
	protected MessageError decodeParameters(final String paramString) throws MessageFormatException {
		// A reply that is not a decimal long makes parseLong throw an unchecked
		// NumberFormatException, not a MessageFormatException.
		result = Long.parseLong(paramString);
		// A reply of -1 is stored as the error string, yet ME_SUCCESS is still returned, so
		// callers must check getResult.
		if (result == -1) {
			setMessageErrorString(paramString);
		}
		return MessageError.ME_SUCCESS;
	}

	/**
	 * @return -1 if an error occurred, otherwise the value returned by the target.
	 */
	public long getResult() {
		return result;
	}
}
