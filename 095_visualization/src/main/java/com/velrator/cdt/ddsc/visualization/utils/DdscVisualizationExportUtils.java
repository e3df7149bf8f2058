package com.velrator.cdt.ddsc.visualization.utils;

import com.velrator.cdt.ddsc.internal.pagecommon.visualization.IDdscVisualizationSelectionProvider;
import com.velrator.cdt.ddsc.visualization.core.DdscVisualizationManager;

/**
 * Utility methods for exporting the DDSC visualization
 *
 */
public class DdscVisualizationExportUtils {

  /** Hide the default constructor. */
  private DdscVisualizationExportUtils() {
    // Throwing means even reflective construction fails, not just direct calls.
    throw new IllegalStateException("Utility class");
  }

  /**
   * Check if the selection has a visualization provider
   * 
   * @param selectionProvider DDSC Visualization Selection provider
   * @return true if the selection has a visualization provider, otherwise false
   */
  public static boolean hasVisualization(IDdscVisualizationSelectionProvider selectionProvider) {
    // This may create the provider on first use. A creation failure is logged inside getProvider
    // and yields false here.
    var provider = DdscVisualizationManager.getInstance().getProvider(selectionProvider);
    if (provider != null) {
      return true;
    }
    return false;
  }

}
