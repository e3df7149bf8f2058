/*
 * Declares the DSF service for trace on a debug target: configuring mode, output, type, capacity,
 * timestamps and conditions, starting and stopping acquisition, and reading records and
 * disassembly addresses back. Apart from getInterface and isServiceAvailableForCoreAndSession,
 * which return directly, each operation takes an IAdmTraceContext and completes asynchronously
 * through a DSF RequestMonitor, with a DataRequestMonitor carrying any result. The nested events
 * announce availability, status changes with a record count, and newly available records.
 */
package com.velrator.cdt.debug.adm.services;

import com.velrator.cdt.debug.adm.IRecordData;
import com.velrator.cdt.debug.adm.IRecordDetails;
import com.velrator.cdt.debug.adm.ITrace;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.InvalidParameterException;
import com.velrator.cdt.debug.adm.messages.info.IDisassemblyAddressesInfo;

import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.IPath;

/**
 * Extending IDsfService makes implementations DSF session services, so callers obtain them through
 * the session's service tracker.
 */
public interface IAdmTraceService extends IDsfService {
	/**
	 * An interface that signifies an event indicating our adm Trace state has
	 * changed.
	 *
	 * For more information about possible state entities refer to
     * ISession.EntityStateName
	 */
	public interface IAdmTraceStatusChangedEvent extends IAdmServiceEvent<IAdmTraceContext> {
        /** Returns the number of trace records */
        int getRecordCount();
    }

    /** A marker context interface for the adm Trace service **/
	public interface IAdmTraceContext extends IAdmService.IAdmContext {
    }

    /** A marker event indicating the Adm Trace service is not available */
	public interface IAdmTraceServiceNotAvailableEvent extends IAdmServiceEvent<IAdmTraceContext> {
    }

    /** A marker event indicating the Adm Trace service is available */
	public interface IAdmTraceServiceAvailableEvent extends IAdmServiceEvent<IAdmTraceContext> {
    }

    /** An event indicating there is new data/records available */
	public interface IAdmTraceDataAvailableEvent extends IAdmServiceEvent<IAdmTraceContext> {
	}

	/**
	 * @deprecated Obtain the bare interface from the Adm Hub instead See the
	 *             implementation of the interface ITrace in IAdmHub's javadoc
	 *             for the source of the interface.
	 * @return The data produced by the ITrace is passed to the specified callback
	 *         that was set by the synchronous ITrace interface setDisplayMode()
	 *         method.
	 */
	@Deprecated
    ITrace getInterface(IAdmTraceContext admTraceContext);

	/**
	 * The answer arrives only when rm completes, so callers must read it in the monitor's
	 * completion handler and not right after this call returns.
	 */
	void getDisplaySupport(IAdmTraceContext admTraceContext, ITraceData.TargetTraceDisplay target, DataRequestMonitor<Boolean> rm);

    // The implementation of traceService is used for querying additional support not provided by
    // trace.
	void querySupport(IAdmTraceContext admTraceContext, ITraceData.TargetTraceFeature4 feature, DataRequestMonitor<Boolean> rm);

	void getDisplayMode(IAdmTraceContext admTraceContext, DataRequestMonitor<ITraceData.TargetTraceDisplayMode> rm);

	void getColumnInfo(IAdmTraceContext admTraceContext, DataRequestMonitor<List<ITraceData.ITraceColumnInfo>> rm);

	/**
	 * Unlike the status event's int count, the result here is an IRecordDetails object.
	 */
	void getRecordCount(IAdmTraceContext admTraceContext, DataRequestMonitor<IRecordDetails> rm);

	void getRecord(IAdmTraceContext admTraceContext, int recordIndex, DataRequestMonitor<IRecordData> rm);

	/**
	 * Fetches a span of records in one request instead of one getRecord call per index.
	 */
	void getRecords(IAdmTraceContext admTraceContext, int firstRecordIndex, int lastRecordIndex,
			DataRequestMonitor<IRecordData[]> rm);

	void getNextDisasmAddresses(IAdmTraceContext admTraceContext, int startingRecord, ITraceData.TargetTraceDirection direction,
			DataRequestMonitor<IDisassemblyAddressesInfo> rm);

	/**
	 * Takes the same start record and direction as getNextDisasmAddresses but yields a plain list
	 * of addresses rather than an IDisassemblyAddressesInfo.
	 */
	void getNextDisasmAddressesList(IAdmTraceContext admTraceContext, int startingRecord, ITraceData.TargetTraceDirection direction,
			DataRequestMonitor<List<Long>> rm);

	/**
	 * Each conditionNumber carries a list of conditions.
	 */
	void setFilterCondition(IAdmTraceContext admTraceContext, int conditionNumber,
			List<ITraceData.ITraceCondition> conditionDataList, RequestMonitor rm);

	void setSoftwareTraceType(IAdmTraceContext admTraceContext, List<ITraceData.SoftTraceType> softwareTypeList, RequestMonitor rm);

	/**
	 * Takes no condition number, unlike the setters.
	 */
	void clearFilterCondition(IAdmTraceContext admTraceContext, RequestMonitor rm);

	/**
	 * Find conditions are kept apart from filter conditions but use the same numbered-list shape.
	 */
	void setFindCondition(IAdmTraceContext admTraceContext, int conditionNumber,
			List<ITraceData.ITraceCondition> conditionDataList, RequestMonitor rm);

	/**
	 * Searches from startingRecord in the given direction and reports the outcome as an
	 * IFindResult.
	 */
	void find(IAdmTraceContext admTraceContext, int startingRecord, ITraceData.TargetTraceDirection direction,
			DataRequestMonitor<ITraceData.IFindResult> rm);

	void setTraceMode(IAdmTraceContext admTraceContext, ITraceData.TraceMode mode, RequestMonitor rm);

	void setTraceOutput(IAdmTraceContext admTraceContext, ITraceData.TraceOutput output, RequestMonitor rm);

	void setTraceType(IAdmTraceContext admTraceContext, ITraceData.TraceType traceType, RequestMonitor rm);

	/**
	 * This overload declares InvalidParameterException, so a rejected setting can surface as a
	 * thrown exception at the call and not only as a failed monitor.
	 */
	void setTraceType(IAdmTraceContext admTraceContext, ITraceData.ITraceTypeSetting setting, RequestMonitor rm)
			throws InvalidParameterException;

	void setTraceTimestampFrequencyDivider(IAdmTraceContext admTraceContext, ITraceData.TraceTimestampDivider divider,
			RequestMonitor rm);

	void setTraceCapacity(IAdmTraceContext admTraceContext, ITraceData.TraceCapacity size, RequestMonitor rm);

	/**
	 * The capacities listed here are the values to pass to setTraceCapacity;
	 * isTraceCapacitySupported reports whether capacity can be set at all.
	 */
	void getTraceCapacities(IAdmTraceContext admTraceContext, DataRequestMonitor<List<ITraceData.TraceCapacity>> rm);

	void isFeatureSupported(IAdmTraceContext admTraceContext, String feature, DataRequestMonitor<Boolean> rm);

	void clearCache(IAdmTraceContext admTraceContext, RequestMonitor rm);

	void getColumnDisassemblyKey(IAdmTraceContext admTraceContext, DataRequestMonitor<Integer> rm);

	/**
	 * The two counts are passed through as given.
	 */
	void setDisplayedRecordCount(IAdmTraceContext admTraceContext, int firstSecondRecordNumber, int lastRecordCount,
			RequestMonitor rm);

	void setTraceTimestampEnable(IAdmTraceContext admTraceContext, ITraceData.TraceTimestampEnable enable, RequestMonitor rm);

	/**
	 * Lists the outputs that setTraceOutput accepts, as getTraceModes does for setTraceMode.
	 */
	void getTraceOutputModes(IAdmTraceContext admTraceContext, DataRequestMonitor<List<ITraceData.TraceOutput>> rm);

	/**
	 * The single boolean carries both directions: start or stop.
	 */
	void traceEnable(IAdmTraceContext admTraceContext, boolean start, RequestMonitor rm);

	void isTraceDataAccessible(IAdmTraceContext admTraceContext, DataRequestMonitor<Boolean> rm);

	void setTraceSrcSelect(IAdmTraceContext admTraceContext, ITraceData.TraceSrc traceSourceCore, RequestMonitor rm);
	
	/** @return     <code>true</code> if service is available for the target with specified core name and SessionId. */
	public boolean isServiceAvailableForCoreAndSession( String hardwareId, IAdmTraceContext context );	

	void getTraceModes(IAdmTraceContext admTraceContext, DataRequestMonitor<List<ITraceData.TraceMode>> rm);

	void isTraceCapacitySupported(IAdmTraceContext admTraceContext, DataRequestMonitor<Boolean> rm);

	/**
	 * Monitoring, restart, stop and isTraceRunning together cover the acquisition lifecycle after
	 * trace has been configured.
	 */
	void enableTraceMonitoring( IAdmTraceContext admTraceContext, boolean setEnable, RequestMonitor rm);

	void restartTraceAcquisition( IAdmTraceContext admTraceContext, RequestMonitor rm);

	void stopTraceAcquisition( IAdmTraceContext admTraceContext, RequestMonitor rm);

	void isTraceRunning( IAdmTraceContext admTraceContext, DataRequestMonitor<Boolean> rm);


	/**
	 * The folder is resolved per core name and returned as an IPath.
	 */
	public void getDataFolder( IAdmTraceContext admTraceContext, String coreName, DataRequestMonitor<IPath> requestMonitor);
	public void getDebugHardware( IAdmTraceContext admTraceContext, DataRequestMonitor<String> requestMonitor);

	/**
	 * The LPD group follows the same pattern as the main trace settings: query the available modes
	 * or outputs, then set one of them.
	 */
	void getSoftTraceFromLPDModes(IAdmTraceContext admTraceContext, DataRequestMonitor<List<ITraceData.SoftTraceModeFromLPD>> rm);
	void setSoftTraceFromLPDMode(IAdmTraceContext admTraceContext, ITraceData.SoftTraceModeFromLPD mode, RequestMonitor requestMonitor);
	void getSoftTraceFromLPDOutputs(IAdmTraceContext admTraceContext, DataRequestMonitor<List<ITraceData.SoftTraceOutputFromLPD>> rm);
	void setSoftTraceFromLPDOutput(IAdmTraceContext admTraceContext, ITraceData.SoftTraceOutputFromLPD output, RequestMonitor rm);
	void setSoftTraceFromLPDTypes(IAdmTraceContext admTraceContext, List<ITraceData.SoftTraceTypesFromLPD> types, RequestMonitor rm);
	void setSoftTraceFromLPDEnable(IAdmTraceContext admTraceContext, ITraceData.SoftTraceFromLPDEnable type, RequestMonitor requestMonitor);
	/**
	 * Reports the LPD types that are enabled by force, alongside those chosen through
	 * setSoftTraceFromLPDTypes.
	 */
	void getSoftTraceTypesFromLPDForceEnabled(IAdmTraceContext admTraceContext, DataRequestMonitor<List<ITraceData.SoftTraceTypesFromLPD>> rm);

	public void isAbleToShowTimeStamp(IAdmTraceContext admTraceContext, DataRequestMonitor<Boolean> requestMonitor);
	public void isTraceCaptureSupported(IAdmTraceContext admTraceContext, DataRequestMonitor<Boolean> requestMonitor);
}
