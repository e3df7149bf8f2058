package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class will retrieve Web Simulator supported feature.
 */
public class IsWebSimulatorSupportedMessage extends TargetMessage {

    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data."; //$NON-NLS-1$

    private boolean result = false;

    /**
     * Message Constructor.
     *
     * @param messageSender Sender
     * @param functionName Function name
     */
    public IsWebSimulatorSupportedMessage(IMessageSender messageSender, String functionName) {
        super(messageSender, functionName, false);
        setOutMessage(""); //$NON-NLS-1$
    }

    /**
     * Get method.
     *
     * @return The Web Simulator supported feature
     */
    public boolean getResult() {
        return result;
    }

    /* (Non Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException {

        // Unlike the other support queries, this one is strict: the single field must be exactly
        // "true" or "false".
        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));

        if (parameters.length == 1) {

            if ("true".equals(parameters[0])) { //$NON-NLS-1$
                result = true;

            } else if ("false".equals(parameters[0])) { //$NON-NLS-1$
                result = false;

            } else {
                // Any other text, including an empty reply, is a format error, and result keeps
                // its previous value.
                throw new MessageFormatException(INVALID_DATA_MESSAGE);
            }

            return MessageError.ME_SUCCESS;
        }

        String error = String.format("Parameter string contains '%d' parameters, not 1", parameters.length); //$NON-NLS-1$
        throw new MessageFormatException(error);
    }
}
