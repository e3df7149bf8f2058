package com.velrator.cdt.managedbuild.re.ui.internal.projectgenerator.targetxmi;

import java.util.Collection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Velrator_Cpu;
import projgen.Velrator_RX_Cpu;
import projgen.Velrator_RZ_Cpu;

/**
 * Content provider for creating CPU Series tree
 */
@SuppressWarnings("restriction")
public class CPUSeriesTreeContentProvider implements ITreeContentProvider {
  /*
   * @see org.eclipse.jface.viewers.IContentProvider#dispose()
   */
  @Override
  public void dispose() {
  }

  /*
   * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
   */
  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }

  /*
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public Object[] getChildren(Object parentElement) {
    // build the tree from the model
    if (parentElement instanceof Collection<?>) {
      // A collection given as input, such as the list of CpuTypes, supplies the top level of the
      // tree.
      return ((Collection) parentElement).toArray();
    } // handle cpu types
    else if (parentElement instanceof CpuType) {
      CpuType typeArg = (CpuType) parentElement;
      // Only the first non-empty child list is returned, so a CpuType never shows pin counts and
      // CPUs at the same time.
      if (!typeArg.getPinCount().isEmpty()) {
        return typeArg.getPinCount().toArray();
      }
      else if (!typeArg.getVelrator_Cpu().isEmpty()) {
        return typeArg.getVelrator_Cpu().toArray();
      }
      else if (!typeArg.getVelrator_RX_Cpu().isEmpty()) {
        return typeArg.getVelrator_RX_Cpu().toArray();
      }
      else if (!typeArg.getVelrator_RZ_Cpu().isEmpty()) {
        return typeArg.getVelrator_RZ_Cpu().toArray();
      }
      else {
        // When every other list is empty, plain Cpu children are used, and these may be empty too.
        return typeArg.getCpu().toArray();
      }
    } // handle cpu
    else if (parentElement instanceof Cpu) {
      Cpu cpuArg = (Cpu) parentElement;
      // RX pin counts come before RZ pin counts, and devices are used only when both are empty.
      if (!cpuArg.getPinCountRXTC().isEmpty()) {
        return cpuArg.getPinCountRXTC().toArray();
      }
      else if (!cpuArg.getPinCountRZTC().isEmpty()) {
        return cpuArg.getPinCountRZTC().toArray();
      }
      else {
        return cpuArg.getDevice().toArray();
      }
    } else if (parentElement instanceof Velrator_RX_Cpu) {
      // This branch is reached only when the element is not a Cpu, because the Cpu test runs
      // first.
      Velrator_RX_Cpu cpuArg = (Velrator_RX_Cpu) parentElement;
      if (!cpuArg.getPinCountRXTC().isEmpty()) {
        return cpuArg.getPinCountRXTC().toArray();
      }
      else {
        return cpuArg.getDevice().toArray();
      }
    } else if (parentElement instanceof Velrator_RZ_Cpu) {
      Velrator_RZ_Cpu cpuArg = (Velrator_RZ_Cpu) parentElement;
      if (!cpuArg.getPinCountRZTC().isEmpty()) {
        return cpuArg.getPinCountRZTC().toArray();
      }
      else {
        return cpuArg.getDevice().toArray();
      }
    } else if (parentElement instanceof Velrator_Cpu) {
      // Velrator_Cpu is tested after the RX and RZ variants, so they keep their pin count level
      // when they inherit from it.
      Velrator_Cpu cpuArg = (Velrator_Cpu) parentElement;
      return cpuArg.getDevice().toArray();
    }
    else if (parentElement instanceof PinCount) {
      // pinCount div's have cpu child's
      return ((PinCount) parentElement).getCpu().toArray();
    } // handle pinCountRXTC
    else if (parentElement instanceof PinCountRXTC) {
      // pinCountRXTC div's have xmi devs children
      return ((PinCountRXTC) parentElement).getDevice().toArray();
    } else if (parentElement instanceof PinCountRZTC) {
      // pinCountRZTC div's have xmi devs children
      return ((PinCountRZTC) parentElement).getDevice().toArray();
    }
    // Any type not handled above must be a Device leaf. With Eclipse assertions, anything else
    // throws instead of returning null.
    Assert.isTrue(parentElement instanceof Device, "Unhandled type in device tree"); //$NON-NLS-1$
    // don't handle xmi devs
    return null;
  }

  /*
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
   */
  @Override
  public Object getParent(Object element) {
    // don't support for type defs
    if (element instanceof CpuType) {
      // CpuType is treated as the root, so the viewer never walks above it.
      return null;
    }
    // all objects are eobjects
    else if (element instanceof EObject) {
      // For all other model objects the parent is the EMF containment parent.
      return ((EObject) element).eContainer();
    }
    return null;
  }

  /*
   * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
   */
  @Override
  public boolean hasChildren(Object element) {
    Object[] children = getChildren(element);
    // A null result marks a Device leaf.
    if (children == null) {
      return false;
    }
    return (children.length > 0);
  }

  /*
   * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
   */
  @Override
  public Object[] getElements(Object inputElement) {
    // default getElement implemenation calls getChildren
    // same logic
    return getChildren(inputElement);
  }
}
