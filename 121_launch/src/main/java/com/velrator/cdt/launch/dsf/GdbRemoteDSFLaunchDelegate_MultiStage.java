/*
 * Specialises the remote GDB launch delegate by swapping in a multi-stage services factory and a
 * multi-stage services launch sequence. The overridden hooks keep all other launch behaviour from
 * the parent delegate.
 */
package com.velrator.cdt.launch.dsf;

import com.velrator.cdt.launch.dsf.gdbremote.GdbRemoteDSFLaunchDelegate;
import com.velrator.cdt.launch.dsf.gdbremote.ReGdbRemoteServicesLaunchSequenceMultiStage;
import com.velrator.cdt.launch.dsf.gdbremote.VelratorHardwareGdbDebugServicesFactoryMultiStage;

import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * 
 * Velrator implementation of {@link GdbLaunchDelegate}.
 * 
 **/
public class GdbRemoteDSFLaunchDelegate_MultiStage extends GdbRemoteDSFLaunchDelegate {

	@Override
	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		// The GDB version and the launch configuration are passed straight through to the
		// multi-stage factory.
		return new VelratorHardwareGdbDebugServicesFactoryMultiStage(version, config);
	}

	@Override
	protected Sequence getServicesSequence(DsfSession session, ILaunch launch, IProgressMonitor rm) {
		// The launch is cast to GdbLaunch, so this hook requires a GdbLaunch.
		return new ReGdbRemoteServicesLaunchSequenceMultiStage(session, (GdbLaunch) launch, rm);
	}
}
