package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.math.BigInteger;

/**
 * Get monitor points message
 */
public class GetMonitorPointsMessage extends TargetMessage
{
    /** Message: parameter string must contain at least one parameter. */
    private static final String ERROR_NO_PARAMETER_MESSAGE =
        "Parameter string must contain at least one parameter."; //$NON-NLS-1$

    /** Message: Get monitor point: Error occurred. */
    private static final String ERROR_OCCURRED_MESSAGE = "Get monitor point: Error occurred."; //$NON-NLS-1$

    /** Message: Parameter string contains invalid data. */
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data."; //$NON-NLS-1$

    /** Message: Incorrect parameter count. */
    private static final String PARAMERTER_COUNT_ERROR_MESSAGE = "Incorrect parameter count."; //$NON-NLS-1$

    /**
     * The result of the message.
     */
    private String result;

    /**
     * Hexadecimal radix.
     */
    private static final int HEX_RADIX = 16;

    /**
     * Creates instance of getMonitorPoint message.
     * @param messageSender The message sender to be used.
     * @param mpId id of the requested monitor point.
     *
     */
    public GetMonitorPointsMessage(IMessageSender messageSender, int mpId)
    {
        // The function name is fixed, and the request carries only the monitor point id.
        super(messageSender, "getMonitorPoints", false); //$NON-NLS-1$
        setMessage(mpId);
    }

    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException
    {
        if (response.isEmpty())
        {
            throw new MessageFormatException(ERROR_NO_PARAMETER_MESSAGE);
        }

        String[] parameters = response.split(String.valueOf(getParameterSeparator()));

        if (parameters.length == 1)
        {
            // A literal "null", in any case, means the point has no value and is reported as an
            // empty string.
            if ("null".equalsIgnoreCase(parameters[0])) //$NON-NLS-1$
            {
                result = ""; //$NON-NLS-1$
                return MessageError.ME_SUCCESS;
            }

            try
            {
                // The value arrives as a decimal integer of any size and is returned as lowercase
                // hex without a prefix. For example, "255" gives "ff", and "-1" gives "-1".
                result = new BigInteger(parameters[0]).toString(HEX_RADIX);
            }
            catch (Exception e)
            {
                AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
                throw new MessageFormatException(INVALID_DATA_MESSAGE);
            }
        }
        // This is also the path after a successful single-field parse, so only a count above one
        // reaches the error.
        if (parameters.length > 1)
        {
            throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
        }

        return MessageError.ME_SUCCESS;
    }

    /**
     * Returns the monitor point value.
     * @return The monitor point value.
     */
    public String getResult()
    {
        // Before a successful decode the result is null, so callers always get a non-null string.
        if (result == null)
        {
            return ""; //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Sets the message to send.
     * @param mpId id of the requested monitor point.
     */
    public void setMessage(int mpId)
    {
        setOutMessage(""); //$NON-NLS-1$
        setOutMessage(getOutMessage() + String.valueOf(mpId));
    }
}
