package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class will communicate with the target support of simulated IO
 */
public class IsSimulatedIOSupportedMessage extends SimulatedIOMessage {

    /**
     * Message Constructor.
     *
     * @param messageSender
     *            sender of message
     * @param functionName
     *            needed for framework - can be anything
     */
    public IsSimulatedIOSupportedMessage(IMessageSender messageSender, String functionName) {
        super(messageSender, functionName, false);
        setOutMessage(new String());
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException {
        // Any reply other than exactly "true" is kept as the error string; decoding still succeeds
        // with result false.
        if ("true".equals(response)) { //$NON-NLS-1$
            result = true;
            return MessageError.ME_SUCCESS;
        }

        result = false;
        setMessageErrorString(response);
        return MessageError.ME_SUCCESS;
    }

    /**
     * @return true if simulated IO is supported
     */
    public boolean getResult() {
        return result;
    }

    /**
     * Stores reply from target.
     */
    private boolean  result = false;
}
