/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8): the command
 * factory for GDB 6.8 and later. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public class CommandFactory_6_8 extends CommandFactory {
}
