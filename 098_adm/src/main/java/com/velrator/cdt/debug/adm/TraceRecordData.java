/*
 * Holds one trace record as a number and its text, and turns a flat array of reply parameters into
 * a list of such records. decodeParameters walks the array in pairs, the first entry of each pair
 * giving the number and the second the text, and adds one record per pair in array order.
 */
package com.velrator.cdt.debug.adm;

import java.util.ArrayList;
import java.util.List;

public class TraceRecordData implements ITraceData.ITraceRecordData {
    /**
     * Stride of decodeParameters: each record takes this many array entries.
     */
    private  static int PARAMCOUNT = 2;

    long data;
    String dataString;

    public TraceRecordData(long Data, String DataString)
	{
		data = Data;
		dataString = DataString;
	}
	
	public long getData(){ return data; }
	
	public String getDataString(){ return dataString; }
	
	public static int getParamCount()
	{
		return PARAMCOUNT;
	}
	
	public static List<ITraceData.ITraceRecordData> decodeParameters(String parameters[]) throws MessageFormatException
	{
		List<ITraceData.ITraceRecordData> traceRecordList = new ArrayList<ITraceData.ITraceRecordData>();
		// A value that fails to parse, such as a hexadecimal one, rejects the whole reply.
		long data = 0;
		String dataString = null;
		// The array length must be a multiple of PARAMCOUNT; with length 3 the pass at i = 2 reads
		// index 3 and throws ArrayIndexOutOfBoundsException. An empty array yields an empty list.
		for(int i = 0; i < parameters.length; i+=PARAMCOUNT)
		{
			if(!parameters[i].isEmpty())
			{
				// Values longer than 19 characters, other than negative ones, have their first
				// character dropped before parsing. For example, "+1234567890123456789"
				// (20 characters) parses as 1234567890123456789.
				if(parameters[i].length() > 19 && parameters[i].charAt(0) != '-')
				{
					try
					{
						data = Long.parseLong(parameters[i].substring(1, parameters[i].length()));
					}
					catch(NumberFormatException e)
					{
						throw new MessageFormatException("TraceRecordData object");
					}
				}
				else
				{
					try
					{
						data = Long.parseLong(parameters[i]);
					}
					catch(NumberFormatException e)
					{
						throw new MessageFormatException("TraceRecordData object");
					}
				}
			}
			else
			{
				// An empty number becomes -1, which a record cannot tell apart from a parsed "-1".
				data = -1;
			}
			
			if(!parameters[i+1].isEmpty())
			{
				dataString = String.valueOf(parameters[i+1]);
			}
			else
			{
				// An empty text entry is stored as null, not as an empty string.
				dataString = null;
			}
			
			traceRecordList.add(new TraceRecordData(data, dataString));
		}
		
		return traceRecordList;
	}
}
