/*
 * Scans the view-id extension point when constructed and keeps one provider whose class name
 * starts with the pinconfigurator package prefix. Its package and conflict view ids are then
 * exposed either singly or as lists that drop null ids.
 */
package com.velrator.cdt.synergy.settingseditor.perspectives;

import com.velrator.cdt.synergy.settingseditor.Activator;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class SynergyPinViewsIdProvider {
  private static final String EXTENSION_POINT_ID = "com.velrator.cdt.synergy.settingseditor.viewIdClient";
  private static final String CLASS_ATTRIBUTE = "class";
  
  private IViewIdProvider viewIdProviderVelratorPinCfg = null;
  
  public SynergyPinViewsIdProvider() {
    try {
      // A CoreException from any declaration ends the scan, but a provider already chosen is kept.
      IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
      for (IConfigurationElement decl : decls) {
        IViewIdProvider provider = (IViewIdProvider) decl.createExecutableExtension(CLASS_ATTRIBUTE);
        // When several providers match, each later one replaces the earlier, so the last match
        // wins.
        if (provider.getClass().getName().startsWith("com.velrator.cdt.synergy.pinconfigurator.")) {
          viewIdProviderVelratorPinCfg = provider;
        }
      }
    } catch (CoreException e) {
      Activator.logException(e);
    }
  }
  
  public List<String> getConflictViewIds() {
    // Holds at most one id; the list is empty when no provider was found or its id is null.
    return getProviders().stream().map(IViewIdProvider::getConflictViewId).filter(Objects::nonNull).collect(Collectors.toList());
  }
  
  public List<String> getPackageViewIds() {
    return getProviders().stream().map(IViewIdProvider::getPackageViewId).filter(Objects::nonNull).collect(Collectors.toList());
  }

  public String getVelratorGenericPackageViewId () {
    // Returns null when no matching provider was found.
    return (viewIdProviderVelratorPinCfg != null) ? viewIdProviderVelratorPinCfg.getPackageViewId() : null;
  }

  public String getVelratorGenericConflictViewId () {
    return (viewIdProviderVelratorPinCfg != null) ? viewIdProviderVelratorPinCfg.getConflictViewId() : null;
  }

  private List<IViewIdProvider> getProviders() {
    // Stream.of on the single field, filtered for null, yields an empty or a one-element list.
    return Stream.of(viewIdProviderVelratorPinCfg).filter(Objects::nonNull).collect(Collectors.toList());
  }
}
