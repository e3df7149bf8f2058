package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.FetchingAcquisitionCondition;
import com.velrator.cdt.debug.adm.currentconsumption.SignalAcquisitionCondition;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

/**
 * Message class of debug-ui communication.
 * 
 * This class is responsible for sending setMeasureCondition command to debug-ui.
 * 
 */
public class SetCurrentAcquisitionConditionMessage extends TargetMessage {
	/**
	 * Four fields joined by the separator, which is argument 5: signal type, channel, start point,
	 * end point.
	 */
	private static final String MESSAGE_FORMAT = "%1$s%5$s%2$s%5$s%3$s%5$s%4$s";
	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
	private static final String INVALID_DATA_COUNT = "Parameter string contains '%d' parameters, not 1";

	private boolean result = false;

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * 
	 * @param functionName
	 *            Name of the command.
	 * @param condition
	 *            Condition to acquire measurement data.
	 */
	public SetCurrentAcquisitionConditionMessage(IMessageSender messageSender, String functionName,
			IAdmCurrentMonitorService.ICurrentAcquisitionCondition condition) {
		super(messageSender, functionName, false);

		setOutMessage("");

		if (condition == null) {
			// With no condition all four fields are sent as the text "null".
			setOutMessage(getOutMessage()
					+ String.format(MESSAGE_FORMAT, "null", "null", "null", "null", Message.getParameterSeparator()));
		} else if (condition instanceof FetchingAcquisitionCondition) {
			// A fetching condition fills only the two monitor point IDs; the signal fields are
			// "null".
			setOutMessage(getOutMessage()
					+ String.format(MESSAGE_FORMAT, "null", "null", condition.getStartMonitorPointID(),
							condition.getEndMonitorPointID(), Message.getParameterSeparator()));
		} else if (condition instanceof SignalAcquisitionCondition) {
			// Only CHANNEL_0 is sent as 0; every other channel, including null, is sent as 1.
			if (ICurrentConsumptionSetting.SignalChannel.CHANNEL_0.equals(condition.getSignalChannel())) {
				setOutMessage(getOutMessage() + String.format(MESSAGE_FORMAT, String.valueOf(condition.getSignalType()),
						0, "null", "null", Message.getParameterSeparator()));
			} else {
				setOutMessage(getOutMessage() + String.format(MESSAGE_FORMAT, String.valueOf(condition.getSignalType()),
						1, "null", "null", Message.getParameterSeparator()));
			}
		}
	}

	/**
	 * The setAcquisitionCondition query whether setting was successful or not.
	 * 
	 * @return If the command succeeded, it will return true. otherwise it will return false.
	 */
	public boolean getResult() {
		return result;
	}

	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException {
		String[] parametersTmp = parameters.split(String.valueOf(Message.getParameterSeparator()));
		// Exactly one field, holding exact lower-case "true" or "false", is accepted; an empty
		// reply fails as invalid data.
		if (parametersTmp.length == 1) {
			if ("true".equals(parametersTmp[0])) {
				result = true;
			} else if ("false".equals(parametersTmp[0])) {
				result = false;
			} else {
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
		} else {
			String error = String.format(INVALID_DATA_COUNT, parametersTmp.length);
			throw new MessageFormatException(error);
		}

		return MessageError.ME_SUCCESS;
	}
}
