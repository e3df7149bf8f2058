/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service.command): ICommandControlService. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface ICommandControlService extends ICommandControl, IDsfService {
	interface ICommandControlDMContext extends IDMContext {
		String getCommandControlId();
	}

	/** Sent when the command control shuts down. */
	interface ICommandControlShutdownDMEvent extends org.eclipse.cdt.dsf.datamodel.IDMEvent<ICommandControlDMContext> {
	}

	String getId();

	ICommandControlDMContext getContext();

	boolean isActive();

	org.eclipse.cdt.dsf.concurrent.DsfExecutor getExecutor();
}

