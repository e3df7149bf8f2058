package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IFunctionProfileData;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.List;

/**
 * Message class for debug-ui communication.
 * 
 * The message class is responsible for sending sendFunctions command to UI
 * 
 */
public class SendFunctionsMessage extends AnalysisMessage {
	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * @param functionName
	 *            Name of the command.
	 * @param functionData
	 *            Function profile data.
	 */
	public SendFunctionsMessage(IMessageSender messageSender, String functionName,
			List<IFunctionProfileData> functionData) {
		super(messageSender, functionName, false);
		setOutMessage(new String());
		// The function count comes first, so the out message is never empty and every entry is
		// preceded by a separator.
		setOutMessage(getOutMessage() + functionData.size());

		for (IFunctionProfileData function : functionData) {
			// Always true after the count is written; example: two functions give "2", separator,
			// A, separator, B.
			if (!(getOutMessage().length() == 0)) {
				setOutMessage(getOutMessage() + Message.getParameterSeparator());
			}
			setOutMessage(getOutMessage() + function.getPackedString());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MessageError decodeParameters(String parameters) throws MessageFormatException {
		// The split result is discarded, so every reply decodes as success.
		parameters.split(String.valueOf(Message.getParameterSeparator()));

		return MessageError.ME_SUCCESS;

	}

}
