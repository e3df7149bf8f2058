/*
 * Binds the shared ThreadX update command handling to the TraceX tool description.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

public class UpdateTraceXCommandHandler extends AbstractThreadXUpdateCommandHandler {
	@Override
	protected IToolInfo getToolInfo() {
		return TraceXToolInfo.INSTANCE;
	}
}
