package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class is used to query location of a target address location.
 */
public class QueryAddressLocationMessage extends AbstractSecureMessage {

    /**
     * Target addressArea indiciating location of queried target address location.
     */
    private String addressArea;
    
    /**
     * Message Constructor.
     *
     * @param messageSender
     *            sender of message
     * @param functionName
     *            needed for framework - can be anything
     */
    public QueryAddressLocationMessage(IMessageSender messageSender, String functionName) {
        super(messageSender, functionName, false);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException {
        // The reply text is stored only when the reply status is OK; otherwise addressArea keeps
        // its previous value, null at first.
        if (this.isReplyOK()) {
            this.addressArea = response;
            return Message.MessageError.ME_SUCCESS;
        }
        return Message.MessageError.ME_FAIL;
    }

    /**
     * @return result of queried address location
     */
    public String getResult() {
        return addressArea;
    }
}
