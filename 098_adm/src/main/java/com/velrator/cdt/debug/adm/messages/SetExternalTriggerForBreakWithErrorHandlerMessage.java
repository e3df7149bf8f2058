package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.ExternalTriggerForBreak;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

/**
 * Class responsible for generating code and sending
 * SetExternalTriggerForBreakWithErrorHandlerMessage message
 * 
 */
public class SetExternalTriggerForBreakWithErrorHandlerMessage extends TargetMessage
{
    /**
     * String saying that parameter string contains invalid data
     */
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
    /**
     * Empty string
     */
    private static final String EMPTY = "";
    
    private static final String NULL = "null";

    /**
     * Value sent for channel 0
     */
    private static final String ZERO = "0";

    /**
     * Value sent for channel 1
     */
    private static final String ONE = "1";

    /**
     * ICurrentConsumptionSetting.TriggerSettingStatus
     */
    private ICurrentConsumptionSetting.TriggerSettingStatus result;

    /**
     * @param messageSender
     *            the message sender
     * @param functionName
     *            the function name
     * @param extTrigger
     *            External trigger object containing information about input and output
     *            channel.
     */
    public SetExternalTriggerForBreakWithErrorHandlerMessage(IMessageSender messageSender,
            String functionName,
            IExternalTrigger extTrigger)
    {
        super(messageSender, functionName, false);
        this.setOutMessage(SetExternalTriggerForBreakWithErrorHandlerMessage.EMPTY);
        // The trigger must be an ExternalTriggerForBreak, or the cast throws ClassCastException.
        String strInput = this.convertInputToMessage(((ExternalTriggerForBreak) extTrigger)
                .getInputChannel(),
                ((ExternalTriggerForBreak) extTrigger).getInputValue(),
                ((ExternalTriggerForBreak) extTrigger).isEnabledInput());
        String strOutput = this.convertOutputToMessage(((ExternalTriggerForBreak) extTrigger)
                .getOutputChannel(),
                ((ExternalTriggerForBreak) extTrigger).getPulseWidth(),
                ((ExternalTriggerForBreak) extTrigger).isEnabledOutput());
        // Four fields are sent, input channel and edge then output channel and pulse width, with
        // "null" pairs for a disabled side.
        this.setOutMessage(strInput + Message.getParameterSeparator() + strOutput);
        // The result starts as F_UNKNOWN, so getResult is never null before a reply arrives.
        this.result = ICurrentConsumptionSetting.TriggerSettingStatus.F_UNKNOWN;
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response)
            throws MessageFormatException
    {
        // An unrecognised status text maps to null, which is turned back into F_UNKNOWN before
        // throwing.
        this.result = ICurrentConsumptionSetting.TriggerSettingStatus.getEnumValue(response);
        if (this.result == null)
        {
            this.result = ICurrentConsumptionSetting.TriggerSettingStatus.F_UNKNOWN;
            throw new MessageFormatException(
                    SetExternalTriggerForBreakWithErrorHandlerMessage.INVALID_DATA_MESSAGE);
        }
        return Message.MessageError.ME_SUCCESS;
    }

    /**
     * @return the result
     */
    public ICurrentConsumptionSetting.TriggerSettingStatus getResult()
    {
        return this.result;
    }

    /**
     * @param channel
     *            External trigger object containing information about input and output
     *            channel.
     * @param input
     *            External trigger object containing information about input edge.
     * @param enabled
     *            enabled
     * @return message from Input Channel
     */
    public String convertInputToMessage(IExternalTrigger.Channel channel, IExternalTrigger.TypeOfInput input,
            boolean enabled)
    {
        String msg;
        if (enabled)
        {
            // The comparison ignores case, and any channel not matching CHANNEL_0 is encoded as
            // "1".
            if (IExternalTrigger.Channel.CHANNEL_0.toString().equalsIgnoreCase(channel.toString()))
            {
                msg = SetExternalTriggerForBreakWithErrorHandlerMessage.ZERO + Message.getParameterSeparator() + input.toString();
            }
            else
            {
                msg = SetExternalTriggerForBreakWithErrorHandlerMessage.ONE + Message.getParameterSeparator() + input.toString();
            }
        }
        else
        {
            // Both fields are kept as "null" so the field positions stay fixed.
            msg = SetExternalTriggerForBreakWithErrorHandlerMessage.NULL + Message.getParameterSeparator()
                    + SetExternalTriggerForBreakWithErrorHandlerMessage.NULL;
        }
        return msg;
    }

    /**
     * @param channel
     *            External trigger object containing information about input and output
     *            channel.
     * @param pulseWidth
     *            External trigger object containing information about output pulses.
     * @param enabled
     *            enabled
     * @return message from Output Channel
     */
    public String convertOutputToMessage(IExternalTrigger.Channel channel, long pulseWidth, boolean enabled)
    {
        String msg;
        if (enabled)
        {

            // Channels other than CHANNEL_0 are sent as "1", followed by the pulse width in
            // decimal.
            if (IExternalTrigger.Channel.CHANNEL_0.toString().equalsIgnoreCase(channel.toString()))
            {
                msg = SetExternalTriggerForBreakWithErrorHandlerMessage.ZERO + Message.getParameterSeparator()
                        + Long.toString(pulseWidth);
            }
            else
            {
                msg = SetExternalTriggerForBreakWithErrorHandlerMessage.ONE + Message.getParameterSeparator()
                        + Long.toString(pulseWidth);
            }
        }
        else
        {
            // A disabled output still occupies two fields.
            msg = SetExternalTriggerForBreakWithErrorHandlerMessage.NULL + Message.getParameterSeparator()
                    + SetExternalTriggerForBreakWithErrorHandlerMessage.NULL;
        }
        return msg;
    }
}
