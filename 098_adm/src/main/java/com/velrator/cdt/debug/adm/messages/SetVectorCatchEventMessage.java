package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.List;

/**
 * Message sent to set vector catch events.
 *
 */
public class SetVectorCatchEventMessage extends EventpointsMessage {
	private static final String FUNTION_NAME = "setVectorCatchEvent"; //$NON-NLS-1$
	private static final int PARAMETER_LENGTH = 1;
	private static final String INVALID_DATA_COUNT = "Parameter string contains '%d' parameters, not " + PARAMETER_LENGTH; //$NON-NLS-1$

	private String result;

	/**
	 * SetVectorCatchEvent message constructor.
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param types
	 *            Types of vector catch event
	 * @param targetCoreId
	 *            CoreID
	 *
	 */

	public SetVectorCatchEventMessage(IMessageSender messageSender, List<IEventpoint.VectorCatchType> types, String targetCoreId) {
		super(messageSender, FUNTION_NAME, false);

		// Sent as two parameters: the '|' joined type names, then the core id. An empty list gives
		// an empty first parameter, e.g. "" + separator + core id.
		String strVcTypes = generateVectorCatchTypes(types);
		setOutMessage(strVcTypes);
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + targetCoreId);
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
	protected MessageError decodeParameters(final String responseParameters) throws MessageFormatException {
		String splitFilename = String.valueOf(Message.getParameterSeparator());
		String[] parameters = responseParameters.split(splitFilename);

		// Trailing empty strings are dropped by split, so an empty response gives one empty
		// element and is accepted as an empty result.
		if (parameters.length == PARAMETER_LENGTH) {
			this.result = parameters[0];
		} else {
			String error = String.format(INVALID_DATA_COUNT, parameters.length);
			throw new MessageFormatException(error);
		}

		return MessageError.ME_SUCCESS;
	}

	/**
	 * Get the result returned by the target.
	 *
	 * @return result string
	 */
	public String getResult() {
		return result;
	}

	/**
	 * Generate vectorcatch type
	 *
	 * @param vcTypes
	 *            List of Vector catch type
	 * @return the type names separated by '|'
	 */
	private String generateVectorCatchTypes(List<IEventpoint.VectorCatchType> vcTypes) {
		StringBuilder sbResult = new StringBuilder();
		for (IEventpoint.VectorCatchType type : vcTypes) {
			// The '|' goes only between names, e.g. two types give "A|B" with no trailing bar.
			if (!sbResult.isEmpty()) {
				sbResult.append("|");
			}
			sbResult.append(type.name());
		}
		return sbResult.toString();
	}
}
