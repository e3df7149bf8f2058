/*
 * Sends a core name, a setting name and a value to the ETM trace interface and parses the numeric
 * reply into result, where -1 marks an error. Until decodeParameters runs, result stays at its
 * default of 0.
 */
package com.velrator.cdt.debug.adm.messages.tc.etm;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.Message;
import com.velrator.cdt.debug.adm.messages.tc.AbstractT32TraceMessage;

/**
 * Message to call TRACE32 function IEtmTrace::setETMsetting().
 * Sets ETM settings using setETMsetting().
 */
public class SetEtmSettingMessage extends AbstractT32TraceMessage {

	/**
	 * This is the parsed reply from the target. It is 0 before decoding.
	 */
	private long result;

	private static final String SET_ETM_SETTING_FUNC_NAME = "setETMsetting";

	public SetEtmSettingMessage(final IMessageSender messageSender, final String core, final String setting,
			final String value) {
		super(messageSender, "IEtmTrace", SET_ETM_SETTING_FUNC_NAME, false);
		final StringBuilder message = new StringBuilder();
		// The argument order is core, then setting, then value. Core "C", setting "S" and value
		// "V" give C, separator, S, separator, V.
		message.append(core);
		message.append(Message.getParameterSeparator());
		message.append(setting);
		message.append(Message.getParameterSeparator());
		message.append(value);
		setOutMessage(message.toString());
	}

	@Override
	protected MessageError decodeParameters(final String paramString) throws MessageFormatException {
		// A reply that is not numeric makes parseLong throw an unchecked NumberFormatException
		// instead of a MessageFormatException.
		result = Long.parseLong(paramString);
		// A reply of -1 is kept as the error string, yet ME_SUCCESS is still returned, so callers
		// must test getResult.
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
