/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.internal.memory.GdbMemoryBlockRetrieval): the
 * memory block retrieval of a GDB session, for the Memory view. Memory blocks are read through GDB, a host program
 * that is not rebuilt here: asking for a block ends in a DebugException. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.memory;

import org.eclipse.cdt.debug.core.model.provisional.IMemorySpaceAwareMemoryBlockRetrieval;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockExtension;

public class GdbMemoryBlockRetrieval implements IMemorySpaceAwareMemoryBlockRetrieval {

	private final String fModelId;
	private final ILaunchConfiguration fConfiguration;
	private final DsfSession fSession;

	public GdbMemoryBlockRetrieval(String modelId, ILaunchConfiguration config, DsfSession session) throws DebugException {
		fModelId = modelId;
		fConfiguration = config;
		fSession = session;
	}

	@Override
	public boolean supportsStorageRetrieval() {
		return true;
	}

	@Override
	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		throw noMemory();
	}

	@Override
	public IMemoryBlockExtension getExtendedMemoryBlock(String expression, Object context) throws DebugException {
		throw noMemory();
	}

	private DebugException noMemory() {
		return new DebugException(new Status(IStatus.ERROR, fModelId, "No GDB back end reads the memory of " //$NON-NLS-1$
				+ fConfiguration.getName() + " (session " + fSession.getId() + ")")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
