package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

public class DoesHaveHardFaultRegisterMessage extends AbstractADMTargetMessage {

    // This is the result of the method.
    private boolean hasHardFaultRegister = false;

    /**
     * calls DoesHaveHardFaultRegisterMessage
     */
    public DoesHaveHardFaultRegisterMessage(IMessageSender target,
        String funcName, String coreName) {
        super(target, funcName, false);
        setOutMessage("");
        // The request body is just the core name.
        setOutMessage(getOutMessage() + coreName);
    }

    /**
     * @return whether the core has a hard fault register.
     */
    public boolean getResult() {
        return hasHardFaultRegister;
    }

    @Override
    public MessageError decodeParameters(String strParameters)
        throws MessageFormatException {
        // separate parameter by the parameter separator.
        String[] parameters = strParameters.split(String
            .valueOf(getParameterSeparator()));

        // Exactly one value is expected; Boolean.parseBoolean maps anything other than "true" (any
        // case) to false rather than failing.
        if (1 == parameters.length) {
            // set the result value
            hasHardFaultRegister = Boolean.parseBoolean(parameters[0]);
            return MessageError.ME_SUCCESS;
        } else {
            // decoding strParameters failed.
            String errorMessage = String.format(
                "parameter string contains '%d' parameters, not 1", parameters.length);
            throw new MessageFormatException(errorMessage);
        }
    }
}
