/*
 * Requests the current monitor's fill mode and maps the single reply field onto one of three
 * CurrentMonitorMode constants. The field is matched against each constant's toString, and
 * getResult returns the match or null before a successful decode.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class GetCurrentMonitorModeMessage extends TargetMessage {	
	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
	private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not 1";
	
	private ICurrentConsumptionSetting.CurrentMonitorMode result = null;
	
	public GetCurrentMonitorModeMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage("");
	}
	
	public ICurrentConsumptionSetting.CurrentMonitorMode getResult() {
		return result;
	}

	@Override
	protected MessageError decodeParameters(String response) throws MessageFormatException {
		// With limit -1 an empty reply gives one empty field; it passes the count check and then
		// matches no mode.
		String[] parameters = response.split(String.valueOf(getParameterSeparator()), -1);
		
		if (parameters.length == 1) {
			// Matching goes by toString, so the reply must spell a mode exactly as that method
			// renders it, case included.
			if (ICurrentConsumptionSetting.CurrentMonitorMode.FILL_UNTIL_STOP.toString().equals(parameters[0])) {
				result = ICurrentConsumptionSetting.CurrentMonitorMode.FILL_UNTIL_STOP;
			} else if (ICurrentConsumptionSetting.CurrentMonitorMode.FILL_UNTIL_FULL.toString().equals(parameters[0])) {
				result = ICurrentConsumptionSetting.CurrentMonitorMode.FILL_UNTIL_FULL;
			} else if (ICurrentConsumptionSetting.CurrentMonitorMode.FILL_UNTIL_FULL_BREAK.toString().equals(parameters[0])) {
				result = ICurrentConsumptionSetting.CurrentMonitorMode.FILL_UNTIL_FULL_BREAK;
			} else {
				// A field that matches none of the three modes leaves result unchanged and throws.
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
		} else {
			 // Only the actual count is formatted; the expected count of 1 is fixed in the message
			 // text.
			 String error = String.format(ERROR_COUNT_PARAMETER_MESSAGE, parameters.length);
	         throw new MessageFormatException(error);
		}
		
		return MessageError.ME_SUCCESS;
	}
}
