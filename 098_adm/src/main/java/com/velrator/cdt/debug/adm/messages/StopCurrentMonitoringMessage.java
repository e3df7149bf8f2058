package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message sent to ITarget to stop current monitoring.
 *
 */
public class StopCurrentMonitoringMessage extends TargetMessage {

	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data."; //$NON-NLS-1$
	private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not 1"; //$NON-NLS-1$
	private static final String ERROR_NO_PARAMETER_MESSAGE = "Parameter string must contain at least one parameter."; // $NON-NLS-1$
	
	private boolean result = false;

	/**
	 * StopCurrentMonitoring message constructor.
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            stored in the message
	 */
	public StopCurrentMonitoringMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage(""); //$NON-NLS-1$
	}

	/**
	 * Get the result of the target function, false if it failed, true otherwise.
	 *
	 * @return result
	 */
	public boolean getResult() {
		return this.result;
	}

	/**
	 * Decode the String parameters sent.
	 *
	 * @param responseParameters
	 *            : The parameters of the Response after the message command has been removed.
	 *
	 * @return The message status.
	 */
	@Override
	protected Message.MessageError decodeParameters(final String responseParameters) throws MessageFormatException {

		// Checked before splitting because split of an empty string yields one element and would
		// otherwise reach the value check.
		if (responseParameters.isEmpty()) {
			throw new MessageFormatException(ERROR_NO_PARAMETER_MESSAGE);
		}

		String splitFilename = String.valueOf(Message.getParameterSeparator());
		String[] parameters = responseParameters.split(splitFilename);

		// Exactly one parameter, "true" or "false"; any other value throws and leaves result
		// unchanged.
		if (parameters.length == 1) {
			if ("true".equals(parameters[0])) { //$NON-NLS-1$
				this.result = true;
			} else if ("false".equals(parameters[0])) { //$NON-NLS-1$
				this.result = false;
			} else {
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
		} else {
			String error = String.format(ERROR_COUNT_PARAMETER_MESSAGE, parameters.length);
			throw new MessageFormatException(error);
		}

		return Message.MessageError.ME_SUCCESS;
	}
}
