package com.velrator.cdt.debug.adm;

/**
 * 
 * Interface for the Bus Monitor
 * 
 */
public interface IBusMonitor extends IAdmUtils {
	/**
	 * This method is used in QoS connectivity and will
	 * clear the data in the system memory.
	 *
	 * @return A booleon value indicating if the method was executed successfully
	 *         (Only available for QoS connectivity)
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean clear() throws TargetTimeoutException;
	
	/**
	 * This method is used in DBSC4 connectivity and will
	 * clear the data in the system memory.
	 *
	 * @return A booleon value indicating if the method was executed successfully
	 *         (Only available for DBSC4 connectivity)
	 *  
	 * @throws TargetTimeoutException
	 */
	public boolean disable() throws TargetTimeoutException;
	

	/**
	 * This method is used in QoS connectivity and will
	 * enable the data in the system memory to be written to.
	 *
	 * @return A booleon value indicating if the method was executed successfully
	 *         (Only available for QoS connectivity)
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean enable() throws TargetTimeoutException;	
	
	/**
	 * This method returns the status of the overflow flag
	 *
	 * @return A booleon value indicating whether the buffer has
	 * 		   overflowed.
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean getOverFlowFlag() throws TargetTimeoutException;
	
	/**
	 * This method returns the status of wrap around.
	 *
	 * @return A booleon value indicating whether the buffer is allowed
	 * 		   to wrap around.
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean getWrapAround() throws TargetTimeoutException;
	
	/**
	 * This method returns the status of the bus monitor.
	 * 
	 * @return A booleon value indicating if the method was executed successfully
	 * 		   (Only available for DBSC4 connectivity)
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean getStatus() throws TargetTimeoutException;		

	/**
	 * This method initialises the bus monitor.
	 * 
	 * @return A booleon value indicating if the method was executed successfully.
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean initialise() throws TargetTimeoutException;
	
	/**
	 * This method is used in QoS connectivity and will
	 * start reading QoS data from Bus monitor.
	 *
	 * @return A long value indicating if the method was executed successfully
	 *         (Only available for QoS connectivity)
	 *            
	 * @throws TargetTimeoutException
	 */
	public long beginReading() throws TargetTimeoutException;	
	
	/**
	 * This method is used in QoS connectivity and ends reading QoS data
	 * from Bus monitor.
	 *
	 * @return A booleon value indicating if the method was executed successfully
	 *         (Only available for QoS connectivity)
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean endReading() throws TargetTimeoutException;
	
	/**
	 * This method will specify the set up options of the bus monitor.
	 * 
	 * @param address The address of the measurement results storage area.
	 *                Specify a dummy value if monitorMode = DBSC4.
	 * 
	 * @return A booleon value indicating if the method was executed successfully.
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean setSystemAreaAddress(String address) throws TargetTimeoutException;  
		
	
	/** 
	 *  * This method will specify the measurement intervals.<br>
	 * 
	 * @param interval Specify a dummy value if monitorMode = QOS.
	 * 
	 * @return A booleon value indicating if the method was executed successfully.
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean setInterval(String interval) throws TargetTimeoutException;  
		
	/**
	 * This method will set the mode of the bus monitor.
	 * 
	 * @return A booleon value indicating if the method was executed successfully.
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean setMonitorMode(MonitorMode monitorMode) throws TargetTimeoutException;  
		
	/**
	 * This method will set the size of the working area for 4D monitor<br>
	 * 
	 * @param A string indicating the working area.
	 * 
	 * @return A booleon value indicating if the method was executed successfully.
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean setWorkingAreaSize(String size) throws TargetTimeoutException;  
		
	/**
	 * This method will set socket number for 4D monitor<br>
	 * 
	 * @param socketNumber A integer indicating socket number
	 * 
	 * @return A booleon value indicating if the method was executed successfully.
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean setSocketNumber(String socketNumber) throws TargetTimeoutException;  
	
	

	/**
	 * This method will start the bus monitor.
	 * 
	 * @return A booleon value indicating if the method was executed successfully.
	 * 		   (Only available for QoS connectivity)
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean start() throws TargetTimeoutException;		

	/**
	 * This method will stop the bus monitor.
	 * 
	 * @return A booleon value indicating if the method was executed successfully.
	 * 		   (Only available for QoS connectivity)
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean stop() throws TargetTimeoutException;

	/**
	 * This method will get the device information.
	 * 
	 * @return A string value indicating device information.
	 *            
	 * @throws TargetTimeoutException
	 */
	public String getDeviceInfo() throws TargetTimeoutException;

	/**
	 * This method will set the options.
	 * 
	 * @param option 
	 * @param value 
	 * @return A booleon value indicating if the method was executed successfully
	 *            
	 * @throws TargetTimeoutException
	 */
	public boolean setOptions(String option, String value) throws TargetTimeoutException;

	/**
	 * Monitor Mode of Bus Monitor
	 */
	public enum MonitorMode
	{
		/**
		 * The setup methods accept dummy values for settings the chosen mode ignores.
		 */
		QOS,		// QoS
		DBSC4		// 4D
	}
}
