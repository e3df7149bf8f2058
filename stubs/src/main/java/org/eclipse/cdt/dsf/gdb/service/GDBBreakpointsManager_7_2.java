/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): GDBBreakpointsManager_7_2. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class GDBBreakpointsManager_7_2 extends MIBreakpointsManager {
	public GDBBreakpointsManager_7_2(DsfSession session, String debugModelId) {
		super(session, debugModelId);
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}
}

