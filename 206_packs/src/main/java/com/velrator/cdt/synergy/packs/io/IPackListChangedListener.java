package com.velrator.cdt.synergy.packs.io;

import java.util.List;

/**
 * Once initialised, clients of the Synergy Activator ´packs´ class can register to be notified if
 * the list of SSP packages is updated. This is triggered by a call into the method
 * forcePacksInitialisation(...)
 */
public interface IPackListChangedListener {

  /**
   * Each list holds pack file names for one kind of change; a pack should appear in at most one of
   * the three.
   */
  public void notifyPacksListChanged(List<String> addedSSPPackFiles,
      List<String> removedSSPPackFiles, List<String> changedSSPPackFiles);
}
