/*
 * Requests the current-consumption timestamp range and decodes a two-field reply into a
 * TimestampRange. decodeParameters accepts exactly a start and an end value and stores them in
 * result, which getResult returns.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.TimestampRange;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

public class GetCurrentConsumptionTimestampRangeMessage extends TargetMessage {
	private static final int NUMBER_OF_PARAMETERS = 2;
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
    private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not '%d'";
	
	private IAdmCurrentMonitorService.ITimestampRange result = null;

	public GetCurrentConsumptionTimestampRangeMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage("");
	}
	public IAdmCurrentMonitorService.ITimestampRange getResult() {
		return this.result;
	}
	
	@Override
	protected MessageError decodeParameters(String response) throws MessageFormatException {
		// split without a limit drops trailing empty fields, so "10,20," still counts as two
		// parameters.
		String[] parameters = response.split(String.valueOf(getParameterSeparator()));
        if (parameters.length == NUMBER_OF_PARAMETERS) {
            long startValue,endValue ;
            try {
            	// Unsigned parsing accepts values up to 2^64 - 1. Anything above Long.MAX_VALUE is
            	// stored as a negative long, e.g. "18446744073709551615" becomes -1.
            	startValue = Long.parseUnsignedLong(parameters[0]);
            	endValue = Long.parseUnsignedLong(parameters[1]);
            	this.result = new TimestampRange(startValue, endValue);
 			} catch (Exception e) {
				AdmPlugin.log("Get current consumption timestamp range: Error occurs.", e);
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
         } else {
            // For a three-field reply the message reads "Parameter string contains '3' parameters,
            // not '2'".
            String error = String.format(ERROR_COUNT_PARAMETER_MESSAGE, parameters.length, NUMBER_OF_PARAMETERS);
            throw new MessageFormatException(error);
        }
		return MessageError.ME_SUCCESS;
	}
}
