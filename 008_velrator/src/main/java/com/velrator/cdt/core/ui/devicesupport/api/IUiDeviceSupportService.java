/*
 * Service contract that builds the device support model while reporting progress to a monitor.
 */
package com.velrator.cdt.core.ui.devicesupport.api;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IUiDeviceSupportService {

	public IDeviceSupportModel getModel(boolean loadCodeAssistTools, IProgressMonitor mon);

}
