/*
 * Builds the trace view's filter settings from the session's column info and sends the active ones
 * to the target. getFilterObjects pairs each filterable, shown column with a FilterObject, reusing
 * the stored list when it has entries. applyToTarget turns the entries whose option is 1 into
 * trace conditions and runs them in a TraceFilterJob. clear empties the stored list, resets the
 * active flag and can also clear the condition on the target. The session model supplies the
 * columns, the timestamp setting, the trace service and the trace context.
 */
package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.messages.info.TraceConditionInfo;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.jobs.TraceFilterJob;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

/**
 * The class stores all attributes associated with Filter Dialog.
 */
public class TraceFilterModel extends FilterModel {

	private TraceSessionModel sessionModel;

	// indicate if filter is active
	private boolean filterActive;

	public TraceFilterModel(TraceSessionModel sessionModel) {
		this.sessionModel = sessionModel;
		this.filterActive = false;
	}

	public boolean isFilterActive() {
		return filterActive;
	}

	public void setFilterActive(boolean filterActive) {
		this.filterActive = filterActive;
	}

	/**
	 * Gets the list of filter objects based on the {@link com.velrator.cdt.debug.adm.ITraceData.ITraceColumnInfo} set by
	 * user preferences.
	 * 
	 * @return list of filter objects
	 */
	public List<FilterObject> getFilterObjects() {
		List<FilterObject> applicablefilterObjects = new ArrayList<FilterObject>();
		List<ITraceData.ITraceColumnInfo> columnInfo = sessionModel.getColumnInfo();
		// columnIndex walks every column, while filterIndex counts only the filterable columns
		// that are shown, so stored entries are taken in that order. Example: columns A,
		// Timestamp, B are all filterable and timestamps are hidden; A takes stored entry 0 and B
		// entry 1, while a new entry for B keeps column index 2. A non-empty stored list with
		// fewer entries than such columns makes get throw IndexOutOfBoundsException.
		for (int columnIndex = 0, filterIndex = 0; columnIndex < columnInfo.size(); columnIndex++) {
			ITraceData.ITraceColumnInfo column = columnInfo.get(columnIndex);
			if (!(TraceMessages.TraceView_Timestamp_Column_Name.equalsIgnoreCase(column.getColumnName())) || sessionModel.needDisplayTimestamp()) {
				if (column.getFilter()) {
					if (!this.filterObjects.isEmpty()) {
						applicablefilterObjects.add(this.filterObjects.get(filterIndex));
					}
					else {
						applicablefilterObjects.add(new FilterObject(column, columnIndex));
					}
					filterIndex++;
				}
			}
		}
		return applicablefilterObjects;
	}

	/**
	 * Apply filter
	 */
	public void applyToTarget() {
		List<ITraceData.ITraceCondition> traceFilters = new ArrayList<ITraceData.ITraceCondition>();
		// Entries whose option is not 1 are left out, so an empty condition list can still be
		// scheduled.
		for (FilterObject filterObject : this.filterObjects) {
			if (filterObject.getOption() == 1) {

				traceFilters.add(new TraceConditionInfo(filterObject.getColumnIndex(), filterObject.getData(), calculateValueSendToGDBServer(filterObject
						.getEndData()), filterObject.getGroupID(), filterObject.getMask(), filterObject.isExclude(), filterObject.getOption(), filterObject
						.isRange(), calculateValueSendToGDBServer(filterObject.getStartData())));

			}

		}
		TraceFilterJob filterJob = new TraceFilterJob(traceFilters, sessionModel);
		filterJob.schedule();
	}

	/**
	 * Clears filter data, optionally also on the target
	 * 
	 * @param appyToTarget
	 */
	public void clear(boolean appyToTarget) {
		this.filterObjects.clear();
		filterActive = false;
		if (appyToTarget) {
			IAdmTraceService traceService = this.sessionModel.getTraceService();
			IAdmTraceService.IAdmTraceContext traceContext = this.sessionModel.getTraceContext();
			if (traceService != null && traceContext != null) {
				// The request monitor has no parent, so the result of clearing on the target is
				// not reported back here.
				traceService.clearFilterCondition(traceContext, new RequestMonitor(ImmediateExecutor.getInstance(), null));
			}
		}
	}

}
