package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class maps message GetPerformanceEventID.<br>
 * The command sends the core name and returns the list of performance event IDs.
 *
 */
public class GetPerformanceEventIDMessage extends AnalysisMessage{

	private static final String INVALID_FORMAT_PARAMETER = "Parameter's format is invalid";
	private static final String HEX_REGEX = "^0[xX][0-9a-fA-F]+$";
	//the command name.
	private static final String GET_PERFORMANCE_EVENT_ID_FUNC_NAME = "getPerformanceEventID";
	private List<String> eventIDs = new ArrayList<String>();

	/**
	 * Constructor.
	 * 
	 * @param messageSender An object of the messages sender interface.
	 * @param coreName The name of a core.
	 */
	public GetPerformanceEventIDMessage(IMessageSender messageSender, String coreName) {
		super(messageSender, GET_PERFORMANCE_EVENT_ID_FUNC_NAME, false);
		setOutMessage(coreName);
	}

	/**
	 * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
	 */
	@Override
	public MessageError decodeParameters(String message) throws MessageFormatException {

		String[] parameters = message.split(String.valueOf(Message.getParameterSeparator()));
		int firstParameter = 0;

		eventIDs.clear();
		try {
			// The list is rebuilt for each reply; a count that does not match the remaining
			// field count is a format error.
			long numberOfEventIDs = Long.parseLong(parameters[firstParameter]);
			if (numberOfEventIDs != parameters.length -1) {
				return MessageError.ME_PARAMETER_FORMAT;
			}
			for (int i = 1; i <= numberOfEventIDs; i++ ) {
				if (! isValidHexString(parameters[i])) {
					// The list is emptied on the first invalid ID, so a format error never
					// leaves part of a reply behind.
					eventIDs.clear();
					return MessageError.ME_PARAMETER_FORMAT;
				}
				eventIDs.add(parameters[i]);
			}
		} catch (NumberFormatException e) {
			AdmPlugin.log(INVALID_FORMAT_PARAMETER, e);
			return MessageError.ME_PARAMETER_FORMAT;
		}

		return MessageError.ME_SUCCESS;
	}

	/**
	 * Check if the chain of character is a valid hex string 
	 * @param hexString The string to check
	 * @return True if the chain of character is a valid hex string, otherwise false
	 */
	private boolean isValidHexString(String hexString) {
		// Only "0x" or "0X" followed by at least one hex digit matches; bare hex digits or an
		// empty string do not.
		return Pattern.matches(HEX_REGEX, hexString);
	}

	/**
	 * Get a list of event IDs
	 * 
	 * @return The list of event IDs
	 */
	public List<String> getResult() {
		return new ArrayList<String>(eventIDs);
	}

}
