package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.HexCodec;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message sent to ISimulatedIO to send data to the output buffer of the simulated IO device.
 */
public class SimulatedIOSendBufferMessage extends SimulatedIOMessage {
	/**
	 * Constructor
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            used to send the message after it has been formatted
	 * @param buffer
	 *            The data to send, preceded by its length.
	 */
	public SimulatedIOSendBufferMessage(IMessageSender messageSender, String functionName, String buffer) {
		super(messageSender, functionName, false);

		setOutMessage(new String());
		// The length prefix is the character count of the string as given, e.g. "abc" sends "3" +
		// separator + "abc".
		setOutMessage(getOutMessage() + buffer.length());
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + buffer);
	}

	/**
	 * Constructor
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            used to send the message after it has been formatted
	 * @param buffer
	 *            The data to send; it is hex encoded and preceded by the length of the hex string.
	 */
	public SimulatedIOSendBufferMessage(IMessageSender messageSender, String functionName, byte[] buffer) {
		super(messageSender, functionName, false);

		setOutMessage(new String());
		String mess = HexCodec.bytesToHexString(buffer);
		// The prefix counts hex characters, not bytes: two bytes encode to four characters and
		// send "4".
		setOutMessage(getOutMessage() + mess.length());
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + mess);
	}

	/**
	 * Decode the String parameters sent.
	 *
	 * @param responseParameters
	 *            : The parameters of the Response after the message command has been removed.
	 *
	 * @return The message status.
	 */
	@Override
	public MessageError decodeParameters(final String responseParameters) throws MessageFormatException {
		/**
		 * Parameters expected 0: No parameters
		 */
		String splitFilename = String.valueOf(Message.getParameterSeparator());
		String[] parameters = responseParameters.split(splitFilename);

		// Any non-empty response throws; the split count only appears in the error message.
		if ("".equals(responseParameters)) {
			// 0 expected
			return Message.MessageError.ME_SUCCESS;
		} else {
			String error = String.format("parameter string contains '%d' parameters, not 0", parameters.length); //$NON-NLS-1$
			throw new MessageFormatException(error);
		}
	}

	/**
	 * No return value.
	 *
	 * @return boolean false
	 */
	public boolean getResult() {
		return false;
	}
}
