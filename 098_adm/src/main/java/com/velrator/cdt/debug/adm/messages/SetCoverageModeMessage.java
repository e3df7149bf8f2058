package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IAnalysisData;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Message class for debug-ui communication.
 * 
 * The message class is responsible for sending start and stop coverage command to UI.
 * 
 */
public class SetCoverageModeMessage extends AnalysisMessage {
	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param functionName
	 *            Name of the command.
	 * @param coverageMode
	 *            Coverage mode which being request to.
	 */
	public SetCoverageModeMessage(IMessageSender messageSender, String functionName,
			IAnalysisData.CoverageMode coverageMode) {
		super(messageSender, functionName, false);

		setOutMessage(new String());
		// The mode's toString() is sent as the only parameter.
		setOutMessage(getOutMessage() + coverageMode.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MessageError decodeParameters(String parameters) throws MessageFormatException {
		// Used only to report the field count in the error.
		String[] parametersTmp = parameters.split(String.valueOf(Message.getParameterSeparator()));

		// Only an empty reply is valid; any text throws, and a single field is reported as "1
		// parameters".
		if ("".equals(parameters)) {
			return MessageError.ME_SUCCESS;
		} else {
			final String error = String.format("parameter string contains '%d' parameters, not 0",
					parametersTmp.length);
			throw new MessageFormatException(error);
		}
	}

}
