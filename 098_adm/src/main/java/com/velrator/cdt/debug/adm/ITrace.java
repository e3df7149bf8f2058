/*
 * Declares the trace-control API of a debug session: enabling trace, reading record counts,
 * records and disassembly addresses, setting filter and find conditions, choosing trace mode,
 * output, type, capacity, source and timestamps, and the software-trace settings. Most setters
 * come in pairs: a blocking form, and a form that also takes a DSF RequestMonitor. The
 * RequestMonitor forms also declare NotReadyException. Parameter and result types come from
 * ITraceData, and the interface also inherits IAdmUtils.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.info.IDisassemblyAddressesInfo;

import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

public interface ITrace extends IAdmUtils {

	// Trace start/stop methods
	void traceEnable(boolean enabled) throws TargetTimeoutException;
	
	//
	// Trace data query
	//
	boolean getDisplaySupport(ITraceData.TargetTraceDisplay parameter) throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	/**
	 * Takes a TargetTraceFeature4 capability; isFeatureSupported below asks by String keyword
	 * instead and also declares TraceEOFException.
	 */
	boolean querySupport(ITraceData.TargetTraceFeature4 parameter) throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	ITraceData.TargetTraceDisplayMode getDisplayMode() throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	List<ITraceData.ITraceColumnInfo> getColumnInfo() throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	IRecordDetails getRecordCount() throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	/**
	 * Record reads declare TraceEOFException but, unlike most queries here, not
	 * NotSupportedException.
	 */
	IRecordData getRecord(int record) throws TraceEOFException, TargetTimeoutException, NotReadyException;
	
	IRecordData[] getRecords(int startLine, int endLine) throws TraceEOFException, TargetTimeoutException, NotReadyException;
	
	/**
	 * Both disassembly-address queries take a record index and a TargetTraceDirection; this one
	 * returns an IDisassemblyAddressesInfo, the next a plain List<Long>.
	 */
	IDisassemblyAddressesInfo getNextDisasmAddresses(int record, ITraceData.TargetTraceDirection direction) throws TraceEOFException, NotSupportedException, TargetTimeoutException, NotReadyException;
	
	List<Long> getNextDisasmAddressesList(int record, ITraceData.TargetTraceDirection direction) throws TraceEOFException, NotSupportedException, TargetTimeoutException, NotReadyException;
	
	//
	// Filter methods
	//
	void setFilterCondition(int groupID, List<ITraceData.ITraceCondition> factor) throws NotReadyException, NotSupportedException, TargetTimeoutException;
	
	void clearFilterCondition() throws NotReadyException, NotSupportedException, TargetTimeoutException;
	
	//
	// Find methods
	//
	void setFindCondition(int number, List<ITraceData.ITraceCondition> factor) throws NotReadyException, NotSupportedException, TargetTimeoutException;
	
	/**
	 * Takes a start position and a TargetTraceDirection and returns an IFindResult pairing a found
	 * flag with a line; it declares TraceEOFException as well as NotSupportedException.
	 */
	ITraceData.IFindResult find(int start, ITraceData.TargetTraceDirection direction) throws NotReadyException, TraceEOFException, NotSupportedException, TargetTimeoutException;
	
	//
	// Setters
	//
	void setTraceMode(ITraceData.TraceMode mode) throws TargetTimeoutException;
	
	/**
	 * RequestMonitor overloads like this one declare NotReadyException on top of
	 * TargetTimeoutException, while the blocking forms declare only the timeout.
	 */
	void setTraceMode(ITraceData.TraceMode mode, RequestMonitor rm) throws TargetTimeoutException, NotReadyException;
	
	void setTraceOutput(ITraceData.TraceOutput traceOutput) throws TargetTimeoutException;
	
	void setTraceOutput(ITraceData.TraceOutput traceOutput, RequestMonitor rm) throws TargetTimeoutException, NotReadyException;
	
	void setTraceType(ITraceData.TraceType traceType) throws TargetTimeoutException;
	
	void setTraceType(ITraceData.TraceType traceType, RequestMonitor rm) throws TargetTimeoutException, NotReadyException;
	
	/**
	 * ITraceTypeSetting carries the TraceType together with start and end addresses as BigInteger,
	 * so addresses wider than a long fit.
	 */
	void setTraceType(ITraceData.ITraceTypeSetting traceTypeSetting) throws TargetTimeoutException;
	
	void setTraceType(ITraceData.ITraceTypeSetting traceTypeSetting, RequestMonitor rm) throws TargetTimeoutException, NotReadyException;
	
	void setTraceTimestampFrequencyDivider(ITraceData.TraceTimestampDivider traceTimestampDivide) throws TargetTimeoutException;
	
	void setTraceTimestampFrequencyDivider(ITraceData.TraceTimestampDivider traceTimestampDivide, RequestMonitor rm) throws TargetTimeoutException, NotReadyException;

	void setTraceCapacity(ITraceData.TraceCapacity traceCapacity) throws TargetTimeoutException;
	
	void setTraceCapacity(ITraceData.TraceCapacity traceCapacity, RequestMonitor rm) throws TargetTimeoutException, NotReadyException;
	
	void setTraceSrcSelect(ITraceData.TraceSrc traceSrc) throws TargetTimeoutException;
	
	void setTraceSrcSelect(ITraceData.TraceSrc traceSrc, RequestMonitor rm) throws TargetTimeoutException, NotReadyException; 
	
	/**
	 * Takes a list, so several SoftTraceType values are set in one call, and it has no
	 * RequestMonitor form.
	 */
	void setSoftTraceType(List<ITraceData.SoftTraceType> softTraceType) throws TargetTimeoutException, NotReadyException, NotSupportedException;

	//
	// Option methods
	//
	List<ITraceData.TraceCapacity> getTraceCapacities() throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	boolean isFeatureSupported(String keyword) throws TraceEOFException, NotSupportedException, TargetTimeoutException, NotReadyException;
	
	
	void clearCache();

	int getColumnDisassemblyKey() throws TargetTimeoutException;
	void setDisplayedRecordCount(int block_size, int margin) throws TargetTimeoutException;

	
	void setTraceTimestampEnable(ITraceData.TraceTimestampEnable parameter) throws TargetTimeoutException;
	
	void setTraceTimestampEnable(ITraceData.TraceTimestampEnable parameter, RequestMonitor rm) throws TargetTimeoutException, NotReadyException;

	/**
	 * These two return values of the same enums that setTraceOutput and setTraceMode accept.
	 */
	List<ITraceData.TraceOutput> getTraceOutputModes() throws NotReadyException,NotSupportedException,TargetTimeoutException;

	List<ITraceData.TraceMode> getTraceModes() throws NotReadyException, NotSupportedException, TargetTimeoutException;

	
	/**
	 * Neither form declares a checked exception; the overload below delivers the same Boolean
	 * through a DataRequestMonitor.
	 */
	boolean isTraceDataAccessible();
	void isTraceDataAccessible(DataRequestMonitor<Boolean> drm);
	
	/**
	 * This getter and setter pair declares no checked exception, unlike traceEnable, which
	 * declares TargetTimeoutException.
	 */
	boolean isTraceEnabledInUI();
	void setTraceEnabledInUI(boolean enabled);
	String getAcquisitionModelKey();
	boolean getTraceCapacitySupported();
	boolean getExtendedTimeStampSupport();
	
	boolean isRXTarget();
	boolean isRH850Target();
	boolean isTraceCaptureSupported();
	
	void stopTraceAcquisition(RequestMonitor rm) throws TargetTimeoutException;
	void restartTraceAcquisition(RequestMonitor rm) throws TargetTimeoutException;
	/**
	 * Returns void and takes a plain RequestMonitor, so its outcome reaches the caller only
	 * through that monitor.
	 */
	void getTraceAcquisitionStatus(RequestMonitor rm) throws TargetTimeoutException;
	
	//===========================================
	//
	// Software trace
	//
    List<ITraceData.SoftTraceModeFromLPD> getSoftTraceFromLPDModes() throws TargetTimeoutException, NotSupportedException;
    /**
     * The LPD software-trace methods declare TargetTimeoutException and NotSupportedException but
     * not NotReadyException; mode and output each have a getter listing their available values.
     */
    void setSoftTraceFromLPDMode(ITraceData.SoftTraceModeFromLPD softTraceFromLPDMode) throws TargetTimeoutException, NotSupportedException;
    
    List<ITraceData.SoftTraceOutputFromLPD> getSoftTraceFromLPDOutputs() throws TargetTimeoutException, NotSupportedException;
    void setSoftTraceFromLPDOutput(ITraceData.SoftTraceOutputFromLPD softTraceFromLPDOutput) throws TargetTimeoutException, NotSupportedException;
    
    void setSoftTraceFromLPDTypes(List<ITraceData.SoftTraceTypesFromLPD> softTraceFromLPDTypes) throws TargetTimeoutException, NotSupportedException;
    void setSoftTraceFromLPDEnable(ITraceData.SoftTraceFromLPDEnable softTraceFromLPDEnable) throws TargetTimeoutException, NotSupportedException;
    
    /**
     * Returns SoftTraceTypesFromLPD values, the same enum that setSoftTraceFromLPDTypes accepts.
     */
    List<ITraceData.SoftTraceTypesFromLPD> getSoftTraceTypesFromLPDForceEnabled() throws TargetTimeoutException, NotSupportedException;
    
    boolean isAbleToShowTimeStamp() throws TargetTimeoutException, NotSupportedException;
	
}
