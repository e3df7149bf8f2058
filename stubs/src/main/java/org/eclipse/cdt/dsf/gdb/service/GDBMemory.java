/* Stand-in for Eclipse CDT's DSF-GDB memory service (org.eclipse.cdt.dsf.gdb.service.GDBMemory): the MI memory
 * service that also reads the memory data of each memory context. No GDB runs behind it. Only the members
 * that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.mi.service.MIMemory;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBMemory extends MIMemory implements IGDBMemory {

	public GDBMemory(DsfSession session) {
		super(session);
	}

	@Override
	protected String[] registeredNames() {
		return new String[] { org.eclipse.cdt.dsf.debug.service.IMemory.class.getName(), MIMemory.class.getName(),
				IGDBMemory.class.getName(), GDBMemory.class.getName() };
	}

	@Override
	public void initializeMemoryData(IMemoryDMContext ctx, RequestMonitor rm) {
		rm.done();
	}
}
