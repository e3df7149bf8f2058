package com.velrator.cdt.ddsc.visualization.api;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The provider gets an implementation of this interface with {@link IDdscVisualizationProvider#setConfig(IDdscVisualizationConfig)}.
 */
public interface IDdscVisualizationConfig {

  /**
   * Used to read configuration values
   *
   * @param ppid
   *          full qualified property id ({peripheral id}.{group id}.{property id})
   */
  Optional<String> getPropertyValue(String ppid);

  /**
   * Used to write configuration values.
   *
   * @param propertyValues
   *          Map containing fully qualified property id and the value to write
   * @return true if all values were accepted
   */
  boolean setPropertyValues(Map<String, String> propertyValues);

  /**
   * Get the list of problems (e.g. missing properties) encountered with reading a property
   */
  Optional<List<String>> getPropertyProblems(String ppid);


  /**
   * Get property values of other peripherals for context
   */

  Optional<String> getContextValue(String contextProperty);
}
