/*
 * Exposes two script functions that prepare standalone project or solution generation for a family
 * context id and FSP version. Each first installs a StandaloneDDSCProject factory through a static
 * call on StandaloneDdscGenericProjectGenerator, then returns the matching generation object, so
 * the factory is already in place when that object is created.
 */
package com.velrator.cdt.ddsc.scripting.standalone;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;
import com.velrator.cdt.ddsc.projectgen.helper.ISolutionGeneration;
import com.velrator.cdt.ddsc.projectgen.standalone.StandaloneDdscGenericProjectGenerator;
import com.velrator.cdt.ddsc.projectgen.standalone.StandaloneProjectGeneration;
import com.velrator.cdt.ddsc.projectgen.standalone.StandaloneSolutionGeneration;
import com.velrator.cdt.ddsc.scripting.generation.DdscProjectGenScriptModule2;
import com.velrator.cdt.ddsc.standalone.internal.StandaloneUtil;

import java.util.function.Supplier;

import org.eclipse.ease.modules.WrapToScript;

/**
 * Script module for standalone project generation.
 */
public class StandaloneDdscProjectGenScriptModule extends DdscProjectGenScriptModule2 {

	@WrapToScript
	public static IProjectGeneration projectGenerationFor(final String familyContextId, final String fspVersion) {
		Supplier<StandaloneDDSCProject> fProjectFactory = StandaloneUtil::createStandaloneDDSCProject;
		// The lambda defers to the method reference on each get, so installing the factory builds
		// no project yet.
		StandaloneDdscGenericProjectGenerator.setfProjectFactory(() -> fProjectFactory.get());
		return StandaloneProjectGeneration.forFsp(familyContextId, fspVersion);
	}

	@WrapToScript
	public static ISolutionGeneration solutionGenerationFor(final String familyContextId, final String fspVersion) {
		Supplier<StandaloneDDSCProject> fProjectFactory = StandaloneUtil::createStandaloneDDSCProject;
		// The factory is set the same way as for project generation, before the solution
		// generation is created.
		StandaloneDdscGenericProjectGenerator.setfProjectFactory(() -> fProjectFactory.get());
		return StandaloneSolutionGeneration.forFsp(familyContextId, fspVersion);
	}
}
