package com.velrator.cdt.debug.rtos.external.extension;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Extension contract that supplies trace buffer details for a given launch configuration.
 */
public interface IThreadXBufferInfoProvider {
	
	/**
	 * @param config a launch configuration
	 * @return the buffer info for the given configuration
	 */
	public IBufferInfo getBufferInfo(ILaunchConfiguration config);

}
