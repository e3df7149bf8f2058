package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message sent to stop trace acquisition from ITrace
 *
 */
public class StopTraceAcquisitionMessage extends TraceMessage {

	private boolean result = true;

	/**
	 * StopTraceAcquisition message constructor.
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            stored in the message
	 */
	public StopTraceAcquisitionMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage(""); //$NON-NLS-1$
	}

	/**
	 * Get the result of the target function, false if the target returned any parameters, true otherwise.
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

		String splitFilename = String.valueOf(Message.getParameterSeparator());
		String[] parameters = responseParameters.split(splitFilename);

		// result starts true and only ever turns false; any non-empty response counts as failure
		// while still returning ME_SUCCESS.
		if (!responseParameters.isEmpty() && parameters.length > 0) {
			this.result = false;
		}
		return Message.MessageError.ME_SUCCESS;
	}
}
