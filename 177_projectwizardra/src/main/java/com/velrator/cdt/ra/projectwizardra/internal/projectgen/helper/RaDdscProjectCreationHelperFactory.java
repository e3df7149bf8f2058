/*
 * Lets the project generation framework obtain RA creation helpers: each request returns a new
 * RaDdscProjectCreationHelper built with the requested library flag.
 */
package com.velrator.cdt.ra.projectwizardra.internal.projectgen.helper;

import com.velrator.cdt.ddsc.projectgen.helper.IProjectCreationHelperFactory;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;

/**
 * The factory for creating {@link RaDdscProjectCreationHelper}.
 *
 */
public class RaDdscProjectCreationHelperFactory implements IProjectCreationHelperFactory {

  @Override
  public ProjectCreationHelper generateProjectCreationHelper(boolean isLibrary) {
    return new RaDdscProjectCreationHelper(isLibrary);
  }
}
