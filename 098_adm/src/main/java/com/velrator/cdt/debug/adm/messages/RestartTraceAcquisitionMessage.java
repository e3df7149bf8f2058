package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * This class is responsible for sending resetAcquisitionState command to debug-ui.
 * 
 */
public class RestartTraceAcquisitionMessage extends TraceMessage {
	/**
	 * Starts as true and is cleared by the decode when the reply carries parameters.
	 */
	private boolean result = true;

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * 
	 * @param functionName
	 *            Name of the command.
	 */
	public RestartTraceAcquisitionMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);

		setOutMessage("");
	}

	/**
	 * This method returns the state of trace acquisition. If successful TRUE is returned with the acquisition started
	 * otherwise stopped, FALSE otherwise.
	 * 
	 * @return A boolean value TRUE or FALSE.
	 */
	public boolean getResult() {
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MessageError decodeParameters(String respone) throws MessageFormatException {
		String[] parameters = respone.split(String.valueOf(Message.getParameterSeparator()));

		// As for stopping, an empty reply means success and any returned parameter means failure.
		if (!respone.isEmpty() && parameters.length > 0) {
			result = false;
		}
		return MessageError.ME_SUCCESS;
	}
}
