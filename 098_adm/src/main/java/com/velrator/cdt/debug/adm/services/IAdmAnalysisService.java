/*
 * Declares the DSF service for coverage, function profiling, performance timers and PMU settings,
 * with each call scoped by an analysis context. A few queries (service availability, the debug
 * hardware string and the deprecated raw interface) return directly. The other methods are
 * asynchronous: results arrive through a DataRequestMonitor, and pure commands signal completion
 * through a RequestMonitor. Several operations come in overloaded pairs, where one form adds a
 * target, subtarget or timer ID string. Availability changes are announced through events typed on
 * the analysis context.
 */
package com.velrator.cdt.debug.adm.services;

import com.velrator.cdt.debug.adm.IAnalysis;
import com.velrator.cdt.debug.adm.IAnalysisData;
import com.velrator.cdt.debug.adm.IFunctionProfileData;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.messages.info.CoverageDataInfo;

import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IAdmAnalysisService extends IDsfService {
    /**
     * ADM Analysis data available event.
     *
     */
    public interface IDataAvailable extends IAdmServiceEvent<IAdmAnalysisContext> {
    }
    
    /**
     * Signals that analysis operations cannot currently be used for the context; the event below
     * signals that they can.
     */
    public interface IAdmAnalysisServiceNotAvailableEvent extends IAdmServiceEvent<IAdmAnalysisContext> {
    }      
    
    public interface IAdmAnalysisServiceAvailableEvent extends IAdmServiceEvent<IAdmAnalysisContext> {
    }
    
    /**
     * ADM Analysis context.
     *
     */
    public interface IAdmAnalysisContext extends IAdmService.IAdmContext {
	}
    
    /**
     * ADM Analysis API
     *
     */
	@Deprecated
	public IAnalysis getInterface(IAdmAnalysisContext context);
        
        /**
         * Answers synchronously, unlike most methods here, for a core ID together with the
         * analysis context.
         */
        boolean isServiceAvailableForCoreAndSession(String coreId, IAdmAnalysisContext context);
	
	public String getDebugHardware(IAdmAnalysisContext context);
	
	public void querySupportCoverage(IAdmAnalysisContext context, DataRequestMonitor<Boolean> rm);
	/**
	 * Overload that names a subtarget and, unlike the two-argument form, declares checked
	 * exceptions for unsupported features, target timeouts and an unready target.
	 */
	public void querySupportCoverage(IAdmAnalysisContext context, DataRequestMonitor<Boolean> rm, String subTarget) throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	public void setCoverageMode(IAdmAnalysisContext context, IAnalysisData.CoverageMode mode, RequestMonitor rm);
        public void setCoverageEnable(IAdmAnalysisContext context, boolean enable, RequestMonitor rm);
        public void queryFeatureCoverageSupport(IAdmAnalysisContext context, String target, IAnalysisData.CoverageFeature coverageFeature, DataRequestMonitor<Boolean> rm);
	
	/**
	 * Both read coverage for the range from startAddr to endAddr; the block form returns a
	 * CoverageDataInfo, while the simple form also takes a data type and byte size and returns an
	 * ICoverageData.
	 */
	public void getCoverageDataBlock(IAdmAnalysisContext context, long startAddr, long endAddr, DataRequestMonitor<CoverageDataInfo> rm);
	public void getCoverageDataSimple(IAdmAnalysisContext context, long startAddr, long endAddr, IAnalysisData.CoverageDataType dataType, IAnalysisData.CoverageByteSize byteSize, DataRequestMonitor<IAnalysisData.ICoverageData> rm);
	
	/**
     * Get coverage data for an address range.
     * @param context
     * @param startAddr start address
     * @param endAddr end address
     * @param dataType data type
     * @param byteSize data size
     * @param rm receives the coverage data
     */
	public void getCoverageData(IAdmAnalysisContext context, long startAddr, long endAddr, IAnalysisData.CoverageDataType dataType, IAnalysisData.CoverageByteSize byteSize, DataRequestMonitor<IAnalysisData.ICoverageData> rm);
        
        /**
         * The clear mode is passed together with an address range, and the request monitor reports
         * only completion.
         */
        public void clearCoverageData(IAdmAnalysisContext context, IAnalysisData.CoverageClearMode type, long startAddr, long endAddr, RequestMonitor rm);
        
        public void resetCoverageManager(IAdmAnalysisContext context, RequestMonitor rm);
        
        public void isFeatureSupported(IAdmAnalysisContext context, String feature, DataRequestMonitor<Boolean> rm);
	/**
	 * Overload that adds a target string alongside the feature name.
	 */
	public void isFeatureSupported(IAdmAnalysisContext context, String target, String feature, DataRequestMonitor<Boolean> rm);
        
        /**
         * Function profiling takes a list of IFunctionProfileData; getFunction takes one
         * IFunctionProfileData and delivers one through its monitor.
         */
        public void setFunctions(IAdmAnalysisContext context, List<IFunctionProfileData> functions, RequestMonitor rm);

        public void getFunction(IAdmAnalysisContext context, IFunctionProfileData functions, DataRequestMonitor<IFunctionProfileData> rm);
		
        /**
         * Set coverage ranges.
         * @param context
         * @param rangeCount number of ranges
         * @param range1Start range 1 start address
         * @param range1End range 1 end address
         * @param range2Start range 2 start address
         * @param range2End range 2 end address
         * @param range3Start range 3 start address
         * @param range3End range 3 end address
         * @param range4Start range 4 start address
         * @param range4End range 4 end address
         * @param rm 
         */
	public void setCoverageRanges(
                IAdmAnalysisContext context,
                int rangeCount,
                String range1Start, String range1End, boolean range1Suport,
                String range2Start, String range2End, boolean range2Support,
                String range3Start, String range3End, boolean range3Support,
                String range4Start, String range4End, boolean range4Support,
                RequestMonitor rm);
        
        public void clearFunctions(IAdmAnalysisContext context, boolean autoclear, RequestMonitor rm);
	
	/**
	 * Performance timer setup: enabling takes a boolean, the timer mode takes ITimerDetails, and
	 * the event ID setter adds a target string.
	 */
	public void setPerformanceAnalysisEnabled(IAdmAnalysisContext context, boolean enable, RequestMonitor rm);
	public void setPerformanceTimerMode(IAdmAnalysisContext context, ITimerDetails timerDetails, RequestMonitor rm);
	public void setPerformanceEventID(IAdmAnalysisContext context, String target, ITimerDetails timerDetails, RequestMonitor rm);
	
	/**
	 * Each timer query below comes in a form without and a form with a timer ID string; results
	 * and modes are then addressed by an int timerIndex.
	 */
	public void getPerformanceTimerCount(IAdmAnalysisContext context, DataRequestMonitor<Integer> rm);
	public void getPerformanceTimerCount(IAdmAnalysisContext context, String timerID, DataRequestMonitor<Integer> rm);
	
	public void getPerformanceTimerResult(IAdmAnalysisContext context, int timerIndex, DataRequestMonitor<ITimerResult> rm);
	public void getPerformanceTimerResult(IAdmAnalysisContext context, String timerID, int timerIndex, DataRequestMonitor<ITimerResult> rm);
	
	public void getPerformanceTimerModes(IAdmAnalysisContext context, int timerIndex, DataRequestMonitor<ITimerDetails> rm);
	public void getPerformanceTimerModes(IAdmAnalysisContext context, String timerID, int timerIndex, DataRequestMonitor<ITimerDetails> rm);
	
	public void clearPerformanceTimer(IAdmAnalysisContext context, int timerIndex, RequestMonitor rm);
	
	/**
	 * Delivers event IDs for the named target as a list of strings.
	 */
	public void getPerformanceEventID(IAdmAnalysisContext context, String target, DataRequestMonitor<List<String>> rm);
	
	/**
	 * PMU control: a global enable flag, and per-target settings addressed by the pmc string and a
	 * setting string.
	 */
	public void setPMUEnabled(IAdmAnalysisContext context, boolean enable, RequestMonitor rm);
	public void setPMUSetting(IAdmAnalysisContext context, String target, String pmc, String setting, RequestMonitor rm);
}
