package com.velrator.cdt.synergy.settingseditor.pages;

import java.util.List;

/**
 * Internal interface giving access to the editor pages.
 */
public interface IEditorPageSupportInternal {
  /**
   * Method to query list of pages of the editor
   * 
   * @return List of ConfigPageCompositeWrapper
   */
  public List<ConfigPageCompositeWrapper> getEditorPages();
}
