package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Message class for debug-ui communication.
 * 
 * This class is responsible for sending querySupportVectorCatchEvent command to debug-ui.
 * 
 */
public class QuerySupportVectorCatchEventMessage extends EventpointsMessage {
	private static final String FUNTION_NAME = "querySupportVectorCatchEvent";
	private List<IEventpoint.VectorCatchType> vectorCatchTypes = new ArrayList<>();

	/**
	 * Constructor.
	 * 
	 * @param messageSender
	 *            Used to send the message.
	 * 
	 * @param coreName
	 *            Name of the core.
	 */
	public QuerySupportVectorCatchEventMessage(IMessageSender messageSender, String coreName) {
		super(messageSender, FUNTION_NAME, false);
		// The core name is the whole parameter string.
		setOutMessage(coreName);
	}

	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException {
		// String.split never returns null, so the else branch cannot run.
		String[] parameterList = parameters.split(String.valueOf(Message.getParameterSeparator()));

		if (parameterList != null) {
			for (String parameter : Arrays.asList(parameterList)) {
				// Each field maps through getEnumValue; an empty reply still yields one empty
				// field to convert.
				vectorCatchTypes.add(IEventpoint.VectorCatchType.getEnumValue(parameter));
			}
		} else {
			throw new MessageFormatException("Error when decoding the parameter");
		}

		return MessageError.ME_SUCCESS;
	}

	/**
	 * @return Unmodifiable list of the vector catch types supported by the core.
	 */
	public List<IEventpoint.VectorCatchType> getResult() {
		// A read-only view of the live list, so later decodes show through it.
		return Collections.unmodifiableList(vectorCatchTypes);
	}
}
