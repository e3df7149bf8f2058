package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.TimerDetails;

/**
 * Command class to get performance timer modes.<br>
 * 
 */
public class GetPerformanceTimerModesMessage extends AnalysisMessage {
	/**
	 * - timer ID returned
	 * - support type information
	 * - link timer support
	 * - break on overflow support
	 * - wrap on overflow support
	 * - run once support
	 */
	private static final int REPLY_PARAMETER_NUMBER = 6;
	//ID of the requested timer
	private int timerNo;

	//Timer details
	private ITimerDetails timerDetails = null;

	/**
	 * Constructor.
	 * 
	 * @param messageSender An object of the messages sender interface.
	 * @param cmdName Command name.
	 * @param timerNumber Requested timers ID.
	 */
	public GetPerformanceTimerModesMessage(IMessageSender messageSender, String cmdName, int timerNumber) {
		super(messageSender, cmdName, false);
		setOutMessage(new String());
		setOutMessage(getOutMessage() + String.valueOf(timerNumber));
		timerNo = timerNumber;
	}

	/**
	 * Constructor.<br>
	 * With specified core name.
	 * 
	 * @param messageSender An object of the messages sender interface.
	 * @param cmdName Command name.
	 * @param coreName Core name
	 * @param timerNumber Requested timers ID.
	 */
	public GetPerformanceTimerModesMessage(IMessageSender messageSender, String cmdName, 
			String coreName, int timerNumber) {
		super(messageSender, cmdName, false);

		timerNo = timerNumber;

		// With a core name, the request is the core name, the separator and the timer number, in
		// that order; the other constructor sends the timer number alone.
		setOutMessage(coreName);
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(timerNumber));
	}

	/**
	 * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
	 */
	@Override
	protected MessageError decodeParameters(String message) throws MessageFormatException {
		String[] parameters = message.split(String.valueOf(Message.getParameterSeparator()));
		if (parameters.length != REPLY_PARAMETER_NUMBER) {
			throw new MessageFormatException("Number of parrameter is wrong.");
		}

		String timerID=parameters[0];
		// parseLong may throw NumberFormatException, which is not wrapped as
		// MessageFormatException.
		long supportTypeInfor=Long.parseLong(parameters[1]);
		timerDetails = new TimerDetails(timerNo, timerID, supportTypeInfor);
		timerDetails.setLinkTimerSup(getBooleanValue(parameters[2]));
		timerDetails.setBrkOnOFlowSup(getBooleanValue(parameters[3]));
		timerDetails.setWrpOnOFlowSup(getBooleanValue(parameters[4]));
		timerDetails.setRunOnceSup(getBooleanValue(parameters[5]));

		return MessageError.ME_SUCCESS;
	}

	/**
	 * Get boolean value
	 * @param booleanStringValue, with 0 as false and true in others value.
	 * @return The boolean equivalence of the string value
	 */
	private boolean getBooleanValue(String booleanStringValue) {
		// Any value other than exactly "0", including an empty string or "false", is read as
		// supported.
		return ! "0".equals(booleanStringValue);
	}

	/**
	 * @return The timer details.
	 */
	public ITimerDetails getResult() {
		return timerDetails;
	}

}
