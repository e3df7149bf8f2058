/*
 * Requests an analyzed current-consumption summary for a timestamp range and parses the reply. The
 * constructor writes the range's start and end timestamps, in decimal and joined by the parameter
 * separator, as the outgoing string. decodeParameters splits the reply into exactly four decimal
 * longs and passes them, in reply order, to an AnalyzedCurrentConsumption. getResult returns that
 * object, or null before a decode succeeds.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.AnalyzedCurrentConsumption;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

public class GetAnalyzedCurrentConsumptionResultMessage extends TargetMessage
{
	private static final int STANDARD_PARAMETER_COUNT = 4;

	private IAdmCurrentMonitorService.IAnalyzedCurrentConsumption result;

	public GetAnalyzedCurrentConsumptionResultMessage(IMessageSender messageSender, String functionOrCommand,
			IAdmCurrentMonitorService.ITimestampRange timestampRange)
	{
		super(messageSender, functionOrCommand, false);

		setOutMessage("");
		setOutMessage(getOutMessage() + String.valueOf(timestampRange.getStartTimestamp()));
		setOutMessage(getOutMessage() + getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(timestampRange.getEndTimestamp()));
	}

	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException
	{
		String separator = String.valueOf(getParameterSeparator());
		// The limit of -1 keeps trailing empty fields, so a reply whose last field is empty still
		// counts toward the four and then fails number parsing.
		String[] paraArray = parameters.split(separator, -1);

		if (paraArray.length != STANDARD_PARAMETER_COUNT)
		{
			throw new MessageFormatException("Invalid parameter count");
		}

		try
		{
			int paraIndex = 0;

			this.result = new AnalyzedCurrentConsumption(Long.parseLong(paraArray[paraIndex++]),
					Long.parseLong(paraArray[paraIndex++]),
					Long.parseLong(paraArray[paraIndex++]),
					Long.parseLong(paraArray[paraIndex]));
		}
		catch (NumberFormatException e)
		{
			// Number errors are logged with their cause, then reported as a
			// MessageFormatException, just like a wrong field count.
			AdmPlugin.log(e.getMessage(), e);

			throw new MessageFormatException("Invalid parameter");
		}

		return MessageError.ME_SUCCESS;
	}

	public IAdmCurrentMonitorService.IAnalyzedCurrentConsumption getResult()
	{
		return result;
	}
}
