package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.datamodel.AbstractDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl;

/**
 * MultiCore version of the debug run control suspended event.
 * It consists of one AbstractDMEvent
 */
public class SuspendedDMEventMC extends AbstractDMEvent<IRunControl.IExecutionDMContext>	implements ISuspendedDMEventMC {

	/** basic constructor
	 * @param context the execution context
	 */
	public SuspendedDMEventMC(IRunControl.IExecutionDMContext context) {
		// The execution context passed here is the one listeners receive from the event.
		super(context);
	}
}
