/*
 * Sends a list of filter conditions to the trace side and accepts only an empty reply. The out
 * message starts with the list size, and TraceConditionInfo.buildMessage extends it with the
 * conditions.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.info.TraceConditionInfo;

import java.util.List;

public class SetFilterConditionMessage extends TraceMessage
{

    public SetFilterConditionMessage(IMessageSender messageSender, String functionName,
            long conditionCount,
            List<ITraceData.ITraceCondition> traceConditions)
    {
        super(messageSender, functionName, false);
        this.setOutMessage(new String());
        // The leading count is the list's size, so an empty list starts the message with 0.
        this.setOutMessage(this.getOutMessage() + traceConditions.size());
        this.setOutMessage(TraceConditionInfo.buildMessage(this.getOutMessage(), traceConditions));
    }

    public MessageError decodeParameters(String response)
            throws MessageFormatException
    {
        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));
        // Any non-empty reply is an error that reports its field count from the split; "a", sep,
        // "b" reports 2.
        if ("".equals(response))
        {
            return Message.MessageError.ME_SUCCESS;
        }
        else
        {
            String error = String.format("parameter string contains '%d' parameters, not 0",
                    parameters.length);
            throw new MessageFormatException(error);
        }
    }
}
