package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.List;

/**
 * This message sets the software trace from LPD types.
 * This class has no reply message.
 * 
 *
 */
public class SetSoftTraceFromLPDTypesMessage extends TraceMessage {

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
     * @param softTraceFromLPDTypes
     *            the list of software trace types.
     */
    public SetSoftTraceFromLPDTypesMessage(final IMessageSender messageSender, final String functionName, final List<ITraceData.SoftTraceTypesFromLPD> softTraceFromLPDTypes) {
        super(messageSender, functionName, false);

        
        setOutMessage(""); //$NON-NLS-1$
        // The count comes first and each type then adds its own leading separator, so two types A
        // and B give "2" + sep + "A" + sep + "B", and an empty list gives just "0".
        setOutMessage(getOutMessage() + String.valueOf(softTraceFromLPDTypes.size()));
        setOutMessage(getOutMessage() + createSoftwareTraceTypeMessage(softTraceFromLPDTypes));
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
     * @param softTraceFromLPDTypes list of software trace types
     * @return String of software trace types for message
     */
    private String createSoftwareTraceTypeMessage(final List<ITraceData.SoftTraceTypesFromLPD> softTraceFromLPDTypes) {
        // The separator is placed before each item, not after, so the output joins straight onto
        // the count with no trailing separator.
        StringBuilder message = new StringBuilder();
        
        for (ITraceData.SoftTraceTypesFromLPD softTraceFromLPDType : softTraceFromLPDTypes) {
            message.append(Message.getParameterSeparator());
            message.append(softTraceFromLPDType.toString());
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
