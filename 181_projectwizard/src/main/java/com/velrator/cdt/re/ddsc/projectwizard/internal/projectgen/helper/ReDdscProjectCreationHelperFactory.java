/*
 * Gives the project generator an RE family creation helper and passes on whether a library or an
 * application project is to be made.
 */
package com.velrator.cdt.re.ddsc.projectwizard.internal.projectgen.helper;

import com.velrator.cdt.ddsc.projectgen.helper.IProjectCreationHelperFactory;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;

/**
 * Implementation of the {@link IProjectCreationHelperFactory}.
 *
 *
 */
public class ReDdscProjectCreationHelperFactory implements IProjectCreationHelperFactory {

  @Override
  public ProjectCreationHelper generateProjectCreationHelper(boolean isLibrary) {
    return new ReDdscProjectCreationHelper(isLibrary);
  }

}
