/*
 * Requests a block of coverage data for an address range and decodes the reply into a
 * CoverageDataInfo. Start and end addresses go out as lowercase hex without a prefix, so 4096 and
 * 8191 become 1000 and 1fff. Two fixed replies, not supported and no coverage data available, give
 * an info with no data and one of its two flags set. Any other reply must be a single field, which
 * is stored as the data string.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.info.CoverageDataInfo;

public class GetCoverageDataBlockMessage extends AnalysisMessage
{

	public GetCoverageDataBlockMessage(IMessageSender messageSender, String functionOrCommand, long startAddress,
			long endAddress)
	{
		super(messageSender, functionOrCommand, false);
		setOutMessage(new String());
		setOutMessage(getOutMessage() + Long.toHexString(startAddress));
		setOutMessage(getOutMessage() + getParameterSeparator());
		setOutMessage(getOutMessage() + Long.toHexString(endAddress));
	}

	public CoverageDataInfo Result()
	{
		return this.coverageInfo;
	}

	protected MessageError decodeParameters(String parameters) throws MessageFormatException
	{
		if ("not supported".equals(parameters))
		{
			coverageInfo = new CoverageDataInfo(null, false, true);
			return MessageError.ME_SUCCESS;
		}

		if ("no coverage data available".equals(parameters))
		{
			coverageInfo = new CoverageDataInfo(null, true, false);
			return MessageError.ME_SUCCESS;
		}
		// now we really have data
		String separator = String.valueOf(getParameterSeparator());
		// Split drops trailing empty fields, so a single field followed only by separators still
		// counts as one.
		String[] paraArray = parameters.split(separator);

		if (paraArray.length == 1)
		{
			coverageInfo = new CoverageDataInfo(paraArray[0], false, false);
			return MessageError.ME_SUCCESS;
		}
		String error = String.format("parameter string contains '%d' parameters, not 1", paraArray.length);
		throw new MessageFormatException(error);
	}

	private CoverageDataInfo coverageInfo = null;
}
