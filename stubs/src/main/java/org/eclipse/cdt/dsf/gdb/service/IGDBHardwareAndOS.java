/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): IGDBHardwareAndOS. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IGDBHardwareAndOS extends IDsfService {
	interface IHardwareTargetDMContext extends IDMContext {
	}

	interface ICPUDMContext extends IDMContext {
		String getId();
	}

	interface ICoreDMContext extends IDMContext {
		String getId();
	}

	void getCPUs(IHardwareTargetDMContext dmc, DataRequestMonitor<ICPUDMContext[]> rm);

	void getCores(IDMContext dmc, DataRequestMonitor<ICoreDMContext[]> rm);

	ICPUDMContext createCPUContext(IHardwareTargetDMContext targetDmc, String cpuId);

	ICoreDMContext createCoreContext(ICPUDMContext cpuDmc, String coreId);
}

