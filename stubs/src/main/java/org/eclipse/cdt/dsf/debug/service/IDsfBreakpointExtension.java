/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.debug.service.IDsfBreakpointExtension): the targets and
 * threads a breakpoint is limited to. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.debug.core.model.ICBreakpoint;
import org.eclipse.core.runtime.CoreException;

public interface IDsfBreakpointExtension {

	void initialize(ICBreakpoint breakpoint) throws CoreException;

	void setTargetFilter(IRunControl.IContainerDMContext target) throws CoreException;

	IRunControl.IContainerDMContext[] getTargetFilters() throws CoreException;

	void removeTargetFilter(IRunControl.IContainerDMContext target) throws CoreException;

	void setThreadFilters(IRunControl.IExecutionDMContext[] threads) throws CoreException;

	IRunControl.IExecutionDMContext[] getThreadFilters(IRunControl.IContainerDMContext target) throws CoreException;

	void removeThreadFilters(IRunControl.IExecutionDMContext[] threads) throws CoreException;
}
