/* Stand-in for Eclipse CDT's DSF-GDB command control (org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_0):
 * the channel to a GDB process, a host program that is not rebuilt here. It is the same stand-in as
 * GDBControl (every command answered plainly, done with no data). */
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GDBControl_7_0 extends GDBControl {

	public GDBControl_7_0(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}
}
