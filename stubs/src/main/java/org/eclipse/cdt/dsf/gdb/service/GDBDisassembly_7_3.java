/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): GDBDisassembly_7_3. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import java.math.BigInteger;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IDisassembly;
import org.eclipse.cdt.dsf.debug.service.IInstruction;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;

/** The disassembly service of GDB 7.3 and later, which can also give the op-codes. */
public abstract class GDBDisassembly_7_3 extends AbstractDsfService implements IDisassembly {
	public GDBDisassembly_7_3(DsfSession session) {
		super(session);
	}

	public abstract void getInstructions(IDisassemblyDMContext context, BigInteger startAddress, BigInteger endAddress, boolean opCodes, DataRequestMonitor<IInstruction[]> drm);
}

