/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.launching.ServicesLaunchSequence): makes the
 * services of a GDB session through the launch's services factory and starts them one after the other
 * (back end, command control, processes, memory, run control, registers, expressions, breakpoints, breakpoints
 * manager, focus synchronizer, hardware and OS). A service the factory does not make is skipped. Only the
 * members that are called. */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRegisters;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.internal.service.IGDBFocusSynchronizer;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.IGDBHardwareAndOS;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;

public class ServicesLaunchSequence extends Sequence {

	private static final Class<?>[] SERVICES = { IGDBBackend.class, ICommandControl.class, IProcesses.class,
			IMemory.class, IRunControl.class, IRegisters.class, IExpressions.class, IBreakpoints.class,
			MIBreakpointsManager.class, IGDBFocusSynchronizer.class, IGDBHardwareAndOS.class };

	private final DsfSession fSession;
	private final GdbLaunch fLaunch;

	public ServicesLaunchSequence(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
		super(session.getExecutor(), pm, "Initializing debugger services", "Aborting debugger services initialization"); //$NON-NLS-1$ //$NON-NLS-2$
		fSession = session;
		fLaunch = launch;
	}

	@Override
	public Step[] getSteps() {
		List<Step> steps = new ArrayList<>();
		for (Class<?> serviceClass : SERVICES) {
			steps.add(new Step() {
				@Override
				public void execute(RequestMonitor requestMonitor) {
					IDsfDebugServicesFactory factory = fLaunch.getServiceFactory();
					Object service = factory == null ? null
							: factory.createService(serviceClass, fSession, fLaunch.getLaunchConfiguration());
					if (service instanceof AbstractDsfService dsfService) {
						dsfService.initialize(requestMonitor);
					} else {
						requestMonitor.done();
					}
				}
			});
		}
		return steps.toArray(new Step[0]);
	}
}
