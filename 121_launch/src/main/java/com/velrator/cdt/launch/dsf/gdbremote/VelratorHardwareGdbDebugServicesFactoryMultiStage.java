package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.launch.dsf.gdbremote.service.command.ReGDBControl_7_12_MultiStage;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The services factory of the multi-stage launch: from GDB 7.12 on, its command control runs the
 * multi-stage final launch sequence; older GDB versions get the services of the base factory.
 */
public class VelratorHardwareGdbDebugServicesFactoryMultiStage extends VelratorHardwareGdbDebugServicesFactory {

	public VelratorHardwareGdbDebugServicesFactoryMultiStage(String version, ILaunchConfiguration config) {
		super(version, config);
	}

	@Override
	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		if (compareVersionWith("7.12") >= 0) { //$NON-NLS-1$
			return new ReGDBControl_7_12_MultiStage(session, config, getVersion(), new CommandFactory_6_8());
		}
		return super.createCommandControl(session, config);
	}
}
