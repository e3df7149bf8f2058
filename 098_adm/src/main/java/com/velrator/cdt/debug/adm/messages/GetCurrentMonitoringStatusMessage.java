/*
 * Requests whether current monitoring is running or suspending and decodes the one-field reply
 * into a MonitoringStatus. An empty reply is rejected up front, and any other single field must
 * match a status's toString. getResult returns null until a decode succeeds.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class GetCurrentMonitoringStatusMessage extends TargetMessage {
	private static final int NUMBER_OF_PARAMETERS = 1;
	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
	private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not '%d'";
	private static final String ERROR_NO_PARAMETER_MESSAGE = "Parameter string must contain at least one parameter.";
	
	private ICurrentConsumptionSetting.MonitoringStatus result = null;
	
	public GetCurrentMonitoringStatusMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage("");
	}
	
	public ICurrentConsumptionSetting.MonitoringStatus getResult() { return result; }

	@Override
	protected MessageError decodeParameters(String response) throws MessageFormatException {
		// Splitting "" gives one empty field, which would pass the count check. This test gives
		// that case its own message instead.
		if (response.isEmpty()) {
			 throw new MessageFormatException(ERROR_NO_PARAMETER_MESSAGE);
		}
		// Without a limit, trailing empty fields are dropped, so "RUNNING," is still one parameter
		// and is accepted.
		String[] parameters = response.split(String.valueOf(getParameterSeparator()));
		if (parameters.length == NUMBER_OF_PARAMETERS) {
		        // Only RUNNING and SUSPENDING are recognised; any other text throws and leaves
		        // result as it was.
		        if (parameters[0].equals(ICurrentConsumptionSetting.MonitoringStatus.RUNNING.toString())) {
		        	this.result = ICurrentConsumptionSetting.MonitoringStatus.RUNNING;
		         } else if (parameters[0].equals(ICurrentConsumptionSetting.MonitoringStatus.SUSPENDING.toString())) {
		        	 this.result = ICurrentConsumptionSetting.MonitoringStatus.SUSPENDING;
		         } else {
		        	 throw new MessageFormatException(INVALID_DATA_MESSAGE);
		         }
		} else {
	            String error = String.format(ERROR_COUNT_PARAMETER_MESSAGE, parameters.length, NUMBER_OF_PARAMETERS);
	            throw new MessageFormatException(error);
		}
		return MessageError.ME_SUCCESS;
	}
}
