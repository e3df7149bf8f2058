package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class is able to query if specific coreName is available for session-based DbSession files(*.adm).
 */
public class IsAvailableForCoreAndSessionAdmMessage extends AbstractADMTargetMessage {
  
    /**
     * Stores reply from target - flag to indicate if specific coreName is available for session-based DbSession files(*.adm).
     */
    private boolean  doesSupport = false;
    
    /**
     * Message Constructor.
     *
     * @param messageSender
     *            sender of message
     * @param functionName
     *            needed for framework - can be anything
     * @param coreName
     *			  name of the core to query
     */
    public IsAvailableForCoreAndSessionAdmMessage(IMessageSender messageSender, String functionName, String coreName) {
        super(messageSender, functionName, false);
        
        final String newString = "";
        setOutMessage(newString);
        // The out message is just the core name, with no separator.
        setOutMessage(getOutMessage() + coreName); 
    }
    
    /**
     * get method - gets boolean result if specific coreName supports for session-based DbSession files(*.adm).
     * 
     * @return  doesSupport.
     */
    public boolean getResult() {
        return doesSupport;
    }

    /* (Non Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    public MessageError decodeParameters(String response) throws MessageFormatException {
        // An empty reply splits to a single empty field and parses as false rather than failing.
        final String[] parameters = response.split(String.valueOf(Message.getParameterSeparator())); 

        if (parameters.length == 1) {           
        	// Boolean.parseBoolean ignores case and yields false for any text other than "true".
        	doesSupport = Boolean.parseBoolean(parameters[0]);
            return MessageError.ME_SUCCESS;
        }
        String error = String.format("parameter string contains '%d' parameters, not 1", parameters.length); //$NON-NLS-1$
        throw new MessageFormatException(error);
    }    
}
