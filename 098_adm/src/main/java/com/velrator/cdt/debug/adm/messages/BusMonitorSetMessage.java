package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class provides the interface for this message between ADM and CCS. The messages are organised according to the
 * IDL files. It sends a long wrapped in a message string.
 * <p>
 * This deals with C++ parameters that are direction IN. The getter and setter methods change between get and do calls
 * to ADM.
 */
public class BusMonitorSetMessage extends AbstractBusMonitorMessage {

    private long result;

    /**
     * Constructor
     * 
     * @param messageSender
     * @param functionName
     * @param setGet
     */
    public BusMonitorSetMessage(IMessageSender messageSender, String functionName, boolean setGet) {
        super(messageSender, functionName, setGet);
    }

    /**
     * Constructor
     * 
     * @param messageSender
     * @param functionName
     * @param setGet
     * @param longValue
     */
    public BusMonitorSetMessage(IMessageSender messageSender, String functionName, boolean setGet, long longValue) {
        super(messageSender, functionName, setGet);

        // The value is sent as its decimal text, for example 5 becomes "5".
        StringBuilder messageParams = new StringBuilder();

        setOutMessage(messageParams.append(Long.toString(longValue)).toString());
    }

    /**
     * Constructor
     * 
     * @param messageSender
     * @param functionName
     * @param setGet
     * @param mode
     */
    public BusMonitorSetMessage(IMessageSender messageSender, String functionName, boolean setGet, String mode) {
        super(messageSender, functionName, setGet);

        StringBuilder messageParams = new StringBuilder();
        // The mode string is sent unchanged as the only parameter.
        setOutMessage(messageParams.append(mode).toString());
    }

    @Override
    protected MessageError decodeParameters(String answer) throws MessageFormatException {

        // The reply must be a decimal long, or parseLong throws. A result of -1 stores the raw
        // reply as the error string, yet ME_SUCCESS is still returned, so callers must check
        // getResult.
        result = Long.parseLong(answer);

        if (result == -1) {
            setMessageErrorString(answer);
        }

        return MessageError.ME_SUCCESS;
    }

    /**
     * Returns the result, -1 if there was an error
     */
    public long getResult() {
        return result;
    }
}
