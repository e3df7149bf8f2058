/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IDisassembly. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import java.math.BigInteger;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IDisassembly extends IDsfService {
	interface IDisassemblyDMContext extends IDMContext {
	}

	void getInstructions(IDisassemblyDMContext context, BigInteger startAddress, BigInteger endAddress, DataRequestMonitor<IInstruction[]> drm);

	void getMixedInstructions(IDisassemblyDMContext context, BigInteger startAddress, BigInteger endAddress, DataRequestMonitor<IMixedInstruction[]> drm);

	void getMixedInstructions(IDisassemblyDMContext context, String filename, int linenum, int lines, DataRequestMonitor<IMixedInstruction[]> drm);
}

