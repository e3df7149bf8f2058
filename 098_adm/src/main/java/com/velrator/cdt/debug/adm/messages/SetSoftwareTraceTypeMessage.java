package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.List;

/**
 * This message sets the software trace types.
 * This class has no reply message.
 * 
 *
 */
public class SetSoftwareTraceTypeMessage extends TraceMessage {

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
     *            the function name.
     * @param softTraceTypes
     *            the type of software trace to enable/disable.
     */
    public SetSoftwareTraceTypeMessage(final IMessageSender messageSender, final String functionName, final List<ITraceData.SoftTraceType> softTraceTypes) {
        super(messageSender, functionName, false);

        
        setOutMessage(""); //$NON-NLS-1$
        // The count comes first and each type then adds its own leading separator, so three types
        // give "3" + sep + t1 + sep + t2 + sep + t3, and an empty list gives just "0".
        setOutMessage(getOutMessage() + String.valueOf(softTraceTypes.size()));
        setOutMessage(getOutMessage() + createSoftwareTraceTypeMessage(softTraceTypes));
    }

    @Override
    protected MessageError decodeParameters(final String parameters) throws MessageFormatException {
        // split yields at least one element even for an empty string, so any non-null reply clears
        // the result; a null reply throws NullPointerException.
        String[] parameterElements = parameters.split(String.valueOf(Message.getParameterSeparator()));
        
        if (parameterElements.length > 0) {
            result = false;
        }
        
        return MessageError.ME_SUCCESS;

    }

    /**
     * Creates a message for a list of software traces to enable/disable. 
     * 
     * @param softTraceTypes list of software trace types
     * @return String of software trace types for message
     */
    private String createSoftwareTraceTypeMessage(final List<ITraceData.SoftTraceType> softTraceTypes) {
        // The separator is placed before each item so the result can be appended straight after
        // the count.
        StringBuilder message = new StringBuilder();
        
        for (ITraceData.SoftTraceType softTraceType : softTraceTypes) {
            message.append(Message.getParameterSeparator());
            message.append(softTraceType.toString());
        }
        
        return message.toString();
    }
    
    /**
     * Read after decoding; until then this is true.
     */
    public boolean getResult() {
        return result;
    }

}
