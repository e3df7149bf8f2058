package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.List;

/**
 * This class holds the CTI data in string and packs it for AddCtiTrigger call in ADM. It returns no values.
 */
public class CTITriggerDataMessage extends Message {

    private static String interfaceName = "ITarget"; //$NON-NLS-1$

    /**
     * Constructor
     * @param messageSender
     * @param functionName
     * @param ctiTriggerMessage
     */
    public CTITriggerDataMessage(IMessageSender messageSender, String functionName, List<String> ctiTriggerMessage ) {
        super(messageSender, interfaceName, functionName, false);

        // The triggers are joined with the parameter separator, with none before the first; an
        // empty list sends an empty message.
        setOutMessage("");
        for (String ctiTrigger : ctiTriggerMessage)
        {
            if (getOutMessage().length() != 0)
            {
                setOutMessage(getOutMessage() + Message.getParameterSeparator());
            }
            setOutMessage(getOutMessage() + ctiTrigger);
        }
    }

    @Override
    protected MessageError decodeParameters(String answer) throws MessageFormatException {
        // The reply content is ignored and only the reply status decides the result.
        if (isReplyOK()) {
            return MessageError.ME_SUCCESS;
        } else {
            return MessageError.ME_FAIL;
        }
    }
}
