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

	/** Writes count words of wordSize bytes from the buffer at address + offset; no back end writes here. */
	default void setMemory(IMemoryDMContext memoryDMC, IAddress address, long offset, int wordSize, int count,
			byte[] buffer, org.eclipse.cdt.dsf.concurrent.RequestMonitor rm) {
		rm.done(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, "org.eclipse.cdt.dsf", //$NON-NLS-1$
				"No GDB back end writes the memory")); //$NON-NLS-1$
	}
}
