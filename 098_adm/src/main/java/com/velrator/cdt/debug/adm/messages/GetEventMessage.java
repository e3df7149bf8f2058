/*
 * Sends one event in its packed string form and reads back an integer count from the target.
 * getResult returns -1 until a successful reply is decoded.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

public class GetEventMessage extends EventpointsMessage {
    ////////////////////////////////////////////////////////////////////////////
    public GetEventMessage(IMessageSender messageSender, String functionName, IEvent event) {
        super(messageSender, functionName, false);

        setOutMessage(new String());
        // The request is just the event's packed string.
        setOutMessage(getOutMessage() + event.getPackedString());
    }
    ////////////////////////////////////////////////////////////////////////////
    public int getResult() {
        return eventCount;
    }
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public MessageError decodeParameters(String response) throws MessageFormatException {
        // A failed reply returns ME_FAIL and leaves eventCount as it was.
        if (isReplyOK()) {
            // Without a limit, trailing empty fields are dropped, so "3," counts as one parameter.
            String[] parameters = response.split(String.valueOf(getParameterSeparator()));
            if (parameters.length == 1) {
                // Non-numeric text throws NumberFormatException from parseInt; it is not turned
                // into a MessageFormatException.
                eventCount = Integer.parseInt(parameters[0]);
            }
            else {
                String error = String.format("parameter string contains '%d' parameters, not 1", parameters.length);
                throw new MessageFormatException(error);
            }
        }
        else {
            return MessageError.ME_FAIL;
        }
        return MessageError.ME_SUCCESS;
    }
    ////////////////////////////////////////////////////////////////////////////
    private int eventCount = -1;
}
