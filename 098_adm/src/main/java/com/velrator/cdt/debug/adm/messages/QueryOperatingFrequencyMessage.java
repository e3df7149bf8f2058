package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * This class is responsible for sending queryOperatingFrequency command to debug-ui.
 * 
 */
public class QueryOperatingFrequencyMessage extends TargetMessage {
	private long result;

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param functionName
	 *            Name of the command.
	 */
	public QueryOperatingFrequencyMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		final StringBuilder message = new StringBuilder();
		// The query carries no parameters, so the out message is the empty string.
		setOutMessage(message.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException {
		// A non-numeric reply throws NumberFormatException, which is not a MessageFormatException.
		result = Long.parseLong(parameters);
		// A reply of -1 marks an error; the raw reply is kept as the error string, yet the decode
		// still reports success.
		if (result == -1) {
			setMessageErrorString(parameters);
		}
		return MessageError.ME_SUCCESS;
	}

	/**
	 * Get result of the operating frequency query.
	 * 
	 * @return If the operation is successful, a microprocessor's operating frequency is returned. -1 is assigned when an
	 *         error occurs.
	 */
	public long getResult() {
		return result;
	}
}
