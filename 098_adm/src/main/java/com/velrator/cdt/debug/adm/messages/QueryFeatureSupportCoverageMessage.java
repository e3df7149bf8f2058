package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IAnalysisData;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Query the support of coverage analysis by feature.
 */
public class QueryFeatureSupportCoverageMessage extends AnalysisMessage {
	/**
	 * Sent as the command name; the constant is private, so this class always issues the same
	 * command.
	 */
	private static final String FUNTION_NAME = "queryFeatureSupportCoverage";
	private boolean result = false;

	/**
	 * Query the support of coverage analysis by feature.
	 * 
	 * @param messageSender
	 *            used to send the message.
	 * @param coreName
	 *            represents the name of the core.
	 * @param targetAnalysisFeature
	 *            The result of coverage analysis represents the one which is designated.
	 */
	public QueryFeatureSupportCoverageMessage(IMessageSender messageSender, String coreName,
			IAnalysisData.CoverageFeature targetAnalysisFeature) {
		super(messageSender, QueryFeatureSupportCoverageMessage.FUNTION_NAME, false);
		setOutMessage(coreName);
		// The core name and the feature are one parameter string joined by the separator, core
		// first, feature second.
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + targetAnalysisFeature.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MessageError decodeParameters(String response) throws MessageFormatException {
		// Boolean.parseBoolean never throws: any reply other than "true" (case-insensitive),
		// including an empty one, yields false.
		result = Boolean.parseBoolean(response);
		return MessageError.ME_SUCCESS;
	}

	/**
	 * Determines the result of the function call. If the query was successful and the function or event of the target
	 * chip supports coverage analysis under specified conditions, this function returns TRUE. Otherwise, it returns
	 * FALSE.
	 * 
	 * @return TRUE or FALSE.
	 */
	public boolean getResult() {
		return result;
	}
}
