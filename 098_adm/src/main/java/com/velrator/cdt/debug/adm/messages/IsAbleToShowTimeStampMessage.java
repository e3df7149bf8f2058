package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class will communicate with the target support of show time stamp
 */
public class IsAbleToShowTimeStampMessage extends TraceMessage {
    private static final String FUNTION_NAME = "isAbleToShowTimeStamp"; //$NON-NLS-1$
    private boolean result = false;

    /**
     * Constructor.
     *
     * @param messageSender
     *            send the message to specify target
     */
    public IsAbleToShowTimeStampMessage(IMessageSender messageSender) {
        super(messageSender, FUNTION_NAME, false);
    }

    /**
     * get  result.
     *
     * @return result of isAbleToShowTimeStamp
     */
    public boolean getResult() {
        return result;
    }

    /* (Non Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response)
            throws MessageFormatException {

        // Only the exact text "true" gives true; any other reply, empty included, means false with
        // no error.
        result = "true".equals(response); //$NON-NLS-1$

        return MessageError.ME_SUCCESS;
    }
}
