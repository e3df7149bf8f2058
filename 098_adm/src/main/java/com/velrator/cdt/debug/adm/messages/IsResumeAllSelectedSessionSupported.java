package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class will communicate with the target support of resume all selected session
 */
public class IsResumeAllSelectedSessionSupported extends TargetMessage {
    private boolean isSupported = false;

    /**
     * Constructor.
     *
     * @param messageSender
     *            message Sender
     * @param functionName
     *            function name needed to pass message to target
     */
    public IsResumeAllSelectedSessionSupported(IMessageSender messageSender, String functionName) {
        super(messageSender, functionName, false);
    }

    /**
     * @return true if target supports resume all selected session
     */
    public boolean isSupported() {
        return isSupported;
    }

    /* (Non Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response)
            throws MessageFormatException {

        // An empty reply gives one empty field, which parses as false.
        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));

        if (parameters.length == 1) {
            // Boolean.parseBoolean ignores case; unrecognised text reads as false instead of
            // raising an error.
            this.isSupported = Boolean.parseBoolean(parameters[0]);
            return MessageError.ME_SUCCESS;
        }

        String error = String.format("Parameter string contains '%d' parameters, not 1", parameters.length); //$NON-NLS-1$
        throw new MessageFormatException(error);
    }
}
