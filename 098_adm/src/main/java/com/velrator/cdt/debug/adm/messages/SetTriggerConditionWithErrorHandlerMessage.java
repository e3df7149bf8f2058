/*
 * Encodes a current monitor trigger condition for an ITarget call, using the same field layout as
 * the boolean set-trigger message. The reply is decoded as a TriggerSettingStatus instead of a
 * boolean. The constructor builds the out message first and then sets the result to F_UNKNOWN.
 * getResult returns F_UNKNOWN until a reply is decoded successfully.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

/**
 * Message sent to ITarget to set a current monitor trigger condition, returning a detailed setting status.
 *
 */
public class SetTriggerConditionWithErrorHandlerMessage extends TargetMessage {

	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";

	/**
	 * Not null after construction, since it starts as F_UNKNOWN and a failed decode sets it back
	 * to F_UNKNOWN before throwing.
	 */
	private ICurrentConsumptionSetting.TriggerSettingStatus result;

	/**
	 * SetTriggerConditionWithErrorHandler message constructor.
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            stored in the message
	 * @param triggerCondition
	 *            stored in the message
	 */
	public SetTriggerConditionWithErrorHandlerMessage(IMessageSender messageSender, String functionName,
			IAdmCurrentMonitorService.ITriggerCondition triggerCondition) {
		super(messageSender, functionName, false);
		setSendMessage(triggerCondition);
		result = ICurrentConsumptionSetting.TriggerSettingStatus.F_UNKNOWN;
	}

	/**
	 * Get the status returned by the target function, F_UNKNOWN if it could not be decoded.
	 *
	 * @return result
	 */
	public ICurrentConsumptionSetting.TriggerSettingStatus getResult() {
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

		// The reply is not split into parameters: getEnumValue gets the whole string, and a null
		// return marks it as unrecognised.
		result = ICurrentConsumptionSetting.TriggerSettingStatus.getEnumValue(responseParameters);
		if (null == result) {
			// Resetting before the throw keeps getResult from returning the null that was just
			// assigned.
			result = ICurrentConsumptionSetting.TriggerSettingStatus.F_UNKNOWN;
			throw new MessageFormatException(INVALID_DATA_MESSAGE);
		}

		return Message.MessageError.ME_SUCCESS;
	}

	/**
	 * Set the data send by the message.
	 *
	 * @param triggerCondition
	 *            trigger condition to encode
	 */
	private void setSendMessage(IAdmCurrentMonitorService.ITriggerCondition triggerCondition) {
		// Starts from an empty out message and appends, in order: threshold type, start current,
		// end current, detection type, start width, end width, trigger action, signal channel,
		// signal type, pulse width.
		setOutMessage("");
		setOutMessage(getOutMessage() + triggerCondition.getThresholdCondition().getThresholdType());
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(triggerCondition.getThresholdCondition().getStartCurrentValue()));
		setOutMessage(getOutMessage() + Message.getParameterSeparator());

		// Only INSIDE and OUTSIDE send an end current; every other threshold type sends "null"
		// there.
		if (ICurrentConsumptionSetting.ThresholdType.INSIDE.equals(triggerCondition.getThresholdCondition().getThresholdType())
				|| ICurrentConsumptionSetting.ThresholdType.OUTSIDE.equals(triggerCondition.getThresholdCondition().getThresholdType())) {
			setOutMessage(getOutMessage() + String.valueOf(triggerCondition.getThresholdCondition().getEndCurrentValue()));
		} else {
			setOutMessage(getOutMessage() + "null");
		}

		// A missing detection width condition is sent as one separator followed by the literal
		// "null,null,null".
		if (triggerCondition.getDetectionWidthCondition() != null) {
			setOutMessage(getOutMessage() + Message.getParameterSeparator());
			setOutMessage(getOutMessage() + triggerCondition.getDetectionWidthCondition().getDetectionType());
			setOutMessage(getOutMessage() + Message.getParameterSeparator());
			setOutMessage(getOutMessage()
					+ String.valueOf(triggerCondition.getDetectionWidthCondition().getStartDetectionWidth()));
			setOutMessage(getOutMessage() + Message.getParameterSeparator());
			setOutMessage(getOutMessage()
					+ String.valueOf(triggerCondition.getDetectionWidthCondition().getEndDetectionWidth()));
		} else {
			setOutMessage(getOutMessage() + Message.getParameterSeparator());
			setOutMessage(getOutMessage() + "null,null,null");
		}

		// Written before both branches, so the action part always follows the end width field.
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		if (triggerCondition.getTriggerAction() != null) {
			setOutMessage(getOutMessage() + triggerCondition.getTriggerAction());

			if (triggerCondition.getOutputSignalSetting() != null) {

				// Sends "1" for CHANNEL_1 and "0" for any other channel, a null channel included.
				if (ICurrentConsumptionSetting.SignalChannel.CHANNEL_1.equals(triggerCondition.getOutputSignalSetting().getSignalChannel())) {
					setOutMessage(getOutMessage() + Message.getParameterSeparator());
					setOutMessage(getOutMessage() + "1");
				} else {
					setOutMessage(getOutMessage() + Message.getParameterSeparator());
					setOutMessage(getOutMessage() + "0");
				}

				setOutMessage(getOutMessage() + Message.getParameterSeparator());
				setOutMessage(getOutMessage() + triggerCondition.getOutputSignalSetting().getSignalType());

				// A pulse width is sent only for HIGH_PULSE; other signal types send "null".
				if (ICurrentConsumptionSetting.SignalType.HIGH_PULSE.equals(triggerCondition.getOutputSignalSetting().getSignalType())) {
					setOutMessage(getOutMessage() + Message.getParameterSeparator());
					setOutMessage(getOutMessage()
							+ String.valueOf(triggerCondition.getOutputSignalSetting().getPulseWidth()));
				} else {
					setOutMessage(getOutMessage() + Message.getParameterSeparator());
					setOutMessage(getOutMessage() + "null");
				}
			} else {
				setOutMessage(getOutMessage() + Message.getParameterSeparator());
				setOutMessage(getOutMessage() + "null,null,null");
			}

		} else {
			// No trigger action means four "null" entries replace the action, channel, signal type
			// and pulse width fields.
			setOutMessage(getOutMessage() + "null,null,null,null");
		}
	}
}
