/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.IMIProcesses): the processes service over MI. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IProcesses;

public interface IMIProcesses extends IProcesses {
	/** The container (inferior) of the given GDB thread-group id. */
	IMIContainerDMContext createContainerContextFromGroupId(org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext controlDmc, String groupId);

}
