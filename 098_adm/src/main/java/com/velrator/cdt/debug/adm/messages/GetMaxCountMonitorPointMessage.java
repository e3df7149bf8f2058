package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/** Get maximum count of monitor point creation */
public class GetMaxCountMonitorPointMessage extends TargetMessage
{
    /**
     * Message: parameter string must contain at least one parameter.
     */
    private static final String NO_DATA_MESSAGE = "Parameter string must contain at least one parameter."; //$NON-NLS-1$

    /** Message: count monitor point contains error */
    private static final String ERROR_OCCURRED_MESSAGE = "Get count monitor point: Error occurred."; //$NON-NLS-1$

    /**
     * Message: parameter string contains invalid data.
     */
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data."; //$NON-NLS-1$

    /**
     * Message: parameter count is incorrect.
     */
    private static final String PARAMERTER_COUNT_ERROR_MESSAGE = "Incorrect parameter count."; //$NON-NLS-1$

    /**
     * The result of the message.
     */
    private int result = 0;

    /**
     * Creates instance of GetMaxCountMonitorPointMessage message.
     * 
     * @param messageSender
     *            The message sender to be used.
     * @param function
     *            Name of the requested function (arguments are not supported).
     */
    public GetMaxCountMonitorPointMessage(IMessageSender messageSender, String function)
    {
        super(messageSender, function, false);
        setOutMessage(""); //$NON-NLS-1$
    }

    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException
    {
        // An empty response is rejected before splitting, because split would otherwise return one
        // empty field.
        if (response.isEmpty())
        {
            throw new MessageFormatException(NO_DATA_MESSAGE);
        }

        String[] parameters = response.split(String.valueOf(getParameterSeparator()));

        // Exactly one field is required. Empty fields before a non-empty one still count, so "5,"
        // splits to one field but ",5" splits to two.
        if (parameters.length == 1)
        {
            // The "0" case is handled separately but gives the same value as parsing. Any other
            // text must parse as a signed decimal int.
            if ("0".equalsIgnoreCase(parameters[0])) //$NON-NLS-1$
            {
                result = 0;
            }
            else
            {
                try
                {
                    result = Integer.parseInt(parameters[0]);
                }
                catch (Exception e)
                {
                    AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
                    throw new MessageFormatException(INVALID_DATA_MESSAGE);
                }
            }
        }
        else
        {
            throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
        }

        return MessageError.ME_SUCCESS;
    }

    /**
     * Returns the maximum count of monitor points
     * 
     * @return The maximum count of monitor points.
     */
    public int getResult()
    {
        return result;
    }
}
