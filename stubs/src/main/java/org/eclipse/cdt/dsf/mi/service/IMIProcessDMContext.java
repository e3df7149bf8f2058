/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): IMIProcessDMContext, a process known
 * to GDB by its process id. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IProcesses.IProcessDMContext;

public interface IMIProcessDMContext extends IProcessDMContext {
	String getProcId();
}
