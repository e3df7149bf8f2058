/*
 * Sends a list of event groups and decodes the reply into event groups. The request is the group
 * count followed by each group's packed string, joined by the parameter separator. Decoding is
 * passed to EventGroup.decodeParameters along with the optional version given at construction.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.EventGroup;
import com.velrator.cdt.debug.adm.IEventGroup;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.List;

import org.osgi.framework.Version;

public class GetEventsMessage extends EventpointsMessage {
    ////////////////////////////////////////////////////////////////////////////
    public GetEventsMessage(IMessageSender messageSender, String functionName,
                            List<IEventGroup> groups) {
        // Uses a null version for callers that don't pass one.
        this(messageSender, functionName, groups, null);
    }
    ////////////////////////////////////////////////////////////////////////////
    public GetEventsMessage(IMessageSender messageSender, String functionName,
                            List<IEventGroup> groups, Version admVer) {
        super(messageSender, functionName, false);
        admVersion = admVer;
        setOutMessage(new String());
        // The count goes first, so the out message is non-empty before the loop.
        setOutMessage(getOutMessage() + groups.size());

        for (IEventGroup eventGroup : groups) {
            // Because the count is already present, this test is always true here, and a separator
            // goes in front of every group: count, separator, group1, separator, group2.
            if (getOutMessage().length() != 0) {
                setOutMessage(getOutMessage() + getParameterSeparator());
            }
            setOutMessage(getOutMessage() + eventGroup.getPackedString());
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    public List<IEventGroup> getResult() {
        return m_events;
    }
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public MessageError decodeParameters(String response) throws MessageFormatException {
        if (isReplyOK()) {
            // An empty reply still returns success but leaves m_events unchanged, which is null if
            // no earlier reply filled it.
            if (!response.isEmpty()) {
                // The version passed at construction, possibly null, goes with the reply to the
                // group decoder.
                m_events = EventGroup.decodeParameters(response, admVersion);
            }
        }
        else {
            return MessageError.ME_FAIL;
        }
        return MessageError.ME_SUCCESS;
    }
    ////////////////////////////////////////////////////////////////////////////
    private Version admVersion;
    /**
     * getResult returns this list object itself rather than a copy.
     */
    private List<IEventGroup> m_events;
}
