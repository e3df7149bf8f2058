package com.velrator.cdt.debug.adm.messages.tc.dta;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.tc.AbstractT32TraceMessage;

/**
 * Message to call TRACE32 function IDtaTrace::queryDTASetting().
 * Checks if DTA trace is available on the target using queryDTASetting().
 */
public class IsDtaTraceAvailableMessage extends AbstractT32TraceMessage {

	private boolean result = false;

	private static final String QUERY_DTA_SETTING_FUNC_NAME = "queryDTASetting";

	public IsDtaTraceAvailableMessage(final IMessageSender messageSender, final String settingName) {
		super(messageSender, "IDtaTrace", QUERY_DTA_SETTING_FUNC_NAME, false);
		final StringBuilder message = new StringBuilder();
		message.append(settingName);
		setOutMessage(message.toString());
	}

	@Override
	protected MessageError decodeParameters(final String paramString) throws MessageFormatException {
		// Only the exact lowercase string "true" counts as available; "TRUE", " true" or any other
		// reply gives false.
		result = "true".equals(paramString);
		// On false the raw reply is kept as the error string while the return value stays
		// ME_SUCCESS.
		if (!result){
			setMessageErrorString(paramString);
		}
		return MessageError.ME_SUCCESS;
	}

	/**
	 * @return true if DTA trace is available and false if an error occurs
	 */
	public boolean getResult() {
		return result;
	}
}
