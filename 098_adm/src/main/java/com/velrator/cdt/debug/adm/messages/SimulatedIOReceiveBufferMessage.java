package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.HexCodec;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message sent to ISimulatedIO to get the data received from the simulated IO device.
 */
public class SimulatedIOReceiveBufferMessage extends SimulatedIOMessage {

	private int noOfBytes = 0;
	private byte[] data = null;

	/**
	 * Constructor
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            used to send the message after it has been formatted
	 */
	public SimulatedIOReceiveBufferMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);

		setOutMessage(new String());
	}

	/**
	 * Constructor for a specific core.
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            used to send the message after it has been formatted
	 * @param coreName
	 *            name of the core, sent as the only parameter
	 */
	public SimulatedIOReceiveBufferMessage(IMessageSender messageSender, String functionName, String coreName) {
		super(messageSender, functionName, false);

		setOutMessage(coreName);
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
		 * Parameters expected 0, or 2: number of bytes, hex encoded data
		 */
		String splitFilename = String.valueOf(Message.getParameterSeparator());
		String[] parameters = responseParameters.split(splitFilename);
		// split of an empty string gives one element, not zero, so the empty-string test is what
		// catches an empty response; data is left unchanged in that case.
		if (parameters.length == 0 || "".equals(responseParameters)) {
			setNoOfBytes(0);
			return Message.MessageError.ME_SUCCESS;
		} else if (parameters.length == 2) {
			// A non-numeric count throws NumberFormatException, not MessageFormatException. The
			// count is stored as sent and not checked against the decoded data length.
			setNoOfBytes(Integer.parseInt(parameters[0]));
			setData(HexCodec.hexToBytes(parameters[1]));
			return Message.MessageError.ME_SUCCESS;
		} else {
			String error = String.format("parameter string is invalid", parameters.length); //$NON-NLS-1$
			throw new MessageFormatException(error);
		}
	}

	/**
	 * Set the number of bytes received.
	 *
	 * @param noOfBytes
	 *            number of bytes
	 */
	public void setNoOfBytes(int noOfBytes) {
		this.noOfBytes = noOfBytes;
	}

	/**
	 * Get the number of bytes received.
	 *
	 * @return number of bytes
	 */
	public int getNoOfBytes() {
		return noOfBytes;
	}

	/**
	 * Set the data received.
	 *
	 * @param data
	 *            received data
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Get the data received.
	 *
	 * @return received data, or null if none
	 */
	public byte[] getData() {
		return data;
	}

}
