package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class enables or disables current consumption monitoring on the target.
 */
public class MonitorCurrentConsumptionEnableMessage extends TargetMessage {

    /**
     * Message Constructor.
     *
     * @param messageSender sender of message
     * @param functionName needed for framework - can be anything
     * @param isEnable true to enable monitoring, false to disable it
     */
    public MonitorCurrentConsumptionEnableMessage(IMessageSender messageSender, String functionName, boolean isEnable) {
        super(messageSender, functionName, false);
        setOutMessage(new String());
        // Out message is the flag in Java's "true"/"false" text form.
        setOutMessage(getOutMessage() + Boolean.toString(isEnable));
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    public MessageError decodeParameters(String response) throws MessageFormatException {
        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));

        // Success needs an empty reply; the split above only feeds the count in the error text.
        if ("".equals(response)) { //$NON-NLS-1$
            return MessageError.ME_SUCCESS;
        }

        // Splitting text with no separator gives a count of 1, so the message can say "1
        // parameters, not 0".
        String error = String.format("parameter string contains '%d' parameters, not 0", parameters.length); //$NON-NLS-1$

        throw new MessageFormatException(error);
    }
}
