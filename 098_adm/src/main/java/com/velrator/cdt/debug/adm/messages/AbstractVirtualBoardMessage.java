package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

/**
 * This class provides support to the interface between the ADM and CCS for the virtual board interface.
 * The messages are organised according to the IDL files interface names.
 *
 */
public abstract class AbstractVirtualBoardMessage extends Message {
    /**
     * All virtual board messages are routed to this interface name.
     */
    private static String interfaceName = "IVirtualBoard"; // $NON-NLS-1$

    /**
     * Packet buffer size available to virtual board message subclasses, 32767 bytes.
     */
    protected static final int ADM_PACKET_BUFFER_SIZE = 32767;

    /**
     * @param messageSender
     * @param functionName
     * @param setGet
     */
    AbstractVirtualBoardMessage(IMessageSender messageSender, String functionName, boolean setGet) {
        super(messageSender, interfaceName, functionName, setGet);
    }

    @Override
    public String getInterfaceName() {
        return interfaceName;

    }
}
