package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class will communicate with the target support of current monitor
 */
public class IsCurrentMonitorSupportedeMessage extends TargetMessage {

    /**
     * Message Constructor.
     *
     * @param messageSender
     *            sender of message
     * @param functionName
     *            needed for framework - can be anything
     */
    public IsCurrentMonitorSupportedeMessage(IMessageSender messageSender, String functionName) {
        super(messageSender, functionName, false);
        setOutMessage(new String());
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException {
        // Any reply other than exactly "true" is kept as the error string, but decoding still
        // reports success with result false.
        if ("true".equals(response)) { //$NON-NLS-1$
            result = true;
            return MessageError.ME_SUCCESS;
        }

        result = false;
        setMessageErrorString(response);
        return MessageError.ME_SUCCESS;
    }

    /**
     * @return true if current monitor is supported
     */
    public boolean getResult() {
        return result;
    }

    /**
     * Stores reply from target.
     */
    private boolean  result = false;
}
