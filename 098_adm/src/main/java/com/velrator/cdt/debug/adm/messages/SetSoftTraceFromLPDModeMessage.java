package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This message sets the software trace from LPD mode.
 * This class has no reply message.
 * 
 *
 */
public class SetSoftTraceFromLPDModeMessage extends TraceMessage {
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
     * @param softTraceMode
     *            the software trace mode.
     */
    public SetSoftTraceFromLPDModeMessage(final IMessageSender messageSender, final String functionName, final ITraceData.SoftTraceModeFromLPD softTraceMode) {
        super(messageSender, functionName, false);

        setOutMessage(""); //$NON-NLS-1$
        setOutMessage(getOutMessage() + softTraceMode.toString());
    }

    @Override
    protected MessageError decodeParameters(final String parameters) throws MessageFormatException {
        // split yields at least one element even for an empty string, so any non-null reply clears
        // the result; a null reply throws NullPointerException.
        String params[] = parameters.split(String.valueOf(Message.getParameterSeparator()));
        
        if (params.length > 0) {
            result = false;
        }
        
        return MessageError.ME_SUCCESS;
    }
    
    /**
     * Read after decoding; until then this is true.
     */
    public boolean getResult() {
        return result;
    }

}
