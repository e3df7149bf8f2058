/*
 * Asks which data comparison types the target supports. The reply is read as one integer bit mask,
 * and each bit maps to an EventDataComparisonType string.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

public class GetDataComparisonTypeMessage extends EventpointsMessage {

	/**
	 * Created once at construction; each successful decode appends to it.
	 */
	private List<String> listTypes = new ArrayList<String>();
	private static final String NON_NUMBER_EXCEPTION = "Parameter string contains NotANumber value.";

	public GetDataComparisonTypeMessage(IMessageSender messageSender) {
		super(messageSender, "getDataComparisonTypes", false);

		setOutMessage(new String());
		setOutMessage(getOutMessage());
	}

	public List<String> getResult() {
		// Returns a copy, so the caller cannot change the internal list.
		return new ArrayList<String>(listTypes);
	}

	@Override
	protected MessageError decodeParameters(String response) throws MessageFormatException {
		if (isReplyOK()) {
			try {
				// The whole reply is one number; a separator inside it makes parseInt fail and
				// becomes a MessageFormatException.
				int result = Integer.parseInt(response);
				// Each type is tested with its own bit, so a mask holding both bits yields EQUAL
				// followed by NOT_EQUALS, and a mask of 0 yields an empty list.
				if ((result & IEventOA.EventDataComparisonType.EV_DATA_COMPARE_EQUAL.getValue()) != 0) {
					listTypes.add(IEventOA.EventDataComparisonType.EV_DATA_COMPARE_EQUAL.getString());
				}

				if ((result & IEventOA.EventDataComparisonType.EV_DATA_COMPARE_NOT_EQUALS.getValue()) != 0) {
					listTypes.add(IEventOA.EventDataComparisonType.EV_DATA_COMPARE_NOT_EQUALS.getString());
				}
			} catch (NumberFormatException e) {
				throw new MessageFormatException(NON_NUMBER_EXCEPTION);
			}
		} else {
			return MessageError.ME_FAIL;
		}
		return MessageError.ME_SUCCESS;
	}

}
