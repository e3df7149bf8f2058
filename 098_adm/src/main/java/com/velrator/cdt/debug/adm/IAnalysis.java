package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.info.CoverageDataInfo;

import java.util.List;

/**
 * ADM Analysis Manager Interface.
 * <p>
 * Consists of several feature components. Pointers to these can be obtained using the <code>get</code> methods provided.
 */
public interface IAnalysis extends IAdmUtils {
	
	/**
	 * This method check if coverage exists
	 *
	 * @throws NotSupportedException
	 * @throws TargetTimeoutException
	 */
	
	public boolean querySupportCoverage() throws NotSupportedException, TargetTimeoutException, NotReadyException;
    
	/**
	 * This method check if coverage exists
	 *
	 * @param coreName the name of target core
	 * @throws NotSupportedException
	 * @throws TargetTimeoutException
	 */
	
	public boolean querySupportCoverage(String coreName) throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
    /**
     * This method sets the coverage mode
     *
     * @param coverageMode [0x00:COV_OFF] Turn coverage off
     * <br>[0x01:COV_FULL_ON] Full coverage acquisition mode
     * <br>[0x02:COV_DATA4_SYNC1] Data coverage acquisition mode (4-byte transfer synchronous data break)
     * <br>[0x03:COV_DATA8_SYNC2] Data coverage acquisition mode (Compound sequence mode)
     * <br>[0x04:COV_DATA8_SYNC1] Data coverage acquisition mode (8-byte transfer synchronous break)
     * <br>[0x05:COV_CPU_PRIORITY] Data coverage acquisition mode (CPU access priority)
     * <br>[0x06:COV_TRACE_PRIORITY] Data coverage acquisition mode (Trace acquisition priority)
	 * If you want to set coverage for a target core with a multi-core system, specify ICoverageData.CoverageMode.
	 * @throws NotSupportedException
	 * @throws TargetTimeoutException
	 */
    public boolean setCoverageMode(IAnalysisData.CoverageMode coverageMode) throws NotSupportedException, TargetTimeoutException, NotReadyException;
    
    /**
	 * Acquires and returns coverage data for a range of addresses. TraceDataType and dataSizeMode are valid in data coverage.
	 * @param startAddress start address.
     * @param endAddress finish address.
     * @param dataType TraceDataType.
     * @param byteSize CoverageByteSize
     * @return the coverage data for the addressed range.
	 * @throws NotSupportedException
	 * @throws TargetTimeoutException
     */
    public IAnalysisData.ICoverageData getCoverageData(long startAddress, long endAddress, IAnalysisData.CoverageDataType dataType, IAnalysisData.CoverageByteSize byteSize)throws NotSupportedException, TargetTimeoutException, NotReadyException;
    
    /**
	 * @param clearMode [0x00:COV_ALL_CLEAR] All CPU Clear
     * <br>[0x01:COV_PO_CLEAR] CPU Clear By Address Range
     * @param startAddress start address.
     * @param endAddress finish address.
     * @return true if the coverage data was successfully reset.
	 * @throws NotSupportedException
	 * @throws TargetTimeoutException
     */
	public boolean clearCoverageData(IAnalysisData.CoverageClearMode clearMode, long startAddress, long endAddress) throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	/**
	 * Check if an optional function is available on the target.
	 * An EOF message is sent to ADM 
	 * 
	 * @param featureName The name of the feature to check for support
	 * @return true if the feature is supported, false if not supported.
	 * @throws TraceEOFException Throw on EOF
	 * @throws NotSupportedException Thrown on Error
	 * @throws NotReadyException Thrown if we get a Target timeout with error start.
	 */
	public boolean isFeatureSupported( String featureName ) throws TraceEOFException, NotSupportedException, TargetTimeoutException, NotReadyException;
	
	
	/**
	 * Check if an optional function is available on the target.
	 * An EOF message is sent to ADM 
	 * 
     * @param coreName the name of target core
     * @param featureName The name of the feature to check for support
	 * @return true if the feature is supported, false if not supported.
     * @throws NotSupportedException
     * @throws TargetTimeoutException
     * @throws NotReadyException
     * 
     */
	public boolean isFeatureSupported( String coreName, String featureName ) throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	/**
	 * Check if RX64M Coverage.
	 * 
	 * @return true if RX64M Coverage.
	 */
	public boolean isRX64CoverageSupport();

	/**
	 * Check if Profile support.
	 * @return true if isProfileSupported
	 * @throws TraceEOFException 
	 * @throws NotReadyException 
	 * @throws TargetTimeoutException 
	 * @throws NotSupportedException 
	 */
	public boolean isProfileSupported()
			throws TraceEOFException, NotSupportedException, TargetTimeoutException, NotReadyException;
	
	
	/**
	 * Check if Profile support.
	 * @return true if isProfileSupported
	 * @throws TraceEOFException 
	 * @throws NotReadyException 
	 * @throws TargetTimeoutException 
	 * @throws NotSupportedException 
	 */
	public boolean isProfileSupported(String coreName)
			throws TraceEOFException, NotSupportedException, TargetTimeoutException, NotReadyException;
	
    /**
     * This method returns the count of performance analysis timers
     *
     * @return the count of performance analysis timers.
     * @throws NotSupportedException
     * @throws TargetTimeoutException
     * @throws NotReadyException
     */
	public int getPerformanceTimerCount() throws NotSupportedException, NotReadyException, TargetTimeoutException;
	
	/**
	 * This method returns performance analysis result specified number
	 * 
	 * @param timerNumber  performance analysis number specified.
	 * @see ITimerResult
     * @throws NotSupportedException
     * @throws TargetTimeoutException
     * @throws NotReadyException
	 */
	public ITimerResult getPerformanceTimerResult(int timerNumber)throws NotSupportedException, NotReadyException, TargetTimeoutException;
	
	/**
	 * This method returns the specified performance timer (This API gets the settings of the performance analysis)
	 * 
	 * @param timerNumber  performance analysis number specified.
	 * @see ITimerDetails
     * @throws NotSupportedException
     * @throws TargetTimeoutException
     * @throws NotReadyException
	 */
	public ITimerDetails getPerformanceTimerModes(int timerNumber)throws NotSupportedException, NotReadyException, TargetTimeoutException;
	
	/**
	 * This method defines the specified performance timers (This API performs the settings of the performance analysis)
	 * 
	 * @param timerDetails  ITimerDetails list to setPerformanceTimerMode.
	 * @see ITimerDetails
     * @throws TargetTimeoutException
	 */
	public void setPerformanceTimerMode(ITimerDetails timerDetails)throws TargetTimeoutException;
	
	/**
	 * This method clears a performance timer
	 * 
	 * Parameters:
     * @param timerNums [0] Clears Timer 0 selection
     * <br>[1] Clears Timer 1 selection
     * <br>[2] Clears Timer 2 selection
	 */
	public void clearPerformanceTimer(int timerNum);
	
	/**
	 * Set profile information into the ADM. This list must be sorted would be passed and ADM sorted.<br>
	 * If you want to set the profile data for a target core in a multi-core system, use ITraceData.FunctionProfile, 
	 * and implement the IFunctionProfileData interface to each core.<br>
	 * 
	 * @param functions IFunctionProfileData interface.
	 * @throws TargetTimeoutException
	 */
	public void setFunctions( List<IFunctionProfileData> functions) throws TargetTimeoutException;
	
	/**
	 * Get Profile data
	 * 
	 * If you want to get the profile data for a target core in a multi-core system, use ITraceData.FunctionProfile, 
	 * and implement the IFunctionProfileData interface to each core.
	 * @param function interface.
	 * @return profile function data
	 * @throws NotReadyException 
	 * @throws TargetTimeoutException 
	 * @see IFunctionProfileData
	 */
	public IFunctionProfileData getFunction( IFunctionProfileData function) throws TargetTimeoutException, NotReadyException;
	
	/**
	 * The setting of the fixed range of the addresses to collect data coverage.<br>
	 * If you want to set coverage for a target core in a multi-core system,specify ICoverageData.CoverageMode.
	 * 
	 * @param rangeIndex $0: The address range that you want to set (0 to 3).
	 * @param startAddress1 Specifies the start address of the address range that you want to set.
	 * @param endAddress1 Specifies the end address of the address range that you want to set.
	 * @param enableAll 
	 * @param startAddress2 
	 * @param endAddress2 
	 * @param startAddress3 
	 * @param endAddress3 
	 * @param startAddress4 
	 * @param endAddress4 
	 * @throws TargetTimeoutException 
	 */
	public void setCoverageRanges(int rangeIndex, String startAddress1, String endAddress1, boolean enableAll,
									String startAddress2, String endAddress2, boolean enableAll2,
									String startAddress3, String endAddress3, boolean enableAll3, 
									String startAddress4, String endAddress4, boolean enableAll4) throws TargetTimeoutException;
	
    /**
     * Deletes profile information in a specified range from the ADM.
     * If you want to set coverage for a target core in a multi-core system, specify ICoverageData.CoverageMode.
     * 
	 * @param deleteAll
	 * @throws NotReadyException 
     * @throws TargetTimeoutException
     */
    public void clearFunctions(boolean deleteAll) throws TargetTimeoutException, NotReadyException;

	 /**
	  * Acquires and returns coverage data block for a range of addresses, depending on the scale of the coverage data.<br>
	  * 
	  * @param startAddress start address.
     * @param endAddress finish address.
     * @return the coverage data block for the addressed range.
     * @throws NotSupportedException
     * @throws TargetTimeoutException
     * @throws NotReadyException 
	  */
	 public CoverageDataInfo getCoverageDataBlock(long startAddress, long endAddress) throws NotSupportedException, TargetTimeoutException, NotReadyException;
	 
	    /**
	     * Acquires and returns coverage data for a range of addresses. TraceDataType and dataSizeMode are valid in data coverage.
		 * @param startAddress start address.
	     * @param endAddress finish address.
	     * @param dataType TraceDataType.
	     * @param byteSize CoverageByteSize
	     * @return the coverage data for the addressed range.
	     * @throws NotSupportedException
	     * @throws TargetTimeoutException
	     */
	 public IAnalysisData.ICoverageData getCoverageDataSimple(long startAddress, long endAddress, IAnalysisData.CoverageDataType dataType, IAnalysisData.CoverageByteSize byteSize)throws NotSupportedException, TargetTimeoutException, NotReadyException;
	 
	 /**
	  * Resets the coverage manager.
	  */
	 public void resetCoverageManager();
	 
	 /**
	  * Enable/Disable profile settings
	  * 
	  * @param enable boolean true/false
	  * @throws TargetTimeoutException
	  */
	 public void profileEnable(boolean enable)throws TargetTimeoutException;
	 
	 /**
	  * Enable/Disable coverage settings
	  * 
	  * @param enable boolean true/false
	  * @throws TargetTimeoutException
	  */
	 public void coverageEnable(boolean enable)throws TargetTimeoutException;
	 
	 /**
	  * Enable/Disable performance analysis settings
	  * 
	  * @param enable boolean true/false
       * @throws TargetTimeoutException
	  */
	 public void performanceAnalysisEnable(boolean enable)throws TargetTimeoutException;
	 
     /**
      * Check if setCoverageMode exists
      *
      * @throws NotSupportedException
      * @throws TargetTimeoutException
      * @throws NotReadyException
      * @return true if coverage exists.
      */
     public boolean queryFeatureCoverageSupport(String coreName, IAnalysisData.CoverageFeature feature) throws NotSupportedException, TargetTimeoutException, NotReadyException;
     
     /**
      * This method returns the list of performance analysis event ID
      *
      * @param coreName the name of target core
      * @return the list of performance analysis event ID.
      * @throws NotSupportedException
      * @throws TargetTimeoutException
      */
      public List<String> getPerformanceEventID(String coreNAme) throws NotSupportedException, NotReadyException, TargetTimeoutException;
      
      /**
       * This method returns performance analysis result multi-Core message specified number
       * 
       * @param coreName the name of target core
       * @param timerNumber performance analysis number specified.
       * @see ITimerResult
       * @throws NotSupportedException
       * @throws TargetTimeoutException
       * @throws NotReadyException
 	   */
 	public ITimerResult getPerformanceTimerResult(String coreName, int timerNumber)throws NotSupportedException, NotReadyException, TargetTimeoutException;
 	
 	/**
 	 * This method returns the specified performance timer (This API gets the settings of the performance analysis)
 	 * 
 	 * @param coreName the name of target core
 	 * @param timerNumber  performance analysis number specified.
 	 * @see ITimerDetails
     * @throws NotSupportedException
     * @throws TargetTimeoutException
     * @throws NotReadyException
 	 */
 	public ITimerDetails getPerformanceTimerModes(String coreName, int timerNumber)throws NotSupportedException, NotReadyException, TargetTimeoutException;
 	
	/**
	 * This method defines the specified performance timers (This API performs the settings of the performance analysis)
	 * 
	 * @param coreName the name of target core.
	 * @param timerDetails ITimerDetails list to setPerformanceTimerMode.
	 * @see ITimerDetails
	 * @throws NotSupportedException
     * @throws TargetTimeoutException
     * @throws NotReadyException
	 */
	public void setPerformanceEventID(String coreName, ITimerDetails timerDetails)throws NotSupportedException, NotReadyException, TargetTimeoutException;
	
	/**
	 * Check if Performance Analysis Monitor support.
	 * @return the count of performance analysis timers.
	 * @param coreName the name of target core
	 * @throws NotReadyException 
	 * @throws TargetTimeoutException 
	 * @throws NotSupportedException 
	 */
	public int getPerformanceTimerCount(String coreName)
			throws NotSupportedException, NotReadyException, TargetTimeoutException; 
	
	/**
	 * This is to set up the PMU.
	 * 
	 * @param coreName the name of the core targeted.
	 * @param dataAddress the address in which the data to be written.
	 * @param dataValue the value that will be written at the address dataAddress.
	 * @throws NotSupportedException
	 * @throws TargetTimeoutException
	 * @throws NotReadyException
	 */
	public void setPMUSetting(String coreName, String dataAddress, String dataValue)
			throws NotSupportedException, NotReadyException, TargetTimeoutException;
	
	/**
	 * This is to enable or disable the PMU.
	 * 
	 * @param enable Enable or Disable the PMU
	 * @throws TargetTimeoutException
	 */
	public void setPmuEnable(boolean enable) throws TargetTimeoutException;
}
