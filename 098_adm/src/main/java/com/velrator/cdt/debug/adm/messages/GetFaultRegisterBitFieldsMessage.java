/*
 * Asks the target for the bit field names of one register on one core. It sends the core name and
 * the register name joined by the parameter separator, then stores the fields of the reply as a
 * set of names.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GetFaultRegisterBitFieldsMessage extends AbstractADMTargetMessage {
    /**
     * Keeps insertion order, so names stay in the order of the reply, and a name that repeats
     * appears only once.
     */
    private Set<String> bits = new LinkedHashSet<>();

    /**
     * Constructor
     * 
     * @param messageSender message sender
     * @param functionName message function name
     * @param coreName core name
     * @param registerName register name
     */
    public GetFaultRegisterBitFieldsMessage(IMessageSender messageSender, String functionName,
        String coreName, String registerName)
    {
        super(messageSender, functionName, false);
        this.setOutMessage(""); //$NON-NLS-1$
        this.setOutMessage(this.getOutMessage() + coreName);
        this.setOutMessage(this.getOutMessage() + getParameterSeparator());
        this.setOutMessage(this.getOutMessage() + registerName);
    }

    /**
     * @return bit field names
     */
    public Set<String> getResult()
    {
        // Callers get a read-only view. Each decode replaces the set instead of changing it.
        return Collections.unmodifiableSet(this.bits);
    }

    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException
    {
        String[] parameters = response.split(String.valueOf(getParameterSeparator()));

        if (parameters != null)
        {
            // An empty reply splits into one empty string, so the set then holds a single empty
            // name.
            this.bits = new LinkedHashSet<>(Arrays.asList(parameters));
            return MessageError.ME_SUCCESS;
        }

        throw new MessageFormatException("Error when decoding the parameter"); //$NON-NLS-1$
    }
}
