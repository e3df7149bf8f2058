package com.velrator.cdt.launch.dsf.gdbsim;

import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.reload.GdbReloadListener;
import com.velrator.cdt.launch.dsf.ui.DebugLaunchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.gdb.internal.memory.GdbMemoryBlockRetrieval;
import org.eclipse.cdt.dsf.gdb.service.DebugNewProcessSequence_7_2;
import org.eclipse.cdt.dsf.gdb.service.IGDBMemory;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IMemoryBlockRetrieval;

/**
 * This version of the launch sequence is passed the binary file name from the
 * launch configuration and downloads it to the simulator.
 *
 */
@SuppressWarnings("restriction")
public class GdbSimDSFDebugNewProcessSequence_7_2 extends DebugNewProcessSequence_7_2
{
	private IGDBControl fGdbControl;
	private String fBinaryName;
	private String fSessionId;
	private DsfServicesTracker fTracker;

	/**
	 * Calls the equivalent constructor of DebugNewProcessSequence_7_2.
	 * @param executor an instance of <code>DsfExecutor</code>
	 * @param dmc an instance of <code>IDMContext</code>
	 * @param file the name of the binary executable file to be downloaded to the target
	 * @param attributes the launch configuration attributes
	 * @param rm request monitor
	 */
	public GdbSimDSFDebugNewProcessSequence_7_2(DsfExecutor executor, boolean isInitial, IDMContext dmc, String file,
			Map<String, Object> attributes, DataRequestMonitor<IDMContext> rm)
	{
		super(executor, isInitial, dmc, file, attributes, rm);

		fSessionId = dmc.getSessionId();
		fBinaryName = file;
	}

	/**
	 * Adds process execution sequence steps to those of the base class.
	 * @see DebugNewProcessSequence_7_2.getExecutionOrder(String).
	 */
	@Override
	protected String[] getExecutionOrder(String group)
	{
		// Only the top-level group is extended; any other group yields null, so the base class's
		// step lists for those groups are not used here.
		if ("GROUP_TOP_LEVEL".equals(group)) {
			List<String> orderList = new ArrayList<String>(Arrays.asList(super.getExecutionOrder("GROUP_TOP_LEVEL")));
			// The init step must follow stepInitializeBaseSequence because later steps use
			// fGdbControl and fTracker that it sets up.
			orderList.add(orderList.indexOf("stepInitializeBaseSequence") + 1, "stepInitializeGdbSimDSFDebugNewProcessSequence_7_2");
			// Connection to the simulator is placed after the arguments are set, and download
			// right after connection, since the target must exist before loading.
			orderList.add(orderList.indexOf("stepSetArguments") + 1, "stepGdbSimDSFConnection");
			orderList.add(orderList.indexOf("stepGdbSimDSFConnection") + 1, "stepGdbSimDSFDownload");
			// Add memory initialization if the base sequence doesn't include it
			if (!orderList.contains("stepInitializeMemory")) {
				// Memory data is read only once the program has been run, i.e. after the download
				// has filled target memory.
				orderList.add(orderList.indexOf("stepRunProgram") + 1, "stepInitializeMemory");
			}
			return orderList.toArray(new String[orderList.size()]);
		}

		return null;
	}

	/**
	 * Performed after base class initialization.
	 * Obtains the DSF GDB control service.
	 * Disables memory management provided by CDT by default.
	 * @param rm the request monitor
	 */
	@ReflectionSequence.Execute
	public void stepInitializeGdbSimDSFDebugNewProcessSequence_7_2(RequestMonitor rm) {
		// fTracker is kept in a field and reused by stepInitializeMemory.
		fTracker = new DsfServicesTracker(Activator.getBundleContext(), fSessionId);
		fGdbControl = fTracker.getService(IGDBControl.class);
		// Without the control service every later step would fail, so the sequence is aborted here
		// with an error status.
		if (fGdbControl == null) {
			rm.setStatus(new Status(
					IStatus.ERROR,
					"com.velrator.cdt.launch.dsf",
					10005, "Cannot obtain GDBControl service", null)); //$NON-NLS-1$
			fTracker.dispose();
			fTracker = null;
			rm.done();
			return;
		}
		try {
			// Prevent the addition of memory adapters provided by CDT, e.g. used by Memory view.
			DsfSession session = DsfSession.getSession(fSessionId);
			ILaunch launch = session.getModelAdapter(ILaunch.class);
			IMemoryBlockRetrieval retrieval = new GdbMemoryBlockRetrieval("org.eclipse.cdt.dsf.gdb", launch.getLaunchConfiguration(), session);
			DebugLaunchUtils.unregisterCMemoryAdapters(retrieval);
		}
		catch (DebugException e) {
			// A failure to unregister the memory adapters is reported but does not stop rm from
			// completing below.
			rm.setStatus(new Status(
					IStatus.ERROR,
					"com.velrator.cdt.launch.dsf",
					-1,
					"Cannot configure memory adapter", e)); //$NON-NLS-1$
			fTracker.dispose();
			fTracker = null;
		}

		rm.done();
	}

	@ReflectionSequence.RollBack("stepInitializeGdbSimDSFDebugNewProcessSequence_7_2")
	public void rollBackInitializeGdbSimDSFDebugNewProcessSequence_7_2(RequestMonitor rm) {
		if (fTracker != null) fTracker.dispose();
		fTracker = null;
		rm.done();
	}

	@Override
	@ReflectionSequence.Execute
	public void stepCleanupBaseSequence(RequestMonitor rm) {
		fTracker.dispose();
		fTracker = null;
		super.stepCleanupBaseSequence(rm);
	}

	/**
	 * Issue MI command to connect to the simulator.
	 * @param rm the request monitor
	 */
	@ReflectionSequence.Execute
	public void stepGdbSimDSFConnection(RequestMonitor rm) {
		// The simulator target is selected with the single argument "sim".
		fGdbControl.queueCommand(
				fGdbControl.getCommandFactory().createMITargetSelect(fGdbControl.getContext(), new String[] { "sim" }), //$NON-NLS-1$
				new DataRequestMonitor(getExecutor(), rm));
	}

	/**
	 * Issue MI command to download the executable file to the target.
	 * Attach listener to reload executable on request.
	 * @param rm the request monitor
	 */
	@ReflectionSequence.Execute
	public void stepGdbSimDSFDownload(RequestMonitor rm) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// getFileForLocation returns null when the binary lies outside the workspace; then no
		// reload listener is attached but the download still happens.
		IFile imageFile = workspace.getRoot().getFileForLocation(new Path(fBinaryName));
		if (imageFile != null)
		{
			GdbReloadListener listener = new GdbReloadListener(fGdbControl, imageFile);
			listener.init();
		}

		fGdbControl.queueCommand(
				fGdbControl.getCommandFactory().createMITargetDownload(fGdbControl.getContext()),
				new DataRequestMonitor(getExecutor(), rm));
	}

	/**
	 * Performed after the program is run, so after download of the executable file
	 * to the target.
	 * Initializes the memory data of the memory service, if available.
	 * @param rm the request monitor
	 */
	@ReflectionSequence.Execute
	public void stepInitializeMemory(RequestMonitor rm) {
		IGDBMemory memory = (IGDBMemory)fTracker.getService(IGDBMemory.class);
		IMemory.IMemoryDMContext memContext = (IMemory.IMemoryDMContext)DMContexts.getAncestorOfType(getContainerContext(), IMemory.IMemoryDMContext.class);
		// Either missing piece makes initialization a no-op that still completes rm, so the
		// sequence continues.
		if (memory == null || memContext == null) {
			rm.done();
		}
		else {
			memory.initializeMemoryData(memContext, rm);
		}
	}
}
