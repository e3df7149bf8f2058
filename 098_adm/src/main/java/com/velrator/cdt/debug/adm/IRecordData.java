/*
 * Exposes one trace record line: its trace data items, line type, flags and next line index.
 */
package com.velrator.cdt.debug.adm;

import java.util.List;

public interface IRecordData {
	
	List<ITraceData.ITraceRecordData> getData();

	ITraceData.TargetTraceLineType getLineType();

	boolean getTracePoint();

	boolean getStepStart();

	boolean getDisplay();

	int getNextLine();

}
