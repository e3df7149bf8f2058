/*
 * Builds a target request that carries a start and an end timestamp, then parses the reply into
 * monitor event information. decodeParameters reads the leading event count and handles the zero
 * case itself. Otherwise it passes the fields to internalDecodeParameter, which walks them with a
 * running index: for each event an address, a timestamp count, then that many timestamps read by
 * decodeTimestamps. Numeric fields go through decodeIntegerValue or decodeLongValue, which turn
 * parse failures into MessageFormatException. Any format error clears result before rethrowing, so
 * a failed decode leaves result null.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.MonitorEventInformation;
import com.velrator.cdt.debug.adm.currentconsumption.MonitorEventInformationNode;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IMonitorEventInformation;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IMonitorEventInformation.IMonitorEventInformationNode;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITimestampRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Get information about all occurred monitor events in a specified record period.<br>
 * 
 */
public class GetOccurredMonitorEventsMessage extends TargetMessage {

	private static final String PARAMERTER_COUNT_ERROR_MESSAGE = "Incorrect parameter count.";
	private static final String ERROR_OCCURRED_MESSAGE = "Get occurred monitor events: Error occurred.";
	private static final String NO_DATA_MESSAGE = "Parameter string must contain at least one parameter.";
	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
	private static final String EXTRA_DATA_MESSAGE = "Parameter error, no sample data, but extra parameters returned.";

	/**
	 * A zero-event reply returns success without assigning this field, so it keeps whatever value
	 * it had before.
	 */
	private IMonitorEventInformation result = null;

	/**
	 * Constructor.<br>
	 * 
	 * @param messageSender An object of the messages sender interface.
	 * @param cmdName Command name.
	 * @param timestampRange The timestamp range of occurred event information.
	 */
	public GetOccurredMonitorEventsMessage(IMessageSender messageSender, String cmdName,
											ITimestampRange timestampRange) {
		super(messageSender, cmdName, false);
		setOutMessage("");
		// The outgoing parameter string is the start timestamp, the separator, then the end
		// timestamp.
		setOutMessage(getOutMessage() + String.valueOf(timestampRange.getStartTimestamp()));
		setOutMessage(getOutMessage() + Message.getParameterSeparator());
		setOutMessage(getOutMessage() + String.valueOf(timestampRange.getEndTimestamp()));
	}

	/**
	 * Get the result.
	 * 
	 * @return Information about all occurred monitor events in specified record period.
	 */
	public IMonitorEventInformation getResult() {
		return result;
	}

	/**
	 * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
	 */
	@Override
	protected MessageError decodeParameters(String message) throws MessageFormatException {
		if (message.isEmpty()) {
			throw new MessageFormatException(NO_DATA_MESSAGE);
		}

		String[] parameters = message.split(String.valueOf(Message.getParameterSeparator()));
		int parameterIndex = 0;
		if (parameters.length > 0) {
			try {
				// An empty first field decodes as 0 here, so it is treated like a reply with no
				// events.
				int totalSamples = decodeIntegerValue(parameters[parameterIndex]);
				// Zero events must come with no further fields; for example, fields "0, 5" are
				// rejected.
				if ((totalSamples == 0) && (parameters.length > 1)) {
					throw new MessageFormatException(EXTRA_DATA_MESSAGE);
				}
				if ((totalSamples == 0) && (parameters.length == 1)) {
					//the occurred monitor events information is empty 
					return MessageError.ME_SUCCESS;
				}
				internalDecodeParameter(totalSamples, parameters);
			} catch (MessageFormatException ex) {
				//clear out partially decoded data
				result = null;
				throw ex;
			}
		} else {
			// Reached when splitting leaves no fields, as for a message made only of separators,
			// because String.split discards trailing empty strings.
			throw new MessageFormatException(NO_DATA_MESSAGE);
		}
		return MessageError.ME_SUCCESS;
	}

	// decode the address and timestamps of each occurred event
	private void internalDecodeParameter(int totalEvents, String[] parameters) throws MessageFormatException {
		// Index 0 held the event count, so event data starts at 1. For example, fields "2, 100, 1,
		// 50, 200, 0" give address 100 with timestamps [50] and address 200 with none, leaving the
		// index at 6, equal to the field count.
		int paraIndex = 1;
		List<IMonitorEventInformationNode> monitorEventInformations = new ArrayList<IMonitorEventInformationNode>();
		for (int event = 0; event < totalEvents; event++) {
			// decode the address information
			if (paraIndex >= parameters.length) {
				throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
			}
			long address = decodeLongValue(parameters[paraIndex]);
			paraIndex ++;
			if (paraIndex >= parameters.length) {
				throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
			}
			// decode the timestamp information of specified event
			int totalData = decodeIntegerValue(parameters[paraIndex]);
			paraIndex ++;
			List<Long> timestamps = null;
			if (totalData == 0) {
				timestamps = new ArrayList<Long>();
			} else {
				// The end index is inclusive, so a count of 3 starting at index 4 covers indices 4
				// to 6; decodeTimestamps rejects a range that runs past the array.
				timestamps = decodeTimestamps(parameters, paraIndex, paraIndex + totalData - 1);
				paraIndex = paraIndex + totalData;
			}
			
			//create a monitor event information node.
			Address eventAddress = new Address(address,null,0,null);
			IMonitorEventInformationNode monitorEvent = new MonitorEventInformationNode(eventAddress, timestamps);
			monitorEventInformations.add(monitorEvent);
		}
		//the parameter count is not correct.
		if (paraIndex != parameters.length) {
			throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
		}
		//create the occurred monitor events information.
		result = new MonitorEventInformation(monitorEventInformations);
	}
	
	private int decodeIntegerValue(String data) throws MessageFormatException {
		int value = 0;
		if (data.isEmpty()) {
			return value;
		}
		try {
			value = Integer.parseInt(data);
		} catch (Exception ex) {
			// The parse failure is logged with its cause, then replaced by a format error with the
			// generic invalid-data text.
			AdmPlugin.log(ERROR_OCCURRED_MESSAGE, ex);
			throw new MessageFormatException(INVALID_DATA_MESSAGE);
		}
		return value;
	}
	
	private long decodeLongValue(String data) throws MessageFormatException {
		long value = 0;
		if (data.isEmpty()) {
			// Unlike integer fields, an empty address or timestamp is an error rather than 0.
			throw new MessageFormatException(INVALID_DATA_MESSAGE);
		}
		try {
			value = Long.parseLong(data);
		} catch (Exception ex) {
			AdmPlugin.log(ERROR_OCCURRED_MESSAGE, ex);
			throw new MessageFormatException(INVALID_DATA_MESSAGE);
		}
		return value;
	}
	
	private List<Long> decodeTimestamps(String[] parameters, int startIndex, int endIndex) throws MessageFormatException {
		if (endIndex >= parameters.length) {
			throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
		}
		List<Long> timestamps = new ArrayList<Long>();
		long timestamp;
		for (int index = startIndex; index <= endIndex; index++) {
			timestamp = decodeLongValue(parameters[index]);
			timestamps.add(timestamp);
		}
		return timestamps;
	}
}
