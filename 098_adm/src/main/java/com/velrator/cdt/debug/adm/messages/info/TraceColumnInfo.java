package com.velrator.cdt.debug.adm.messages.info;

import com.velrator.cdt.debug.adm.HexCodec;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * One trace column descriptor decoded from seven consecutive message parameters.
 */
public class TraceColumnInfo implements ITraceData.ITraceColumnInfo {

	
	
	public TraceColumnInfo(String columnName, ITraceData.TargetTraceAttribute ttA, String condition, boolean _default,
			boolean filter, boolean find, int option) {
		super();
		this.columnName = columnName;
		this.ttA = ttA;
		this.condition = condition;
		this._default = _default;
		this.filter = filter;
		this.find = find;
		this.option = option;
	}

	@Override
	public ITraceData.TargetTraceAttribute getAttribute() {
		return ttA;
	}
	
	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public String getCondition() {
		return condition;
	}

	@Override
	public boolean getDefault() {
		return _default;
	}

	@Override
	public boolean getFilter() {
		return filter;
	}

	@Override
	public boolean getFind() {
		return find;
	}

	@Override
	public int getOption() {
		return option;
	}
	
	/**
	 * get the number of parameters to define the columns
	 * @return the number of parameters
	 */
	public static int getParamCount() {
		return PARAMCOUNT;
	}
	
	/**
	 * decode the column descriptors
	 * @param parameters the parameters of the message
	 * @return the decoded list of columns
	 */
	public static List<ITraceData.ITraceColumnInfo> decodeParameters(String[] parameters) throws MessageFormatException {

		List<ITraceData.ITraceColumnInfo> traceColumnInfoList = new ArrayList<ITraceData.ITraceColumnInfo>();
		String 				columnName; 
		ITraceData.TargetTraceAttribute ttA; 
		String 				condition; 
		boolean 			_default = false; 
		boolean 			filter = false; 
		boolean 			find = false; 
		int 				option = -1;

		// Each column takes exactly PARAMCOUNT parameters; for example 14 parameters give two
		// columns, 15 are rejected, and zero gives an empty list.
		if ((parameters.length % PARAMCOUNT) != 0) {
			throw new MessageFormatException("Parameter count not a correct multiple");
		} else {
			int	i = 0;
			while (i < parameters.length) {
				// The order here is the wire order: name, attribute, hex-encoded condition,
				// default, filter, find, option.
				columnName = String.valueOf(parameters[i++]);
				// An unknown attribute name throws IllegalArgumentException, not
				// MessageFormatException.
				ttA = ITraceData.TargetTraceAttribute.valueOf(parameters[i++]);
				// The condition arrives hex-encoded and is stored as plain text.
				condition = HexCodec.hexStringToAsciiString(String.valueOf(parameters[i++]));
				// Any text other than "true", ignoring case, yields false instead of an error.
				_default = Boolean.parseBoolean(parameters[i++]);
				filter = Boolean.parseBoolean(parameters[i++]);
				find = Boolean.parseBoolean(parameters[i++]);
				// A non-numeric option throws NumberFormatException.
				option = Integer.parseInt(parameters[i++]);
				traceColumnInfoList.add(new TraceColumnInfo (columnName, ttA, condition, _default, filter, find, option));
			}
		}
		return traceColumnInfoList;
	}
	
	/**
	 * number of parameters to build a column descriptor
	 */
	private static int PARAMCOUNT = 7;
	
	/**
	 * header attributes: type of information in the column
	 */
	private ITraceData.TargetTraceAttribute ttA;

	/**
	 * header attribute: column name
	 */
	private String columnName;
	
	/**
	 * header attribute: displayed condition
	 */
	private String condition;
	
	/**
	 * header attribute: default
	 */
	private boolean _default = false;
	
	/**
	 * header attribute: filter is on
	 */
	private boolean filter = false;
	
	/**
	 * header attribute: find is on
	 */
	private boolean find = false;
	
	/**
	 * header attribute: option
	 */
	private int option = -1;
}
