package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication
 * 
 * This class is responsible for sending resetAcquisitionState command to debug-ui.
 * 
 */
public class RestartCurrentMonitoringMessage extends TargetMessage {

	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
	private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not 1";

	private static final String ERROR_NO_PARAMETER_MESSAGE = "Parameter string must contain at least one parameter.";
	private boolean result = false;

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            Used to send this messages.
	 * 
	 * @param functionName
	 *            Name of the command.
	 */
	public RestartCurrentMonitoringMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);

		setOutMessage("");
	}

	/**
	 * Gets the result of the response.
	 * 
	 * @return If the operation is successful, true is returned; otherwise false is returned.
	 */
	public boolean getResult() {
		return result;
	}

	@Override
	protected MessageError decodeParameters(String respone) throws MessageFormatException {
		// An empty reply is rejected before splitting, since split would give one empty field.
		if (respone.isEmpty()) {
			throw new MessageFormatException(ERROR_NO_PARAMETER_MESSAGE);
		}

		String[] parameters = respone.split(String.valueOf(Message.getParameterSeparator()));
		if (parameters.length == 1) {
			// Only exact, lower-case "true" or "false" are accepted; any other text throws.
			if ("true".equals(parameters[0])) {
				result = true;
			} else if ("false".equals(parameters[0])) {
				result = false;
			} else {
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
		} else {
			// The count is the number of fields after splitting on the separator.
			String error = String.format(ERROR_COUNT_PARAMETER_MESSAGE, parameters.length);
			throw new MessageFormatException(error);
		}
		return MessageError.ME_SUCCESS;
	}
}
