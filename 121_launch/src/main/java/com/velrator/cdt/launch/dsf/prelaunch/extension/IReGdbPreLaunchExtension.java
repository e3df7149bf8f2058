package com.velrator.cdt.launch.dsf.prelaunch.extension;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
* This interface defines the entry point for plugins to provide additional
* pre-launch checks beyond those performed by the ReGdbPreLaunchCheck.
*/
public interface IReGdbPreLaunchExtension {
    /**
    * Check if the given launch configuration can be launched. <b>NOTE:</b><br/>
    * Every extension MUST complete before the launch can proceed!
    * 
    * Therefore, your implementation MUST NOT do any of the following:
    * <ul>
    * <li>Prompt the user for input</li>
    * <li>Trigger work that requires communication with a target (e.g. building
    * an executable image)</li>
    * <li>Run longer than a fraction of a second</li>
    * </ul>
    * 
    * @param configuration 	The configuration being launched.
    * 
    * @return A status containing an OK_STATUS, a CANCEL_STATUS (if this
    * 	extension want to stop the launch without error), or an ERROR_STATUS
    * 	describing the problem
    */
    IStatus preLaunchCheck(ILaunchConfiguration configuration);

}
