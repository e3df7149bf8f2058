package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a TRACE Message object which reads the recorded trace modes.
 *
 *
 */
public class GetTraceModesMessage extends TraceMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 */
	public GetTraceModesMessage(IMessageSender messageSender, String functionName) {
		// Sends an empty request; the reply is a count followed by that many mode names.
		super(messageSender, functionName, false);
		setOutMessage( "" );

		traceModes = new ArrayList<>();
	}


	//****** Methods *******************************************************

	public List<ITraceData.TraceMode> getTraceModes() {
		// Returns a copy, so callers cannot change the decoded list.
		return new ArrayList<>(traceModes);
	}


	//****** Overrides *****************************************************

	/* (non-javadoc)
	 * @see Message#decodeParameters(java.lang.String)
	 */
	@Override
	public MessageError decodeParameters(String response) throws MessageFormatException {
		// split the single string into separate parameters
		String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));

		// expecting at least one parameter (number of trace modes)
		if (parameters.length > 0) {
			int i = 0;
			int numElement = 0;
			try {
				numElement = Integer.parseInt(parameters[i]);
			} catch (NumberFormatException e) {
				return MessageError.ME_PARAMETER_FORMAT;
			}
			// The count must equal the number of names sent, so "2;A;B" is accepted and "2;A" is
			// rejected before anything is added.
			if (numElement == (parameters.length - 1)) {
				// valid parameter(s)
				traceModes.clear();
				for (i = 1; i < parameters.length; i++) {
					// Entries replace what previous decodes left. An unknown name throws
					// IllegalArgumentException.
					traceModes.add(ITraceData.TraceMode.valueOf(parameters[i]));
				}
				return MessageError.ME_SUCCESS;
			}
		}
		// invalid parameter(s)
		return MessageError.ME_PARAMETER_FORMAT;
	}


	//****** Members *******************************************************

	private List<ITraceData.TraceMode> traceModes;

}
