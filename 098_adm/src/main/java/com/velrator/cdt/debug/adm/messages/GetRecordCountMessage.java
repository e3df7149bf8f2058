package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.RecordDetails;

/**
 * Message to get record count.<br>
 * 
 */
public class GetRecordCountMessage extends TraceMessage {
	/**
	 * Constructor.
	 * 
	 * @param messageSender An object of the messages sender interface.
	 * @param cmdName Command name.
	 */
	public GetRecordCountMessage(IMessageSender messageSender, String cmdName) {
		super(messageSender, cmdName, false);
		setOutMessage(new String());
	}

	/**
	 * @return Returns the RecordDetails.
	 */
	public RecordDetails getResult() {
		return recordDetails;
	}

	/**
	 * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
	 */
	@Override
	public MessageError decodeParameters(String message) throws MessageFormatException {
		String[] parameters = message.split(String.valueOf(Message.getParameterSeparator()));

		// Exactly two fields are accepted: the record count and the default line index.
		if (parameters.length == 2) {
			//record count
			int count = Integer.parseInt(parameters[0]);

			//default line index
			int defaultLineIndex = Integer.parseInt(parameters[1]);

			recordDetails = new RecordDetails(count, defaultLineIndex);
		} else {

			String errorMsg = String.format(
					"parameter string contains '%d' parameters, not 2", parameters.length);
			throw new MessageFormatException(errorMsg);

		}

		return MessageError.ME_SUCCESS;
	}

	//Stores the details of the record
	private RecordDetails recordDetails = null;

}
