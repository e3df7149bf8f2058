package com.velrator.cdt.synergy.module.selection.internal.ui;

/**
 * Listens for changes of the search text or the selected filter
 * in GUI
 *
 */
public interface IModulesUserFilterListener {
  
  /**
   * Filter changed.
   *
   * @param filterIdString the filter id string
   * @param filterData the filter object
   */
  void filterChanged(String filterIdString, Object filterData);
  
  /**
   * Search text changed.
   *
   * @param searchText the search text
   */
  void searchTextChanged(String searchText);
 }
