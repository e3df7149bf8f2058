package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.TimerResult;

/**
 * Message to get performance timer result.<br>
 * 
 */
public class GetPerformanceTimerResultMessage extends AnalysisMessage {
	//ID of the requested timer.
	private int timerNo;
	//Timer result.
	private ITimerResult timerResult = null;

	/**
	 * Constructor.<br>
	 * Retrieve the performance analysis measurement result.
	 * 
	 * @param messageSender An object of the messages sender interface.
	 * @param cmdName Command name.
	 * @param timerNumber ID of the requested timer
	 */
	public GetPerformanceTimerResultMessage(IMessageSender messageSender, String cmdName, int timerNumber) {
		super(messageSender, cmdName, false);
		timerNo = timerNumber;
		setOutMessage(new String());
		setOutMessage(getOutMessage() + String.valueOf(timerNumber));
	}

	/**
	 * Retrieve the performance analysis measurement result.
	 * 
	 * @param messageSender An object of the messages sender interface.
	 * @param cmdName Command name.
	 * @param coreName The name of a core.
	 * @param timerNumber ID of the requested timer
	 */
	public GetPerformanceTimerResultMessage(IMessageSender messageSender, String cmdName, String coreName, int timerNumber) {
		super(messageSender, cmdName, false);
		timerNo = timerNumber;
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
		// The reply must hold exactly six fields in this order: overflow, frequency, pass count,
		// total count, minimum count and maximum count.
		if (parameters.length == 6) {
			// Decode the parameters to get the actual data
			boolean overFlow = Boolean.parseBoolean(parameters[0]);
			long freq = Long.parseLong(parameters[1]);
			long passCount = Long.parseLong(parameters[2]);
			long totalCount = Long.parseLong(parameters[3]);
			long minCount = Long.parseLong(parameters[4]);
			long maxCount = Long.parseLong(parameters[5]);
			// Create the timer result
			timerResult = new TimerResult(timerNo, overFlow, freq, passCount, totalCount, minCount, maxCount);
			return MessageError.ME_SUCCESS;
		} else {
			String error = String.format(
					"parameter string contains '%d' parameters, not 6", parameters.length);

			throw new MessageFormatException(error);
		}
	}

	/**
	 * @return The timer result.
	 */
	public ITimerResult getResult() {
		return timerResult;
	}
}
