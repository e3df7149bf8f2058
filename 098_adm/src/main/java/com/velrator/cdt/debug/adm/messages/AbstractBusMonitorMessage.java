package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

/**
 * This class provides support to the interface between the ADM and CCS for the bus monitor interface.
 * The messages are organised according to the IDL files interface names.
 */
public abstract class AbstractBusMonitorMessage extends Message {
    /**
     * Every message of this subclass is addressed to this interface name in the manager.
     */
    private static String interfaceName = "IBusMonitor"; //$NON-NLS-1$

    /**
     * Constructor
     * 
     * @param messageSender
     * @param functionName
     * @param setGet
     */
    protected AbstractBusMonitorMessage(IMessageSender messageSender, String functionName, boolean setGet) {
        super(messageSender, interfaceName, functionName, setGet);
    }

    @Override
    public String getInterfaceName() {
        return interfaceName;
    }
}
