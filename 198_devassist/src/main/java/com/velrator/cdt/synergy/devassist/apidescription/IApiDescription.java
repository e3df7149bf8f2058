package com.velrator.cdt.synergy.devassist.apidescription;

import java.util.List;

/**
 * API description that gives its version, approval flag and the list of its functions.
 */
public interface IApiDescription {

  /**
   * Returns the version of the API description.
   * @return the version
   */
  public int getVersion();
  
  /**
   * Returns all functions of the API.
   * @return a List of functions
   */
  public List<IFunction> getFunctions();
  
  /**
   * Returns whether the API description was approved.
   * @return true or false
   */
  public boolean isApproved();
  
  /**
   * Returns the description text of the API.
   * @return the description text or null
   */
  public String getDescription();
}
