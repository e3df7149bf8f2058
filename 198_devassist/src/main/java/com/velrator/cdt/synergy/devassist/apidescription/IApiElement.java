package com.velrator.cdt.synergy.devassist.apidescription;

/**
 * Common base for API elements; getId is meant for matching, getText for display, and neither is
 * required to be unique.
 */
public interface IApiElement {

  /**
   * Returns the generic API element identifier.
   * It represents a (non-human readable) 'ID' for the API element. It does
   * not necessarily have to be unique.
   * @return the id
   */
  public String getId();
  
  /**
   * Returns the generic API element text.
   * It represents a human readable text label of the API element, i.e. for a
   * function the name or signature should be returned. It does not have to be
   * unique.
   * @return the text
   */
  public String getText();
  
  /**
   * Returns the description text.
   * @return the description text or null
   */
  public String getDescription();
}
