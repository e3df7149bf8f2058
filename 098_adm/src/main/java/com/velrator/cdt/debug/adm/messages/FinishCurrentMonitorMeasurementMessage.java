package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Finish Current Monitor Measurement Message Class
 */
public class FinishCurrentMonitorMeasurementMessage extends TargetMessage {

	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
	private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not 1";
	private static final String ERROR_NO_PARAMETER_MESSAGE = "Parameter string must contain at least one parameter.";
	private boolean result = false;

    /**
     * Constructor
     * @param target Message Sender for ADM interface
     * @param functionName message name
     */
	public FinishCurrentMonitorMeasurementMessage(IMessageSender target,
			String functionName) {
		super(target, functionName, false);
		setOutMessage("");
	}

	/**
	 * get result function
	 * @return boolean type value
	 */
	public boolean getResult() {
		return result;
	}

	/**
	 * decode parameter function
	 * @return MessageError.ME_SUCCESS when the reply holds "true" or "false"
	 * @throws MessageFormatException when the reply is empty or invalid
	 */
	@Override
	protected MessageError decodeParameters(String strParameters)
			throws MessageFormatException {
		// Rejected before splitting, since "" would otherwise split into one empty value and give
		// the less specific invalid-data error.
		if (strParameters.isEmpty()) {
			throw new MessageFormatException(ERROR_NO_PARAMETER_MESSAGE);
		}

		String[] parameters = strParameters.split(String
				.valueOf(getParameterSeparator()));
		if (1 == parameters.length) {
			// The match is case-sensitive: only lowercase "true" or "false" is accepted.
			if ("true".equals(parameters[0])) {
				result = true;
			} else if ("false".equals(parameters[0])) {
				result = false;
			} else {
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}

			return MessageError.ME_SUCCESS;
		} else {

			String errMessage = String.format(ERROR_COUNT_PARAMETER_MESSAGE,
					parameters.length);
			throw new MessageFormatException(errMessage);
		}
	}

}
