/*
 * Factory contract producing a ProjectCreationHelper, with a checkout flag passed through.
 */
package com.velrator.cdt.ddsc.scripting.generation;

import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;

public interface IProjectCreationHelperFactory {

	ProjectCreationHelper createProjectCreationHelper(boolean checkout);

}
