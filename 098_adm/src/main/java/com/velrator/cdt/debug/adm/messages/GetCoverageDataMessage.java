/*
 * Requests coverage statistics for an address range and decodes them into a CoverageData. The
 * request carries the start and end addresses in lowercase hex, then the toString forms of the
 * coverage data type and byte size, all joined by the parameter separator. The reply must hold
 * exactly five decimal longs, passed in order as byte count, fetches, reads, writes and count.
 * Result returns null until that decode succeeds.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.CoverageData;
import com.velrator.cdt.debug.adm.IAnalysisData;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

public class GetCoverageDataMessage extends AnalysisMessage
{
	public GetCoverageDataMessage(IMessageSender messageSender, String functionOrCommand, long startAddress,
			long endAddress, IAnalysisData.CoverageDataType coverageDataRequestType,
			IAnalysisData.CoverageByteSize byteSize)
	{
		super(messageSender, functionOrCommand, false);
		setOutMessage(new String());
		setOutMessage(getOutMessage() + Long.toHexString(startAddress));
		setOutMessage(getOutMessage() + getParameterSeparator());
		setOutMessage(getOutMessage() + Long.toHexString(endAddress));
		setOutMessage(getOutMessage() + getParameterSeparator());
		setOutMessage(getOutMessage() + coverageDataRequestType.toString());
		setOutMessage(getOutMessage() + getParameterSeparator());
		setOutMessage(getOutMessage() + byteSize.toString());
	}

	public IAnalysisData.ICoverageData Result()
	{
		return this.coverageData;
	}

	protected MessageError decodeParameters(String parameters) throws MessageFormatException
	{
		String separator = String.valueOf(getParameterSeparator());
		// Trailing empty fields are dropped, so a five-field reply whose last field is empty
		// counts as four and is rejected.
		String[] paraArray = parameters.split(separator);

		if (paraArray.length == 5)
		{
			// A non-numeric field throws NumberFormatException straight out, not a
			// MessageFormatException.
			long numBytes = Long.parseLong(paraArray[0]);
			long fetches = Long.parseLong(paraArray[1]);
			long reads = Long.parseLong(paraArray[2]);
			long writes = Long.parseLong(paraArray[3]);
			long count = Long.parseLong(paraArray[4]);
			coverageData = new CoverageData(numBytes, fetches, reads, writes, count);
			return MessageError.ME_SUCCESS;
		}
		
		String error = String.format("parameter string contains '%d' parameters, not 5", paraArray.length);
		throw new MessageFormatException(error);
	}

	private CoverageData coverageData = null;

}
