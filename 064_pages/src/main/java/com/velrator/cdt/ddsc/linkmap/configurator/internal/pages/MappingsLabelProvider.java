/*
 * Fills the two columns of a mapping table row for a LinkMapRecord element: the input section's
 * display text in column 0 and the last segment of the output section's display in column 1.
 */
package com.velrator.cdt.ddsc.linkmap.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.linkmap.LinkMapConfiguration;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label provider for the {@link LinkMapConfiguration main table panel}.
 */
public class MappingsLabelProvider extends CellLabelProvider {

  @Override
  public void update(ViewerCell cell) {
    Object element = cell.getElement();
    if (element instanceof LinkMapConfiguration.LinkMapRecord) {
      LinkMapConfiguration.LinkMapRecord mapping = (LinkMapConfiguration.LinkMapRecord) element;
      int columnIndex = cell.getColumnIndex();

      // Other column indexes and non-record elements keep whatever text the cell already has.
      if (columnIndex == 0) {
        cell.setText(mapping.inputSection().getInputDisplay());
      } else if (1 == columnIndex) {
        cell.setText(lastDisplaySegment(mapping.outputSection().getDisplay()));
      }
    }
  }

  private String lastDisplaySegment(String display) {
    // Keeps the text after the final '|', so "a|b|c" gives "c"; with no '|', lastIndexOf returns
    // -1 and the whole string is kept.
    return display.substring(display.lastIndexOf('|') + 1);
  }

}
