/* Stand-in for Eclipse CDT's DSF-GDB command control (org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_4):
 * the command control for GDB 7_4 and later; no GDB runs behind it. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GDBControl_7_4 extends GDBControl_7_2 {

	public GDBControl_7_4(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}
}
