/*
 * One project entry in a standalone solution. generate passes itself as parameters to
 * StandaloneDdscGenericProjectGenerator and keeps the resulting project for the solution generator
 * to chain, while validate delegates the argument checks.
 */
package com.velrator.cdt.ddsc.projectgen.standalone;

import com.velrator.cdt.ddsc.internal.projectgen.helper.AbstractProjectGeneration;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class StandaloneProjectGeneration extends AbstractProjectGeneration {

	/**
	 * Null until generate runs, and stays null if the generator cannot be constructed.
	 */
	private StandaloneDDSCProject fGeneratedProject;

	public StandaloneProjectGeneration(String familyId, String fspVersion) {
		super(familyId, fspVersion);
	}

	public static StandaloneProjectGeneration forFsp(String familyId, String fspVersion) {
		return new StandaloneProjectGeneration(familyId, fspVersion);
	}

	@Override
	public IStatus generate(IProgressMonitor monitor) {
		StandaloneDdscGenericProjectGenerator generator = null;
		IStatus status;
		try {
			generator = new StandaloneDdscGenericProjectGenerator(this);
			status = generator.doGenerate(monitor);
			// Captured even when the status reports an error, so a partly generated project can
			// still be returned.
			fGeneratedProject = generator.getGeneratedDdscProject();
		} catch (CoreException e) {
			ILog.get().error("Could not generate project", e);
			status = e.getStatus();
		}
		return status;
	}

	@Override
	public IStatus validate() {
		return StandaloneDdscGenericProjectGenerator.validate(this);
	}

	@Override
	public IDDSCProject getGeneratedDdscProject() {
		return fGeneratedProject;
	}

}
