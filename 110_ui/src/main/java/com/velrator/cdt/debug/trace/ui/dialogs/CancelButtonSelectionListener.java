/*
 * Keeps the dialog given at construction and calls its close method on each plain selection event.
 * Default-selection events are accepted but do nothing.
 */
package com.velrator.cdt.debug.trace.ui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the filter dialog when its cancel button is selected.
 *
 */
public class CancelButtonSelectionListener implements SelectionListener {
  private FilterDialog filterDialog;

  public CancelButtonSelectionListener(FilterDialog filterDialog) {
    this.filterDialog = filterDialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    filterDialog.close();
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent event) {

  }
}
