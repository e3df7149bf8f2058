package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

/**
* This class provides support to the interface between the ADM and CCS for Time Measurement Interface (ITimeMeasurement).
* The messages are organised according to the IDL files interface names.
*/
public abstract class AbstractTimeMeasurementMessage extends Message {

    /**
     * The same name is handed to the base constructor and returned by getInterfaceName, so both
     * always agree.
     */
    private static String mInterfaceName = "ITimeMeasurement"; //$NON-NLS-1$

    /**
     * Constructor
     * @param messageSender
     * @param functionName
     * @param setGet
     */
    protected AbstractTimeMeasurementMessage(IMessageSender messageSender, String functionName, boolean setGet) {
        super(messageSender, mInterfaceName, functionName, setGet);
    }

    @Override
    public String getInterfaceName() {
        return mInterfaceName;
    }
}
