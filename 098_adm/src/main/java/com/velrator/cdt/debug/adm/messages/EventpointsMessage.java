package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

/**
 * This is a helper class. It helps to create messages for this particular
 * interface IEventPoints.
 * 
 */
public abstract class EventpointsMessage extends Message {

    EventpointsMessage(IMessageSender messageSender, 
        String strFuncName, boolean setGet) {
        // Every subclass is sent under the fixed interface name "IEventPoints"; only the function
        // name varies.
        super(messageSender, interfaceName, strFuncName, setGet);
    }

    public String getInterfaceName() {
        return interfaceName;
    }


    /**
     * A static field is already initialised when the constructor reads it, despite being declared
     * below.
     */
    private static String interfaceName = "IEventPoints";

}
