/*
 * Queries the target's ADM version with a 'Q'-header getAdmVersion message; Message.decode hands
 * the reply's parameter text to decodeParameters, which stores the parsed version for getResult.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Version;

public class GetADMVersionMessage extends AbstractADMTargetMessage {

	
	public GetADMVersionMessage(IMessageSender messageSender) {
		super(messageSender, "getAdmVersion", true);
	}

	// ADM version reported by the target; stays null if the target replied "FAIL"
	private Version fResult;

	public @Nullable Version getResult() {
		return fResult;
	}
	
	@Override
	protected MessageError decodeParameters(String concatenatedParameters)
			throws MessageFormatException {
		// Splits on ','; a version such as 1.2.3 holds only dots and stays one parameter, while
		// "1,2" gives two and is rejected.
		String[] parameters = concatenatedParameters.split(String.valueOf(getParameterSeparator()));
		if (parameters.length != 1) {
			throw new MessageFormatException(String.format("Invaid number of response parameters: %d", parameters.length));
		}
		try {
			
			String parameterWIncudeLString = parameters[0];
			if ("FAIL".equals(parameterWIncudeLString)) {
				return MessageError.ME_SUCCESS;
			}

			// A malformed version makes parseVersion throw IllegalArgumentException, rethrown
			// below as MessageFormatException, which Message.decode reports as
			// ME_PARAMETER_FORMAT.
			fResult = Version.parseVersion(parameterWIncudeLString);
			return MessageError.ME_SUCCESS;
		} catch (IllegalArgumentException ex) {
			throw new MessageFormatException(String.format("Invaid response parameters: %s", parameters[0]));
		}
	}

}
