/*
 * Marker data-model event on an execution context, adding nothing to IDMEvent.
 */
package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl;

public interface ISuspendedDMEventMC extends IDMEvent<IRunControl.IExecutionDMContext>
{

}
