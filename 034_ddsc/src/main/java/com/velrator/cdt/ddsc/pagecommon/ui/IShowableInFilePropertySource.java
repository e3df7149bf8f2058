/*
 * Property source contract for checking and triggering a per-id show-in-file action.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

public interface IShowableInFilePropertySource {

  public void showInFile(Object id);
  
  public boolean hasShowInFile(Object id);
  
}
