package com.velrator.cdt.debug.perfanalysis;

/**
 * Container for properties that describe changes in the perf analysis
 * session model state.
 *
 */
public class PerfAnalysisProperties 
{
    /* 
     * Trigger event for time unit is changed. 
     * For example nano second to milli second
     */
    public static final String TIME_UNIT_CHANGED = "TIME_UNIT_CHANGED";
    
    /* Trigger event for timer details are changed.
     * For example start address, end address, linked to, time unit etc
     */
    public static final String UPDATED_TIMER = "UPDATED_TIMER";
    
    //Triggered when session is changed from One supported to another supported .
    public static final String SESSION_SUPPORTED_CHANGED = "SESSION_SUPPORTED_CHANGED";
    
    /* Trigger event  for event when Perf analysis is enabled/disabled when
     perf analysis is supported on the session*/
    public static final String PERF_ANALYSIS_ENABLE_CHANGED = "PERF_ANALYSIS_ENABLE_CHANGED";
    
    /* Trigger event for showing or hiding the core column */
    public static final String DISPLAY_CORE_COLUMN = "DISPLAY_CORE_COLUMN";
    
    /* Trigger event  for event generated On session enable/disable */
    public static final String SESSION_ENABLED_CHANGED = "PERF_ANALYSIS_ENABLED";
    
    // Event Trigger when session is changed from one with perf to unsupported     
    public static final String PERF_UNSUPPORTED_MESSAGE_CHANGED = "PERF_UNSUPPORTED_MESSAGE_CHANGED";
    
    /* Change the name of total column depending upon time unit selected from
       column header Menu*/
    public static final String CHANGE_TOTAL_COLUMN_NAME = "CHANGE_TOTAL_COLUMN_NAME";
        
    /**
     * Constants holder only; not meant to be instantiated.
     */
    private PerfAnalysisProperties()
    {
    }
}
