package com.velrator.cdt.ddsc.visualization.core;

import com.velrator.cdt.ddsc.visualization.BundleUtils;
import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Manager for DDSC visualization providers.
 *
 */
public class DdscVisualizationProviderManager {
  private static final String CLASS_ATTRIBUTE_NAME = "class"; //$NON-NLS-1$

  // Static map allows visualization provider instances to be shared among providers
  private static final Map<String, IDdscVisualizationProvider> PROVIDERS = new HashMap<>();

  /**
   * Configuration elements are keyed by selection ID. The entry is dropped once its class is first
   * instantiated.
   */
  private Map<String, IConfigurationElement> fElements = new HashMap<>();

  /**
   * Providers already resolved by this manager, keyed by selection ID. This map is checked before
   * the elements.
   */
  private Map<String, IDdscVisualizationProvider> fProviders = new HashMap<>();

  /**
   * Put an {@link IConfigurationElement} for a visualization provider.
   * 
   * @param selectionId Selection ID associated with the provider
   * @param element {@link IConfigurationElement} of the provider
   */
  public void putElement(String selectionId, IConfigurationElement element) {
    // A duplicate selection ID is logged but still replaces the earlier element, so the last one
    // registered wins.
    if (fElements.containsKey(selectionId)) {
      BundleUtils.log(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
            "Duplicate DDSC visualization extension selection ID: " + selectionId)); //$NON-NLS-1$
    }
    fElements.put(selectionId, element);
  }

  /**
   * Returns the visualization provider that supports the specified selection ID.
   * 
   * @param selectionId Selection ID
   * @return Visualization provider for the specified selection ID or null if there is no provider
   * @throws CoreException if the provider could not be created
   */
  public synchronized IDdscVisualizationProvider getProvider(String selectionId) throws CoreException {
    var provider = fProviders.get(selectionId);
    if (provider == null) {
      var element = fElements.get(selectionId);
      if (element != null) {

        // Find or create the provider
        var className = element.getAttribute(CLASS_ATTRIBUTE_NAME);
        // Providers are keyed by class name, so selection IDs and device families naming the same
        // class share one instance.
        provider = PROVIDERS.get(className);
        if (provider == null) {
          // Only the first use of a class name creates an instance. A CoreException here reaches
          // the caller and leaves every map unchanged.
          provider = (IDdscVisualizationProvider) element.createExecutableExtension(CLASS_ATTRIBUTE_NAME);
          PROVIDERS.put(className, provider);
          fElements.remove(selectionId);
        }
        fProviders.put(selectionId, provider);
      }
    }
    return provider;
  }
}
