/*
 * Sends a pin ID and pin type to the virtual board, then reads a pin type back from the reply into
 * a field that getResult returns; the field is null until decoding runs.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService;

public class SetSelectedPinMessage extends AbstractVirtualBoardMessage {
    private IAdmVirtualBoardService.PinType type;

    public SetSelectedPinMessage(final IMessageSender messageSender, final String functionName, final int pinID, final IAdmVirtualBoardService.PinType pinType) {
        super(messageSender, functionName, false);

        setOutMessage(""); //$NON-NLS-1$
        // The request is the pin ID, a separator, then a type word: pin 5 with PIN_ANALOG gives
        // "5", the separator, then "analog".
        setOutMessage(getOutMessage() + String.valueOf(pinID));
        setOutMessage(getOutMessage() + Message.getParameterSeparator());

        // Compared by reference, so any other value, null included, sends "none".
        if (pinType == IAdmVirtualBoardService.PinType.PIN_ANALOG) {
            setOutMessage(getOutMessage() + "analog"); //$NON-NLS-1$
        } else if (pinType == IAdmVirtualBoardService.PinType.PIN_DIGITAL) {
            setOutMessage(getOutMessage() + "digital"); //$NON-NLS-1$
        } else {
            setOutMessage(getOutMessage() + "none"); //$NON-NLS-1$
        }
    }

    public IAdmVirtualBoardService.PinType getResult() {
        return type;
    }

    @Override
    protected MessageError decodeParameters(final String parameters) throws MessageFormatException {
        // Exact, case-sensitive match; any other reply maps to PIN_NONE and is kept as the error
        // string, yet success is still returned.
        if ("digital".equals(parameters)) { //$NON-NLS-1$
            type = IAdmVirtualBoardService.PinType.PIN_DIGITAL;
        } else if ("analog".equals(parameters)) { //$NON-NLS-1$
            type = IAdmVirtualBoardService.PinType.PIN_ANALOG;
        } else {
        	type = IAdmVirtualBoardService.PinType.PIN_NONE;
        	setMessageErrorString(parameters);
        }
        return MessageError.ME_SUCCESS;
    }

}
