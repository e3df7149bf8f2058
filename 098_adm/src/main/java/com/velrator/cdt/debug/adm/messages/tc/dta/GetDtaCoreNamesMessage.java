/*
 * Sends a request with an empty parameter string and parses the comma-separated reply into a map
 * of key/value pairs, which getResult hands out. Pairs are only ever added, never cleared.
 */
package com.velrator.cdt.debug.adm.messages.tc.dta;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.tc.AbstractT32TraceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Message to call TRACE32 function IDtaTrace::queryDTAEventDesc().
 */
public class GetDtaCoreNamesMessage extends AbstractT32TraceMessage {

	/**
	 * Filled only by decodeParameters; getResult returns this same map instance, not a copy.
	 */
	private Map<String, String> result = new HashMap<String, String>();

	private static final String QUERY_DTA_CORE_MAP_FUNC_NAME = "queryDTAEventDesc";

	public GetDtaCoreNamesMessage(final IMessageSender messageSender) {
		super(messageSender, "IDtaTrace", QUERY_DTA_CORE_MAP_FUNC_NAME, false);
		// The empty out message means the call carries no arguments.
		setOutMessage("");
	}

	@Override
	protected MessageError decodeParameters(final String paramString) throws MessageFormatException {
		// For a reply "A:x,B:y" this gives "A:x" and "B:y", which become entries A→x and B→y.
		final String[] keyValuePairs = paramString.split(",");
		for (String pair : keyValuePairs) {
			final String[] keyValue = pair.split(":");
			// Pieces with no colon or more than one are dropped. "a:b:c" splits into three parts,
			// and "a:" splits into just ["a"] because String.split removes trailing empty strings.
			if (keyValue.length == 2) {
				// A repeated key keeps the value from its last pair.
				result.put(keyValue[0], keyValue[1]);
			}
		}

		// An empty map stores the raw reply as the error string, but ME_SUCCESS is still returned,
		// so callers must inspect the map or the error string.
		if (result.isEmpty()) {
			setMessageErrorString(paramString);
		}

		return MessageError.ME_SUCCESS;
	}

	/**
	 * @return the Map containing the Core IDs and Core names
	 */
	public Map<String, String> getResult() {
		return result;
	}
}
