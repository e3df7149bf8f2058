package com.velrator.cdt.debug.rtos.external.threadx;

/**
 * Launch command bound to the shared Tracealyzer tool description.
 */
public class LaunchTracealyzerCommandHandler extends AbstractThreadXLaunchCommandHandler {

	@Override
	protected IToolInfo getToolInfo() {
		return TracealyzerToolInfo.INSTANCE;
	}

}
