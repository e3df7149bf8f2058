/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IBreakpoints. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import java.util.Map;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IBreakpoints extends IDsfService {
	interface IBreakpointsTargetDMContext extends IDMContext {
	}

	interface IBreakpointDMContext extends IDMContext {
	}

	interface IBreakpointDMData {
		String getBreakpointType();

		Map<String, Object> getProperties();
	}

	interface IBreakpointsChangedEvent extends IDMEvent<IBreakpointsTargetDMContext> {
		IBreakpointDMContext[] getBreakpoints();
	}

	interface IBreakpointsAddedEvent extends IBreakpointsChangedEvent {
	}

	interface IBreakpointsUpdatedEvent extends IBreakpointsChangedEvent {
	}

	interface IBreakpointsRemovedEvent extends IBreakpointsChangedEvent {
	}
}

