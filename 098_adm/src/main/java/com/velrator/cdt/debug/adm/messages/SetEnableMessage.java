package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message that sends an enable flag to the target.
 */

public class SetEnableMessage extends AbstractADMTargetMessage
{

    /**
     * @param messageSender
     *            the message sender
     * @param functionName
     *            the function name
     * @param enable
     *            parameter
     */
    public SetEnableMessage(IMessageSender messageSender, String functionName, boolean enable)
    {
        // The boolean passed to the superclass is false, as with the other messages here.
        super(messageSender, functionName, false);
        this.setOutMessage(new String());
        // The flag is sent as "true" or "false".
        this.setOutMessage(this.getOutMessage() + Boolean.toString(enable));
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String parameters)
            throws MessageFormatException
    {
        // The reply is not decoded
        return null;
    }

}
