package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class DdscGenericSolutionGenerator extends AbstractDdscGenericSolutionGenerator {

	public DdscGenericSolutionGenerator(ISolutionGenerationParameters solutionGenerationParameters) throws CoreException {
		super(solutionGenerationParameters);
	}

	/**
	 * Creates a new instance of {@link DdscGenericSolutionGenerator} and invokes
	 * its {@link DdscGenericSolutionGenerator#doGenerate(IProgressMonitor)} method
	 * 
	 * @param solutionGenerationParameters the solution parameters
	 * @param monitor                      the progress monitor
	 * @return an object representing the status of the generation operation
	 */
	public static IStatus generate(ISolutionGenerationParameters solutionGenerationParameters,
			IProgressMonitor monitor) {
		// Construction failures are logged and returned as a status instead of being thrown.
		IStatus status;
		try {
			DdscGenericSolutionGenerator generator = new DdscGenericSolutionGenerator(solutionGenerationParameters);
			status = generator.doGenerate(monitor);
		} catch (CoreException e) {
			ILog.get().error("Could not generate solution", e); //$NON-NLS-1$
			status = e.getStatus();
		}
		return status;
	}

	@Override
	protected IProjectGeneration createProjectGeneration(String familyContextId, String fspVersion) {
		// Each project in the solution is configured through a ProjectGeneration for the given
		// family and FSP version.
		return ProjectGeneration.forFsp(familyContextId, fspVersion);
	}

}
