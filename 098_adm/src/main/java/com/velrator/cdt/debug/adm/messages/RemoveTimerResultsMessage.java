package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * The message class is responsible for sending command removeTimerResults to UI.
 * 
 */
public class RemoveTimerResultsMessage extends AnalysisMessage {
	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param functionName
	 *            Name of the command.
	 * @param timerNo
	 *            Result number.
	 */
	public RemoveTimerResultsMessage(IMessageSender messageSender, String functionName, int timerNo) {
		super(messageSender, functionName, false);
		setOutMessage(new String());
		// The timer number is sent in decimal as the only parameter.
		setOutMessage(getOutMessage() + String.valueOf(timerNo));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException {
		// Reports no MessageError at all for the reply, so callers receive null.
		return null;
	}

}
