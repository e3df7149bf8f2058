/*
 * Asks the target for current-consumption samples in a timestamp range and decodes the reply into
 * a result object plus a follow-on timestamp. The constructor writes the request parameters.
 * decodeParameters splits the reply, reads the sample count, and hands the rest to
 * internalDecodeParameter. That method walks timestamp/current pairs, tracks the minimum and
 * maximum current, sums time-weighted current, and then reads one trailing next timestamp.
 * getResult and getNextTimestamp only make sense after a successful decode.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.CurrentConsumptionResult;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.util.ArrayList;
import java.util.List;

public class GetCurrentConsumptionResultMessage extends TargetMessage {
	private static final int LAST_ITEM_INDEX = 2;
	private static final String PARAMERTER_COUNT_ERROR_MESSAGE = "Incorrect parameter count.";
	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
	private static final String ERROR_OCCURRED_MESSAGE = "Get current consumption result: Error occurred.";
	private static final String NO_DATA_MESSAGE = "Parameter string must contain at least one parameter.";
	private static final String EXTRA_DATA_MESSAGE = "Parameter error, no sample data, but extra parameters returned.";
	private static final int NUMBER_OF_PARAMETER = 2;
	
	/**
	 * Null until a decode succeeds, and set back to null when a decode throws.
	 */
	private IAdmCurrentMonitorService.ICurrentConsumptionResult result = null;
	/**
	 * Filled from the last reply parameter; decodeParameters does not clear it when decoding
	 * fails.
	 */
	private long nextTimestamp = 0;
	
	// Constructor
	public GetCurrentConsumptionResultMessage(IMessageSender messageSender,
			String functionName, IAdmCurrentMonitorService.ITimestampRange range, int divRange, int bufferSize) {
		super(messageSender, functionName, false);
		// The out message becomes start timestamp, end timestamp, divRange and bufferSize joined
		// by the parameter separator, in that order.
		setOutMessage("");
		setOutMessage(getOutMessage() + String.valueOf(range.getStartTimestamp()));
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(range.getEndTimestamp()));
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(divRange));
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(bufferSize));
	}
	
	// Public methods
	public IAdmCurrentMonitorService.ICurrentConsumptionResult getResult() {
		return result;
	}
	public long getNextTimestamp() {
		return nextTimestamp;
	}
	
	@Override
	protected MessageError decodeParameters(String response)
			throws MessageFormatException {
		// The limit -1 keeps trailing empty fields, so a reply ending in a separator adds one more
		// element and fails the count checks.
		String[] parameters = response.split(
				String.valueOf(getParameterSeparator()), -1);
		if (parameters.length > 0) {
			try {
				int totalSamples = decodeTotalSamples(parameters[0]);
				// A zero count may only be followed by the next timestamp, so e.g. "0,500" passes
				// while "0,500,1" is rejected here.
				if (totalSamples == 0 && parameters.length > LAST_ITEM_INDEX)
					throw new MessageFormatException(EXTRA_DATA_MESSAGE);
				internalDecodeParameter(totalSamples, parameters);
			} catch (MessageFormatException e) {
				// Clears the result before rethrowing so getResult does not return data from a
				// half-read reply.
				result = null;
				throw e;
			}
		} else {
			throw new MessageFormatException(NO_DATA_MESSAGE);
		}

		return MessageError.ME_SUCCESS;
	}
	
	// Private methods  
	private void internalDecodeParameter(int totalSamples, 
			String[] parameters) throws MessageFormatException {
		// Index 0 held the sample count, so pairs start at index 1.
		int paraIndex = 1;
		List<Long> timestamps = new ArrayList<Long>();
		List<Long> currents = new ArrayList<Long>();
		
		// With zero samples these sentinels go into the result unchanged, along with zero totals.
		long maxCurrent = Long.MIN_VALUE;
		long minCurrent = Long.MAX_VALUE;
		double totalTimespan = 0.0;
		double totalCurrent = 0.0;
		
		for (int sample = 0; sample < totalSamples; sample++) {
			// Each pair must still leave room for the trailing next timestamp, so the pair's first
			// index has to stay below length - 1.
			if (paraIndex  >= (parameters.length - 1)) {
				throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
			}
			// Timestamp
			long timestamp = decodeLongValue(parameters[paraIndex]);
			timestamps.add(Long.valueOf(timestamp));
			paraIndex++;
			// Current value
			long current = decodeLongValue(parameters[paraIndex]);
			currents.add(Long.valueOf(current));
			paraIndex++;
			
			// Track min/max and accumulate totals
			if (current > maxCurrent) {
				maxCurrent = current;
			}
			if (current < minCurrent) {
				minCurrent = current;
			}
			// Each interval is weighted by the current of the sample that starts it. For
			// "2,100,5,110,7,120" the span is 110 - 100 = 10, totalCurrent gets 10 * 5 = 50, and
			// totalTimespan gets 10.
			if (sample > 0) {
				long timespan = timestamp - timestamps.get(timestamps.size() - 2).longValue();
				totalTimespan += (double) timespan;
				totalCurrent += (double) (timespan * currents.get(currents.size() - 2).longValue());
			}
		}
		
		// Last parameter is the next timestamp
		if (paraIndex == parameters.length - 1) {
			nextTimestamp = decodeLongValue(parameters[paraIndex]);
			result = new CurrentConsumptionResult(timestamps, 
					currents, 
					maxCurrent, 
					minCurrent,
					totalCurrent,
					totalTimespan);
		} else {
			throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
		}
	}
	
	private int decodeTotalSamples(String parameter) throws MessageFormatException {
		int totalSamples = 0;
		// An empty count field means zero samples rather than an error.
		if (parameter.isEmpty()) {
			totalSamples = 0;
		} else {
			try {
				totalSamples = Integer.parseInt(parameter);
			} catch (Exception e) {
				AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
		}
		return totalSamples;
	}
	
	private long decodeLongValue(String parameter) throws MessageFormatException {
		long returnValue = Long.MIN_VALUE;
		// Unlike the sample count, an empty timestamp or current field is rejected.
		if (!parameter.isEmpty()) {
			try {
				returnValue = Long.parseLong(parameter);
			} catch (Exception e) {
				AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
		} else {
			throw new MessageFormatException(INVALID_DATA_MESSAGE);
		}
		return returnValue;
	}
}
