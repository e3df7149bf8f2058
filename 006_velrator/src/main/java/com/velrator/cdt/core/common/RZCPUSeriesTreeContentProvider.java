/*
 * Supplies an Eclipse tree viewer with a hierarchy of EMF model objects: a Target or list at the
 * root, then CPU types, their Cpu entries, each Cpu's PinCountRZTC entries and finally their
 * devices. getChildren goes one level down for each element type, and hasChildren reuses it.
 * getParent climbs back through the EMF container and stops at CPU types.
 */
package com.velrator.cdt.core.common;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import projgen.Cpu;
import projgen.CpuType;
import projgen.PinCountRZTC;
import projgen.Target;

public class RZCPUSeriesTreeContentProvider implements ITreeContentProvider {
  public Object[] getChildren(Object element) {
    // A plain List input is turned into an array, so the same provider can serve a list as the
    // root.
    if (element instanceof List) {
      return ((List<?>) element).toArray();
    }
    if (element instanceof CpuType) {
      return ((CpuType) element).getCpu().toArray();
    }
    if (element instanceof Cpu) {
      return ((Cpu) element).getPinCountRZTC().toArray();
    }
    if (element instanceof PinCountRZTC) {
      return ((PinCountRZTC) element).getDevice().toArray();
    }
    // Devices and any other unmatched type end here as leaves; hasChildren turns this null into
    // false.
    return null;
  }

  public Object getParent(Object element) {
    if (element instanceof CpuType) {
      // CPU types report no parent, so the viewer treats them as top-level nodes even though they
      // sit inside a Target.
      return null;
    }
    if (element instanceof EObject) {
      return ((EObject) element).eContainer();
    }
    return null;
  }

  public boolean hasChildren(Object element) {
    Object[] obj = getChildren(element);
    return obj == null ? false : obj.length > 0;
  }

  /**
   * Unlike getChildren, this also accepts a Target input and expands it into its CPU types.
   */
  public Object[] getElements(Object element) {
    if (element instanceof List) {
      return ((List<?>) element).toArray();
    }
    if (element instanceof Target) {
      return ((Target) element).getCpuType().toArray();
    }
    if (element instanceof CpuType) {
      return ((CpuType) element).getCpu().toArray();
    }
    if (element instanceof Cpu) {
      return ((Cpu) element).getPinCountRZTC().toArray();
    }
    if (element instanceof PinCountRZTC) {
      return ((PinCountRZTC) element).getDevice().toArray();
    }
    return null;
  }

  public void dispose() {
    //noop
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    //noop
  }
}
