package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;

/**
 * This message sets the trace type. <br><br>
 * Message parameters:
 * <pre>
 * &lt;type&gt;
 * &lt;type&gt;,&lt;start_address&gt;,&lt;end_address&gt;
 * </pre>
 * The address range is only sent for the access types without data.
 */
public class SetTraceTypeWithAddressMessage extends TraceMessage {
    /**
     * Starts true and is only ever cleared by decodeParameters.
     */
    private boolean result = true;

    public boolean getResult() {
        return result;
    }

    /**
     * Constructs a request message for the trace type including an address or address range being traced according to that type.
     * 
     * @param messageSender The message sender.
     * @param functionName The function name.
     * @param type The trace type as well as an address or address range being traced according to that type.
     */
    public SetTraceTypeWithAddressMessage(final IMessageSender messageSender, final String functionName, final ITraceData.ITraceTypeSetting type) {
        super(messageSender, functionName, false);
        setOutMessage(""); //$NON-NLS-1$
        setOutMessage(getOutMessage() + type.getTraceType().toString());
        // Only the two no-data access types carry an address range; for these types the start and
        // end addresses must be non-null or toString throws.
        if (ITraceData.TraceType.TT_BRANCH_ACCESS_NODATA.equals(type.getTraceType()) || ITraceData.TraceType.TT_ACCESS_NODATA.equals(type.getTraceType())) {
            setOutMessage(getOutMessage() + Message.getParameterSeparator());
            // The start address comes before the end address, giving type, start, end.
            setOutMessage(getOutMessage() + type.getStartAddress().toString());
            setOutMessage(getOutMessage() + Message.getParameterSeparator());
            setOutMessage(getOutMessage() + type.getEndAddress().toString());
        }
    }

    @Override
    protected MessageError decodeParameters(final String parameters) {
        // Any non-null reply gives at least one element and clears the result; a null reply throws
        // NullPointerException.
        String params[] = parameters.split(String.valueOf(Message.getParameterSeparator()));

        if (params.length > 0)
            result = false;
        return MessageError.ME_SUCCESS;
    }
}
