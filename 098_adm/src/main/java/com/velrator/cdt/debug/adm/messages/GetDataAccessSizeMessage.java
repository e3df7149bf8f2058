/*
 * Asks the event-point service which data access sizes the target supports, using the fixed
 * function name getDataAccessSizes and an empty request. The reply is a count followed by that
 * many numeric size codes. Each code is turned into its EventDataAccessSize message text.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

public class GetDataAccessSizeMessage extends EventpointsMessage {
	private List<String> addressSizes;

	public GetDataAccessSizeMessage(IMessageSender messageSender) {
		super(messageSender, "getDataAccessSizes", false);
		setOutMessage(new String());
		setOutMessage(getOutMessage());
	}

	public List<String> getResult() {
		// Returns a copy, or an empty list before any successful decode, so callers cannot change
		// the stored list.
		return this.addressSizes != null ? new ArrayList<String>(addressSizes) : new ArrayList<String>();
	}

	@Override
	public MessageError decodeParameters(String response) throws MessageFormatException {
		// A failed reply returns ME_FAIL without touching the stored list.
		if (isReplyOK()) {
			String[] parameters = response.split(String.valueOf(getParameterSeparator()));
			if (parameters.length > 0) {
				try {
					// The first field is the number of codes that follow. For "2,1,4" two codes
					// are read, and any fields after them are ignored.
					int sizeOfList = Integer.parseInt(parameters[0]);

					// A new list replaces the old one on each decode, so entries never pile up
					// across replies.
					addressSizes = new ArrayList<String>();
					for (int i = 1; i <= sizeOfList; i++) {
						int parseInt = Integer.parseInt(parameters[i]);
						addressSizes.add(IEventOA.EventDataAccessSize.getEnumByValue(parseInt).getMessage());
					}
				} catch (NumberFormatException e) {
					String error = "GetDataAccessSizesMessage parameter string contains NotANumber value";
					throw new MessageFormatException(error);
				}
			} else {
				String error = String.format("parameter string contains '%d' parameters, smaller than 1",
						parameters.length);
				throw new MessageFormatException(error);
			}
			return MessageError.ME_SUCCESS;
		}
		return MessageError.ME_FAIL;
	}
}
