/*
 * Asks, over the IEventPoints interface, whether event combination is supported for one event
 * action type, and keeps the decoded EventCombinationSupportInfo. The string form of the action
 * type is the only outgoing parameter. After a reply, decodeParameters passes a non-empty
 * parameter string to EventCombinationSupportInfo.decodeParameters, and getResult returns what
 * that call produced.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;

/**
 * Message class for getting information if Event Combination is supported
 */
public class EventCombinationSupportMessage extends EventpointsMessage {

    private static String functionName = "getEventCombinationSupportInfo";
    private EventCombinationSupportInfo returnedInfo;

    /**
     * Calls EventCombinationSupportMessage.
     */
    public EventCombinationSupportMessage(IMessageSender target,
        IEventCombination.EventActionType eventAction) {
        super(target, functionName, false);
        setOutMessage(new String());
        setOutMessage(getOutMessage() + eventAction);
    }

    /**
     * This is the getEventCombinationSupportInfo method result getter.
     * @return The result of the getEventCombinationSupportInfo method.
     */
    public EventCombinationSupportInfo getResult() {
        return returnedInfo;
    }

    @Override
    public MessageError decodeParameters(String strParameters)
        throws MessageFormatException {

        if (!isReplyOK()) {
            return MessageError.ME_FAIL;
        }

        // An empty reply leaves returnedInfo unchanged, so getResult stays null unless an earlier
        // decode set it.
        if (!strParameters.isEmpty()) {
			returnedInfo = EventCombinationSupportInfo
					.decodeParameters(strParameters);
		}
        return MessageError.ME_SUCCESS;
    }

}
