/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service):
 * IFeatureProviderManager, the trace and timer features that the IDE side offers to the machines
 * commanding the integration server.
 */
package com.velrator.common.is.service;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public interface IFeatureProviderManager {

	Map<String, String> getTraceProviders();

	Boolean selectTraceProvider(String providerId);

	Boolean isTraceSupported(String sessionId);

	Map<String, String> getTraceSettings(String sessionId, Set<String> settings);

	Boolean setTraceSettings(String sessionId, Map<String, String> settings);

	Entry<Long, Long> getTraceRecordRange(String sessionId);

	List<String> getTraceData(String sessionId, long startIndex, long endIndex, boolean traceInfo);

	Long getTraceRecordCount(String sessionId);

	List<String> getTraceData(String sessionId, long startIndex, long numberOfRecords, Map<String, String> settings);

	Map<String, String> getTimerProviders();

	Boolean selectTimerProvider(String providerId);

	Boolean isTimerSupported(String sessionId);

	List<String> getTimers(String sessionId);

	List<String> getTimeMeasurementResult(String sessionId, String timerName);
}
