package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.FetchingAcquisitionCondition;
import com.velrator.cdt.debug.adm.currentconsumption.SignalAcquisitionCondition;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

/**
 * Reads the current acquisition condition, which the response describes either as signal
 * acquisition or as fetching history.
 */
public class GetCurrentAcquisitionConditionMessage extends TargetMessage
{
	// *******************************************************
	// Constants
	private static final int NUMBER_OF_PARAMETERS = 4;
	private static final String ERROR_MESSAGE = "Parameter string contains invalid data";
	private static final String ERROR_COUNT_PARAMETER_MESSAGE = "Parameter string contains '%d' parameters, not '%d'";
	private static final String ERROR_EMPTY_MESSAGE = "Parameter string is empty.";
	private static final String STRING_CHANNEL_0 = "0";
	private static final String STRING_CHANNEL_1 = "1";

	// *******************************************************
	// Attributes
	private IAdmCurrentMonitorService.ICurrentAcquisitionCondition result = null;

	// *******************************************************
	// Constructor
	/**
	 * Standard constructor
	 * 
	 * @param messageSender Engine pointer to send the message
	 * @param functionOrCommand the function name sent with the message
	 */
	public GetCurrentAcquisitionConditionMessage(IMessageSender messageSender, String functionOrCommand)
	{
		super(messageSender, functionOrCommand, false);

		setOutMessage("");
	}

	// *******************************************************
	// Public methods

	/**
	 * Returns the acquisition condition decoded from the response
	 * 
	 * @return decoded acquisition condition, or null if none was decoded
	 */
	public IAdmCurrentMonitorService.ICurrentAcquisitionCondition getResult()
	{
		return result;
	}

	@Override
	protected MessageError decodeParameters(String parameters) throws MessageFormatException
	{
		if (parameters.isEmpty())
		{
			throw new MessageFormatException(ERROR_EMPTY_MESSAGE);
		}

		String separator = String.valueOf(getParameterSeparator());
		/*
		 * paraArray[0]: The signal type paraArray[1]: The channel paraArray[2]:
		 * The first monitor point ID paraArray[3]: The last monitor point ID
		 */
		String[] paraArray = parameters.split(separator, -1);
		// Every field can be empty, but all four separators must be present.
		if (paraArray.length == NUMBER_OF_PARAMETERS)
		{
			try
			{
				int paraIndex = 0;
				ICurrentConsumptionSetting.SignalType type = decodeSignalType(paraArray[paraIndex++]);
				ICurrentConsumptionSetting.SignalChannel channel = decodeSignalChannel(paraArray[paraIndex++]);
				int firstMonitorPointId = decodeMonitorPointID(paraArray[paraIndex++]);
				int lastMonitorPointId = decodeMonitorPointID(paraArray[paraIndex]);
				saveResult(type, channel, firstMonitorPointId, lastMonitorPointId);
			}
			catch (MessageFormatException e)
			{
				// The result is cleared so that a failed decode never leaves a half-built or
				// earlier condition behind.
				this.result = null;
				throw e;
			}

			return MessageError.ME_SUCCESS;
		}

		String error = String.format(ERROR_COUNT_PARAMETER_MESSAGE, paraArray.length, NUMBER_OF_PARAMETERS);
		throw new MessageFormatException(error);
	}

	/**
	 * An empty field stands for no signal type and yields null; any text other than the LOW or
	 * HIGH names is rejected.
	 */
	private ICurrentConsumptionSetting.SignalType decodeSignalType(String param) throws MessageFormatException
	{
		ICurrentConsumptionSetting.SignalType type;

		if (ICurrentConsumptionSetting.SignalType.LOW.toString().equals(param))
		{
			type = ICurrentConsumptionSetting.SignalType.LOW;
		}
		else if (ICurrentConsumptionSetting.SignalType.HIGH.toString().equals(param))
		{
			type = ICurrentConsumptionSetting.SignalType.HIGH;
		}
		else if ("".equals(param))
		{
			type = null;
		}
		else
		{
			throw new MessageFormatException(ERROR_MESSAGE);
		}

		return type;
	}

	/**
	 * Only "0" and "1" are accepted as channels; an empty field yields null.
	 */
	private ICurrentConsumptionSetting.SignalChannel decodeSignalChannel(String param) throws MessageFormatException
	{
		ICurrentConsumptionSetting.SignalChannel channel;

		if (STRING_CHANNEL_0.equals(param))
		{
			channel = ICurrentConsumptionSetting.SignalChannel.CHANNEL_0;
		}
		else if (STRING_CHANNEL_1.equals(param))
		{
			channel = ICurrentConsumptionSetting.SignalChannel.CHANNEL_1;
		}
		else if ("".equals(param))
		{
			channel = null;
		}
		else
		{
			throw new MessageFormatException(ERROR_MESSAGE);
		}

		return channel;
	}

	/**
	 * An empty field decodes as 0, so a missing monitor point ID is not an error.
	 */
	private int decodeMonitorPointID(String param) throws MessageFormatException
	{
		int monitorPointId = 0;

		try
		{
			if (!param.isEmpty())
			{
				monitorPointId = Integer.parseInt(param);
			}
		}
		catch (Exception e)
		{
			// Any parse failure, including overflow past the int range, is logged and turned into
			// a MessageFormatException.
			AdmPlugin.log("Get current acquisition condition: Error occurs.", e);

			throw new MessageFormatException(ERROR_MESSAGE);
		}

		return monitorPointId;
	}

	/**
	 * Construct ICurrentAcquisitionCondition from given parameters. Both
	 * signalType and channel should be valid in signal acquisition. They both
	 * should be null in fetching history.
	 * 
	 * @param type	 signal type
	 * @param channel  signal channel
	 * @param firstId  first monitor point id
	 * @param lastId   last monitor point id
	 */
	private void saveResult(ICurrentConsumptionSetting.SignalType type, ICurrentConsumptionSetting.SignalChannel channel,
			int firstId, int lastId) throws MessageFormatException
	{
		// Both signal fields empty means fetching history, and only then are the monitor point IDs
		// kept.
		if (type == null && channel == null)
		{
			/* Fetching history */
			result = new FetchingAcquisitionCondition(firstId, lastId);
		}
		else if (type == null || channel == null)
		{
			throw new MessageFormatException(ERROR_MESSAGE);
		}
		else
		{
			/* Signal acquisition */
			result = new SignalAcquisitionCondition(type, channel);
		}
	}
}
