package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

/**
 * 
 * Class responsible for generating code and sending SetCurrentMonitorMode message
 * 
 */
public class SetCurrentMonitorModeMessage extends TargetMessage
{
    /**
     * String saying that parameter string contains invalid data
     */
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
    /**
     * String saying that the parameter count is not 1
     */
    private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not 1";

    /**
     * Result, true if success
     */
    private boolean result = false;

    /**
     * @param messageSender
     *            the message sender
     * @param functionName
     *            the function name
     * @param mode
     *            the Manual\Automatic mode setting
     */
    public SetCurrentMonitorModeMessage(
            IMessageSender messageSender,
            String functionName,
            ICurrentConsumptionSetting.CurrentMonitorMode mode)
    {
        // The mode is appended through its string form; a null mode is sent as the text "null".
        super(messageSender, functionName, false);
        this.setOutMessage("");
        this.setOutMessage(this.getOutMessage() + mode);
    }

    /**
     * @return true, if success
     */
    public boolean getResult()
    {
        return this.result;
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response)
            throws MessageFormatException
    {
        // A single value with no separator gives an array of length one; an empty reply also gives
        // length one and then fails the true/false check.
        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));
        if (parameters.length == 1)
        {
            // Only the exact lowercase texts "true" and "false" are accepted; anything else is a
            // format error.
            if ("true".equals(parameters[0]))
            {
                this.result = true;
            }
            else if ("false".equals(parameters[0]))
            {
                this.result = false;
            }
            else
            {
                throw new MessageFormatException(
                        SetCurrentMonitorModeMessage.INVALID_DATA_MESSAGE);
            }
            return Message.MessageError.ME_SUCCESS;
        }
        else
        {
            // The count is reported when the reply holds more than one field.
            String error = String.format(
                    SetCurrentMonitorModeMessage.ERROR_COUNT_PARAMETER_MESSAGE,
                    parameters.length);
            throw new MessageFormatException(error);
        }
    }

}
