package com.velrator.cdt.build.ui.internal.toolchainversionmigration.extension;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionSelectionUI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Status;

/**
 * This class provides extension model for IToolchainVersionSelectionUI
 */
public class ToolchainVersionSelectionUIContribution
{
  /**
   * The configuration element is kept so createUI can build a fresh UI instance per call.
   */
  private IConfigurationElement element;
  private FilterExtension filter;
  
  private ToolchainVersionSelectionUIContribution(IConfigurationElement element, FilterExtension filter)
  {
    this.element = element;
    this.filter = filter;
  }
  
  /**
   * Parse the extension element
   * @param element the extension element
   * @return the tool chain version selection UI contribution object
   */
  public static ToolchainVersionSelectionUIContribution parse(IConfigurationElement element)
  {
    FilterExtension filter = FilterExtension.EMPTY;
    IConfigurationElement[] filters = element.getChildren("filter");
    // Exactly one filter child is honoured; zero or several leave the accept-all EMPTY filter.
    if(filters.length == 1)
    {
      filter = FilterExtension.parse(filters[0]);
    }

    return new ToolchainVersionSelectionUIContribution(element, filter);
  }

  /**
   * Create a new instance of the toolchain instance selection UI
   * @return A new instance of the toolchain selection UI for this extension
   * @throws CoreException exception is thrown if the UI cannot be loaded
   */
  public IToolchainVersionSelectionUI createUI() throws CoreException
  {
    // Every call creates a new executable extension, so each wizard page gets its own UI object.
    Object object = element.createExecutableExtension("class");
    if(object instanceof IToolchainVersionSelectionUI)
    {
      return (IToolchainVersionSelectionUI)object;
    }
    else
    {
      throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.build.ui", "Unable to instantiate toolchain version selection UI"));
    }
  }
  
  /**
   * Check if this object can currently provide UI for the project
   * @param project the project
   * @return true if this object can provide the UI, false otherwise
   */
  public boolean isApplicable(IProject project)
  {
    return filter.matches(project);
  }
  
}
