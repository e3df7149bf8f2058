package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Sent this message to change count of displayed records in the Trace Viewer.
 * 
 */
public class SetDisplayedRecordCountMessage extends TraceMessage
{

    /**
     * Constructor.
     * 
     * @param messageSender
     *            Message sender service.
     * @param functionName
     *            Function name.
     * @param offset
     *            RecordID of the record from where the displaying should start.
     * @param displayedRecordCount
     *            Number of records which should be displayed.
     */
    public SetDisplayedRecordCountMessage(
            IMessageSender messageSender,
            String functionName,
            int offset,
            int displayedRecordCount)
    {
        super(messageSender, functionName, false);
        this.setOutMessage(new String());
        // The message is the offset and the count, for example "100,50" with a comma separator.
        this.setOutMessage(this.getOutMessage() + Integer.toString(offset));
        this.setOutMessage(this.getOutMessage() + Message.getParameterSeparator());
        this.setOutMessage(this.getOutMessage() + Integer.toString(displayedRecordCount));
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response)
            throws MessageFormatException
    {
        // The reply is not decoded, and null is returned in place of a MessageError.
        return null;
    }
}
