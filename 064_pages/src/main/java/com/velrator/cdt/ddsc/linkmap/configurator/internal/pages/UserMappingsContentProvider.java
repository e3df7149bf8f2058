/*
 * Supplies a JFace structured viewer with the user-defined mappings of a LinkMapConfiguration
 * input, one element per table row.
 */
package com.velrator.cdt.ddsc.linkmap.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.linkmap.LinkMapConfiguration;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider for the Main table panel.
 */
public class UserMappingsContentProvider implements IStructuredContentProvider {

  @Override
  public Object[] getElements(Object inputElement) {
    if (inputElement instanceof LinkMapConfiguration) {
      LinkMapConfiguration mainInput = (LinkMapConfiguration) inputElement;
      return mainInput.getUserMappings().toArray();
    }
    // Any other input, null included, yields an empty table.
    return new Object[0];
  }

}
