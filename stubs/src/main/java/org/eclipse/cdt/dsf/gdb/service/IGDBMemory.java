/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service.IGDBMemory): the memory service that
 * learns the target's address size and endianness. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IMemory;

public interface IGDBMemory extends IMemory {

	/** Reads what the memory service needs to know of the memory context (address size, endianness). */
	void initializeMemoryData(IMemoryDMContext ctx, RequestMonitor rm);
}
