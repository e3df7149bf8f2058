package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService;

/**
 * This is AbstractVirtualBoardMessage subclass. It asks the virtual board to
 * clear either all pins or only the specified pin.
 */
public class ClearSelectedPinMessage extends AbstractVirtualBoardMessage {

    /**
     * Constructor
     * @param target Message Sender for Virtual board. 
     * @param functionName message name
     * @param mode Clear mode value
     * @param pinID pin ID value
     */
    public ClearSelectedPinMessage(IMessageSender target, String functionName,
        IAdmVirtualBoardService.ClearMode mode, int pinID) {
        super(target, functionName, false);
        // The request is "<mode><separator><pinID>", e.g. "allclear" then the separator then "3";
        // the pin ID is sent even in all-clear mode.
        setOutMessage("");

        // Clear mode conversion
        if (mode == IAdmVirtualBoardService.ClearMode.ALL_CLEAR) {
            setOutMessage(getOutMessage() + "allclear");
        } else {
            setOutMessage(getOutMessage() + "onlyspecifiedpin");
        }

        // Send parameter conversion
        setOutMessage(getOutMessage() + getParameterSeparator());
        setOutMessage(getOutMessage() + Integer.toString(pinID));
    }

    @Override
    protected MessageError decodeParameters(String strParameters)
        throws MessageFormatException {

        // Null is checked explicitly so a missing reply gets its own error text rather than a
        // NullPointerException.
        if ((strParameters != null) && strParameters.isEmpty()) {
            return MessageError.ME_SUCCESS;
        } else {
            String errorMessage;

            if (strParameters == null) {
                errorMessage = "parameter string is null";
            } else {
                // The split is used only to report how many values came back.
                String [] parameters = strParameters.split(
                    String.valueOf(getParameterSeparator()));
                errorMessage = String.format(
                    "parameter string contains '%d' parameters, not 0",
                    parameters.length);
            }

            throw new MessageFormatException(errorMessage);
        }
    }

}
