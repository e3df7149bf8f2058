package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This is TargetMessage subclass. This calls the ClearMonitorPoints method of
 * the IAdmCurrentMonitorService to the service, the result of the Clear
 * MonitorPoints method is returned.
 */
public class ClearMonitorPointsMessage extends TargetMessage {

    private static final String ERROR_NO_PARAMETER_MESSAGE = "Parameter string must contain at least one parameter.";
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
    private boolean result;

    /**
     * Constructor.
     * @param target Message Sender for current monitor.
     */
    public ClearMonitorPointsMessage(IMessageSender target) {
        super(target, "clearMonitorPoints", false);
        setOutMessage("");
        result = false;
    }

    /**
     * This is the ClearMonitorPoints method's result getter.
     * @return The result of the ClearMonitorPoints method.
     */
    public boolean getResult() {
        return result;
    }

    @Override
    protected MessageError decodeParameters(String strParameters)
        throws MessageFormatException {

        // Checked before splitting, because splitting "" yields one empty element and would reach
        // the invalid-data branch instead.
        if (strParameters.isEmpty()) {
            throw new MessageFormatException(ERROR_NO_PARAMETER_MESSAGE);
        }

        String[] parameters = strParameters.split(
            String.valueOf(getParameterSeparator()));
        // Exactly one value is accepted; trailing empty fields are dropped by split, so "true,"
        // still counts as one.
        if (1 == parameters.length) {
            // Case is ignored here, so "TRUE" and "False" are accepted, unlike the
            // finish-measurement reply.
            if ("true".equalsIgnoreCase(parameters[0])) {
                result = true;
            } else if ("false".equalsIgnoreCase(parameters[0])) {
                result = false;
            } else {
                throw new MessageFormatException(INVALID_DATA_MESSAGE);
            }

            return MessageError.ME_SUCCESS;
        } else {
            throw new MessageFormatException(INVALID_DATA_MESSAGE);
        }
    }
}
