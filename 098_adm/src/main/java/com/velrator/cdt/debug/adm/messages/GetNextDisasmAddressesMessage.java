package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.info.DisassemblyAddressesInfo;
import com.velrator.cdt.debug.adm.messages.info.IDisassemblyAddressesInfo;

/**
 * Message which gets the next disassembly addresses from the target.
 */
public class GetNextDisasmAddressesMessage extends TraceMessage
{

    /**
     * Creates instance of the get next disassembly addresses message.
     * 
     * @param messageSender
     *            The message sender to be used.
     * @param function
     *            Name of the requested function (arguments are not supported).
     * @param lineIndex
     *            the line index of trace buffer
     * @param ttd
     *            the trace target direction
     */
    public GetNextDisasmAddressesMessage(IMessageSender messageSender, String function,
        long lineIndex, ITraceData.TargetTraceDirection ttd)
    {
        super(messageSender, function, false);
        setOutMessage(new String());
        setOutMessage(getOutMessage() + String.valueOf(lineIndex));
        setOutMessage(getOutMessage() + getParameterSeparator());
        setOutMessage(getOutMessage() + ttd.toString());
    }

    /**
     * Returns the information with result
     * 
     * @return The disassembly addresses information.
     */
    public IDisassemblyAddressesInfo getResult()
    {
        return this.disassemblyAddressesInfo;
    }

    @Override
    public MessageError decodeParameters(String response) throws MessageFormatException
    {
        String[] parameters = response.split(String.valueOf(getParameterSeparator()));

        // parameters must contain correct count
        if (parameters.length != 3 && parameters.length != 4)
        {
            String error =
                String
                    .format("parameter string contains '%d' parameters, not 3 or 4", parameters.length); //$NON-NLS-1$
            throw new MessageFormatException(error);
        }

        // The first field is a decimal instruction count, and both addresses are hex. Parse
        // failures throw NumberFormatException, not MessageFormatException.
        int instructionsToDisplay = Integer.parseInt(parameters[0]);
        // Long.parseLong with radix 16 is signed, so a 16-digit address of 8000000000000000 or
        // above throws.
        long beginAddress = Long.parseLong(parameters[1], 16);
        long endAddress = Long.parseLong(parameters[2], 16);
        int nextLineIndex = -1;
        if (parameters.length == 4)
        {
            nextLineIndex = Integer.parseInt(parameters[3]);
        }
        this.disassemblyAddressesInfo =
            new DisassemblyAddressesInfo(beginAddress, endAddress, nextLineIndex,
                instructionsToDisplay);

        return MessageError.ME_SUCCESS;
    }

    private IDisassemblyAddressesInfo disassemblyAddressesInfo = null;
}
