/*
 * Holds one trace record: its cell data list, display flag, line type, next line index, and
 * step-start and trace-point flags. There are no setters, so values are fixed at construction.
 */
package com.velrator.cdt.debug.adm;

import java.util.List;

public class RecordData implements IRecordData {
	
	public  RecordData(List<ITraceData.ITraceRecordData> dataList, boolean display, ITraceData.TargetTraceLineType ttlT, int nextLine, boolean stepStart, boolean tracePoint) {
		// The list is stored by reference, so later changes by the caller show through getData.
		this.dataList = dataList;
		this.display = display;
		this.ttlT = ttlT;
		this.nextLine = nextLine;
		this.stepStart = stepStart;
		this.tracePoint = tracePoint;
	}
	@Override
	public List<ITraceData.ITraceRecordData> getData() {
		return dataList;
	}

	@Override
	public boolean getDisplay() {
		return display;
	}

	@Override
	public ITraceData.TargetTraceLineType getLineType() {
		return ttlT;
	}

	@Override
	public int getNextLine() {
		return nextLine;
	}

	@Override
	public boolean getStepStart() {
		return stepStart;
	}

	@Override
	public boolean getTracePoint() {
		return tracePoint;
	}

	/**
	 * Returns 6, matching the six constructor parameters.
	 */
	public static int getParamCount() {
		return PARAMCOUNT;
	}
	
	private static int PARAMCOUNT = 6;

	private List<ITraceData.ITraceRecordData> dataList;
	/**
	 * These initializers never survive, since the only constructor assigns every field.
	 */
	private boolean display = false;
	private ITraceData.TargetTraceLineType ttlT;
	private int nextLine = -1;
	private boolean stepStart = false;
	private boolean tracePoint = false;
}
