/* Stand-in for Eclipse CDT's GDB breakpoints (org.eclipse.cdt.dsf.gdb.breakpoints.CBreakpointGdbThreadsFilterExtension):
 * keeps, per target (process), the threads a breakpoint is limited to; a target with no threads stops all of its
 * threads. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.breakpoints;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.debug.core.model.ICBreakpoint;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IDsfBreakpointExtension;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.core.runtime.CoreException;

public class CBreakpointGdbThreadsFilterExtension implements IDsfBreakpointExtension {
	private final Map<IContainerDMContext, Set<IExecutionDMContext>> filters = new LinkedHashMap<>();

	@Override
	public void initialize(ICBreakpoint breakpoint) {
	}

	@Override
	public synchronized IContainerDMContext[] getTargetFilters() throws CoreException {
		return filters.keySet().toArray(new IContainerDMContext[0]);
	}

	/** The threads of the target; null when the target is filtered with all of its threads. */
	@Override
	public synchronized IExecutionDMContext[] getThreadFilters(IContainerDMContext target) throws CoreException {
		Set<IExecutionDMContext> threads = filters.get(target);
		return threads == null || threads.isEmpty() ? null : threads.toArray(new IExecutionDMContext[0]);
	}

	@Override
	public synchronized void removeTargetFilter(IContainerDMContext target) throws CoreException {
		filters.remove(target);
	}

	@Override
	public synchronized void removeThreadFilters(IExecutionDMContext[] threads) throws CoreException {
		for (IExecutionDMContext thread : threads) {
			IContainerDMContext target = DMContexts.getAncestorOfType(thread, IContainerDMContext.class);
			if (filters.containsKey(target)) {
				filters.get(target).remove(thread);
			}
		}
	}

	@Override
	public synchronized void setTargetFilter(IContainerDMContext target) throws CoreException {
		filters.put(target, new LinkedHashSet<>());
	}

	@Override
	public synchronized void setThreadFilters(IExecutionDMContext[] threads) throws CoreException {
		for (IExecutionDMContext thread : threads) {
			IContainerDMContext target = DMContexts.getAncestorOfType(thread, IContainerDMContext.class);
			filters.computeIfAbsent(target, t -> new LinkedHashSet<>()).addAll(Arrays.asList(thread));
		}
	}
}
