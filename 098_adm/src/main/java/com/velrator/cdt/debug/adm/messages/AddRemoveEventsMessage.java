package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IEventGroup;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.List;

/**
 * This class provides the interface between the ADM and CCS for the addEvent and removeEvent messages. The messages are
 * organised according to the IDL files.
 */
public class AddRemoveEventsMessage extends EventpointsMessage {

    /**
     * Constructor
     * 
     * @param messageSender
     * @param functionName
     * @param eventGroups
     */
    public AddRemoveEventsMessage(IMessageSender messageSender, String functionName, List<IEventGroup> eventGroups) {
        super(messageSender, functionName, false);

        // The outgoing message starts with the group count, followed by each packed group after a
        // separator. Example: two groups give "2", separator, first group, separator, second
        // group.
        setOutMessage(new String());

        setOutMessage(getOutMessage() + eventGroups.size());

        for (IEventGroup eventGroup : eventGroups) {
            // This check always holds after the count, so every group is preceded by a separator.
            if (getOutMessage().length() != 0) {
                setOutMessage(getOutMessage() + Message.getParameterSeparator());
            }
            setOutMessage(getOutMessage() + eventGroup.getPackedString());
        }
    }

    /**
     * Returns ME_SUCCESS OK/FAIL
     * 
     * @param answer
     */
    @Override
    public MessageError decodeParameters(String answer) throws MessageFormatException {

        if (isReplyOK()) {
            // A successful reply is expected to carry no parameters; any other parameter count
            // raises a format error. A reply that is not OK returns ME_FAIL without parsing.
            String[] string = answer.split(String.valueOf(Message.getParameterSeparator()));
            if (answer.length() == 0 || string.length == 0) {
                return MessageError.ME_SUCCESS;
            }

            String error = String.format("parameter string contains '%d' parameters, not 0", new Object[] { Integer.valueOf(string.length) });

            throw new MessageFormatException(error);
        }
        return MessageError.ME_FAIL;
    }
}
