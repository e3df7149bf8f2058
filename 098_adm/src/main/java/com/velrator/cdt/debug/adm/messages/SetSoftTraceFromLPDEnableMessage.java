package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This message sets the software trace from LPD enable setting.
 * This class has no reply message.
 * 
 *
 */
public class SetSoftTraceFromLPDEnableMessage extends TraceMessage {

    /**
     * Starts true and is only ever cleared by decodeParameters.
     */
    private boolean result = true;

    /**
     * The constructor.
     * 
     * @param messageSender
     *            the message sender
     * @param functionName
     *            the function name
     * @param softTraceFromLPDEnable
     *            the software trace enable.
     */
    public SetSoftTraceFromLPDEnableMessage(final IMessageSender messageSender, final String functionName, final ITraceData.SoftTraceFromLPDEnable softTraceFromLPDEnable) {
        super(messageSender, functionName, false);

        setOutMessage(""); //$NON-NLS-1$
        setOutMessage(getOutMessage() + softTraceFromLPDEnable.toString());

    }

    @Override
    protected MessageError decodeParameters(final String parameters) throws MessageFormatException {
        // split on a non-empty string always yields at least one element, and "".split also yields
        // one element, so any reply clears the result and a null reply throws
        // NullPointerException.
        String[] parameterElements = parameters.split(String.valueOf(Message.getParameterSeparator()));
        
        if (parameterElements.length > 0) {
            result = false;
        }
        
        return MessageError.ME_SUCCESS;
    }
    
    /**
     * Read this only after the reply has been decoded; before that it is still true.
     */
    public boolean getResult() {
        return result;
    }
}
