/*
 * Model for generating a generic solution in one device family. The constructor passes the family
 * id and true to the base class. generate hands this model and the monitor to
 * DdscGenericSolutionGenerator and returns its status unchanged.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.internal.projectgen.helper.DdscGenericSolutionGenerator;
import com.velrator.cdt.ddsc.projectwizard.model.AbstractDdscSgModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Generic solution generator model for DDSC
 *
 */
public class DdscSgModel extends AbstractDdscSgModel {

	/**
	 * Constructor
	 *
	 * @param aFamilyId-
	 *            device family ID
	 */
	public DdscSgModel(final String aFamilyId) {
		super(aFamilyId, true);
	}

	@Override
	public IStatus generate(final IProgressMonitor monitor) {
		return DdscGenericSolutionGenerator.generate(this, monitor);
	}
}
