package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class supports the messages between ADM and CCS for getting device information from the target.
 * <p>
 * It extends from the DoBusMonActionMessage class because it shares the interface name and call style with the latter.
 */
public class BusMonitorGetDeviceInfoMessage extends DoBusMonActionMessage {
    private String deviceInfoText;

    /**
     * Constructor
     * 
     * @param messageSender
     * @param param
     * @param setGet
     */
    public BusMonitorGetDeviceInfoMessage(IMessageSender messageSender, String param, boolean setGet) {
        super(messageSender, param, setGet);
    }

    @Override
    protected MessageError decodeParameters(String answer) throws MessageFormatException {
        // The whole reply is kept unparsed as the device information text; decoding never fails.
        this.deviceInfoText = answer;
        return MessageError.ME_SUCCESS;
    }

    public String getDeviceInfo() {
        return this.deviceInfoText;
    }
}
