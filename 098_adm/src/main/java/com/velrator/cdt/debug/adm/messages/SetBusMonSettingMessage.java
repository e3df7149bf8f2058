package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for UI communication.
 * 
 * This class is responsible for sending setBusMonSetting command to PE.
 * 
 */
public class SetBusMonSettingMessage extends AbstractBusMonitorMessage {
	private long result;

	/** Name of the function. */
	private final static String DO_BUSMON_ACTION_FUNC_NAME = "setBusMonSetting";

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * 
	 * @param param
	 *            Name of the parameter.
	 * 
	 * @param value
	 *            Setting value of the parameter.
	 * 
	 * @param setGet
	 *            Set a sting value.
	 * 
	 */
	public SetBusMonSettingMessage(IMessageSender messageSender, String param, String value, boolean setGet) {
		// setGet is passed straight through to the superclass.
		super(messageSender, DO_BUSMON_ACTION_FUNC_NAME, setGet);

		StringBuilder message = new StringBuilder();
		message.append(param);
		// The order is parameter name, then value, with one separator between them.
		message.append(Message.getParameterSeparator());
		message.append(value);

		setOutMessage(message.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException {
		// A non-numeric reply throws NumberFormatException, which is not a MessageFormatException.
		result = Long.parseLong(parameters);
		// A reply of -1 signals failure; the raw text is kept as the error string, but the decode
		// still returns success.
		if (result == -1) {
			setMessageErrorString(parameters);
		}
		return MessageError.ME_SUCCESS;
	}

	/**
	 * Result of executing setBusMonSetting().
	 * 
	 * @return If the operation is successful, the parameter setting value is returned. -1 is assigned when an error
	 *         occurs.
	 */
	public long getResult() {
		return result;
	}
}
