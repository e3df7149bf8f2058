/*
 * Requests trace column descriptions with an empty parameter string and decodes the reply into a
 * read-only list of column infos. The reply starts with a decimal set count, followed by groups of
 * TraceColumnInfo.getParamCount() fields each. TraceColumnInfo.decodeParameters turns those groups
 * into list entries, which getResult returns, or null before a decode succeeds.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.info.TraceColumnInfo;

import java.util.Collections;
import java.util.List;

public class GetColumnInfoMessage extends TraceMessage
{
	public GetColumnInfoMessage(IMessageSender messageSender, String functionOrCommand)
	{
		super(messageSender, functionOrCommand, false);
		setOutMessage(new String());
	}

	public List<ITraceData.ITraceColumnInfo> getResult()
	{
		return this.columnInfoListReadOnly;
	}

	public MessageError decodeParameters(String parameters) throws MessageFormatException
	{
		String separator = String.valueOf(getParameterSeparator());
		String[] paraArray = parameters.split(separator);

		int setCount = Integer.parseInt(paraArray[0]);
		// The fields after the count must split into whole groups. For example, with three fields
		// per group, seven fields in all pass (six after the count), while eight fail.
		if ((paraArray.length - 1) % TraceColumnInfo.getParamCount() == 0)
		{
			int traceColumnListArySize = setCount * TraceColumnInfo.getParamCount();
			String[] traceColumnListParams = new String[traceColumnListArySize];
			// Only setCount groups are copied. arraycopy throws IndexOutOfBoundsException if the
			// count asks for more fields than the reply holds.
			System.arraycopy(paraArray, 1, traceColumnListParams, 0, traceColumnListArySize);
			List<ITraceData.ITraceColumnInfo> columnInfoList = TraceColumnInfo.decodeParameters(traceColumnListParams);

			this.columnInfoListReadOnly = Collections.unmodifiableList(columnInfoList);

			return MessageError.ME_SUCCESS;
		}

		String error = String.format("parameter string is invalid", paraArray.length);
		throw new MessageFormatException(error);
	}

	private List<ITraceData.ITraceColumnInfo> columnInfoListReadOnly = null;
}
