/*
 * Builds the parameter string for an ITarget call that sets a current monitor trigger condition,
 * and decodes the target's true/false reply. The constructor encodes the condition once through
 * setSendMessage, so the out message is fixed when the message is created. decodeParameters later
 * fills the result that getResult returns. Optional parts of the condition that are null, or not
 * used by the threshold type, are sent as "null" placeholders so each field keeps its position.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

/**
 * Message sent to ITarget to set a current monitor trigger condition.
 *
 */
public class SetTriggerConditionMessage extends TargetMessage {

	/**
	 * Thrown when the single reply field is neither "true" nor "false". An empty reply also lands
	 * here, because split turns it into one empty field.
	 */
	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
	private static final String INVALID_DATA_COUNT = "Parameter string contains '%d' parameters, not 1";

	/**
	 * Stays false until decodeParameters reads "true". A failed decode throws before assigning, so
	 * the earlier value is kept.
	 */
	private boolean result = false;

	/**
	 * SetTriggerCondition message constructor.
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            stored in the message
	 * @param triggerCondition
	 *            stored in the message
	 */
	public SetTriggerConditionMessage(IMessageSender messageSender, String functionName,
			IAdmCurrentMonitorService.ITriggerCondition triggerCondition) {
		super(messageSender, functionName, false);
		setSendMessage(triggerCondition);
	}

	/**
	 * Get the result of the target function, false if it failed, true otherwise.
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
		// String.split drops trailing empty fields, so "true" followed by one separator still
		// counts as one parameter.
		String[] parameters = responseParameters.split(splitFilename);

		// Exactly one field is accepted; a reply with two fields throws the count message with '2'
		// filled in.
		if (parameters.length == 1) {
			if ("true".equals(parameters[0])) {
				this.result = true;
			} else if ("false".equals(parameters[0])) {
				this.result = false;
			} else {
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
		} else {
			String error = String.format(INVALID_DATA_COUNT, parameters.length);
			throw new MessageFormatException(error);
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
		// Starts from an empty out message. Fields follow in this order: threshold type, start
		// current, end current, detection type, start width, end width, trigger action, signal
		// channel, signal type, pulse width.
		setOutMessage("");
		setOutMessage(getOutMessage() + triggerCondition.getThresholdCondition().getThresholdType());
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(triggerCondition.getThresholdCondition().getStartCurrentValue()));
		setOutMessage(getOutMessage() + Message.getParameterSeparator());

		// Only the INSIDE and OUTSIDE threshold types send an end current; any other type sends
		// "null" in that position.
		if (ICurrentConsumptionSetting.ThresholdType.INSIDE.equals(triggerCondition.getThresholdCondition().getThresholdType())
				|| ICurrentConsumptionSetting.ThresholdType.OUTSIDE.equals(triggerCondition.getThresholdCondition().getThresholdType())) {
			setOutMessage(getOutMessage() + String.valueOf(triggerCondition.getThresholdCondition().getEndCurrentValue()));
		} else {
			setOutMessage(getOutMessage() + "null");
		}

		// Without a detection width condition, the three detection fields become one literal
		// "null,null,null" written after a single separator.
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

		// This separator is written before both branches, so the trigger action, or its
		// placeholder, always follows the end width field.
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		if (triggerCondition.getTriggerAction() != null) {
			setOutMessage(getOutMessage() + triggerCondition.getTriggerAction());

			if (triggerCondition.getOutputSignalSetting() != null) {

				// CHANNEL_1 is sent as "1" and any other channel, a null channel included, as "0".
				if (ICurrentConsumptionSetting.SignalChannel.CHANNEL_1.equals(triggerCondition.getOutputSignalSetting().getSignalChannel())) {
					setOutMessage(getOutMessage() + Message.getParameterSeparator());
					setOutMessage(getOutMessage() + "1");
				} else {
					setOutMessage(getOutMessage() + Message.getParameterSeparator());
					setOutMessage(getOutMessage() + "0");
				}

				setOutMessage(getOutMessage() + Message.getParameterSeparator());
				setOutMessage(getOutMessage() + triggerCondition.getOutputSignalSetting().getSignalType());

				// Only HIGH_PULSE sends a pulse width; other signal types send "null".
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
			// With no trigger action, four "null" entries fill the action, channel, signal type
			// and pulse width fields.
			setOutMessage(getOutMessage() + "null,null,null,null");
		}
	}
}
