package com.velrator.cdt.ddsc.projectgen.helper;

/**
 * Supplies project creation helpers for one device family, registered through the
 * deviceFamilySupport extension point.
 */
public interface IProjectCreationHelperFactory {
  /**
   * Generate instance of ProjectCreationHelper.
   *
   * @return new instance of ProjectCreationHelper
   */
  public ProjectCreationHelper generateProjectCreationHelper(boolean runMcuGen);
}
