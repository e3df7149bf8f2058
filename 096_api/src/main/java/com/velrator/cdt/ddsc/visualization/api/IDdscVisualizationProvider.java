package com.velrator.cdt.ddsc.visualization.api;

import java.util.Collection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Interface for integrating visualization into other GUIs
 */
public interface IDdscVisualizationProvider {

  /**
   * Create an SWT widget that can be added to the application
   */
  Control createContents(Composite parent);

  /**
   * Set the config
   */
  boolean setConfig(IDdscVisualizationConfig config);

  /**
   * Notify the provider about a change of the specified property.
   */
  void configChanged(String property);

  /**
   * Return the properties for which this provider wants to be notified
   */
  Collection<String> getPropertyIds();

}
