/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command): AbstractCLIProcess. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command;

import org.eclipse.cdt.dsf.debug.service.command.ICommandListener;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;

/** The process that shows the back end's console; the back end itself is not part of this stand-in. */
public abstract class AbstractCLIProcess extends Process implements IEventListener, ICommandListener {
}

