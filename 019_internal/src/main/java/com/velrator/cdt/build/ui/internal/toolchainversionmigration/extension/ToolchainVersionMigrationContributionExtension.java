/*
 * Wraps a contribution object, created from an extension element's class attribute, together with
 * an optional project filter, and delegates to it. parse reads the filter, falling back to the
 * accept-everything filter, and then creates the class. isApplicable requires both the filter and
 * the wrapped contribution to accept a project, while createMigration passes straight through.
 */
package com.velrator.cdt.build.ui.internal.toolchainversionmigration.extension;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Status;

/**
 * This class provides extension model for IToolchainVersionMigrationContribution
 */
public class ToolchainVersionMigrationContributionExtension
  implements IToolchainVersionMigrationContribution
{
  private IToolchainVersionMigrationContribution contribution;
  private FilterExtension filter;
  
  private ToolchainVersionMigrationContributionExtension(IToolchainVersionMigrationContribution contribution, FilterExtension filter)
  {
    this.contribution = contribution;
    this.filter = filter;
  }
  
  /**
   * Parse the extension element
   * @param element the extension element
   * @return the toolchain version migration contribution extension object
   * @throws CoreException exception is thrown if it failed to parse the extension or instantiate the class
   */
  public static ToolchainVersionMigrationContributionExtension parse(IConfigurationElement element)
    throws CoreException
  {
    FilterExtension filter = FilterExtension.EMPTY;
    IConfigurationElement[] filters = element.getChildren("filter");
    // Only exactly one filter child is honoured; with none or several, the empty filter stays, so
    // every project passes the filter check.
    if(filters.length == 1)
    {
      filter = FilterExtension.parse(filters[0]);
    }
    
    // The class is instantiated at parse time, so a failure to create it, or a wrong type,
    // surfaces as a CoreException from parse.
    Object object = element.createExecutableExtension("class");
    if(object instanceof IToolchainVersionMigrationContribution)
    {
      return new ToolchainVersionMigrationContributionExtension((IToolchainVersionMigrationContribution)object, filter);
    }
    else
    {
      throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.build.ui", "Unable to instantiate toolchain version migration contribution"));
    }
  }

  @Override
  public boolean isApplicable(IProject project)
  {
    // The filter is checked first and && short-circuits, so the contribution's own check runs only
    // for projects the filter accepts.
    if(filter.matches(project) && contribution.isApplicable(project))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  public IToolchainVersionMigration createMigration(IProject project)
  {
    return contribution.createMigration(project);
  }
}
