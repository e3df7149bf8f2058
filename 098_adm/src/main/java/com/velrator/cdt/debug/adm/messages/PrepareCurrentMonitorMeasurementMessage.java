/*
 * Sends an empty request that prepares the target for a current monitor measurement, then decodes
 * the one-field boolean reply into result.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class prepares the target for a current monitor measurement.
 */
public class PrepareCurrentMonitorMeasurementMessage extends TargetMessage {

    /**
     * Constructor.
     *
     * @param messageSender Sender
     * @param functionName Function name
     */
    public PrepareCurrentMonitorMeasurementMessage(IMessageSender messageSender, String functionName) {
        super(messageSender, functionName, false);
        setOutMessage(""); //$NON-NLS-1$
    }

    /**
     * Get method.
     *
     * @return result
     */
    public boolean getResult() {
        return result;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException {

        // Splitting "" would yield one empty element that falls into the invalid-data branch. This
        // check reports the empty reply with its own message instead.
        if (response.isEmpty()) {
            throw new MessageFormatException(ERROR_NO_PARAMETER_MESSAGE);
        }

        // Without a limit argument, split drops trailing empty fields, so "true" followed by a
        // separator still counts as one parameter.
        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));

        if (parameters.length == 1) {

            // The match is exact and case-sensitive, so "TRUE" or " true" is rejected as invalid
            // data.
            if ("true".equals(parameters[0])) { //$NON-NLS-1$
                result = true;

            } else if ("false".equals(parameters[0])) { //$NON-NLS-1$
                result = false;

            } else {
                throw new MessageFormatException(INVALID_DATA_MESSAGE);
            }
            return MessageError.ME_SUCCESS;
        }

        // For example, a reply with three fields gives "Parameter string contains '3' parameters,
        // not 1".
        String error = String.format(ERROR_COUNT_PARAMETER_MESSAGE, parameters.length);
        throw new MessageFormatException(error);
    }

    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data."; //$NON-NLS-1$
    private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not 1"; //$NON-NLS-1$
    private static final String ERROR_NO_PARAMETER_MESSAGE = "Parameter string must contain at least one parameter."; //$NON-NLS-1$

    /**
     * Starts as false. When a later decode throws, it keeps the value from the last successful
     * reply.
     */
    private boolean result = false;
}
