/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): GDBHardwareAndOS. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/** The CPUs and cores of the target. Subclasses tell which there are. */
public abstract class GDBHardwareAndOS extends AbstractDsfService implements IGDBHardwareAndOS2 {
	private static final class IdContext extends AbstractDMContext implements ICPUDMContext, ICoreDMContext {
		private final String fId;

		IdContext(String sessionId, IDMContext parent, String id) {
			super(sessionId, new IDMContext[] { parent });
			fId = id;
		}

		@Override
		public String getId() {
			return fId;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && fId.equals(((IdContext) obj).fId);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fId.hashCode();
		}
	}

	public GDBHardwareAndOS(DsfSession session) {
		super(session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor requestMonitor) {
		super.initialize(requestMonitor);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Always fails in this stub, and getCores below does the same. CDT's service reads the CPUs
	 * and cores of the target instead.
	 */
	@Override
	public void getCPUs(IHardwareTargetDMContext dmc, DataRequestMonitor<ICPUDMContext[]> rm) {
		rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "No CPU information")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void getCores(IDMContext dmc, DataRequestMonitor<ICoreDMContext[]> rm) {
		rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "No core information")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public ICPUDMContext createCPUContext(IHardwareTargetDMContext targetDmc, String cpuId) {
		return new IdContext(getSession().getId(), targetDmc, cpuId);
	}

	@Override
	public ICoreDMContext createCoreContext(ICPUDMContext cpuDmc, String coreId) {
		return new IdContext(getSession().getId(), cpuDmc, coreId);
	}
}

