package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.RecordData;
import com.velrator.cdt.debug.adm.TraceRecordData;

import java.util.Collections;
import java.util.List;

/**
 * Message to get record.<br>
 * 
 */
public class GetRecordMessage extends TraceMessage {
	/**
	 * Constructor.
	 * 
	 * @param messageSender An object of the messages sender interface.
	 * @param cmdName Command name.
	 * @param lineIndex Index of the line to get.
	 */
	public GetRecordMessage(IMessageSender messageSender, String cmdName, long lineIndex) {
		super(messageSender, cmdName, false);
		setOutMessage(new String());
		setOutMessage(getOutMessage() + String.valueOf(lineIndex));
	}

	/**
	 * @return Returns the RecordData.
	 */
	public RecordData getResult() {
		return recordData;
	}

	/**
	 * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
	 */
	@Override
	public MessageError decodeParameters(String message) throws MessageFormatException {

		String[] parameters = message.split(String.valueOf(Message.getParameterSeparator()));

		//Count of TraceRecordData
		int setCount = Integer.parseInt(parameters[0]);

		//length of the parameters
		if ((parameters.length - 5) % TraceRecordData.getParamCount() != 0) {
			String errorMessage = String.format(
					"parameter string is invalid", parameters.length);
			throw new MessageFormatException(errorMessage);
		}

		//length of trace records
		int traceRecDataParamLen = setCount * TraceRecordData.getParamCount();
		String[] traceRecParameters = new String[traceRecDataParamLen];

		//parameters extracted from the list of all parameters
		System.arraycopy(parameters, 1, traceRecParameters, 0, traceRecDataParamLen);

		// Decode the trace record data
		List<ITraceData.ITraceRecordData> recordDataList = TraceRecordData.decodeParameters(traceRecParameters);

		//Convert to constant
		List<ITraceData.ITraceRecordData> recordDataListConst = Collections.unmodifiableList(recordDataList);

		// The last four fields are read from the end of the array, so their position does not
		// depend on the record count.
		boolean display = Boolean.parseBoolean(parameters[parameters.length -4]);
		// valueOf requires the field to match an enum constant name exactly and throws
		// IllegalArgumentException otherwise.
		ITraceData.TargetTraceLineType ttlT = ITraceData.TargetTraceLineType.valueOf(parameters[parameters.length -3]);
		boolean stepStart = Boolean.parseBoolean(parameters[parameters.length -2]);
		boolean tracePoint = Boolean.parseBoolean(parameters[parameters.length -1]);
		// Every decoded record is given -1 for this value; the reply carries no field for it.
		int nextLineNotValid = -1;
		//Create the record node data
		recordData = new RecordData(recordDataListConst, display, ttlT, nextLineNotValid, stepStart, tracePoint);

		return MessageError.ME_SUCCESS;
	}

	//Stores the details of the record
	private RecordData recordData = null;

}
