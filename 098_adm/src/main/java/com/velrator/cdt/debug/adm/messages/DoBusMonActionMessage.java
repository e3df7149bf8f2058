package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This is AbstractBusMonitorMessage subclass. It sends the doBusMonAction
 * message; the reply value is returned as the result.
 */
public class DoBusMonActionMessage extends AbstractBusMonitorMessage {

	private long result;


	/**
     * Calls DoBusMonActionMessage method
	 * @param target Message Sender 
     * @param param : parameter string sent with the message
     * @param setGet : true:set, false:get 
     */
    public DoBusMonActionMessage(IMessageSender target, String param, boolean setGet) {
        super(target, DO_BUSMON_ACTION_FUNC_NAME, setGet);
        StringBuilder retVal = new StringBuilder();

        retVal.append(param);

        setOutMessage(retVal.toString());
    }

    // Timeout for doBusMonAction in milliseconds
    public int getMessageTimeoutMS() {
        // Long-running bus monitor actions need a much longer wait: 200000 ms is 200 seconds.
        return 200000;
    }

	private static final String DO_BUSMON_ACTION_FUNC_NAME = "doBusMonAction";

	/**
	 * Calls DoBusMonActionMessage method
	 * @param target Message Sender
	 * @param setGet true:set, false:get
	 * @param timestamp value sent as the message parameter
	 */
    public DoBusMonActionMessage(IMessageSender target, boolean setGet, long timestamp) {
		super(target, DO_BUSMON_ACTION_FUNC_NAME, setGet);

		StringBuilder retVal = new StringBuilder();
		// The request is only the timestamp in decimal, e.g. 1500 is sent as "1500".
		setOutMessage(retVal.append(Long.toString(timestamp)).toString());
	}

	@Override
	protected MessageError decodeParameters(String strParameters)
			throws MessageFormatException {

	    // A non-numeric or empty reply throws NumberFormatException, not MessageFormatException.
	    result = Long.parseLong(strParameters);
	    // -1 is still returned as ME_SUCCESS; the raw reply is only recorded as the error string,
	    // so callers must check getResult().
	    if(result == -1)
	    {
	        setMessageErrorString(strParameters);
	    }
		return MessageError.ME_SUCCESS;

	}

	/**
	 * This is the doBusMonAction method's result getter.
	 * @return The result of the doBusMonAction method.
	 */
	public long getResult() {
		return result;
	}

}
