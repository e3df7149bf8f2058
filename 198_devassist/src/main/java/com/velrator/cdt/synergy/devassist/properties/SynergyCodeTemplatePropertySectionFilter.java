/*
 * Makes the code template property section apply only to code template node selections.
 */
package com.velrator.cdt.synergy.devassist.properties;

import com.velrator.cdt.synergy.devassist.internal.ISynergyCodeTemplateNode;

import org.eclipse.jface.viewers.IFilter;

public class SynergyCodeTemplatePropertySectionFilter implements IFilter {

  @Override
  public boolean select(Object toTest) {
    return toTest instanceof ISynergyCodeTemplateNode;
  }
}
