/*
 * Hands the Tracealyzer tool info singleton to the inherited ThreadX update command behaviour.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

public class UpdateTracealyzerCommandHandler extends AbstractThreadXUpdateCommandHandler {

	@Override
	protected IToolInfo getToolInfo() {
		return TracealyzerToolInfo.INSTANCE;
	}
}
