package com.velrator.cdt.ddsc.internal.projectwizard.model;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Template-specific inputs model. As an example, GUI elements specific for
 * RTOS or Trusted Application projects.
 */
public interface IDdscPgInputsModel {

	/**
	 * Model initialization providing possible progress and cancellation.
	 *
	 * @param pm-
	 *            progress monitor
	 */
	void init(final IProgressMonitor pm);

}
