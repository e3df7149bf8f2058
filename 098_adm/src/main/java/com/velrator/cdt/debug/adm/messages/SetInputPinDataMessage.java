/*
 * Sends one virtual board input pin value as three fields: pin ID, pin kind and value. Only an
 * empty reply is accepted.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService;

public class SetInputPinDataMessage  extends AbstractVirtualBoardMessage
{

    public SetInputPinDataMessage(IMessageSender messageSender, String functionName, IAdmVirtualBoardService.IVirtualBoardPinData pinData)
    {
        super(messageSender, functionName, false);
        this.setOutMessage("");
        this.setOutMessage( this.getOutMessage()+ Integer.toString(pinData.getPinID()));
        this.setOutMessage( this.getOutMessage()+ Message.getParameterSeparator());
        
        IAdmVirtualBoardService.PinType pinType = pinData.getPinType();
        // Only PIN_ANALOG sends a float, and any other pin type, including null, is sent as
        // digital with a byte. Pin 5 analog 1.5 gives 5, sep, analog, sep, 1.5, while pin 5
        // digital 1 gives 5, sep, digital, sep, 1.
        if (pinType == IAdmVirtualBoardService.PinType.PIN_ANALOG){
            this.setOutMessage( this.getOutMessage()+ "analog");
            this.setOutMessage( this.getOutMessage()+ Message.getParameterSeparator());
            this.setOutMessage( this.getOutMessage()+ Float.toString(pinData.getAanlogData()));
        }else{
            this.setOutMessage( this.getOutMessage()+ "digital");
            this.setOutMessage( this.getOutMessage()+ Message.getParameterSeparator());
            this.setOutMessage( this.getOutMessage()+ Byte.toString(pinData.getDigitalData()));
        }
        
    }

    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException
    {
        // A null reply and a non-empty reply both throw; only the empty string succeeds.
        if(response == null || !response.isEmpty()){
            String error;
            if(response == null){
                error = "parameter string is null";
            }else{
                String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));
                // The count comes from splitting on the separator, so "x" reports 1 parameter.
                error = String.format("parameter string contains '%d' parameters, not 0", parameters.length);
            }
            throw new MessageFormatException(error);
        }
        return Message.MessageError.ME_SUCCESS;

    }

}
