/*
 * Builds find settings from the session's column info and searches the trace on the target through
 * the trace service. getFilterObjects pairs each findable, shown column with a FilterObject in the
 * same way as the filter model. find stores the given settings, turns entries with option 1 into
 * conditions, sets them on the target and then asks for the next matching line from a start index
 * in the given direction, blocking until the answer arrives. clear empties the stored settings.
 */
package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.messages.info.TraceConditionInfo;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.TracePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

/**
 * The class stores all attributes associated with Find Dialog.
 */
public class TraceFindModel extends FilterModel {

	private TraceSessionModel sessionModel;

	public TraceFindModel(TraceSessionModel sessionModel) {
		this.sessionModel = sessionModel;
	}

	/**
	 * Gets the list of find objects based on the {@link com.velrator.cdt.debug.adm.ITraceData.ITraceColumnInfo} set by
	 * user preferences.
	 * 
	 * @return list of find objects
	 */
	public List<FilterObject> getFilterObjects() {
		List<FilterObject> applicablefindObjects = new ArrayList<FilterObject>();
		List<ITraceData.ITraceColumnInfo> columnInfo = sessionModel.getColumnInfo();
		// findIndex advances only for findable, shown columns, so the stored entries must line up
		// with those columns in order.
		for (int columnIndex = 0, findIndex = 0; columnIndex < columnInfo.size(); columnIndex++) {
			ITraceData.ITraceColumnInfo column = columnInfo.get(columnIndex);
			if (!(TraceMessages.TraceView_Timestamp_Column_Name.equalsIgnoreCase(column.getColumnName())) || sessionModel.needDisplayTimestamp()) {
				if (column.getFind()) {
					if (!this.filterObjects.isEmpty()) {
						applicablefindObjects.add(this.filterObjects.get(findIndex));
					}
					else {
						applicablefindObjects.add(new FilterObject(column, columnIndex));
					}
					findIndex++;
				}
			}
		}
		return applicablefindObjects;
	}

	/**
	 * Find data
	 * 
	 * @param findSettings
	 * @param startIndex
	 * @param direction
	 * @return found line index, or -1 if nothing was found
	 */
	public int find(List<FilterObject> findSettings, int startIndex, ITraceData.TargetTraceDirection direction) {
		this.addFiltersToFilterModel(findSettings);
		final List<ITraceData.ITraceCondition> findConditions = new ArrayList<ITraceData.ITraceCondition>();
		int temp = -1;
		for (FilterObject findObject : this.filterObjects) {
			if (findObject.getOption() == 1) {
				findConditions.add(new TraceConditionInfo(findObject.getColumnIndex(), findObject.getData(), calculateValueSendToGDBServer(findObject
						.getEndData()), findObject.getGroupID(), findObject.getMask(), findObject.isExclude(), findObject.getOption(), findObject.isRange(),
						calculateValueSendToGDBServer(findObject.getStartData())));
			}

		}
		// The search runs only when at least one condition is active and startIndex is within the
		// record count; otherwise -1 is returned without contacting the target. Example: with 500
		// records, a startIndex of 500 gives -1.
		if (!findConditions.isEmpty() && (startIndex >= 0 && startIndex < this.sessionModel.getRecordCount(false))) {
			Query<ITraceData.IFindResult> query = new Query<ITraceData.IFindResult>() {
				@Override
				protected void execute(final DataRequestMonitor<ITraceData.IFindResult> drm) {
					IAdmTraceService traceService = TraceFindModel.this.sessionModel.getTraceService();
					IAdmTraceService.IAdmTraceContext traceContext = TraceFindModel.this.sessionModel.getTraceContext();
					if (traceService != null && traceContext != null) {
						// Conditions are set before find is called; this request has no parent
						// monitor, so find is issued without checking its outcome.
						traceService.setFindCondition(traceContext, findConditions.size(), findConditions,
								new RequestMonitor(ImmediateExecutor.getInstance(), null));
						traceService.find(traceContext, startIndex, direction, new DataRequestMonitor<ITraceData.IFindResult>(ImmediateExecutor.getInstance(), null) {
							@Override
							protected void handleCompleted() {
								drm.setData(getData());
								drm.done();
							}
						});
					}
					else {
						// Without a service or context the query completes with no data, so get
						// returns null and find returns -1.
						drm.done();
					}
				}
			};
			try {
				ImmediateExecutor.getInstance().execute(query);
				// get blocks the calling thread until handleCompleted or the else branch calls
				// done on the query's monitor.
				ITraceData.IFindResult result = query.get();
				if (result != null) {
					temp = result.getLine();
				}
			}
			catch (InterruptedException | ExecutionException e) {
				// On interruption or failure the error is logged and -1 is returned.
				TracePlugin.logError(e.getMessage(), e);
			}

		}
		return temp;
	}

	/** Clears find data */
	public void clear() {
		this.filterObjects.clear();
	}

}
