package com.velrator.cdt.build.ui.internal.toolchainversionmigration.extension;

import com.velrator.cdt.build.ui.internal.RCBuildUIPluginUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * This class represents the filter used in determining if an extension supports a particular project
 */
public class FilterExtension
{
  /**
   * Represents an empty filter (accept everything)
   */
  public static final FilterExtension EMPTY = new FilterExtension(new HashSet<>(), new HashSet<>());
  /**
   * Both sets are read-only views built at construction; a filter never changes after parsing.
   */
  private Set<String> projectNatures;
  private Set<String> projectTypes;
  
  /**
   * Create an instance of this object
   * @param projectNatures the project natures supported
   * @param projectTypes the managed build project type supported
   */
  private FilterExtension(Set<String> projectNatures, Set<String> projectTypes)
  {
    this.projectNatures = Collections.unmodifiableSet(projectNatures);
    this.projectTypes = Collections.unmodifiableSet(projectTypes);
  }
  
  /**
   * Parse the extension element
   * @param element the extension element
   * @return the filter object
   */
  public static FilterExtension parse(IConfigurationElement element)
  {
    Set<String> projectNatures = new HashSet<>();
    Set<String> projectTypes = new HashSet<>();
    
    for(IConfigurationElement ele : element.getChildren())
    {
      String id = ele.getAttribute("id");
      if(id == null)
      {
        continue;
      }
      switch(ele.getName())
      {
        case "projectNature":
          projectNatures.add(id);
          break;
        case "managedBuildProjectType":
          projectTypes.add(id);
          break;
      }
    }
    
    return new FilterExtension(projectNatures, projectTypes);
  }
  
  /**
   * An empty nature set matches any project; otherwise any one listed nature is enough. A nature
   * whose check throws is logged and counts as no match.
   */
  private boolean isNatureApplicable(IProject project)
  {
    boolean isMatch = projectNatures.isEmpty();
    for(String nature: projectNatures)
    {
      try
      {
        if(project.hasNature(nature))
        {
          isMatch = true;
        }
      }
      catch (CoreException e)
      {
        RCBuildUIPluginUtils.logException("Error checking project nature", e);
      }
    }
    
    return isMatch;
  }
  
  /**
   * An empty type set matches even projects without managed build info; a non-empty set never
   * matches a project whose build info, managed project or project type is null.
   */
  private boolean iProjectTypeApplicable(IProject project)
  {
    boolean isMatch = projectTypes.isEmpty();

    IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
    IManagedProject proj = buildInfo != null ? buildInfo.getManagedProject() : null;
    IProjectType projType = proj != null ? proj.getProjectType() : null;
    if (projType != null)
    {
      for(String typeId: projectTypes)
      {
        if(typeId.equals(projType.getId()))
        {
          isMatch = true;
        }
      }
    }
    return isMatch;
  }
  
  /**
   * Check if the extension is applicable (matches the filter)
   * @param project the project
   * @return true if the extension is applicable, false otherwise
   */
  public boolean matches(IProject project)
  {
    // Both nature and type conditions must hold, so an EMPTY filter matches every project.
    if(isNatureApplicable(project) && iProjectTypeApplicable(project))
    {
      return true;
    }
    
    return false;
  }
}
