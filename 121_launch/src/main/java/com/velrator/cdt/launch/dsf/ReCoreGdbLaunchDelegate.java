/*
 * Connects Velrator classes to the DSF GDB launch: each launch object is a GdbLaunchVelrator, the
 * services sequence is a ReGdbRemoteServicesLaunchSequence, and services come from a
 * VelratorHardwareGdbDebugServicesFactory built from the GDB version and the configuration. The
 * base GdbLaunchDelegate calls these overridden hooks while it sets up a debug session.
 */
package com.velrator.cdt.launch.dsf;

import com.velrator.cdt.dsf.gdb.service.GdbLaunchVelrator;
import com.velrator.cdt.launch.dsf.gdbremote.ReGdbRemoteServicesLaunchSequence;
import com.velrator.cdt.launch.dsf.gdbremote.VelratorHardwareGdbDebugServicesFactory;

import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ISourceLocator;

/**
 * Base GDB delegate that plugs in Velrator launch, service factory and launch sequence objects.
 */
public class ReCoreGdbLaunchDelegate extends GdbLaunchDelegate {
    /**
     * Default constructor
     */
    public ReCoreGdbLaunchDelegate() {
        super();
    }

    /**
     * Constructor
     * @param requireCProject
     */
    public ReCoreGdbLaunchDelegate(boolean requireCProject) {
        // The flag is passed straight to the base delegate.
        super(requireCProject);
    }

	@Override
	protected GdbLaunch createGdbLaunch(ILaunchConfiguration configuration, String mode, ISourceLocator locator) throws CoreException {
		// Every launch from this delegate is a GdbLaunchVelrator, which the sequence below relies
		// on.
		return new GdbLaunchVelrator(configuration, mode, locator);
	}
	
	@Override
	protected Sequence getServicesSequence(final DsfSession session, final ILaunch launch, final IProgressMonitor rm) {
		// The cast holds for launches that this delegate created through createGdbLaunch.
		return new ReGdbRemoteServicesLaunchSequence(session, (GdbLaunch) launch, rm);
	}

	@Override
	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		// The factory receives both the GDB version string given by the base delegate and the
		// launch configuration.
		return new VelratorHardwareGdbDebugServicesFactory(version, config);
	}	
}
