/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory): makes the
 * services of a GDB session by the type asked for, each by the GDB version; the run control is an all-stop one.
 * Registers and hardware and OS services are not made here; a subclass may make them. Only the members that
 * are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRegisters;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.internal.service.GDBFocusSynchronizer;
import org.eclipse.cdt.dsf.gdb.internal.service.IGDBFocusSynchronizer;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_0;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_12;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_2;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_4;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_7;
import org.eclipse.cdt.dsf.mi.service.MIBreakpoints;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.MIExpressions;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GdbDebugServicesFactory implements IDsfDebugServicesFactory {

	private static final String DEBUG_MODEL_ID = "org.eclipse.cdt.debug.core"; //$NON-NLS-1$

	private final String fVersion;
	private final ILaunchConfiguration fConfiguration;
	private final boolean fIsNonStop;

	public GdbDebugServicesFactory(String version, ILaunchConfiguration config) {
		fVersion = version == null ? "" : version; //$NON-NLS-1$
		fConfiguration = config;
		boolean nonStop = LaunchUtils.getIsNonStopModeDefault();
		if (config != null) {
			try {
				nonStop = config.getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", nonStop); //$NON-NLS-1$
			} catch (CoreException e) {
				// keep the default
			}
		}
		fIsNonStop = nonStop;
	}

	public String getVersion() {
		return fVersion;
	}

	/** Below 0 when the GDB version is older than the given one, 0 when equal, above 0 when newer. */
	protected int compareVersionWith(String version) {
		return LaunchUtils.compareVersions(fVersion, version);
	}

	protected boolean getIsNonStopMode() {
		return fIsNonStop;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		ILaunchConfiguration config = fConfiguration;
		for (Object arg : optionalArguments) {
			if (arg instanceof ILaunchConfiguration c) {
				config = c;
			}
		}
		Object service = null;
		if (MIBreakpointsManager.class.isAssignableFrom(clazz)) {
			service = createBreakpointManagerService(session);
		} else if (IGDBBackend.class.isAssignableFrom(clazz)) {
			service = createBackendService(session, config);
		} else if (ICommandControl.class.isAssignableFrom(clazz)) {
			service = createCommandControl(session, config);
		} else if (IProcesses.class.isAssignableFrom(clazz)) {
			service = createProcessesService(session);
		} else if (IMemory.class.isAssignableFrom(clazz)) {
			service = createMemoryService(session);
		} else if (IRunControl.class.isAssignableFrom(clazz)) {
			service = createRunControlService(session);
		} else if (IRegisters.class.isAssignableFrom(clazz)) {
			service = createRegistersService(session);
		} else if (IExpressions.class.isAssignableFrom(clazz)) {
			service = createExpressionService(session);
		} else if (IBreakpoints.class.isAssignableFrom(clazz)) {
			service = createBreakpointService(session);
		} else if (IGDBFocusSynchronizer.class.isAssignableFrom(clazz)) {
			service = createFocusSynchronizerService(session);
		} else if (IGDBHardwareAndOS.class.isAssignableFrom(clazz)) {
			service = createHardwareAndOSService(session, config);
		}
		return (V) service;
	}

	protected IGDBBackend createBackendService(DsfSession session, ILaunchConfiguration config) {
		return new GDBBackend(session, config);
	}

	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		if (compareVersionWith("7.12") >= 0) { //$NON-NLS-1$
			return new GDBControl_7_12(session, config, new CommandFactory_6_8());
		} else if (compareVersionWith("7.7") >= 0) { //$NON-NLS-1$
			return new GDBControl_7_7(session, config, new CommandFactory_6_8());
		} else if (compareVersionWith("7.4") >= 0) { //$NON-NLS-1$
			return new GDBControl_7_4(session, config, new CommandFactory_6_8());
		} else if (compareVersionWith("7.2") >= 0) { //$NON-NLS-1$
			return new GDBControl_7_2(session, config, new CommandFactory_6_8());
		} else if (compareVersionWith("7.0") >= 0) { //$NON-NLS-1$
			return new GDBControl_7_0(session, config, new CommandFactory_6_8());
		} else if (compareVersionWith("6.8") >= 0) { //$NON-NLS-1$
			return new GDBControl(session, config, new CommandFactory_6_8());
		}
		return new GDBControl(session, config, new CommandFactory());
	}

	protected IProcesses createProcessesService(DsfSession session) {
		// Any GDB at 7.2 or later gets GDBProcesses_7_2 here, while CDT's factory picks a later
		// processes service (7.2.1 up to 7.12) for newer GDBs.
		if (compareVersionWith("7.2") >= 0) { //$NON-NLS-1$
			return new GDBProcesses_7_2(session);
		} else if (compareVersionWith("7.1") >= 0) { //$NON-NLS-1$
			return new GDBProcesses_7_1(session);
		}
		return new GDBProcesses_7_0(session);
	}

	protected IMemory createMemoryService(DsfSession session) {
		if (compareVersionWith("7.6") >= 0) { //$NON-NLS-1$
			return new GDBMemory_7_6(session);
		} else if (compareVersionWith("7.0") >= 0) { //$NON-NLS-1$
			return new GDBMemory_7_0(session);
		}
		return new GDBMemory(session);
	}

	/** The all-stop run control (a subclass makes a non-stop one where the launch asks for it). */
	protected IRunControl createRunControlService(DsfSession session) {
		if (compareVersionWith("7.0") >= 0) { //$NON-NLS-1$
			return new GDBRunControl_7_0(session);
		}
		return new GDBRunControl(session);
	}

	protected IRegisters createRegistersService(DsfSession session) {
		// Gives null here, unlike CDT's factory, which makes a GDB registers service.
		return null;
	}

	protected IExpressions createExpressionService(DsfSession session) {
		return new GDBPatternMatchingExpressions(session, new MIExpressions(session));
	}

	protected IBreakpoints createBreakpointService(DsfSession session) {
		if (compareVersionWith("7.4") >= 0) { //$NON-NLS-1$
			return new GDBBreakpoints_7_4(session);
		} else if (compareVersionWith("7.2") >= 0) { //$NON-NLS-1$
			return new GDBBreakpoints_7_2(session);
		} else if (compareVersionWith("7.0") >= 0) { //$NON-NLS-1$
			return new GDBBreakpoints_7_0(session);
		}
		return new MIBreakpoints(session);
	}

	protected MIBreakpointsManager createBreakpointManagerService(DsfSession session) {
		return new GDBBreakpointsManager_7_2(session, DEBUG_MODEL_ID);
	}

	protected IGDBFocusSynchronizer createFocusSynchronizerService(DsfSession session) {
		return new GDBFocusSynchronizer(session);
	}

	protected IGDBHardwareAndOS createHardwareAndOSService(DsfSession session, ILaunchConfiguration config) {
		// Gives null here, unlike CDT's factory, which makes a GDB hardware and OS service.
		return null;
	}
}
