/* Stand-in for Eclipse CDT's DSF/GDB-MI memory service (org.eclipse.cdt.dsf.mi.service.MIMemory): memory is
 * read by GDB, a host program that is not rebuilt here, so every read ends with an error status. Only the
 * members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import java.util.Hashtable;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.MemoryByte;
import org.osgi.framework.BundleContext;

public class MIMemory extends AbstractDsfService implements IMemory {

	public MIMemory(DsfSession session) {
		super(session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		super.initialize(new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				register(registeredNames(), new Hashtable<String, Object>());
				rm.done();
			}
		});
	}

	/** The service names the service is registered under. */
	protected String[] registeredNames() {
		return new String[] { IMemory.class.getName(), MIMemory.class.getName() };
	}

	@Override
	public void getMemory(IMemoryDMContext memoryDMC, IAddress address, long offset, int wordSize, int count,
			DataRequestMonitor<MemoryByte[]> rm) {
		rm.done(new Status(IStatus.ERROR, GdbPlugin.PLUGIN_ID, "No GDB back end reads the memory")); //$NON-NLS-1$
	}
}
