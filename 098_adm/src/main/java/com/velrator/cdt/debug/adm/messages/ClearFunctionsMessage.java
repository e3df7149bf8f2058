package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Clear Functions Message Class
 */
public class ClearFunctionsMessage extends AnalysisMessage {

    /**
     * Constructor
     * @param target Message Sender for ADM interface
     * @param functionName message name
     * @param clear boolean value sent as the message parameter
     */
    public ClearFunctionsMessage(IMessageSender target, String functionName, boolean clear) {
        super(target, functionName, clear);
        setOutMessage(new String());
        // The request is just the boolean rendered as "true" or "false".
        setOutMessage(getOutMessage() + String.valueOf(clear));
    }
    
    @Override
    protected MessageError decodeParameters(String strParameters)
        throws MessageFormatException {
        // Replies are never parsed; callers get null instead of a MessageError, so they must not
        // dereference the result.
        return null;
    }

}
