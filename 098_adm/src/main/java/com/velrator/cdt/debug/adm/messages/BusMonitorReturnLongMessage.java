package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class provides the interface to transmit bus monitor setting values from CCS to ADM. It returns a long wrapped
 * in a message string. This message is designed to send down integer or boolean values as a long.
 * <p>
 * Calling a message of this class will cause the IBusMonitor::getBusMonitorMode function to be called in ADM, not
 * IBusMonitor::setBusMonitorMode.
 * <p>
 * This deals with C++ parameters that are direction IN and return value. The getter and setter methods change between
 * get and do calls to ADM.
 */
public class BusMonitorReturnLongMessage extends AbstractBusMonitorMessage {

    private long result;

    /**
     * Constructor
     * 
     * @param messageSender
     * @param functionName
     * @param paramName
     * @param setGet
     */
    public BusMonitorReturnLongMessage(IMessageSender messageSender, String functionName, String paramName, boolean setGet) {
        // paramName is ignored and no outgoing parameters are set, so the call carries no
        // arguments.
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
    public BusMonitorReturnLongMessage(IMessageSender messageSender, String functionName, boolean setGet, long longValue) {
        super(messageSender, functionName, setGet);

        final StringBuilder messageParams = new StringBuilder();

        setOutMessage(messageParams.append(Long.toString(longValue)).toString());
    }

    @Override
    protected MessageError decodeParameters(String answer) throws MessageFormatException {
        // A reply that is not a decimal long makes parseLong throw NumberFormatException. A result
        // of -1 records the reply as the error string, but the decode still reports success.
        result = Long.parseLong(answer);

        if (result == -1) {
            setMessageErrorString(answer);
        }

        return MessageError.ME_SUCCESS;
    }

    /**
     * Returns the result
     */
    public long getResult() {
        return result;
    }
}
