/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.launching.FinalLaunchSequence): the reflection
 * sequence that completes a GDB launch once the services run: it finds the command control and processes
 * service, sets non-stop mode, makes the process, then tells the session that the data model is ready. GDB
 * itself, a host program, is not rebuilt here: the command control answers for it. Only the members that are
 * called. */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.datamodel.DataModelInitializedEvent;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_2;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class FinalLaunchSequence extends ReflectionSequence {

	public static final String ATTR_NON_STOP = "org.eclipse.cdt.dsf.gdb.NON_STOP"; //$NON-NLS-1$
	public static final String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$

	private final DsfSession fSession;
	private final Map<String, Object> fAttributes;
	private DsfServicesTracker fTracker;
	private IGDBControl fCommandControl;

	public FinalLaunchSequence(DsfSession session, Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		super(session.getExecutor(), rm.getProgressMonitor(), "Launching debugger session", //$NON-NLS-1$
				"Shutting down debugger session", rm); //$NON-NLS-1$
		fSession = session;
		fAttributes = attributes;
	}

	public DsfSession getSession() {
		return fSession;
	}

	protected Map<String, Object> getAttributes() {
		return fAttributes;
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		if (GROUP_TOP_LEVEL.equals(group)) {
			return new String[] { "stepInitializeFinalLaunchSequence", //$NON-NLS-1$
					"stepSetNonStop", //$NON-NLS-1$
					"stepRemoteConnection", //$NON-NLS-1$
					"stepNewProcess", //$NON-NLS-1$
					"stepDataModelInitializationComplete", //$NON-NLS-1$
					"stepCleanup", //$NON-NLS-1$
			};
		}
		return null;
	}

	@Execute
	public void stepInitializeFinalLaunchSequence(RequestMonitor rm) {
		fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), fSession.getId());
		fCommandControl = fTracker.getService(IGDBControl.class);
		rm.done();
	}

	/** Sends -gdb-set non-stop on when the launch asks for non-stop mode. */
	@Execute
	public void stepSetNonStop(RequestMonitor rm) {
		Object nonStop = fAttributes.get(ATTR_NON_STOP);
		if (fCommandControl != null && Boolean.TRUE.equals(nonStop)) {
			fCommandControl.queueCommand(new MICommand<MIInfo>(fCommandControl.getContext(), "-gdb-set", //$NON-NLS-1$
					new String[] { "non-stop", "on" }), new DataRequestMonitor<MIInfo>(getExecutor(), rm)); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			rm.done();
		}
	}

	@Execute
	public void stepRemoteConnection(RequestMonitor rm) {
		rm.done();
	}

	/** Makes the process of the program to debug. */
	@Execute
	public void stepNewProcess(RequestMonitor rm) {
		IGDBProcesses procService = fTracker.getService(IGDBProcesses.class);
		if (procService instanceof GDBProcesses_7_2 && fCommandControl != null) {
			Object program = fAttributes.get(ATTR_PROGRAM_NAME);
			((GDBProcesses_7_2) procService).debugNewProcess(fCommandControl.getContext(),
					program == null ? "" : program.toString(), fAttributes, //$NON-NLS-1$
					new DataRequestMonitor<IDMContext>(getExecutor(), rm));
		} else {
			rm.done();
		}
	}

	/** Tells the session's listeners that the data model is ready. */
	@Execute
	public void stepDataModelInitializationComplete(RequestMonitor rm) {
		if (fCommandControl != null) {
			fSession.dispatchEvent(new DataModelInitializedEvent(fCommandControl.getContext()), new Hashtable<String, Object>());
		}
		rm.done();
	}

	@Execute
	public void stepCleanup(RequestMonitor rm) {
		fTracker.dispose();
		rm.done();
	}
}
