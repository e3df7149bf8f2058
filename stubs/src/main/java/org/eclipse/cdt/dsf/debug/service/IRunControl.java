/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.debug.service.IRunControl): the run control service's
 * contexts. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IRunControl {

	/** A thread or process that runs and stops. */
	interface IExecutionDMContext extends IDMContext {
	}

	/** A process: the container of threads. */
	interface IContainerDMContext extends IExecutionDMContext {
	}
}
