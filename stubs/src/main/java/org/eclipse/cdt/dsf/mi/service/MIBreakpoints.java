/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): MIBreakpoints. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** The breakpoints installed in the back end, by reference. */
public class MIBreakpoints extends AbstractDsfService implements IBreakpoints {
	/** A breakpoint of the back end, named by its reference (GDB's number). */
	public static final class MIBreakpointDMContext extends AbstractDMContext implements IBreakpointDMContext {
		private final String fReference;

		public MIBreakpointDMContext(MIBreakpoints service, IDMContext[] parents, String reference) {
			super(service.getSession().getId(), parents);
			fReference = reference;
		}

		public String getReference() {
			return fReference;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && fReference.equals(((MIBreakpointDMContext) obj).fReference);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fReference.hashCode();
		}

		@Override
		public String toString() {
			return baseToString() + ".reference(" + fReference + ")";
		}
	}

	private final Map<IBreakpointDMContext, MIBreakpointDMData> fBreakpoints = new HashMap<>();

	public MIBreakpoints(DsfSession session) {
		super(session);
	}

	@Override
	protected org.osgi.framework.BundleContext getBundleContext() {
		return org.eclipse.cdt.dsf.gdb.internal.GdbPlugin.getBundleContext();
	}

	/** Registers the service as the session's breakpoints service. */
	@Override
	public void initialize(org.eclipse.cdt.dsf.concurrent.RequestMonitor rm) {
		super.initialize(new org.eclipse.cdt.dsf.concurrent.RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				register(new String[] { IBreakpoints.class.getName(), MIBreakpoints.class.getName() }, new java.util.Hashtable<String, Object>());
				rm.done();
			}
		});
	}

	/** Records what the back end reported for a breakpoint. */
	protected void putBreakpointDMData(IBreakpointDMContext dmc, MIBreakpointDMData data) {
		fBreakpoints.put(dmc, data);
	}

	public void getBreakpointDMData(IBreakpointDMContext dmc, DataRequestMonitor<IBreakpointDMData> drm) {
		MIBreakpointDMData data = fBreakpoints.get(dmc);
		if (data == null) {
			drm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Unknown breakpoint " + dmc)); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		drm.setData(data);
		drm.done();
	}
}

