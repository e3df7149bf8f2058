package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This message enables or disables the simulation virtual board.
 * 
 * This class has no reply message.
 */
public class SetSimulationVirtualBoardEnableMessage extends AbstractVirtualBoardMessage {
    /**
     * The constructor.
     * 
     * @param messageSender
     *            the message sender
     * @param functionName
     *            the function name
     * @param enable
     *            an true to enable, a false to disable.
     */
    public SetSimulationVirtualBoardEnableMessage(final IMessageSender messageSender, final String functionName, final boolean enable) {
        super(messageSender, functionName, false);

        setOutMessage(""); //$NON-NLS-1$
        setOutMessage(getOutMessage() + Boolean.toString(enable));
    }

    @Override
    protected MessageError decodeParameters(final String parameters) throws MessageFormatException {
        // Only an empty, non-null parameter string counts as success; anything else, null
        // included, throws.
        if (parameters != null && parameters.isEmpty()) {
            return MessageError.ME_SUCCESS;
        } else {
            // split drops trailing empty strings, so the reported count can be lower than the
            // number of separators plus one.
            throw new MessageFormatException(parameters != null ? String.format("parameter string contains '%d' parameters, not 0", parameters.//$NON-NLS-1$
                    split(String.valueOf(Message.getParameterSeparator())).length) : "parameter string is null");
        }
    }

}
