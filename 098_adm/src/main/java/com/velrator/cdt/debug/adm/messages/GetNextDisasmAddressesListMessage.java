package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Message for getting disassembly addresses
 * 
 */
public class GetNextDisasmAddressesListMessage extends TraceMessage
{
    /** Count of additionally parameters in response */
    private static final int ADDITIONAL_PARAMETER_AMOUNT = 1;

    /** Default buffer size */
    private static final int BUFFER_SIZE = 0x7FFF;

    /** Hexa offset */
    private static final int HEXA_OFFSET = 16;

    /**
     * The function name to be used in message.
     */
    private static final String FUNCTION_NAME = "getNextDisasmAddressesList"; //$NON-NLS-1$

    /**
     * Message: Empty message exception
     */
    private static final String EMPTY_MESSAGE_ERROR = "Message is empty"; //$NON-NLS-1$

    /**
     * Message: Invalid parameter count exception
     */
    private static final String INVALID_PARAMATER_COUNT_MESSAGE_ERROR =
        "Invalid parameter count"; //$NON-NLS-1$

    /**
     * Message: Invalid parameter exception
     */
    private static final String INVALID_PARAMATER_MESSAGE_ERROR = "Invalid parameter"; //$NON-NLS-1$

    /**
     * The result of the message. This is the list of disassembly addresses.
     */
    private List<Long> result;

    /**
     * Constructor of message for getting disassembly addresses
     * 
     * @param messageSender
     *            message sender
     * @param lineIndex
     *            line index
     * @param ttd
     *            trace target direction
     */
    public GetNextDisasmAddressesListMessage(IMessageSender messageSender, long lineIndex,
        ITraceData.TargetTraceDirection ttd)
    {
        super(messageSender, FUNCTION_NAME, false);
        setOutMessage(""); //$NON-NLS-1$
        setOutMessage(getOutMessage() + String.valueOf(lineIndex));
        setOutMessage(getOutMessage() + getParameterSeparator());
        setOutMessage(getOutMessage() + ttd.toString());
        setOutMessage(getOutMessage() + getParameterSeparator());
        // The request is line index, direction and the fixed maximum count 0x7FFF (32767), joined
        // by the separator.
        setOutMessage(getOutMessage() + String.valueOf(BUFFER_SIZE));
    }

    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException
    {
        if (response.isEmpty())
        {
            throw new MessageFormatException(EMPTY_MESSAGE_ERROR);
        }

        // Limit -1 keeps trailing empty fields, so their count is checked and an empty address
        // field fails parsing instead of being dropped.
        String[] parameters =
            response.split(String.valueOf(getParameterSeparator()), -1);
        long totalAddress = 0;
        try
        {
            totalAddress = Long.parseLong(parameters[0]);
        }
        catch (Exception ex)
        {
            AdmPlugin.log(ex.getMessage(), ex);
            throw new MessageFormatException(INVALID_PARAMATER_MESSAGE_ERROR);
        }

        // Exactly one count field plus that many addresses is required. For example, a count of 2
        // needs 3 fields.
        if ((totalAddress + ADDITIONAL_PARAMETER_AMOUNT) != parameters.length)
        {
            throw new MessageFormatException(INVALID_PARAMATER_COUNT_MESSAGE_ERROR);
        }

        List<Long> addressList = new ArrayList<Long>();
        int index = ADDITIONAL_PARAMETER_AMOUNT;
        while (index < parameters.length)
        {
            try
            {
                // Addresses are parsed as hex with BigInteger and narrowed to long, so values
                // wider than 64 bits keep only their low 64 bits.
                addressList.add(new BigInteger(parameters[index], HEXA_OFFSET).longValue());
                index++;
            }
            catch (Exception ex)
            {
                AdmPlugin.log(ex.getMessage(), ex);
                throw new MessageFormatException(INVALID_PARAMATER_MESSAGE_ERROR);
            }
        }

        // The result is replaced only after every address parsed, so a failure leaves the previous
        // list in place.
        result = addressList;
        return MessageError.ME_SUCCESS;
    }

    /**
     * Return the list of disassembly addresses.
     * 
     * @return The list of disassembly addresses.
     */
    public List<Long> getResult()
    {
        return this.result;
    }
}
