/*
 * Holds the UI state of a trace view: which display modes are on, the sort order, the chosen data
 * file, the selected record and the selected source node. Changes to that state go out to
 * listeners as named property-change events. The boolean setters fire only when the value really
 * changes, while the notify methods let other code broadcast trace progress through the same
 * channel. As a listener itself, the model passes on every event it receives and clears the record
 * selection first when the filter changes. It also creates the data and stepping models and builds
 * a one-line status text from them.
 */
package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.debug.trace.ui.controller.TraceController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TraceViewModel extends ObservableObject implements PropertyChangeListener {
	private boolean busModeSelected = true;
	private boolean disassemblyModeSelected = false;
	private boolean sourceModeSelected = false;
	private boolean reverseOrder = false;
	private boolean viewLoadedDataSelected = false;
	private String traceDataFile = "";
	private LoadTraceModel loadTraceModel;
	/**
	 * -1 means no record is selected; it is both the starting value and the value restored when
	 * the trace filter changes.
	 */
	private int selectedRecordIndex = -1;
	private SourceTraceNode selectedSourceNode;
	private TraceDataModel dataModel = new TraceDataModel();
	/**
	 * The stepping model is handed this view model while fields are still being initialized.
	 */
	private TraceStepModel stepModel = new TraceStepModel(this);

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The index is cleared before re-firing, so listeners reacting to the filter change
		// already see no selection.
		if ("TRACE_FILTER_CHANGED".equals(evt.getPropertyName())) {
			selectedRecordIndex = -1;
		}
		// Every incoming event, whether a filter change or not, is re-fired under the same name
		// and values to this model's own listeners.
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}

	public boolean isBusModeSelected() {
		return busModeSelected;
	}

	public void setBusModeSelected(boolean newValue) {
		// The bus, disassembly, source and reverse-order setters all share VIEW_MODE_CHANGED with
		// null values, so listeners must read the getters to learn what changed.
		if (busModeSelected != newValue) {
			busModeSelected = newValue;
			firePropertyChange("VIEW_MODE_CHANGED", null, null);
		}
	}

	public boolean isDisassemblyModeSelected() {
		return disassemblyModeSelected;
	}

	public void setDisassemblyModeSelected(boolean newValue) {
		if (disassemblyModeSelected != newValue) {
			disassemblyModeSelected = newValue;
			firePropertyChange("VIEW_MODE_CHANGED", null, null);
		}
	}

	public boolean isSourceModeSelected() {
		return sourceModeSelected;
	}

	public void setSourceModeSelected(boolean newValue) {
		if (sourceModeSelected != newValue) {
			sourceModeSelected = newValue;
			firePropertyChange("VIEW_MODE_CHANGED", null, null);
		}
	}

	public boolean isSourceOnlyMode() {
		// True only when source is the single mode on; for example, source and bus both selected
		// gives false.
		return sourceModeSelected && !busModeSelected && !disassemblyModeSelected;
	}

	public boolean isReverseOrder() {
		return reverseOrder;
	}

	public void setReverseOrder(boolean newValue) {
		if (reverseOrder != newValue) {
			reverseOrder = newValue;
			firePropertyChange("VIEW_MODE_CHANGED", null, null);
		}
	}

	public boolean isViewLoadedDataSelected() {
		return viewLoadedDataSelected;
	}

	public void setViewLoadedDataSelected(boolean newValue) {
		if (viewLoadedDataSelected != newValue) {
			viewLoadedDataSelected = newValue;
			firePropertyChange("VIEW_LOADED_DATA_CHANGED", null, null);
		}
	}

	public String getTraceDataFile() {
		return traceDataFile;
	}

	public void setTraceDataFile(String newFilePath) {
		// Unlike the boolean setters, this fires even when the path is unchanged.
		traceDataFile = newFilePath;
		firePropertyChange("LOAD_TRACE_DATA_FILE", null, null);
	}

	public LoadTraceModel getLoadTraceModel() {
		// Created on the first request and reused afterwards.
		if (loadTraceModel == null) {
			loadTraceModel = new LoadTraceModel();
		}
		return loadTraceModel;
	}

	public int getSelectedRecordIndex() {
		return selectedRecordIndex;
	}

	public void setSelectedRecordIndex(int newSelectedRecordIndex) {
		// Sets the index without firing any event.
		selectedRecordIndex = newSelectedRecordIndex;
	}

	public void notifyFindCompleted(int recordIndex) {
		// The found index travels as the event's new value.
		firePropertyChange("TRACE_FIND_COMPLETED", null, recordIndex);
	}

	public SourceTraceNode getSelectedSourceNode() {
		return selectedSourceNode;
	}

	public void setSelectedSourceNode(SourceTraceNode node) {
		selectedSourceNode = node;
	}

	public TraceDataModel getTraceData() {
		return dataModel;
	}

	public TraceStepModel getSteppingModel() {
		return stepModel;
	}

	public void notifyStepRunBackwardStateChanged(boolean newState) {
		firePropertyChange("TRACE_STEPRUN_BACKWARD_STATE_CHANGED", null, newState);
	}

	public void notifyStepRunForwardStateChanged(boolean newState) {
		firePropertyChange("TRACE_STEPRUN_FORWARD_STATE_CHANGED", null, newState);
	}

	public void notifySourceFileLoaded() {
		firePropertyChange("TRACE_SOURCE_FILE_LOADED", null, null);
	}

	public void notifySourceNodeUpdated(SourceTraceNode currentTraceNode) {
		firePropertyChange("TRACE_SOURCE_VIEWER_NODE_UPDATED", null, currentTraceNode);
	}

	public void notifyTraceStepCompleted() {
		firePropertyChange("TRACE_STEP_COMPLETED", null, null);
	}

	public void notifyTraceStepStatusChanged() {
		firePropertyChange("TRACE_STEP_STATUS_CHANGED", null, null);
	}

	public void notifyTraceRetrievalCompleted() {
		firePropertyChange("TRACE_RETRIEVAL_COMPLETED", null, null);
	}

	public void notifyTraceSaveStarting() {
		firePropertyChange("TRACE_SAVE_STARTING", null, null);
	}

	public void notifyTraceSaveCompleted() {
		firePropertyChange("TRACE_SAVE_COMPLETED", null, null);
	}

	public String getViewStatus() {
		String status = "";
		// Source-only mode describes the node being stepped; any other mode counts records through
		// the controller.
		if (isSourceOnlyMode()) {
			SourceTraceNode node = stepModel.getSourceNodeBeingStepped();
			if (node == null) {
				status = "No source records";
			} else {
				status = "Listing " + node.getDisplayFileName() + " for cycle " + node.getParentNode().getCycle();
			}
		} else {
			// For example, 42 records gives "Listing from record 1 of 42"; a zero or negative
			// count gives "No records".
			int recordCount = TraceController.getInstance().getRecordCount(this, false);
			if (recordCount > 0) {
				status = "Listing from record 1 of " + recordCount;
			} else {
				status = "No records";
			}
		}
		return status;
	}
}
