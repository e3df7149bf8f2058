package com.velrator.cdt.debug.adm;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

/**
 * Each suspended query has a blocking form and a DataRequestMonitor form that returns its answer
 * asynchronously.
 */
public interface IAdmHelper
{
	/**
	 * Get the suspended state of the current session.
	 *
	 * @return true when the target is in suspended state.
	 */
	boolean isSuspended();
	
	
	/**
	 * Asynchronously get the suspended state of all threads of the current session.
	 *
	 * @param DataRequestMonitor<Boolean> rm 
	 */
	void isSuspendedAllThreads(DataRequestMonitor<Boolean> rm);

	
	/**
	 * Synchronously get the suspended state of all threads of the current session.
	 *
	 * @return Boolean object.
	 */
	boolean isSuspendedAllThreadsSync();
	
	
	/**
	 * Asynchronously get the suspended state of the current session.
	 *
	 * @param DataRequestMonitor<Boolean> rm 
	 */
	void isSuspended(DataRequestMonitor<Boolean> rm);
	

}
