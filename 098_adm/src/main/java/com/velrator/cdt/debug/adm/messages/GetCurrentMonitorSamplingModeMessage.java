/*
 * Requests the current monitor's sampling mode and rate. decodeParameters expects a mode name
 * followed by an integer rate and combines them into a CurrentMonitorSamplingMode that getResult
 * returns. The mode is checked before the rate, so a bad mode fails without parsing the rate.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.CurrentMonitorSamplingMode;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class GetCurrentMonitorSamplingModeMessage extends TargetMessage {	
	private static final int NUMBER_OF_PARAMETERS = 2;
	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
	private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not '%d'";
	
	/**
	 * Held as the concrete class but returned through the service interface type, which
	 * CurrentMonitorSamplingMode must therefore implement.
	 */
	private CurrentMonitorSamplingMode result = null;

    // Constructor
	public GetCurrentMonitorSamplingModeMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage("");
	}
	
	// Public methods
	public IAdmCurrentMonitorService.ICurrentMonitorSamplingMode getResult() {
		return this.result;
	}

	@Override
	protected MessageError decodeParameters(String response) throws MessageFormatException {
		// The limit -1 keeps trailing empties, so "HIGH,100," splits into three fields and fails
		// the count check.
		String[] parameters = response.split(String.valueOf(getParameterSeparator()), -1);
		
		 if (parameters.length == NUMBER_OF_PARAMETERS) {
	         ICurrentConsumptionSetting.SamplingMode samplingMode;
	         int samplingRate;
	         
	         // Samplingmode
	         if (ICurrentConsumptionSetting.SamplingMode.NORMAL.toString().equals(parameters[0])) {
	        	 samplingMode = ICurrentConsumptionSetting.SamplingMode.NORMAL;
	         } else if (ICurrentConsumptionSetting.SamplingMode.HIGH.toString().equals(parameters[0])) {
	        	 samplingMode = ICurrentConsumptionSetting.SamplingMode.HIGH;
			} else {
				// A bad mode throws without logging; only the rate parse below logs.
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
	         
	         // Sample rate
	         try {
	        	 // Accepts any int, including zero or negative rates; only non-numeric text is
	        	 // rejected.
	        	 samplingRate = Integer.parseInt(parameters[1]);
	         } catch (Exception e) {
	        	 AdmPlugin.log("Get current monitor sampling mode: Error occurs.", e);
	        	 throw new MessageFormatException(INVALID_DATA_MESSAGE);
	         }
	         
	         // result is assigned only after both fields decode, so a failure leaves the previous
	         // value in place.
	         this.result = new CurrentMonitorSamplingMode(samplingMode, samplingRate);
	     } else {
	        String error = String.format(ERROR_COUNT_PARAMETER_MESSAGE, parameters.length, NUMBER_OF_PARAMETERS);
	        throw new MessageFormatException(error);
	     }
		return MessageError.ME_SUCCESS;
	}
}
