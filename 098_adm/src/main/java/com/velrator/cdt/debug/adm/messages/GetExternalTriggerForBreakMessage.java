/*
 * Turns the target's reply about the external trigger used for a break into an IExternalTrigger.
 * The request carries no parameters. decodeParameters rejects a null reply, then
 * createExtTriggerFromResponse splits the reply into four fields (input channel, input edge type,
 * output channel and pulse width) and builds an ExternalTriggerForBreak, which getResult returns.
 * Every failure path clears result before it throws MessageFormatException, so getResult gives
 * null after a failed decode.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.ExternalTriggerForBreak;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message to get the external trigger for break
 * 
 */
public class GetExternalTriggerForBreakMessage extends TargetMessage
{
    /** Empty string */
    private static final String EMPTY = ""; //$NON-NLS-1$
    /** Message: Response is null */
    private static final String RESPONSE_IS_NULL = "Response is null"; //$NON-NLS-1$
    /** Message: Is not 4 parameters */
    private static final String IT_IS_NOT_4_PARAMETERS = "It is not enough to be 4 parameters"; //$NON-NLS-1$
    /** Message: Incorrect input value */
    private static final String INPUT_IS_INCORRECT = "Input value is incorrect"; //$NON-NLS-1$
    /** Message: Pulse width value is incorrect */
    private static final String PULSE_WIDTH_IS_INCORRECT = "Pulse width is incorrect."; //$NON-NLS-1$

    /**
     * Holds the last decoded trigger. It is null before any decode and after any failed one.
     */
    private IExternalTrigger result;

    /** Zero */
    private static final String ZERO = "0"; //$NON-NLS-1$
    /** One */
    private static final String ONE = "1"; //$NON-NLS-1$
    /** Count of parameters in message */
    private static final int MESSAGE_PARAMS_SIZE = 4;

    /**
     * Create message to get the external trigger for break
     * 
     * @param messageSender
     *            message sender
     * @param functionName
     *            message function name
     */
    public GetExternalTriggerForBreakMessage(IMessageSender messageSender, String functionName)
    {
        super(messageSender, functionName, false);
        setOutMessage(EMPTY);
    }

    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException
    {
        if (response == null)
        {
            result = null;
            String error = RESPONSE_IS_NULL;
            throw new MessageFormatException(error);
        }
        // createExtTriggerFromResponse has already stored the trigger in result, so this
        // assignment writes the same object again.
        result = createExtTriggerFromResponse(response);
        return MessageError.ME_SUCCESS;
    }

    /**
     * @return trigger
     */
    public IExternalTrigger getResult()
    {
        return result;
    }

    /**
     * Maps "0" to CHANNEL_0 and "1" to CHANNEL_1. Any other text, including an empty field, gives
     * null, which the caller reads as a disabled channel rather than as an error.
     */
    private IExternalTrigger.Channel convertToChannel(String parameter)
    {
        IExternalTrigger.Channel inputChannel;
        if (ZERO.equalsIgnoreCase(parameter))
        {
            inputChannel = IExternalTrigger.Channel.CHANNEL_0;
        }
        else if (ONE.equalsIgnoreCase(parameter))
        {
            inputChannel = IExternalTrigger.Channel.CHANNEL_1;
        }
        else
        {
            inputChannel = null;
        }
        return inputChannel;
    }

    /**
     * Compares the field, ignoring case, with the toString() text of RISING_EDGE, FALLING_EDGE and
     * EDGES. Anything else gives null.
     */
    private IExternalTrigger.TypeOfInput convertToInputValue(String parameter)
    {
        IExternalTrigger.TypeOfInput inputValue;
        if (IExternalTrigger.TypeOfInput.RISING_EDGE.toString().equalsIgnoreCase(parameter))
        {
            inputValue = IExternalTrigger.TypeOfInput.RISING_EDGE;
        }
        else if (IExternalTrigger.TypeOfInput.FALLING_EDGE.toString().equalsIgnoreCase(parameter))
        {
            inputValue = IExternalTrigger.TypeOfInput.FALLING_EDGE;
        }
        else if (IExternalTrigger.TypeOfInput.EDGES.toString().equalsIgnoreCase(parameter))
        {
            inputValue = IExternalTrigger.TypeOfInput.EDGES;
        }
        else
        {
            inputValue = null;
        }
        return inputValue;
    }

    private IExternalTrigger createExtTriggerFromResponse(String response)
        throws MessageFormatException
    {
        // split drops trailing empty fields, so a reply whose last field is empty yields fewer
        // than four parts and fails the count check.
        String[] parameters = response.split(String.valueOf(getParameterSeparator()));
        if (parameters.length != MESSAGE_PARAMS_SIZE)
        {
            result = null;
            String error = IT_IS_NOT_4_PARAMETERS;
            throw new MessageFormatException(error);
        }
        // An unknown input channel is not an error: the input is marked disabled and CHANNEL_0 is
        // filled in so the trigger still has a channel.
        boolean enabledInput = true;
        IExternalTrigger.Channel inputChannel = convertToChannel(parameters[0]);
        if (inputChannel == null)
        {
            enabledInput = false;
            inputChannel = IExternalTrigger.Channel.CHANNEL_0;
        }
        IExternalTrigger.TypeOfInput inputValue = convertToInputValue(parameters[1]);
        // Unlike the channels, the edge type has no fallback, so an unrecognised value rejects the
        // whole reply.
        if (inputValue == null)
        {
            result = null;
            String error = INPUT_IS_INCORRECT;
            throw new MessageFormatException(error);
        }
        boolean enabledOutput = true;
        IExternalTrigger.Channel outputChannel = convertToChannel(parameters[2]);
        // An unknown output channel likewise disables the output, with CHANNEL_1 as the
        // placeholder. For example, the fields "1", a valid edge type, "-" and "250" give an
        // enabled input on CHANNEL_1, a disabled output on CHANNEL_1 and a pulse width of 250.
        if (outputChannel == null)
        {
            enabledOutput = false;
            outputChannel = IExternalTrigger.Channel.CHANNEL_1;
        }
        try
        {
            // Any text that Long.parseLong rejects, such as an empty or fractional value, becomes
            // a MessageFormatException. Negative values are accepted.
            long pulseWidth = Long.parseLong(parameters[3]);
            result = new ExternalTriggerForBreak(inputChannel, inputValue, enabledInput,
                outputChannel, pulseWidth, enabledOutput);
        }
        catch (NumberFormatException e)
        {
            result = null;
            String error = PULSE_WIDTH_IS_INCORRECT;
            throw new MessageFormatException(error);
        }
        return result;
    }
}
