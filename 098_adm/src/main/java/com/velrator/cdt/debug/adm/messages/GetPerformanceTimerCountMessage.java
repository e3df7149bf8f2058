package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message to get performance timer count.<br>
 * 
 */
public class GetPerformanceTimerCountMessage extends AnalysisMessage {

	//stores the timer count
	private int performanceTimerCount = 0;

	/**
	 * Constructor.<br>
	 * Sends an empty parameter string.
	 * 
	 * @param messageSender Messages sender interface
	 * @param cmdName Command name
	 */
	public GetPerformanceTimerCountMessage(IMessageSender messageSender, String cmdName) {
		super(messageSender, cmdName, false);
		setOutMessage(new String());
	}

	/**
	 * Constructor.<br>
	 * Get performance timer count.
	 * 
	 * @param messageSender Messages sender interface
	 * @param cmdName Command name
	 * @param coreName The name of a core
	 */
	public GetPerformanceTimerCountMessage(IMessageSender messageSender, String cmdName, String coreName) {
		this(messageSender, cmdName);
		// This overwrites the empty string set by the delegated constructor, so the core name is
		// the only parameter sent.
		setOutMessage(coreName);
	}

	/**
	 * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
	 */
	@Override
	protected MessageError decodeParameters(String message) throws MessageFormatException {
		// The whole reply must be a single integer; a NumberFormatException from Integer.parseInt
		// is not converted to MessageFormatException.
		performanceTimerCount = Integer.parseInt(message);
		return MessageError.ME_SUCCESS;
	}

	/**
	 * @return Returns the count.
	 */
	public int getResult() {
		return performanceTimerCount;
	}

}
