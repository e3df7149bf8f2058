package com.velrator.cdt.ddsc.visualization.core;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.pagecommon.visualization.IDdscVisualizationSelectionProvider;
import com.velrator.cdt.ddsc.visualization.BundleUtils;
import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Manager of DDSC visualization providers.
 *
 */

@SuppressWarnings("restriction")
public class DdscVisualizationManager {
  private static final String EXTENSION_POINT_NAMESPACE = "com.velrator.cdt.ddsc.visualization.api"; //$NON-NLS-1$
  private static final String EXTENSION_POINT_NAME = "visualization"; //$NON-NLS-1$
  private static final String EXTENSION_ELEMENT_NAME = "visualization"; //$NON-NLS-1$
  private static final String DEVICE_FAMILY_ID_ATTRIBUTE_NAME = "deviceFamilyId"; //$NON-NLS-1$
  private static final String SELECTION_ID_ATTRIBUTE_NAME = "selectionId"; //$NON-NLS-1$
  private static final String DDSC_INTERNAL_ID = "_ddsc"; //$NON-NLS-1$

  /**
   * This is created lazily under the class lock in getInstance. The extension registry is read
   * only once, in the constructor, so extensions registered afterwards are never seen.
   */
  private static DdscVisualizationManager fInstance;

  private final Map<String, DdscVisualizationProviderManager> fProviderManagers = new HashMap<>();

  /**
   * Constructs a new manager.
   */
  private DdscVisualizationManager() {
    initialize();
  }

  /**
   * Returns the single instance of the manager.
   * 
   * @return The single instance of the manager
   */
  public static synchronized DdscVisualizationManager getInstance() {
    if (fInstance == null) {
      fInstance = new DdscVisualizationManager();
    }
    return fInstance;
  }

  /**
   * Returns the visualization provider for a visualization selection.
   * 
   * @param selectionProvider The selection provider
   * @return Visualization provider for the selection or null if there is no visualization provider
   */
  public IDdscVisualizationProvider getProvider(IDdscVisualizationSelectionProvider selectionProvider) {
    // A device family with no registered extensions has no manager, and the result is null.
    var providerManager = fProviderManagers.get(selectionProvider.getDeviceFamilyId());
    if (providerManager != null) {
      try {
        return providerManager.getProvider(selectionProvider.getSelectionId());
      } catch (CoreException e) {
        // Creation failures are logged rather than thrown. The caller then gets null, the same as
        // when there is no provider at all.
        BundleUtils.log(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, "Error instantiating DDSC visualization extension", e)); //$NON-NLS-1$
      }
    }
    return null;
  }

  /**
   * Initializes the manager from the extension registry.
   */
  private void initialize() {
    var extensionRegistry = Platform.getExtensionRegistry();
    var providerPoint = extensionRegistry.getExtensionPoint(EXTENSION_POINT_NAMESPACE, EXTENSION_POINT_NAME);
    if (providerPoint != null) {
      for (var providerExtension : providerPoint.getExtensions()) {
        for (var element : providerExtension.getConfigurationElements()) {
          if (element.getName().equals(EXTENSION_ELEMENT_NAME)) {
            var deviceFamilyId = element.getAttribute(DEVICE_FAMILY_ID_ATTRIBUTE_NAME);
            var selectionId = element.getAttribute(SELECTION_ID_ATTRIBUTE_NAME);

            // Register the provider extension for each device family ID
            for (var providerDeviceFamilyId : getDeviceFamilyIds(deviceFamilyId)) {
              // getOrDefault builds a fresh manager, and putIfAbsent stores it only when the
              // family had none. This way all elements of one family share a single manager.
              var providerManager = fProviderManagers.getOrDefault(providerDeviceFamilyId,
                    new DdscVisualizationProviderManager());
              providerManager.putElement(selectionId, element);
              fProviderManagers.putIfAbsent(providerDeviceFamilyId, providerManager);
            }
          }
        }
      }
    }
  }

  /**
   * Returns the list of supported device families for the specified device family or {@link #DDSC_INTERNAL_ID} if
   * applicable to all families.
   * 
   * @param deviceFamilyId Device family ID or {@link #DDSC_INTERNAL_ID} if applicable to all families
   * @return List of device families
   */
  private Set<String> getDeviceFamilyIds(String deviceFamilyId) {
    // _ddsc expands to all current families. Any other value, including an unknown family, maps to
    // a one-element set.
    return DDSC_INTERNAL_ID.equals(deviceFamilyId)
          ? DeviceFamilyContextManager.getInstance().getFamilies()
          : Set.of(deviceFamilyId);
  }
}
