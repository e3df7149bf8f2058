package com.velrator.cdt.synergy.synergycommon.ui.utils;

/**
 * An interface that allows a view to reveal properties of the element. The
 * actual implementation of the interface will map a Synergy attribute to the
 * view.
 * 
 */
public interface ISynergyAttributeProvider {
  /**
   * Get the common status of the element
   * 
   * @param element
   *          entity to check for common status
   * @return result of whether entity is common
   */
  public boolean isCommon(Object element);

  /**
   * Get the framework status of the element
   * 
   * @param element
   *          entity to check for framework status
   * @return result of whether entity is framework
   */
  public boolean isFramework(Object element);

  /**
   * Get the problem status of the element
   * 
   * @param element
   *          entity to check for problem status
   * @return result of whether entity has problems
   */
  public boolean hasProblem(Object element);
}
