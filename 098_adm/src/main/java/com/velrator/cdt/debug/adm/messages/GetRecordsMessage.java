package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.IRecordData;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.RecordData;
import com.velrator.cdt.debug.adm.TraceRecordData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Requests trace records in the index range startIndex to endIndex and decodes each returned row
 * into a RecordData.
 */
public class GetRecordsMessage extends TraceMessage {


    //****** Constructor *******************************************************


	public GetRecordsMessage(IMessageSender messageSender, String functionName, long startIndex, long endIndex) {
		super(messageSender, functionName, false);

		setReceiveBufferSize( Short.MAX_VALUE );  //set the receive buffer size

		// Define message as 3 parameters formatted as String and separated by the parameter separator
		setOutMessage( new String() );

		// The outbound message is "startIndex, endIndex, bufferSize" joined by the parameter
		// separator, so the buffer size sent always matches the one set just above.
		setOutMessage( getOutMessage()
				+ String.valueOf(startIndex)
				+ Message.getParameterSeparator()
				+ String.valueOf(endIndex)
				+ Message.getParameterSeparator()
				+ String.valueOf(getReceiveBufferSize()) );
	}


	//****** Methods *******************************************************

	public IRecordData[] getResult() {
		// Returns null, not an empty array, when no response was decoded or the last response held
		// zero records.
		IRecordData[] recs = null;
		if (records != null) {
			recs = records.toArray(new RecordData[records.size()]);
		}
		return recs;
	}

	
	//
	// Override base class: Message
	//
    // Evaluate string of parameters and set the message members' values here
	//
	@Override
	protected MessageError decodeParameters(String response) throws MessageFormatException {

		// split the string into parameters
		String[] parameters = response.split( String.valueOf( Message.getParameterSeparator() ) );

		// A response whose record count is zero or negative throws below, so an empty trace is
		// reported as an error rather than as an empty result.
		int recordCount = Integer.parseInt(parameters[0]);
		if (recordCount > 0) {
			// create list of records
			records = new ArrayList<>();

			// number of columns
			int columnCount = Integer.parseInt(parameters[1]);
			// number of parameters used by TraceRecordData
			int columnDataParamLen = columnCount * TraceRecordData.getParamCount();
			// total number of parameters used by one record
			int parametersPerRecordLen = columnDataParamLen+4;// 4 for global record data (display, line type, step start and trace point)
			// total number of params required to hold all records
			int totalParametersRequired = parametersPerRecordLen*recordCount;// total=(totalNumParamForAllRecordData+4)*recordCount+2 
			// add 2 for info of record number and column number
			totalParametersRequired+=2;

			// check if parameters has correct length
			if (totalParametersRequired == parameters.length) {

				// loop through records
				for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
					// 2 for "records_number" and "columns_number"
					int columnDataIndex =  recordIndex * parametersPerRecordLen + 2;

					// extract parameters for the TraceRecordData list
					String[] traceRecParameters = new String[columnDataParamLen];
					// Each record is laid out as its column data, then display, line type, step
					// start and trace point. With 3 columns and 2 params per column, a record
					// spans 10 entries and record 1 starts at index 12.
					System.arraycopy(parameters, columnDataIndex, traceRecParameters, 0, columnDataParamLen);
					// create record data for one row

					List<ITraceData.ITraceRecordData> recordDataList =  TraceRecordData.decodeParameters(traceRecParameters);
					// The row's column list is wrapped read-only before it is handed to
					// RecordData.
					List<ITraceData.ITraceRecordData> recordDataListConst = Collections.unmodifiableList(recordDataList);

					// skip the index of the record data
					columnDataIndex+=columnDataParamLen;
					// extract the boolean value
					boolean display = Boolean.parseBoolean(parameters[columnDataIndex]);
					// skip
					columnDataIndex++;
					// extract the target trace line type
					ITraceData.TargetTraceLineType ttlT = ITraceData.TargetTraceLineType.valueOf(parameters[columnDataIndex]);
					// skip
					columnDataIndex++;
					// extract the step start
					boolean stepStart = Boolean.parseBoolean(parameters[columnDataIndex]);
					// skip
					columnDataIndex++;
					// extract the trace point
					boolean tracePoint = Boolean.parseBoolean(parameters[columnDataIndex]);
					// Always -1 here; this message carries no value for the next invalid line.
					int nextLineNotValid = -1;

					RecordData recordData = new RecordData(recordDataListConst, display, ttlT, nextLineNotValid, stepStart, tracePoint);
					records.add(recordData);
				}
			} else {
				throw new MessageFormatException("parameter string is invalid");
			}
		} else {
			String error = String.format("parameter string is invalid", parameters.length);
			throw new MessageFormatException(error);
		}

		// Success is returned only when the parameter count matched the expected total.
		return MessageError.ME_SUCCESS;
	}


	//****** Members *******************************************************

	private List<RecordData> records = null;

}
