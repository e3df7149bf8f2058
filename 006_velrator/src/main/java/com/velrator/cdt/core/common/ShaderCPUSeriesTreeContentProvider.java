/*
 * Supplies an Eclipse tree viewer with an EMF CPU hierarchy ordered as CPU type, then PinCount,
 * then Cpu. getChildren goes one level down for each type, and hasChildren reuses it. getParent
 * follows the EMF container upward and stops at the CPU types, which serve as roots.
 */
package com.velrator.cdt.core.common;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import projgen.Cpu;
import projgen.CpuType;
import projgen.PinCount;
import projgen.Target;

public class ShaderCPUSeriesTreeContentProvider implements ITreeContentProvider {
  public Object[] getChildren(Object element) {
    if (element instanceof List) {
      return ((List<?>) element).toArray();
    }
    if (element instanceof CpuType) {
      return ((CpuType) element).getPinCount().toArray();
    }
    if (element instanceof PinCount) {
      return ((PinCount) element).getCpu().toArray();
    }
    // Cpu elements fall through to here, so in the tree a Cpu is a leaf; its devices are reachable
    // only as viewer input through getElements.
    return null;
  }

  public Object getParent(Object element) {
    if (element instanceof CpuType) {
      // CPU types have no parent for the viewer, which makes them the top level.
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
   * Accepts a Target or a Cpu as input, besides the types getChildren handles.
   */
  public Object[] getElements(Object element) {
    if (element instanceof List) {
      return ((List<?>) element).toArray();
    }
    if (element instanceof Target) {
      return ((Target) element).getCpuType().toArray();
    }
    if (element instanceof CpuType) {
      return ((CpuType) element).getPinCount().toArray();
    }
    if (element instanceof PinCount) {
      return ((PinCount) element).getCpu().toArray();
    }
    if (element instanceof Cpu) {
      return ((Cpu) element).getDevice().toArray();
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
