/*
 * Answers a memory-region query for a DSF debug session by turning the session's project into DDSC
 * memory-region data and sending it to GDB. The launch comes from the session, the project from
 * the launch configuration's project attribute, and the DDSC project from adapting that project.
 * For a TrustZone device, the regions from MemRegionReader are joined into one argument string for
 * a monitor command queued on the session's GDB control service. The request monitor is completed
 * by that command, directly for other devices, or with the error status on a CoreException.
 */
package com.velrator.cdt.ddsc.launch;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorQueryMemRegions;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorQueryMemRegionsInfo;
import com.velrator.cdt.launch.dsf.gdbreload.extension.IGdbReloadExtension;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * 
 * <p>
 * DDSC implementation of the IGdbReloadExtension interface
 * </p>
 * <p>
 * When the Smartbundle is present, it provides the memory region information
 * </p>
 *
 */
@SuppressWarnings("restriction")
public class DDSCGdbReloadExtension implements IGdbReloadExtension {

	@Override
	public void queryMemRegionsChanged(DsfSession session, DataRequestMonitor<CLIMonitorQueryMemRegionsInfo> dataRequestMonitor) {

		ILaunch launch = session.getModelAdapter(ILaunch.class);
		// Without a launch there is no configuration to read, so the method stops here after
		// logging.
		if (launch == null) {
			BundleUtils.logError("DDSCGdbReloadExtension : launch not found for session : " + session); //$NON-NLS-1$
			return;
		}

		ILaunchConfiguration launchConfig = launch.getLaunchConfiguration();

		try {

			IProject project = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(launchConfig.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "")); //$NON-NLS-1$ //$NON-NLS-2$

			if (project == null) {
				throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
						"Project retrieved from " + launchConfig.getName() + " using attribute " + //$NON-NLS-1$ //$NON-NLS-2$
								"org.eclipse.cdt.launch.PROJECT_ATTR" + " is null")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
			if (ddscProject == null) {
				throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
						"Unable to adapt " + project.getName() + "to a IDDSCProject")); //$NON-NLS-1$
			}

			// isTZDevice can itself throw a CoreException when the project's FSP version is not
			// installed, and the catch below reports it.
			if (DDSCLaunchUtils.isTZDevice(ddscProject)) {
				MemRegionReader memRegionReader = new MemRegionReader();
				List<MemRegionCommand> memRegionCommands = memRegionReader.getMemRegionCommands(launchConfig, project,
						ddscProject);

				StringBuilder memRegionArgs = new StringBuilder();
				for (MemRegionCommand memRegionCommand : memRegionCommands) {

					// Each region becomes one argument of the form base:size:parent:security
					// passed through DebugOptionUtils.buildArg, for example a FLASH partition
					// gives base:size:FLASH: followed by its security value.
					memRegionArgs.append(DebugOptionUtils.buildArg(memRegionCommand.getBase() + ":" //$NON-NLS-1$
							+ memRegionCommand.getSize() + ":" + memRegionCommand.getParent() //$NON-NLS-1$
							+ ":" + memRegionCommand.getSecurity().getValue())); //$NON-NLS-1$

				}

				/*
				 * Invoke the command at GDB to load the memory regions
				 */

				DsfServicesTracker dsfServicesTracker = new DsfServicesTracker(BundleUtils.getBundle().getBundleContext(),
						session.getId());
				try {
					IGDBControl gdbControl = dsfServicesTracker.getService(IGDBControl.class);
					// The request monitor is handed to the queued command, so its completion comes
					// from GDB's reply rather than from this method.
					gdbControl.queueCommand(new CLIMonitorQueryMemRegions(gdbControl.getContext(), memRegionArgs.toString()),
							dataRequestMonitor);
				} finally {
					// The tracker is disposed whether or not the command is queued.
					dsfServicesTracker.dispose();
				}
			} else {
				// Non-TrustZone devices send no regions, so the monitor is completed at once with
				// its default status.
				dataRequestMonitor.done();
			}

		} catch (CoreException e) {
			// On error, the exception is logged and the monitor is completed with the error status.
			BundleUtils.logException(e);
			dataRequestMonitor.setStatus(e.getStatus());
			dataRequestMonitor.done();
		}

	}

}
