package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

/**
 * This class provides support for the security interface (ITrustZone) between ADM and CCS. The messages are organised
 * according to the IDL files.
 *
 */
public abstract class AbstractSecureMessage extends Message {
    /**
     * All subclasses address the security interface under this name, both in the base constructor
     * and in getInterfaceName.
     */
    private static String interfaceName = "ITrustZone"; //$NON-NLS-1$

    /**
     * Constructor
     *
     * @param messageSender
     * @param functionName
     * @param setGet
     */
    AbstractSecureMessage(IMessageSender messageSender, String functionName, boolean setGet) {
        super(messageSender, interfaceName, functionName, setGet);
    }

    @Override
    public String getInterfaceName() {
        return interfaceName;
    }
}
