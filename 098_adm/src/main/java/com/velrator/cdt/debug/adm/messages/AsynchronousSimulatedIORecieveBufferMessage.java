/*
 * Message for the simulatedIOGetOutputData function. It registers itself with the
 * AsynchronousMessageManager on construction, and each decoded answer hands its hex payload,
 * converted to bytes, to the supplied output callback.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AsynchronousMessageManager;
import com.velrator.cdt.debug.adm.HexCodec;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ISimulatedIOData;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class provides support to the interface between ADM and CCS. This message is used when AsynchronousMessageManager
 * calls getSimulatedIOData() asynchronously.
 */
public class AsynchronousSimulatedIORecieveBufferMessage extends SimulatedIOMessage {
    private ISimulatedIOData.IOutputDataCallback callback;

    /**
     * Constructor
     * 
     * @param messageSender
     * @param setCallback
     */
    public AsynchronousSimulatedIORecieveBufferMessage(IMessageSender messageSender,
            ISimulatedIOData.IOutputDataCallback setCallback) {
        super(messageSender, "simulatedIOGetOutputData", false); //$NON-NLS-1$
        // The request carries no parameters.
        setOutMessage(new String());
        callback = setCallback;
        AsynchronousMessageManager.getInstance().registerMessage(this);

    }

    @Override
    public MessageError decodeParameters(String answer) throws MessageFormatException {

        String[] string = answer.split(String.valueOf(Message.getParameterSeparator()));
        // Exactly two fields are accepted; the first is ignored and only the second is converted
        // by HexCodec. Any other field count raises MessageFormatException.
        if (string.length == 2) {
            byte[] pData;
            // With a null callback, a well-formed answer is still reported as ME_SUCCESS and its
            // data is dropped.
            if (callback != null) {
                 pData = HexCodec.hexToBytes(string[1]);
                 callback.receiveBuffer(pData);
            }
        } else {
            String error = String.format("parameter string is invalid", new Object[] { Integer.valueOf(string.length) });
            throw new MessageFormatException(error);
        }
        return MessageError.ME_SUCCESS;
    }
}
