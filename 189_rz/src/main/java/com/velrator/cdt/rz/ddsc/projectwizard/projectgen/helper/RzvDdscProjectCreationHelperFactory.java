/*
 * Produces a new RzvDdscProjectCreationHelper on every call, passing the library flag straight
 * through.
 */
package com.velrator.cdt.rz.ddsc.projectwizard.projectgen.helper;

import com.velrator.cdt.ddsc.projectgen.helper.IProjectCreationHelperFactory;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;

public class RzvDdscProjectCreationHelperFactory implements IProjectCreationHelperFactory {

	public ProjectCreationHelper generateProjectCreationHelper(boolean isLibrary) {
		return new RzvDdscProjectCreationHelper(isLibrary);
	}

	
}
