/*
 * Decodes the target's reply to a trigger-condition query into a current-monitoring trigger
 * condition. decodeParameters splits the reply into ten fields and passes each one by position to
 * a matching decode helper. It then groups the values into threshold, detection-width and
 * output-signal objects. saveResult checks them with validateData and builds the TriggerCondition
 * held in result. A bad field, a wrong field count or an inconsistent combination raises
 * MessageFormatException, and getResult stays null until a reply decodes successfully.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.InvalidParameterException;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.DetectionWidthCondition;
import com.velrator.cdt.debug.adm.currentconsumption.OutputSignalSetting;
import com.velrator.cdt.debug.adm.currentconsumption.ThresholdCondition;
import com.velrator.cdt.debug.adm.currentconsumption.TriggerCondition;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.DetectionType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SignalChannel;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SignalType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.ThresholdType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TriggerAction;

/**
 *  Get Trigger Condition message class.
 *
 */
public class GetTriggerConditionMessage extends TargetMessage {

    /**
     * The reply fields come in a fixed order: threshold type, start current, end current,
     * detection type, start width, end width, trigger action, signal channel, signal type, pulse
     * width.
     */
    private static final int NUMBER_OF_PARAMETERS = 10;

    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data"; //$NON-NLS-1$
    private static final String ERROR_OCCURRED_MESSAGE = "Get trigger condition: Error occurred."; //$NON-NLS-1$
    private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not '%d'"; //$NON-NLS-1$
    private static final String ERROR_EMPTY_MESSAGE = "Parameter string is empty."; //$NON-NLS-1$

    /**
     * Signal channels travel as the plain digits "0" and "1" rather than as the string form of the
     * enum constants, unlike the other enum fields.
     */
    private static final String STRING_CHANNEL_0 = "0"; //$NON-NLS-1$
    private static final String STRING_CHANNEL_1 = "1"; //$NON-NLS-1$

    /**
     * Stays null until a reply decodes and validates; it is reset to null when decoding or
     * building fails partway through.
     */
    private IAdmCurrentMonitorService.ITriggerCondition result = null;

    /**
     * Constructor.
     *
     * @param messageSender Sender
     * @param functionName Function name
     */
    public GetTriggerConditionMessage(IMessageSender messageSender, String functionName) {
        super(messageSender, functionName, false);
        // The query carries no arguments, so the outgoing message is the empty string.
        setOutMessage(""); //$NON-NLS-1$
    }

    /**
     * Get method.
     *
     * @return Trigger condition
     */
    public IAdmCurrentMonitorService.ITriggerCondition getResult() {
        return result;
    }

    /* (Non Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException {

        // Without this check, splitting "" would give one empty element, and the count check would
        // then report "contains '1' parameters" instead of an empty reply.
        if (response.isEmpty()) {
            throw new MessageFormatException(ERROR_EMPTY_MESSAGE);
        }

        // The limit of -1 keeps trailing empty fields, so a reply ending in empty fields still
        // counts 10 parameters instead of fewer.
        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()), -1);

        if (parameters.length == NUMBER_OF_PARAMETERS) {

            try {
                // Each decode call reads the field at paraIndex and the index is advanced after
                // it, so the calls must stay in the same order as the reply fields listed above.
                int paraIndex = 0;

                // Threshold type
                ThresholdType thresholdType = decodeThresholdType(parameters[paraIndex]);
                paraIndex++;

                // Start Detection Current
                int startCurrent = decodeCurrentValue(parameters[paraIndex]);
                paraIndex++;

                // End Detection Current
                int endCurrent = decodeCurrentValue(parameters[paraIndex]);
                paraIndex++;

                // Detection Type
                DetectionType detectionType = decodeDetectionType(parameters[paraIndex]);
                paraIndex++;

                // Start Detection Width
                int startDetectionWidth = decodeDetectionWidth(parameters[paraIndex]);
                paraIndex++;

                // End Detection Width
                int endDetectionWidth = decodeDetectionWidth(parameters[paraIndex]);
                paraIndex++;

                // Trigger Action
                TriggerAction triggerAction = decodeTriggerAction(parameters[paraIndex]);
                paraIndex++;

                // Signal Channel
                SignalChannel channel = decodeSignalChannel(parameters[paraIndex]);
                paraIndex++;

                // Signal Type
                SignalType signalType = decodeSignalType(parameters[paraIndex]);
                paraIndex++;

                // Pulse Width
                long pulseWidth = decodePulseWidth(parameters[paraIndex]);

                // Build conditions from the decoded data
                ThresholdCondition thresholdCondition
                    = new ThresholdCondition(thresholdType, startCurrent, endCurrent);

                // An empty detection-type field yields a null type, and empty width fields yield
                // 0, so a reply with no detection settings still builds this object.
                DetectionWidthCondition detectionWidthCondition
                    = new DetectionWidthCondition(detectionType, startDetectionWidth, endDetectionWidth);

                // Signal type, channel and pulse width are grouped here, while the trigger action
                // is passed separately so validateData can check the grouping against it.
                OutputSignalSetting outputSignalSetting
                    = new OutputSignalSetting(signalType, channel, pulseWidth);

                // saveResult can still reject the combination even though every field parsed, for
                // example a pulse width given with signal type HIGH.
                saveResult(thresholdCondition, detectionWidthCondition, triggerAction, outputSignalSetting);

            } catch (MessageFormatException e) {
                // Parse Error
                result = null;
                // result is cleared before rethrowing, so a caller that ignores the exception does
                // not read a half-built condition from getResult.
                throw e;
            }

            return MessageError.ME_SUCCESS;
        }
        // Example: a reply with 8 fields gives "Parameter string contains '8' parameters, not
        // '10'".
        String error = String.format(ERROR_COUNT_PARAMETER_MESSAGE, parameters.length, NUMBER_OF_PARAMETERS);
        throw new MessageFormatException(error);
    }

    /**
     * Decode Threshold type.
     *
     * @param parameter Parameter string
     * @return Threshold type
     * @throws MessageFormatException Parsing Error
     */
    private ThresholdType decodeThresholdType(String parameter) throws MessageFormatException {

        // Each constant is compared by its String.valueOf form. An empty field returns null to
        // mean "not set", and any other text is rejected.
        if (String.valueOf(ThresholdType.INSIDE).equals(parameter)) {
            return ThresholdType.INSIDE;

        } else if (String.valueOf(ThresholdType.OUTSIDE).equals(parameter)) {
            return ThresholdType.OUTSIDE;

        } else if (String.valueOf(ThresholdType.OVER).equals(parameter)) {
            return ThresholdType.OVER;

        } else if (String.valueOf(ThresholdType.UNDER).equals(parameter)) {
            return ThresholdType.UNDER;
        }

        if ("".equals(parameter)) { //$NON-NLS-1$
            return null;
        }

        throw new MessageFormatException(INVALID_DATA_MESSAGE);
    }

    /**
     * Decode current value.
     *
     * @param parameter Parameter string
     * @return Current value
     * @throws MessageFormatException Parsing Error
     */
    private int decodeCurrentValue(String parameter) throws MessageFormatException {

        // An empty field decodes as 0. Text such as "12a", or "3000000000" (beyond the int range),
        // makes parseInt throw; that is logged and turned into MessageFormatException.
        int current = 0;

        try {
            if (parameter.isEmpty()) {
                current = 0;

            } else {
                current = Integer.parseInt(parameter);
            }

        } catch (Exception e) {
            AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
            throw new MessageFormatException(INVALID_DATA_MESSAGE);
        }

        return current;
    }

    /**
     * Decode Detection type.
     *
     * @param parameter Parameter string
     * @return Detection type
     * @throws MessageFormatException Parsing Error
     */
    private DetectionType decodeDetectionType(String parameter) throws MessageFormatException {

        // Only two detection types are accepted here. An empty field gives null, and anything else
        // is invalid data.
        if (String.valueOf(DetectionType.OVER).equals(parameter)) {
            return DetectionType.OVER;

        } else if (String.valueOf(DetectionType.INSIDE).equals(parameter)) {
            return DetectionType.INSIDE;
        }

        if ("".equals(parameter)) { //$NON-NLS-1$
            return null;
        }

        throw new MessageFormatException(INVALID_DATA_MESSAGE);
    }

    /**
     * Decode Detection detectionWidth.
     *
     * @param parameter Parameter string
     * @return Detection detectionWidth
     * @throws MessageFormatException Parsing Error
     */
    private int decodeDetectionWidth(String parameter) throws MessageFormatException {

        // This follows the same rules as decodeCurrentValue: empty gives 0, and non-numeric or
        // out-of-range int text is logged and rejected.
        int detectionWidth = 0;

        try {
            if (parameter.isEmpty()) {
                detectionWidth = 0;

            } else {
                detectionWidth = Integer.parseInt(parameter);
            }

        } catch (Exception e) {
            AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
            throw new MessageFormatException(INVALID_DATA_MESSAGE);
        }

        return detectionWidth;
    }

    /**
     * Decode Trigger action.
     *
     * @param parameter Parameter string
     * @return Trigger action
     * @throws MessageFormatException Parsing Error
     */
    private TriggerAction decodeTriggerAction(String parameter) throws MessageFormatException {

        // Unlike the other enum fields, there is no empty-string case, so an empty trigger-action
        // field throws and the action is always required.
        if (String.valueOf(TriggerAction.OUTPUT_SIGNAL).equals(parameter)) {
            return TriggerAction.OUTPUT_SIGNAL;

        } else if (String.valueOf(TriggerAction.STOP_AND_OUTPUT).equals(parameter)) {
            return TriggerAction.STOP_AND_OUTPUT;

        } else if (String.valueOf(TriggerAction.STOP_PROGRAM).equals(parameter)) {
            return TriggerAction.STOP_PROGRAM;
        }

        throw new MessageFormatException(INVALID_DATA_MESSAGE);
    }

    /**
     * Decode Signal channel.
     *
     * @param parameter Parameter string
     * @return Signal channel
     * @throws MessageFormatException Parsing Error
     */
    private SignalChannel decodeSignalChannel(String parameter) throws MessageFormatException {

        // An empty channel field returns null, which validateData requires when the action is
        // STOP_PROGRAM and forbids otherwise.
        if (STRING_CHANNEL_0.equals(parameter)) {
            return SignalChannel.CHANNEL_0;

        } else if (STRING_CHANNEL_1.equals(parameter)) {
            return SignalChannel.CHANNEL_1;
        }

        if ("".equals(parameter)) { //$NON-NLS-1$
            return null;
        }

        throw new MessageFormatException(INVALID_DATA_MESSAGE);
    }

    /**
     * Decode Signal type.
     *
     * @param parameter Parameter string
     * @return Signal type
     * @throws MessageFormatException Parsing Error
     */
    private SignalType decodeSignalType(String parameter) throws MessageFormatException {

        // Only HIGH and HIGH_PULSE are recognised, so any non-null signal type that is not HIGH is
        // HIGH_PULSE in validateData.
        if (String.valueOf(SignalType.HIGH).equals(parameter)) {
            return SignalType.HIGH;

        } else if (String.valueOf(SignalType.HIGH_PULSE).equals(parameter)) {
            return SignalType.HIGH_PULSE;
        }

        if ("".equals(parameter)) { //$NON-NLS-1$
            return null;
        }

        throw new MessageFormatException(INVALID_DATA_MESSAGE);
    }

    /**
     * Decode Pulse width.
     *
     * @param parameter Parameter string
     * @return Pulse width
     * @throws MessageFormatException Parsing Error
     */
    private long decodePulseWidth(String parameter) throws MessageFormatException {

        // The width is parsed as a long, so values past the int range are accepted. Empty gives 0,
        // and non-numeric text is logged and rejected.
        long pulseWidth = 0;

        try {
            if (parameter.isEmpty()) {
                pulseWidth = 0;

            } else {
                pulseWidth = Long.parseLong(parameter);
            }

        } catch (Exception e) {
            AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
            throw new MessageFormatException(INVALID_DATA_MESSAGE);
        }

        return pulseWidth;
    }

    /**
     * Validates the decoded data and stores it as the trigger condition result.
     */
    private void saveResult(ThresholdCondition thresholdCondition, DetectionWidthCondition detectionWidthCondition,
            TriggerAction triggerAction, OutputSignalSetting outputSignalSetting) throws MessageFormatException {

        // A validation failure throws before result is touched; the caller's catch block then
        // clears result.
        if (!validateData(triggerAction, outputSignalSetting)) {
            throw new MessageFormatException(INVALID_DATA_MESSAGE);
        }

        try {
            // A fresh TriggerCondition is built for each decode, and any of its setters may reject
            // a value with InvalidParameterException.
            this.result = new TriggerCondition();
            result.setThresholdCondition(thresholdCondition);
            result.setDetectionWidth(detectionWidthCondition);
            result.setTriggerAction(triggerAction, outputSignalSetting);
        } catch (InvalidParameterException e) {
            // This drops the partly filled condition before converting the exception into the
            // message-format error the caller expects.
            result = null;
            AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
            throw new MessageFormatException(INVALID_DATA_MESSAGE);
        }
    }

    /**
     * Checks that the output signal setting is consistent with the trigger action and signal type.
     */
    private boolean validateData(TriggerAction triggerAction, OutputSignalSetting outputSignalSetting) {
        boolean isValid = true;

        // STOP_PROGRAM must come with neither a channel nor a signal type. Both other actions must
        // have both. Example: OUTPUT_SIGNAL with channel "1" and an empty signal type fails here.
        if (TriggerAction.STOP_PROGRAM.equals(triggerAction)) {
            if (outputSignalSetting == null || outputSignalSetting.getSignalChannel() != null
                    || outputSignalSetting.getSignalType() != null) {
                isValid = false;
            }
        } else {
            if (outputSignalSetting == null || outputSignalSetting.getSignalChannel() == null
                    || outputSignalSetting.getSignalType() == null) {
                isValid = false;
            }
        }

        // This returns early so the pulse-width rules below only run on a combination that already
        // passed the channel and type check.
        if (!isValid) {
            return isValid;
        }

        if (outputSignalSetting == null) {
            isValid = false;
        } else if (outputSignalSetting.getSignalType() == null
            || SignalType.HIGH.equals(outputSignalSetting.getSignalType())) {
            // With no signal type, or type HIGH, the pulse width must not be positive. Example:
            // STOP_PROGRAM with empty type and pulse "0" passes, while pulse "5" fails.
            if (outputSignalSetting.getPulseWidth() > 0) {
                isValid = false;
            }
        } else {
            // Here the type is HIGH_PULSE, which needs a positive width. Example: HIGH_PULSE with
            // pulse "0" or an empty pulse field fails.
            if (outputSignalSetting.getPulseWidth() <= 0) {
                isValid = false;
            }
        }

        return isValid;
    }
}
