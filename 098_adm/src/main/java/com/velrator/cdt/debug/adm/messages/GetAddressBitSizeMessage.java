/*
 * Asks the target, through the IEventPoints interface, for its address bit size and parses a reply
 * that holds one integer. The request carries no parameters. decodeParameters returns ME_FAIL
 * without parsing when isReplyOK reports a bad reply. Otherwise it stores the number for getResult
 * or throws a MessageFormatException.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * GetAddressBitSizeMessage gets the address bit size from the target.
 */
public class GetAddressBitSizeMessage extends EventpointsMessage {

    /**
     * Constructor.
     * @param target Message sender.
     */
    public GetAddressBitSizeMessage(IMessageSender target) {
        super(target, "getAddressBitSize", false);
        setOutMessage(new String());
        setOutMessage(getOutMessage());
    }

    /**
     *  GetAddressBitSizeMessage's result getter.
     * @return the result of the GetAddressBitSizeMessage method.
     */
    public int getResult() {
        // This stays 0 until a decode succeeds, so 0 also covers the case where no answer was
        // parsed.
        return addressSize;
    }
    
    @Override
    public MessageError decodeParameters(String strParameters)
        throws MessageFormatException {
        if (!isReplyOK()) {
            return MessageError.ME_FAIL;
        }

        String[] parameters = strParameters.split(
            String.valueOf(getParameterSeparator()));

        // With a ',' separator, the reply "32" splits into one element and yields 32. The reply
        // "32,x" splits into two elements and is rejected with a count error.
        if (1 == parameters.length) {
            try {
                addressSize = Integer.parseInt(parameters[0]);
                return MessageError.ME_SUCCESS;
            } catch (NumberFormatException nfe) {
                throw new MessageFormatException(String.format(
                    "GetAddressBitSizeMessage parameter string contains '%s'",
                    parameters[0]));
            }
        } else {
            throw new MessageFormatException(String.format(
                "parameter string contains '%d' parameters, not 1",
                parameters.length));
        }
    }

    private int addressSize = 0;
}
