package com.velrator.cdt.debug.adm.messages.tc.etm;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.Message;
import com.velrator.cdt.debug.adm.messages.tc.AbstractT32TraceMessage;

/**
 * Message to call TRACE32 function IEtmTrace::queryETMSetting().
 * Checks if ETM trace is available on the target using queryETMSetting().
 */
public class IsEtmTraceAvailableMessage extends AbstractT32TraceMessage {

	private boolean result = false;

	private static final String QUERY_ETM_SETTING_FUNC_NAME = "queryETMSetting";

	public IsEtmTraceAvailableMessage(final IMessageSender messageSender, final String coreName,
			final String settingName) {
		super(messageSender, "IEtmTrace", QUERY_ETM_SETTING_FUNC_NAME, false);
		final StringBuilder message = new StringBuilder();
		// Outgoing text is core, separator, setting name, in that order.
		message.append(coreName);
		message.append(Message.getParameterSeparator());
		message.append(settingName);
		setOutMessage(message.toString());
	}

	@Override
	protected MessageError decodeParameters(final String paramString) throws MessageFormatException {
		// Only the exact string "true" counts as available; any other reply leaves the result
		// false and is recorded as the error string.
		result = "true".equals(paramString);
		if (!result){
			setMessageErrorString(paramString);
		}
		return MessageError.ME_SUCCESS;
	}

	/**
	 * @return true if ETM trace is available and false if an error occurs
	 */
	public boolean getResult() {
		return result;
	}
}
