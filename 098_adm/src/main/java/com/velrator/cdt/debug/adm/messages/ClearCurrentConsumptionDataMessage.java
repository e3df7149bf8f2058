/*
 * Builds a TargetMessage request that has the function name and no payload, and accepts only an
 * empty reply parameter string. Any other reply is rejected with a MessageFormatException.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Clear Current Consumption Data Message Class
 */
public class ClearCurrentConsumptionDataMessage extends TargetMessage {
	/**
	 * Constructor
	 * @param target Message Sender for ADM interface
	 * @param functionName message name
	 */
	public ClearCurrentConsumptionDataMessage(IMessageSender target, String functionName) {
		super(target, functionName, false);
	}

	@Override
	protected MessageError decodeParameters(String strParameters) throws MessageFormatException {
		String [] parameters = strParameters.split(String.valueOf(getParameterSeparator()));

		// The split above runs before this check, so its count feeds the error text. With a ','
		// separator, for example, the reply "a,b" is reported as containing 2 parameters.
		if("".equals(strParameters)){
			return MessageError.ME_SUCCESS;
		} else {
            String errorMessage = String.format("parameter string contains '%d' parameters, not 0",
                    parameters.length);
            throw new MessageFormatException(errorMessage);
		}
	}
}
