package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class when encoded as a info message and sent to the connection will
 * get the Port Numbers used switching interface.
 */

public class InterfacePortNoMessage extends TargetMessage {
    /**
     * Message Constructor.
     *
     * @param messageSender sender of message
     * @param functionName needed for framework - can be anything
     */	
    public InterfacePortNoMessage(IMessageSender messageSender, String functionName, String interfaceType, String interfaceName) {
        super(messageSender, functionName, false);
        // Out message is "<interfaceType><separator><interfaceName>".
        setOutMessage("");
        setOutMessage(getOutMessage() + interfaceType + Message.getParameterSeparator() + interfaceName);
    }
    
    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    protected MessageError decodeParameters(String response)
            throws MessageFormatException {
    	
		try {
	    	// The whole reply must be a single integer; any other text is a format error.
	    	result = Integer.parseInt(response);
		} catch(NumberFormatException nfe) {
            throw new MessageFormatException(nfe.getMessage());
		}    	
    	
    	// -1 signals failure; the reply text is kept as the error string, yet decoding still
    	// reports success, so callers must check the result.
    	if(result == -1) {
            setMessageErrorString(response);
    	} 
    	
        return MessageError.ME_SUCCESS;
    }    
    
    /**
     * get method.
     * @return  Result.
     */  
    public int getResult() {
        return result;
    }
    
    /**
     * Stores reply from target.
     */
    private int  result;
}
