/*
 * Fetches a window of trace records from the target, turns each one into a BusTraceNode with
 * display-ready column values, and hands the resulting map to the request monitor given at
 * construction. Callers set the window with setRecordRange, and optionally the data kinds with
 * setRequiredDataType, before the job runs. run reads records in blocks from the ADM services
 * manager, builds the nodes, and asks the DSF services manager for labels and mixed instructions.
 * A CountingRequestMonitor waits for two completions per node before retrievalCompleted publishes
 * the map and the record count, and run blocks on a Query until that happens. Timestamp values are
 * worked out for all fetched records by getTimestampList, either as raw values or as deltas
 * between records.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import com.velrator.cdt.debug.adm.IRecordData;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.ITraceData.ITraceColumnInfo;
import com.velrator.cdt.debug.adm.ITraceData.ITraceRecordData;
import com.velrator.cdt.debug.adm.ITraceData.TargetTraceAttribute;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.model.BusTraceNode;
import com.velrator.cdt.debug.trace.ui.model.ITraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceRecordColumnObject;
import com.velrator.cdt.debug.trace.ui.model.TraceSessionModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class TraceRetrievalJob extends Job {
	/**
	 * Each node completes the counting monitor twice, once for the label step and once for the
	 * mixed-instruction step, so the expected done count is the number of records times this
	 * value.
	 */
	private static final int NUMBER_OF_CHECKPOINT = 2;
	/**
	 * Largest number of records asked for in one getTraceRecords call; simulator sessions use 100
	 * instead.
	 */
	public static final int MAX_RECORDS_PER_MESSAGE = 250;
	/**
	 * Window set by setRecordRange: startIndex is inclusive and endIndex exclusive, and run clamps
	 * endIndex to the record count. With reverseOrder the window is counted back from the end of
	 * the buffer.
	 */
	private int startIndex;
	private int endIndex;
	private boolean reverseOrder;
	/**
	 * Taken from the session at construction: columnInfo describes the ADM record columns,
	 * columnStrings names the viewer columns, and the two lists are matched up in
	 * configureBusNodeColumnObjects.
	 */
	private List<ITraceColumnInfo> columnInfo;
	private List<String> columnStrings;
	protected TraceSessionModel sessionModel;
	/**
	 * Receives the record map, keyed by record index in insertion order, through
	 * retrievalCompleted, or an error status when a block comes back empty.
	 */
	protected DataRequestMonitor<Map<Integer, ITraceNode>> drm;
	/**
	 * Only getDis and getSrc are read here; either one being set makes run request mixed
	 * instructions for each node.
	 */
	protected boolean getBus, getDis, getSrc;

	public TraceRetrievalJob(String name, TraceSessionModel sessionModel, DataRequestMonitor<Map<Integer, ITraceNode>> drm) {
		super(name);
		// Jobs holding this shared rule are not run at the same time as each other.
		this.setRule(TracePlugin.getTraceRetrievalRule());
		this.sessionModel = sessionModel;
		this.drm = drm;
		columnInfo = sessionModel.getColumnInfo();
		columnStrings = sessionModel.getColumnNameList();
		getBus = true;
		getDis = false;
		getSrc = false;
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;
		if (!sessionModel.isTraceEnabled()) {
			monitor.done();
			return (monitor.isCanceled() ? Status.CANCEL_STATUS : status);
		}
		try {
			final int recordCount = sessionModel.getRecordCount(true);
			// An empty buffer still completes drm with an empty map and a count of zero, so
			// callers waiting on it are released.
			if (recordCount <= 0) {
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				retrievalCompleted(new LinkedHashMap<Integer, ITraceNode>(), 0);
				return Status.OK_STATUS;
			}
			// Example: a window of 0 to 100 over a buffer of 80 records becomes 0 to 80.
			endIndex = Math.min(endIndex, recordCount);
			monitor.beginTask("Fetching trace records", endIndex - startIndex + 1); //$NON-NLS-1$
			Query<Integer> query = new Query<Integer>() {
				@Override
				protected void execute(final DataRequestMonitor<Integer> rm) {
					final Map<Integer, ITraceNode> recordMap = new LinkedHashMap<>();
					List<String> timestampList = new ArrayList<>();
					// Runs on the calling thread; each done advances progress by one unit, and
					// once the counted total is reached handleCompleted publishes the map unless
					// canceled and completes rm, which releases query.get below.
					CountingRequestMonitor crm = new CountingRequestMonitor(ImmediateExecutor.getInstance(), null) {
						@Override
						public synchronized void done() {
							monitor.worked(1);
							super.done();
						}

						@Override
						protected void handleCompleted() {
							if (!monitor.isCanceled()) {
								retrievalCompleted(recordMap, recordCount);
							}
							rm.done();
						}
					};
					int doneCnt = 0;
					// An empty or inverted window publishes the empty map at once and gives crm no
					// done count.
					if (endIndex > startIndex) {
						doneCnt = (endIndex - startIndex) * NUMBER_OF_CHECKPOINT;
						crm.setDoneCount(doneCnt);
					}
					else {
						if (!monitor.isCanceled()) {
							retrievalCompleted(recordMap, recordCount);
						}
						rm.done();
					}
					try {
						// Example: 1000 records, window 0 to 100, reversed, fetches buffer records
						// 900 to 999; not reversed, it fetches 0 to 99.
						int firstRecordIndex = (reverseOrder ? (recordCount - endIndex) : startIndex);
						int lastRecordIndex = (reverseOrder ? recordCount - startIndex - 1 : endIndex - 1);
						int maxCount;
						if (sessionModel.getADMTraceServicesManager().isRXSimulator()) {
							maxCount = 100;
						} 
						else {
							maxCount = MAX_RECORDS_PER_MESSAGE;
						}
						List<IRecordData> recordlist = new ArrayList<IRecordData>();
						int recordSize = 0;
						while (firstRecordIndex <= lastRecordIndex) {
							if (monitor.isCanceled()) {
								break;
							}
							// Example: fetching 0 to 599 asks for 0 to 249, 250 to 499, then 500
							// to 599.
							int blockCount = Math.min(lastRecordIndex - firstRecordIndex + 1, maxCount);
							List<IRecordData> rawTraceRecords = sessionModel.getADMTraceServicesManager()
									.getTraceRecords(firstRecordIndex, ((firstRecordIndex + blockCount) - 1));
							// Check status of ITrace.getRecords()
							if (rawTraceRecords.isEmpty()) {
								if (monitor.isCanceled()) {
									rm.cancel();
									rm.done(Status.CANCEL_STATUS);
								}
								else {
									IStatus status = new Status(IStatus.ERROR, "com.velrator.cdt.debug.trace.ui", //$NON-NLS-1$
											"ITrace.getRecords() returned null", null); //$NON-NLS-1$
									TracePlugin.log(status);
									drm.done(status);
									rm.done(status);								
								}
								break;
							}
							// If fewer records come back than asked for, later blocks shrink to
							// that size and the start advances only by the number returned; for
							// example a reply of 200 to a request for 0 to 249 makes the next
							// request start at 200.
							if (rawTraceRecords.size() < maxCount) {
								maxCount = rawTraceRecords.size();
								blockCount = Math.min(lastRecordIndex - firstRecordIndex + 1, maxCount);
							}
							recordlist.addAll(rawTraceRecords);
							firstRecordIndex += blockCount;
							recordSize += rawTraceRecords.size();
						}
						// Timestamps are worked out once over all fetched records in fetch order,
						// because each delta depends on the record fetched just before it.
						ITraceData.TraceTimestampEnable timestampEnable = sessionModel.getAcquisitionModel().getTraceTimestampEnable();
						if(timestampEnable == ITraceData.TraceTimestampEnable.TSE_ON) {
							timestampList = getTimestampList(recordlist);
						}
						for (int i = 0; i < recordSize; i++) {
							if (monitor.isCanceled()) {
								break;
							}
							// Reversed, node i gets index recordCount - 1 - startIndex - i and the
							// record taken from the end of the list; with 1000 records and start
							// 0, node 0 is record 999.
							BusTraceNode busNode = new BusTraceNode((reverseOrder ? recordCount - i - 1 - startIndex : i + startIndex));
							IRecordData traceRecord = (reverseOrder ? recordlist.get(recordSize - i - 1) : recordlist.get(i));
							busNode.setTraceRecordData(traceRecord.getData());
							busNode.setLineType(traceRecord.getLineType());
							busNode.initialiseColumnObjects();
							if(timestampEnable == ITraceData.TraceTimestampEnable.TSE_ON) {
								// The same reversed position is used so each node gets the
								// timestamp of its own record.
								busNode.setTimeStamp(timestampList.get(reverseOrder ? recordSize -i -1 : i));
							}
							configureBusNodeColumnObjects(busNode);
							// Without a usable address no label lookup is made, and crm is counted
							// down directly so the two-per-record total still adds up.
							if (busNode.getAddress() != null && !"0".equals(busNode.getAddress())) //$NON-NLS-1$
								sessionModel.getDSFTraceServicesManager().getLabel(busNode, crm);
							else
								crm.done();
							recordMap.put(busNode.getRecordIndex(), busNode);
							// Likewise, crm is counted down directly when no mixed instructions
							// are wanted.
							if (getDis || getSrc)
								sessionModel.getDSFTraceServicesManager().getMixedInstructions(busNode, crm);
							else
								crm.done();
						}
						// A cancel noticed after the loop cancels rm, which makes query.get below
						// throw a CancellationException.
						if(monitor.isCanceled() && !rm.isCanceled()) {
							rm.cancel();
							rm.done(Status.CANCEL_STATUS);
						}
					} catch (Exception e) {
						TracePlugin.logError(e.getMessage(), e);
						IStatus status = new Status(IStatus.ERROR, "com.velrator.cdt.debug.trace.ui", //$NON-NLS-1$
								"An internal error occurred during: \"Getting Trace Records\".", e.getCause()); //$NON-NLS-1$
						// Completing rm with an error keeps query.get from waiting forever.
						rm.done(status);
					}
				}
			};
			if (!monitor.isCanceled()) {
				ImmediateExecutor.getInstance().execute(query);
				// Runs the query on this thread and waits until rm is done.
				query.get();	// Wait for trace records to be returned
			}

		} catch (CancellationException e) {
			status = Status.CANCEL_STATUS;
			TracePlugin.logError(e.getMessage(), e);
		} catch (Exception e) {
			status = new Status(IStatus.WARNING, "com.velrator.cdt.debug.trace.ui", e.getMessage(), e.getCause()); //$NON-NLS-1$
			TracePlugin.logError(e.getMessage(), e);
		} finally {
			monitor.done();
		}
		// A canceled monitor overrides any other status.
		return (monitor.isCanceled() ? Status.CANCEL_STATUS : status);
	}

	/**
	 * get time stamp to display.
	 * 
	 * @param recordlist
	 *            all the trace records downloaded from HW/Simulator.
	 * @return list of time stamps to display.
	 */
	private List<String> getTimestampList(List<IRecordData> recordlist) {
		List<String> timestampList = new ArrayList<>();
		long preTimestamp = 0;
		// Falls back to column 0 when no column has the TA_TIME attribute.
		int timestampColumnIndex = 0;
		int sizeColumnInfo = columnInfo.size();
		for (int admColumnIndex = 0; admColumnIndex < sizeColumnInfo; admColumnIndex++) {
			TargetTraceAttribute columnAttribute = columnInfo.get(admColumnIndex).getAttribute();
			if (columnAttribute == TargetTraceAttribute.TA_TIME) {
				timestampColumnIndex = admColumnIndex;
				break;
			}
		}

		for (int displayIndex = 0; displayIndex < recordlist.size(); displayIndex++) {
			IRecordData traceRecord = recordlist.get(displayIndex);
			List<ITraceRecordData> traceRecords = traceRecord.getData();
			String data = getTraceRecordColumnData(traceRecords.get(timestampColumnIndex), timestampColumnIndex);
			TraceAcquisitionModel.TraceTimestampDisplayMode timestampDisplayMode = sessionModel.getAcquisitionModel().getTraceTimestampDisplayMode();
			// Accumulate mode shows each record's timestamp as read; any other mode shows the
			// delta from the last nonzero timestamp.
			if (timestampDisplayMode == TraceAcquisitionModel.TraceTimestampDisplayMode.TTS_DISP_ACCUMULATE) {
				timestampList.add(data);
			} else {
				try {
					Long curTimestamp = Long.valueOf(data);
					long diffTimestamp;
					// A zero timestamp shows a delta of 0 and is not kept as the previous value;
					// for example 100, 150, 0, 170 shows 0, 50, 0, 20.
					if(curTimestamp == 0)
						diffTimestamp = 0;
					else {
						diffTimestamp = calculateDiffTimestamp(curTimestamp, preTimestamp, displayIndex);
						preTimestamp = curTimestamp;
					}
					timestampList.add(Long.toString(diffTimestamp));
				} catch (Exception e){
					TracePlugin.logError(e.getMessage(), e);
					timestampList.add(data);
				}
			}
		}
		return timestampList;
	}

	/**
	 * calculate the difference between the time stamp of the preceding record and this record.
	 * 
	 * @param curTimestamp
	 *            the time stamp for the current record.
	 * @param preTimestamp
	 *            the time stamp for the preceding record.
	 * @param displayIndex
	 *            index of records.
	 * @return the difference between the preceding record's time stamp and this record's time stamp.
	 */
	private long calculateDiffTimestamp(long curTimestamp, long preTimestamp, int displayIndex){
		long diffTimestamp;
		// Example of a wrap: preceding 0xFFFF0 and current 0x10 give (0xFFFFF - 0xFFFF0) + 0x10 +
		// 1 = 32.
		diffTimestamp = curTimestamp - preTimestamp;
		if(diffTimestamp < 0) {
			// The counter wrapped at 0x000FFFFF, so the elapsed time runs from the preceding value
			// up to the wrap and on to the current value.
			diffTimestamp = (0x000FFFFF - preTimestamp) + curTimestamp + 1;
		}
		// The first record has no predecessor, so its delta is always 0.
		if (displayIndex == 0)
			diffTimestamp = 0;

		return diffTimestamp;
	}
	
	/**
	 * Stores the record count on the session and completes drm with the map; run reaches it once
	 * on each successful path.
	 */
	protected void retrievalCompleted(Map<Integer, ITraceNode> recordMap, int recordCount) {
		sessionModel.setRecordCount(recordCount);
		drm.setData(recordMap);
		drm.done();
	}

	/**
	 * Must be called before the job runs; with the default 0 and 0 no records are fetched.
	 */
	public void setRecordRange(int startIndex, int endIndex, boolean reverseOrder) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.reverseOrder = reverseOrder;
	}
	
	public void setRequiredDataType(boolean getBus, boolean getDis, boolean getSrc) {
		this.getBus = getBus;
		this.getDis = getDis;
		this.getSrc = getSrc;
	}

	/**
	 * Walks the viewer columns in order, but moves to the next ADM column only for viewer columns
	 * that take record data, so the label and record-index columns do not use up ADM columns.
	 */
	public void configureBusNodeColumnObjects(BusTraceNode busTraceNode)
	{
		int admColumnIndex = 0;
		int sizeColumnStrings = columnStrings.size();
		int sizeColumnInfo = columnInfo.size();
		List<TraceRecordColumnObject> columnObjects = busTraceNode.getColumnObjects();
		List<ITraceRecordData> traceRecords = busTraceNode.getTraceRecordData();
		for (int viewerColumnIndex = 0; viewerColumnIndex < sizeColumnStrings; viewerColumnIndex++)
		{
			// Viewer columns left after the ADM columns run out get no column object.
			if (admColumnIndex >= sizeColumnInfo)
				break;
			String columnName = columnStrings.get(viewerColumnIndex);
			TraceRecordColumnObject columnObject = new TraceRecordColumnObject(columnName);
			if (columnObject.getColumnName().equals(TraceMessages.TraceView_Bus_Viewer_Label))
			{
				// The label column gets no data here; only its position is kept on the node.
				busTraceNode.setLabelColumnIndex(viewerColumnIndex);
			}
			else if (columnObject.getColumnName().equals(TraceMessages.TraceView_Bus_Viewer_RecordIndex))
			{
				columnObject.setData(String.valueOf(busTraceNode.getRecordIndex()));
			}
			else if (admColumnIndex < traceRecords.size())
			{
				String data = getTraceRecordColumnData(traceRecords.get(admColumnIndex), admColumnIndex);	
				columnObject.setData(data);
				TargetTraceAttribute columnAttribute = columnInfo.get(admColumnIndex).getAttribute();
				// Cycle values are cut to int, and to short when the record also carries text; for
				// example 70000 becomes 4464.
				if (columnAttribute == TargetTraceAttribute.TA_TRACE_CYCLE) {
					try {
						Long cycleLongValue = Long.valueOf(columnObject.getData());
						String cycleStringValue = traceRecords.get(admColumnIndex).getDataString();
						if (cycleStringValue != null){
							Integer cycleIntegerValue = cycleLongValue.intValue();
							busTraceNode.setCycle(String.valueOf(cycleIntegerValue));
							busTraceNode.setCycle(String.valueOf(cycleIntegerValue.shortValue()));
						}
						else
							busTraceNode.setCycle(String.valueOf(cycleLongValue.intValue()));
						columnObject.setData(busTraceNode.getCycle());
					} catch (NumberFormatException ex) {
						columnObject.setData("");
					}
				}
				if (columnAttribute == TargetTraceAttribute.TA_ADDRESS) {
					try {
						Long addressLongValue = Long.parseLong(columnObject.getData());
						// The node keeps the address as lower-case hex, for example 4096 becomes
						// "1000"; zero stores "0", which run uses to skip the label lookup, and is
						// shown blank.
						busTraceNode.setAddress(Long.toHexString(addressLongValue));
						if(addressLongValue != 0)
							columnObject.setData(busTraceNode.getAddress().toUpperCase(Locale.ENGLISH));
						else
							columnObject.setData("");
					} catch (NumberFormatException ex) {
						columnObject.setData("");
					}
				} 
				else if(columnAttribute == TargetTraceAttribute.TA_DATA_BUS) {
					columnObject.setData(columnObject.getData());
				}
				else if(columnAttribute == TargetTraceAttribute.TA_TIME) {
					// Takes the timestamp that run set on the node before calling this method.
					columnObject.setData(busTraceNode.getTimeStamp());
				}
				// Advanced only here, for viewer columns that took record data.
				admColumnIndex++;
			}
			columnObjects.add(columnObject);
		}
		busTraceNode.setConfigured(true);
	}

	
	/**
	 * Convert trace record column data to the String type.
	 * @param traceRecordData
	 * 			traceRecordData between recordStrings and String types.
	 * @param admColumnIndex
	 * 			column index for trace record.
	 * @return return the trace record column data of the admColumnIndex-th column.
	 */
	public String getTraceRecordColumnData(ITraceRecordData traceRecordData, int admColumnIndex)
	{
		// Indexes beyond the known columns give an empty string.
		if (admColumnIndex < columnInfo.size())
		{
			TargetTraceAttribute attribute = columnInfo.get(admColumnIndex).getAttribute();
			// Cycle and address values are returned as plain decimal numbers so
			// configureBusNodeColumnObjects can parse them.
			if (attribute == ITraceData.TargetTraceAttribute.TA_TRACE_CYCLE) {
				return String.valueOf(traceRecordData.getData());
			} 
			else if (attribute == ITraceData.TargetTraceAttribute.TA_ADDRESS) {
				return String.valueOf(traceRecordData.getData());
			} 
			else if (attribute == ITraceData.TargetTraceAttribute.TA_STRING) {
				if (traceRecordData.getDataString() == null)
					return "";
				else
					return traceRecordData.getDataString(); 
			} 
			else if (attribute == ITraceData.TargetTraceAttribute.TA_STRING) {
				// Do nothing
			} 
			else {					
				// Other attributes prefer the record's text, fall back to the number, and show a
				// number of -1 as blank.
				if( traceRecordData.getDataString() == null) {
					if(traceRecordData.getData() == -1)
						return "";
					else
						return String.valueOf( traceRecordData.getData()).toUpperCase(Locale.ENGLISH);
				} 
				else {
 					return traceRecordData.getDataString();
				}
			}
		}
		return "";
}
}
