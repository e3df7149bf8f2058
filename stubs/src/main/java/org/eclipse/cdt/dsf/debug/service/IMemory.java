/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.debug.service.IMemory: the memory service of
 * a debug session. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.debug.core.model.MemoryByte;

public interface IMemory extends IDsfService {

	/** The context in which memory is read: a process's address space. */
	interface IMemoryDMContext extends IDMContext {
	}

	/** Reads count words of wordSize bytes at address + offset. */
	void getMemory(IMemoryDMContext memoryDMC, IAddress address, long offset, int wordSize, int count,
			DataRequestMonitor<MemoryByte[]> rm);
}
