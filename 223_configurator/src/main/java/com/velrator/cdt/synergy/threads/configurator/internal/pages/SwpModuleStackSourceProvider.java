package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Publishes four workbench boolean variables that control whether copy, paste, import and
 * visit-URL actions are enabled. Each flag starts false, and a setter stores the new value and
 * fires a source change. That change lets expressions that read the variable re-evaluate
 * immediately.
 */
public class SwpModuleStackSourceProvider extends AbstractSourceProvider {

  public static final String COPY_ENABLED_VAR = 
  "com.velrator.cdt.synergy.threads.configurator.ModuleStackCopyEnabledVariable"; //$NON-NLS-1$
  public static final String PASTE_ENABLED_VAR = 
  "com.velrator.cdt.synergy.threads.configurator.ModuleStackPasteEnabledVariable"; //$NON-NLS-1$
  public static final String IMPORT_ENABLED_VAR = 
  "com.velrator.cdt.synergy.threads.configurator.ModuleStackImportEnabledVariable"; //$NON-NLS-1$
  public static final String VISIT_URL_ENABLED_VAR = 
  "com.velrator.cdt.synergy.threads.configurator.ModuleVisitUrlEnabledVariable"; //$NON-NLS-1$
  
  /**
   * These values are returned under the matching names by getCurrentState, so that map and the
   * fired events always agree.
   */
  private Boolean fCopyEnabled = false;
  private Boolean fPasteEnabled = false;
  private Boolean fImportEnabled = false;
  private Boolean fVisitUrlEnabled = false;
  
  @Override
  public void dispose() {}

  @Override
  public Map<String, Object> getCurrentState() {
    // Builds a fresh map on each call containing all four variables, which is the full state the
    // workbench reads at startup.
    Map<String, Object> map = new HashMap<String, Object>();
    map.put(COPY_ENABLED_VAR, fCopyEnabled);
    map.put(PASTE_ENABLED_VAR, fPasteEnabled);
    map.put(IMPORT_ENABLED_VAR, fImportEnabled);
    map.put(VISIT_URL_ENABLED_VAR, fVisitUrlEnabled);
    return map;
  }

  @Override
  public String[] getProvidedSourceNames() {
    return new String[] { COPY_ENABLED_VAR,
        PASTE_ENABLED_VAR, IMPORT_ENABLED_VAR, VISIT_URL_ENABLED_VAR };
  }

  public void setCopyEnabled(boolean enabled) {
    fCopyEnabled = enabled;
    // Sends only the changed variable under the workbench priority, so listeners update just that
    // one flag.
    fireSourceChanged(ISources.WORKBENCH, COPY_ENABLED_VAR, fCopyEnabled);
  }
  
  public void setPasteEnabled(boolean enabled) {
    fPasteEnabled = enabled;
    fireSourceChanged(ISources.WORKBENCH, PASTE_ENABLED_VAR, fPasteEnabled);
  }
  
  public void setImportEnabled(boolean enabled) {
    fImportEnabled = enabled;
    fireSourceChanged(ISources.WORKBENCH, IMPORT_ENABLED_VAR, fImportEnabled);
  }

  public void setVisitUrlEnabled(boolean enabled) {
    fVisitUrlEnabled = enabled;
    fireSourceChanged(ISources.WORKBENCH, VISIT_URL_ENABLED_VAR, fVisitUrlEnabled);
  }

}
