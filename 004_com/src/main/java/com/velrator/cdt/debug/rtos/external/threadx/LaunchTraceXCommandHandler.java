/*
 * Launch command bound to the shared TraceX tool description.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

public class LaunchTraceXCommandHandler extends AbstractThreadXLaunchCommandHandler {

	@Override
	protected IToolInfo getToolInfo() {
		return TraceXToolInfo.INSTANCE;
	}

}
