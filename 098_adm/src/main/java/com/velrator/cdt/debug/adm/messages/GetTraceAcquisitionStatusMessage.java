package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class defines a TRACE Message object which reads whether trace acquisition is running.
 *
 *
 */
public class GetTraceAcquisitionStatusMessage extends TraceMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 */
	public GetTraceAcquisitionStatusMessage(IMessageSender messageSender, String functionName) {
		// Sends an empty request; the reply is exactly "running" or "stopped".
		super(messageSender, functionName, false);
		setOutMessage( "" );
	}


    //****** Methods *******************************************************

	public boolean getResult() {
		return result;
	}


	//****** Overrides *****************************************************

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.debug.adm.Message#decodeParameters(java.lang.String)
	 */
	@Override
	protected MessageError decodeParameters(String response) throws MessageFormatException {
		String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));

		if (parameters.length == 1) {

            if ("running".equals(parameters[0]))
            {
                result = true;
            }
            else if ("stopped".equals(parameters[0]))
            {
                result = false;
            }
            else
            {
            	// Any other text throws, with the received value used as the exception message.
            	throw new MessageFormatException(parameters[0]);
            }

			return MessageError.ME_SUCCESS;
		}
		String error = String.format(ERROR_PARAMETER_COUNT_MESSAGE, parameters.length, 1);
		throw new MessageFormatException(error);
	}


	//****** Members *******************************************************

	private static final String ERROR_PARAMETER_COUNT_MESSAGE = "Parameter string contains '%d' parameters, not '%d'"; //$NON-NLS-1$

    /**
     * Reads as true until a response has been decoded.
     */
    private boolean result = true;

}
