package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * This class is responsible for sending queryITMTimestampCountFrequency command to debug-ui.
 * 
 */
public class QueryITMTimestampCountFrequencyMessage extends AbstractItmTraceMessage {

	private long frequency;

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * 
	 * @param functionName
	 *            Name of the command
	 */
	public QueryITMTimestampCountFrequencyMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException {
		if (isReplyOK()) {
			// Parsed as unsigned so a 64-bit value above Long.MAX_VALUE still decodes; the stored
			// long then reads negative and must be treated as unsigned.
			frequency = Long.parseUnsignedLong(parameters);
			return MessageError.ME_SUCCESS;
		} else {
			// On a failed reply the frequency stays at its default of zero.
			return MessageError.ME_FAIL;
		}
	}

	/**
	 * Get current Timestamp counter frequency.
	 * 
	 * @return If successful, the current Timestamp counter frequency is returned.
	 */
	public long getResult() {
		return frequency;
	}
}
