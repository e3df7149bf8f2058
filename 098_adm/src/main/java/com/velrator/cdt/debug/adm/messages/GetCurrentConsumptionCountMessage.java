/*
 * Requests a current-consumption count with an empty parameter string and decodes a reply that
 * must be one decimal integer. getResult returns that integer, or null before a decode succeeds.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

public class GetCurrentConsumptionCountMessage extends TargetMessage {

	public GetCurrentConsumptionCountMessage(IMessageSender messageSender,
			String functionOrCommand) {
		super(messageSender, functionOrCommand, false);
		setOutMessage(new String());
	}

	public Integer getResult() {
		return this.count;
	}

	public MessageError decodeParameters(String parameters) throws MessageFormatException {
		String separator = String.valueOf(getParameterSeparator());
		// A non-numeric field throws NumberFormatException rather than MessageFormatException. An
		// empty reply splits to one empty field and fails the same way.
		String[] paraArray = parameters.split(separator);
		if (paraArray.length == 1) {
			this.count = new Integer(Integer.parseInt(paraArray[0]));

			return MessageError.ME_SUCCESS;
		}
		String error = String.format(
				"parameter string contains '%d' parameters, not 1", paraArray.length);
		throw new MessageFormatException(error);
	}

	private Integer count = null;

}
