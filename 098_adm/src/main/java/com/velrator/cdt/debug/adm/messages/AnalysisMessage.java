package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

/**
 * This class provides support for the analysis interface between ADM and CCS. The messages are organised according to
 * the IDL files.
 */
public abstract class AnalysisMessage extends Message {
    /**
     * Constructor
     * 
     * @param messageSender
     * @param functionName
     * @param setGet
     */
    AnalysisMessage(IMessageSender messageSender, String functionName, boolean setGet) {
        // s_interfaceName is a static initialized with the class, so it is already set when this
        // constructor runs.
        super(messageSender, s_interfaceName, functionName, setGet);
    }

    @Override
    public String getInterfaceName() {
        return s_interfaceName;
    }

    private static String s_interfaceName = "IAnalysis"; //$NON-NLS-1$

}
