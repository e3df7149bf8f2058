package com.velrator.cdt.rrq.ddsc.projectwizard.internal.projectgen.helper;

import com.velrator.cdt.ddsc.projectgen.helper.IProjectCreationHelperFactory;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;

/**
 * An implementation of {@link IProjectCreationHelperFactory} to instantiate
 * {@link RrqDdscProjectCreationHelper} for storing project configuration settings
 */
public class RrqDdscProjectCreationHelperFactory implements IProjectCreationHelperFactory {

	@Override
	public ProjectCreationHelper generateProjectCreationHelper(boolean isLibrary) {
		// Each call returns a new helper, so no helper state is shared between projects.
		return new RrqDdscProjectCreationHelper(isLibrary);
	}
}
