/*
 * Supplies the DSF services for a GDB debug session by overriding the stock GDB factory, so that
 * most services are built from custom classes. The memory, processes, command-control and
 * run-control choices each compare the GDB version passed to the constructor against fixed
 * thresholds, newest first. The first threshold the version reaches decides the class. The
 * expression and run-control choices also depend on non-stop mode. Some branches hand back to the
 * base factory for older GDB versions or all-stop mode, and the hardware and OS service depends on
 * whether a visualizer bundle is present when it is created.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.dsf.gdb.service.ReBreakpointErrorManager_7_2;
import com.velrator.cdt.dsf.gdb.service.ReGDBMemory;
import com.velrator.cdt.dsf.gdb.service.ReGDBMemory_7_0;
import com.velrator.cdt.dsf.gdb.service.ReGDBMemory_7_6;
import com.velrator.cdt.dsf.gdb.service.ReGDBRegisters;
import com.velrator.cdt.dsf.gdb.service.ReGDBRunControl_7_0_NS;
import com.velrator.cdt.dsf.gdb.service.ReGDBRunControl_7_2_NS;
import com.velrator.cdt.dsf.gdb.service.RealTimeMiExpressions;
import com.velrator.cdt.dsf.gdb.service.VelratorGDBHardwareAndOS;
import com.velrator.cdt.launch.dsf.gdbremote.service.ReGdbRemoteDSFGDBProcesses_7_10;
import com.velrator.cdt.launch.dsf.gdbremote.service.ReGdbRemoteDSFGDBProcesses_7_11;
import com.velrator.cdt.launch.dsf.gdbremote.service.ReGdbRemoteDSFGDBProcesses_7_12;
import com.velrator.cdt.launch.dsf.gdbremote.service.ReGdbRemoteDSFGDBProcesses_7_2_1;
import com.velrator.cdt.launch.dsf.gdbremote.service.ReGdbRemoteDSFGDBProcesses_7_4;
import com.velrator.cdt.launch.dsf.gdbremote.service.command.ReGDBControl;
import com.velrator.cdt.launch.dsf.gdbremote.service.command.ReGDBControl_7_0;
import com.velrator.cdt.launch.dsf.gdbremote.service.command.ReGDBControl_7_12;
import com.velrator.cdt.launch.dsf.gdbremote.service.command.ReGDBControl_7_2;
import com.velrator.cdt.launch.dsf.gdbremote.service.command.ReGDBControl_7_4;
import com.velrator.cdt.launch.dsf.gdbremote.service.command.ReGDBControl_7_7;

import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRegisters;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.internal.service.GDBFocusSynchronizer;
import org.eclipse.cdt.dsf.gdb.internal.service.IGDBFocusSynchronizer;
import org.eclipse.cdt.dsf.gdb.service.GDBPatternMatchingExpressions;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_3;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.IGDBHardwareAndOS;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.mi.service.IMIExpressions;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.MIExpressions;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.Bundle;

@SuppressWarnings("restriction")
public class VelratorHardwareGdbDebugServicesFactory extends GdbDebugServicesFactory {

	@Override
	protected MIBreakpointsManager createBreakpointManagerService(DsfSession session) {
		// The breakpoint manager is built for every GDB version with no version check. The string
		// is passed as the debug model id that the MIBreakpointsManager constructor takes.
		return new ReBreakpointErrorManager_7_2(session, "org.eclipse.cdt.debug.core"); //$NON-NLS-1$
	}

	public VelratorHardwareGdbDebugServicesFactory(String version, ILaunchConfiguration config) {
		// The base factory keeps the version string, and every compareVersionWith call in this
		// class is measured against it.
		super(version, config);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public <V> V createService(Class<V> clazz, DsfSession session,
			Object... optionalArguments) {
		// Adds nothing to the base lookup. The cast is unchecked, so a wrong type shows up only
		// where the caller uses the result.
		Object obj = super.createService(clazz, session, optionalArguments);
		return (V) (obj);
	}

	@Override
	protected IExpressions createExpressionService(DsfSession session) {
		IMIExpressions miExpressions = null;
		// Only the inner MI service depends on non-stop mode. In both cases it is wrapped in
		// GDBPatternMatchingExpressions, and that wrapper is the service returned.
		if (getIsNonStopMode()) {
			miExpressions = new RealTimeMiExpressions(session);
		} else {
			miExpressions = new MIExpressions(session);
		}
		return new GDBPatternMatchingExpressions(session, miExpressions);
	}

	@Override
	protected IMemory createMemoryService(DsfSession session) {
		// compareVersionWith gives zero or more when the session's version is at or above the
		// threshold. Example: 7.6 passes the first test and gets ReGDBMemory_7_6, 7.2 fails it and
		// gets ReGDBMemory_7_0, and 6.8 falls through to ReGDBMemory.
		if (compareVersionWith("7.5.50") >= 0) { //$NON-NLS-1$
			return new ReGDBMemory_7_6(session);
		}
		else if (compareVersionWith("7.0") >= 0) { //$NON-NLS-1$
			return new ReGDBMemory_7_0(session);
		} else {
			return new ReGDBMemory(session);
		}
	}

	@Override
	protected IProcesses createProcessesService(DsfSession session) {
		// The tests run newest first, so reordering them would let a lower threshold capture newer
		// versions. Example: 7.11.1 fails the 7.12 test and gets the 7.11 class. The 7.3 range
		// uses the stock GDBProcesses_7_3, and anything below 7.2.1 gets the base factory's
		// choice.
		if (compareVersionWith("7.12") >= 0) { //$NON-NLS-1$
			return new ReGdbRemoteDSFGDBProcesses_7_12(session);
		} else if (compareVersionWith("7.11") >= 0) { //$NON-NLS-1$
			return new ReGdbRemoteDSFGDBProcesses_7_11(session);
		} else if (compareVersionWith("7.10") >= 0) { //$NON-NLS-1$
			return new ReGdbRemoteDSFGDBProcesses_7_10(session);
		} else if (compareVersionWith("7.4") >= 0) { //$NON-NLS-1$
			return new ReGdbRemoteDSFGDBProcesses_7_4(session);
		} else if (compareVersionWith("7.3") >= 0) { //$NON-NLS-1$
			return new GDBProcesses_7_3(session);
		} else if (compareVersionWith("7.2.1") >= 0) { //$NON-NLS-1$
			return new ReGdbRemoteDSFGDBProcesses_7_2_1(session);
		} else {
			return super.createProcessesService(session);
		}
	}

	@Override
	protected IRegisters createRegistersService(DsfSession session) {
		// One register service is used for all GDB versions.
		return new ReGDBRegisters(session);
	}

	@Override
	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		// Every version from 6.8 up gets CommandFactory_6_8, and only the 7.12 control also
		// receives the version string. Below 6.8 the plain CommandFactory is used. Example: 7.5
		// fails the 7.12 and 7.7 tests, passes 7.4, and gets ReGDBControl_7_4.
		if (compareVersionWith("7.12") >= 0) { //$NON-NLS-1$
			return new ReGDBControl_7_12(session, config, getVersion(), new CommandFactory_6_8());
		} else if (compareVersionWith("7.7") >= 0) { //$NON-NLS-1$
			return new ReGDBControl_7_7(session, config, new CommandFactory_6_8());
		} else if (compareVersionWith("7.4") >= 0) { //$NON-NLS-1$
			return new ReGDBControl_7_4(session, config, new CommandFactory_6_8());
		} else if (compareVersionWith("7.2") >= 0) { //$NON-NLS-1$
			return new ReGDBControl_7_2(session, config, new CommandFactory_6_8());
		} else if (compareVersionWith("7.0") >= 0) { //$NON-NLS-1$
			return new ReGDBControl_7_0(session, config, new CommandFactory_6_8());
		} else {
			if (compareVersionWith("6.8") >= 0) { //$NON-NLS-1$
				return new ReGDBControl(session, config, new CommandFactory_6_8());
			} else {
				return new ReGDBControl(session, config, new CommandFactory());
			}
		}
	}

	@Override
	protected IRunControl createRunControlService(DsfSession session) {
		// All-stop sessions take the base factory's service for any version. In non-stop mode, any
		// version below 7.2, including those below 7.0, gets ReGDBRunControl_7_0_NS.
		if (getIsNonStopMode()) {
			if (compareVersionWith("7.2") >= 0) {        //$NON-NLS-1$
				return new ReGDBRunControl_7_2_NS(session);
			} else {
				return new ReGDBRunControl_7_0_NS(session);
			}
		} else {
			return super.createRunControlService(session);
		}
	}

	@Override
	protected IGDBFocusSynchronizer createFocusSynchronizerService(DsfSession session) {
		// The anonymous subclass empties eventReceived, so output handed to this synchronizer
		// through that method is dropped instead of being processed by the base class.
		return new GDBFocusSynchronizer(session) {
			@Override
			public void eventReceived(Object output) {
				// Do nothing.
			}
		};
	}

	/**
	 * The bundle check runs on each call, so the choice reflects the platform state at the moment
	 * the service is created.
	 */
	@Override
	protected IGDBHardwareAndOS createHardwareAndOSService(DsfSession session, ILaunchConfiguration config) {
		// Visualizer
		if (isVisualizerInstalled()) {
			return new VelratorGDBHardwareAndOS(session);
		} else {
			return super.createHardwareAndOSService(session, config);
		}
	}

	/**
	 * Checks whether the visualizer plugin is installed.
	 */
	private boolean isVisualizerInstalled() {
		// Platform.getBundle returns null when no matching bundle is found, so a non-null result
		// counts as installed.
		Bundle targetBundle = Platform.getBundle("org.eclipse.cdt.visualizer.ui"); //$NON-NLS-1$
		if (targetBundle != null) {
			return true;
		} else {
			return false;
		}
	}

}
