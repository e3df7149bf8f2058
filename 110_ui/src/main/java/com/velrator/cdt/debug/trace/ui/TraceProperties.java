/*
 * Defines the string keys that trace UI notifications can carry, each equal to the name of its own
 * constant. Because value and name match, a key seen in a log or debugger maps straight back to
 * its constant. The class is never instantiated.
 */
package com.velrator.cdt.debug.trace.ui;

public class TraceProperties {

	/**
	 * Receivers can tell keys apart only by string equality, so every value must stay distinct
	 * from all the others.
	 */
	public static final String VIEW_MODE_CHANGED = "VIEW_MODE_CHANGED";
	public static final String VIEW_LOADED_DATA_CHANGED = "VIEW_LOADED_DATA_CHANGED";
	public static final String LOAD_TRACE_DATA_FILE = "LOAD_TRACE_DATA_FILE";
	public static final String SESSION_INITIALIZED = "SESSION_INITIALIZED";
	/**
	 * CHANGING and CHANGED variants are separate keys; nothing in this class links them or fixes
	 * the order in which they are sent.
	 */
	public static final String TRACE_ENABLE_CHANGING = "TRACE_ENABLE_CHANGING";
	public static final String TRACE_ENABLE_CHANGED = "TRACE_ENABLE_CHANGED";
	public static final String TRACE_FILTER_CHANGED = "TRACE_FILTER_CHANGED";
	public static final String TRACE_FIND_COMPLETED = "TRACE_FIND_COMPLETED";
	public static final String TRACE_ACQUISITION_SETTING_CHANGED = "TRACE_ACQUISITION_SETTING_CHANGED";
	public static final String RECORD_COUNT_UPDATED = "RECORD_COUNT_UPDATED";
	public static final String TRACE_RESUME_ACQUISITION = "TRACE_RESUME_ACQUISITION";
	public static final String TRACE_SUSPEND_CHANGING = "TRACE_SUSPEND_CHANGING";
	public static final String TRACE_SUSPEND_CHANGED = "TRACE_SUSPEND_CHANGED";
	public static final String TRACE_EVENTPOINT_CHANGED = "TRACE_EVENTPOINT_CHANGED";
	public static final String TRACE_STEPRUN_BACKWARD_STATE_CHANGED = "TRACE_STEPRUN_BACKWARD_STATE_CHANGED";
	public static final String TRACE_STEPRUN_FORWARD_STATE_CHANGED = "TRACE_STEPRUN_FORWARD_STATE_CHANGED";
	public static final String TRACE_SOURCE_FILE_LOADED = "TRACE_SOURCE_FILE_LOADED";
	public static final String TRACE_SOURCE_VIEWER_NODE_UPDATED = "TRACE_SOURCE_VIEWER_NODE_UPDATED";
	public static final String TRACE_STEP_COMPLETED = "TRACE_STEP_COMPLETED";
	public static final String TRACE_STEP_STATUS_CHANGED = "TRACE_STEP_STATUS_CHANGED";
	public static final String TRACE_RETRIEVAL_COMPLETED = "TRACE_RETRIEVAL_COMPLETED";
	public static final String TRACE_SAVE_STARTING = "TRACE_SAVE_STARTING";
	public static final String TRACE_SAVE_COMPLETED = "TRACE_SAVE_COMPLETED";

	/**
	 * A constants holder only, so the constructor is private.
	 */
	private TraceProperties(){}
}
