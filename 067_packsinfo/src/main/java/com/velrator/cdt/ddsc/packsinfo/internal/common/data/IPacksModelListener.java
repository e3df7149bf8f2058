package com.velrator.cdt.ddsc.packsinfo.internal.common.data;

/**
 * Listener interface for PacksModel to provide updates
 */
public interface IPacksModelListener {

  /**
   * Notifies listener that data has changed
   */
  void notifyModelContentChanged();
}
