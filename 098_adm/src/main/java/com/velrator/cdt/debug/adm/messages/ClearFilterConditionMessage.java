/*
 * Sends a TraceMessage request with an empty payload and treats only an empty reply as success. A
 * reply that carries any parameters makes decodeParameters throw a MessageFormatException.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Clear Filter Condition Message Class
 */
public class ClearFilterConditionMessage extends TraceMessage {
    /**
     * Constructor
     * @param target Message Sender for ADM interface
     * @param functionName message name
     */
    public ClearFilterConditionMessage(IMessageSender target, String functionName) {
        super(target, functionName, false);
        // The outgoing parameter string is set to empty, so no arguments go with this request.
        setOutMessage(new String());
    }

    @Override
    public MessageError decodeParameters(String strParameters) throws MessageFormatException {
        String [] parameters = strParameters.split(String.valueOf(getParameterSeparator()));

        // The reply must be non-null, because a null string would already throw a
        // NullPointerException at the split above. An empty string is the only accepted reply.
        if("".equals(strParameters)) {
            return MessageError.ME_SUCCESS;
        } else {
            String sError = String.format("parameter string contains '%d' parameters, not 0",
                    parameters.length);
            throw new MessageFormatException(sError);
        }
    }

}
