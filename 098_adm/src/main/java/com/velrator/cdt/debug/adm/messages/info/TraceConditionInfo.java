/*
 * Holds one trace condition as nine values: the column, the data text, the start, end and mask
 * numbers, the group, the option and the not and range flags. The static buildMessage turns any
 * list of such conditions into one separator-joined parameter string. It writes the nine values of
 * each condition in a fixed order, matching the constructor's parameter order.
 */
package com.velrator.cdt.debug.adm.messages.info;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.messages.Message;

import java.util.List;

public class TraceConditionInfo implements ITraceData.ITraceCondition {

	public TraceConditionInfo (int colNo, String data, long endData, int groupID, long mask, boolean not,
			int option, boolean range, long startData) {

		this.columnNo = colNo;
		this.data = data;
		this.endData = endData;
		this.groupID = groupID;
		this.mask = mask;
		this.not = not;
		this.option = option;
		this.range = range;
		this.startData = startData;
	}
	@Override
	public int getColumnNo() {
		return columnNo;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public long getEndData() {
		return endData;
	}

	@Override
	public int getGroupID() {
		return groupID;
	}

	@Override
	public long getMask() {
		return mask;
	}

	@Override
	public boolean getNot() {
		return not;
	}

	@Override
	public int getOption() {
		return option;
	}

	@Override
	public boolean getRange() {
		return range;
	}

	@Override
	public long getStartData() {
		return startData;
	}

	/**
	 * Appends nine fields per condition to messageHead in the order column, data, end, group,
	 * mask, not, option, range, start, and returns the result; an empty list returns messageHead
	 * unchanged. With an empty head and one condition (2, "x", 5, 1, -1, false, 0, true, 3), the
	 * result is 2,x,5,1,-1,false,0,true,3, with the separator in place of each comma.
	 */
	public static String buildMessage(String messageHead, List<ITraceData.ITraceCondition> traceConditions) {

		for (ITraceData.ITraceCondition traceCondition : traceConditions) {
			// An empty head gets no leading separator; every later condition gets one, because by
			// then the head is no longer empty.
			if (messageHead.length() != 0) {
				messageHead += Message.getParameterSeparator();
			}
			messageHead += traceCondition.getColumnNo();
			messageHead += Message.getParameterSeparator();
			messageHead += traceCondition.getData();
			messageHead += Message.getParameterSeparator();
			messageHead += traceCondition.getEndData();
			messageHead += Message.getParameterSeparator();
			messageHead += traceCondition.getGroupID();
			messageHead += Message.getParameterSeparator();
			messageHead += traceCondition.getMask();
			messageHead += Message.getParameterSeparator();
			messageHead += traceCondition.getNot();
			messageHead += Message.getParameterSeparator();
			messageHead += traceCondition.getOption();
			messageHead += Message.getParameterSeparator();
			messageHead += traceCondition.getRange();
			messageHead += Message.getParameterSeparator();
			messageHead += traceCondition.getStartData();
		}
		return messageHead;
	}
	/**
	 * column number
	 */
	private	int			columnNo = -1;

	/**
	 * condition definition
	 */
	private	String	data;

	/**
	 * condition definition
	 */
	private	long		endData = -1;

	/**
	 * group ID
	 */
	private	int			groupID = -1;

	/**
	 * condition definition
	 */
	private	long   		mask = -1;

	/**
	 * condition definition
	 */
	private	boolean 	not = false;

	/**
	 * option
	 */
	private	int			option = -1;

	/**
	 * condition definition
	 */
	private	boolean 	range = false;

	/**
	 * condition definition
	 */
	private	long 	startData = -1;
}
