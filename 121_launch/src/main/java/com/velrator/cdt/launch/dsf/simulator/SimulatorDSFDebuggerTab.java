/*
 * Debugger tab for simulator launches, offering only GDB server contributions whose server id
 * contains ".simulator.".
 */
package com.velrator.cdt.launch.dsf.simulator;

import com.velrator.cdt.launch.dsf.gdbremote.GdbRemoteDSFDebuggerTab;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

public class SimulatorDSFDebuggerTab extends GdbRemoteDSFDebuggerTab {

	@Override
	protected boolean isApplicableGDBServerContribution(GDBServerContribution contrib) {
		return contrib.getServerId().contains(".simulator.");
	}

}
