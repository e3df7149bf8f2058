/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): IMICommandControl. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public interface IMICommandControl extends ICommandControlService {
	CommandFactory getCommandFactory();
}

