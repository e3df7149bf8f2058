package com.velrator.cdt.launch.dsf.gdbremote.service.command;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.launch.dsf.gdbremote.GdbRemoteDSFinalLaunchSequence_7_2;
import com.velrator.cdt.launch.dsf.gdbremote.ReGdbRemoteDSFinalLaunchSequence_7_2;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_2;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The Class ReGDBControl_7_2.
 */
@SuppressWarnings({"restriction", "deprecation"})

public class ReGDBControl_7_2 extends GDBControl_7_2 {

	/** The launch config. */
	private ILaunchConfiguration launchConfig;

	/**
	 * Instantiates a new re GDB control_7_2.
	 * 
	 * @param session
	 * @param config
	 * @param factory 
	 */
	public ReGDBControl_7_2(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		// The configuration is retained because the sequence type is read from it during
		// initialization.
		super(session, config, factory);
		this.launchConfig = config;
	}

	@Override
	protected Sequence getCompleteInitializationSequence(Map<String, Object> atts, RequestMonitorWithProgress rm) {
		// This default stays in effect if reading the attribute throws.
		String launchSeqType = "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer";
		try {
			// An unset attribute returns the same default, which picks the Velrator sequence.
			launchSeqType = launchConfig.getAttribute("com.velrator.cdt.launch.dsf.launchSeqType", "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer");
		} catch (CoreException ex) {
			// The error is logged only, and initialization continues with the default.
			RCCorePlugin.logException(ex);
		}
		// Only the exact generic type string picks the generic sequence; everything else gets the
		// Velrator one.
		if ("com.velrator.cdt.launch.dsf.launchSequence.genericGdbServer".equals(launchSeqType)) {
			return new GdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm);
		} else {
			return new ReGdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm);
		}
	}
}
