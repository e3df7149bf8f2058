/*
 * Solution generation for standalone projects: it stores a family id and FSP version in the shared
 * base class. It validates before delegating the actual work to
 * StandaloneDdscGenericSolutionGenerator and reports no debuggers.
 */
package com.velrator.cdt.ddsc.projectgen.standalone;

import com.velrator.cdt.ddsc.internal.projectgen.helper.AbstractSolutionGeneration;
import com.velrator.cdt.ddsc.projectgen.helper.ISolutionGeneration;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class StandaloneSolutionGeneration extends AbstractSolutionGeneration {

	public StandaloneSolutionGeneration(String familyId, String fspVersion) {
		// The version is applied after the base constructor runs.
		super(familyId, false);
		this.fspVersion(fspVersion);
	}

	/**
	 * The dmtId argument becomes the family id.
	 */
	public static ISolutionGeneration forFsp(String dmtId, String fspVer) {
		return new StandaloneSolutionGeneration(dmtId, fspVer);
	}

	@Override
	public IStatus generate(IProgressMonitor monitor) {
		IStatus status = validate();
		// Only a status with the ERROR bit stops generation; warnings and info statuses still
		// proceed.
		if (status.matches(IStatus.ERROR)) {
			return status;
		}
		return StandaloneDdscGenericSolutionGenerator.generate(this, monitor);
	}

	@Override
	public ISolutionGeneration debuggerName(String name) {
		return this;
	}

	@Override
	public List<String> getAvailableDebuggerIds() {
		return Collections.emptyList();
	}

	@Override
	public List<String> getAvailableDebuggerNames() {
		return Collections.emptyList();
	}

	@Override
	protected Map<String, String> getAvailableToolchainIdToNameMapInTheSystem() {
		// A toolchain is kept only if it is available on standalone and its id or its name equals
		// the IDE project type id.
		final String ideProjectTypeId = ideProjectTypeId();
		return fProjectGenerationUtils.getAvailableToolchainIdToNameMap(
				el -> el.isAvailableOnStandalone() &&
				(el.getId().equals(ideProjectTypeId) || el.getName().equals(ideProjectTypeId))
				);
	}
}
