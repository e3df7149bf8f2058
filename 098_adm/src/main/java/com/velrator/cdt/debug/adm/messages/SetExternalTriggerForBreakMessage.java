package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.ExternalTriggerForBreak;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Class responsible for generating code and sending SetExternalTriggerForBreakMessage
 * message
 * 
 */
public class SetExternalTriggerForBreakMessage extends TargetMessage
{

    /**
     * Empty string
     */
    private static final String EMPTY = "";
    
    private static final String NULL = "null";

    /**
     * Result, true if success
     */
    private boolean result;

    /**
     * String for true
     */
    private static final String TRUE = "true";

    /**
     * Value sent for channel 0
     */
    private static final String ZERO = "0";

    /**
     * Value sent for channel 1
     */
    private static final String ONE = "1";

    /**
     * String saying that parameter string is null
     */
    private static final String PARAMETER_STRING_IS_NULL = "Parameter string is null";

    /**
     * @param messageSender
     *            the message sender
     * @param functionName
     *            the function name
     * @param extTrigger
     *            External trigger object containing information about input and output
     *            channel.
     */
    public SetExternalTriggerForBreakMessage(IMessageSender messageSender,
            String functionName,
            IExternalTrigger extTrigger)
    {
        super(messageSender, functionName, false);
        this.setOutMessage(SetExternalTriggerForBreakMessage.EMPTY);
        // The trigger must be an ExternalTriggerForBreak, or the cast throws ClassCastException.
        String strInput = this.convertInputToMessage(((ExternalTriggerForBreak) extTrigger)
                .getInputChannel(),
                ((ExternalTriggerForBreak) extTrigger).getInputValue(),
                ((ExternalTriggerForBreak) extTrigger).isEnabledInput());
        String strOutput = this.convertOutputToMessage(((ExternalTriggerForBreak) extTrigger)
                .getOutputChannel(),
                ((ExternalTriggerForBreak) extTrigger).getPulseWidth(),
                ((ExternalTriggerForBreak) extTrigger).isEnabledOutput());

        // The message always has four fields, input channel and edge, then output channel and
        // pulse width. A disabled side is sent as "null" for both of its fields.
        this.setOutMessage(strInput + Message.getParameterSeparator() + strOutput);
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response)
            throws MessageFormatException
    {
        // A null reply is an error, but any text other than "true" is taken as false rather than
        // rejected.
        if (response != null)
        {
            // The match ignores case, so "TRUE" also counts as success.
            if (SetExternalTriggerForBreakMessage.TRUE.equalsIgnoreCase(response))
            {
                this.result = true;
            }
            else
            {
                this.result = false;
            }
        }
        else
        {
            this.result = false;
            String error = SetExternalTriggerForBreakMessage.PARAMETER_STRING_IS_NULL;
            throw new MessageFormatException(error);
        }

        return Message.MessageError.ME_SUCCESS;
    }

    /**
     * @return the result
     */
    public boolean getResult()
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
        // The channel and input are read only when enabled, so they may be null while disabled.
        if (enabled)
        {
            // Channels are compared by their string form, ignoring case; any channel not matching
            // CHANNEL_0 is sent as "1".
            if (IExternalTrigger.Channel.CHANNEL_0.toString().equalsIgnoreCase(channel.toString()))
            {
                msg = SetExternalTriggerForBreakMessage.ZERO + Message.getParameterSeparator() + input.toString();
            }
            else
            {
                msg = SetExternalTriggerForBreakMessage.ONE + Message.getParameterSeparator() + input.toString();
            }
        }
        else
        {
            // A disabled input sends two "null" fields so the field count stays fixed.
            msg = SetExternalTriggerForBreakMessage.NULL + Message.getParameterSeparator() + SetExternalTriggerForBreakMessage.NULL;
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

            // Any channel not matching CHANNEL_0 is sent as channel "1".
            if (IExternalTrigger.Channel.CHANNEL_0.toString().equalsIgnoreCase(channel.toString()))
            {
                // For example, CHANNEL_0 with a pulse width of 500 gives "0,500" with a comma
                // separator.
                msg = SetExternalTriggerForBreakMessage.ZERO + Message.getParameterSeparator() + Long.toString(pulseWidth);
            }
            else
            {
                msg = SetExternalTriggerForBreakMessage.ONE + Message.getParameterSeparator() + Long.toString(pulseWidth);
            }
        }
        else
        {
            // A disabled output keeps two placeholder fields, matching the input side.
            msg = SetExternalTriggerForBreakMessage.NULL + Message.getParameterSeparator() + SetExternalTriggerForBreakMessage.NULL;
        }
        return msg;
    }
}
