/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): IMIExecutionDMContext. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public interface IMIExecutionDMContext extends IExecutionDMContext {
	String getThreadId();
}

