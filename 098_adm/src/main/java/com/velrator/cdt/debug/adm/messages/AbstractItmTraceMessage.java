/*
 * Base for messages on the ADM IItmTrace interface: it fixes the interface name passed to Message
 * and returned by getInterfaceName, while subclasses supply the function name and set/get flag.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

abstract class AbstractItmTraceMessage extends Message {
    private static String interfaceName = "IItmTrace"; //$NON-NLS-1$

    /**
     * Constructor
     * 
     * @param messageSender
     * @param functionName
     * @param setGet
     */
    AbstractItmTraceMessage(IMessageSender messageSender, String functionName, boolean setGet) {
        super(messageSender, interfaceName, functionName, setGet);
    }

    @Override
    public String getInterfaceName() {
        return interfaceName;
    }

}
