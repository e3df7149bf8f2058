/*
 * Maps the RL78 project model onto a JFace tree. A Target input gives its CpuTypes, a CpuType's
 * children are its PinCounts, and a PinCount's children are its Cpus. getChildren has no case for
 * Cpu, so Cpus are shown as leaves, while getElements maps a Cpu to its Devices when a Cpu itself
 * is the input. getParent goes up through EMF containers and treats CpuType as the root.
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

public class RL78CPUSeriesTreeContentProvider implements ITreeContentProvider {

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    @Override
    public Object[] getChildren(Object element) {
        
        if (element instanceof List) {
            // A List in the tree shows its items as children.
            return ((List<?>)element).toArray();
        }
        if (element instanceof CpuType) {
            return ((CpuType)element).getPinCount().toArray();
        }
        if (element instanceof PinCount) {
            return ((PinCount)element).getCpu().toArray();
        }
        // Returns null for any other type, including Cpu, and hasChildren reads that as a leaf.
        return null;
    }

    @Override
    public Object getParent(Object element) {

        if (element instanceof CpuType) {
            // Returns null instead of CpuType's container, so CpuTypes are treated as top-level
            // nodes.
            return null;
        }
        if (element instanceof EObject) {
            return ((EObject)element).eContainer();
        }
        
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        
        Object[] obj = getChildren(element);
        // Fetches the children to check them, so each call builds a new array.
        return obj == null ? false : obj.length > 0;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        
        // Each case takes one model level as input and returns the level directly below it, so the
        // tree can be rooted at any of these levels.
        if (inputElement instanceof List) {
            return ((List<?>)inputElement).toArray();
        }
        if (inputElement instanceof Target) {
            return ((Target)inputElement).getCpuType().toArray();
        }
        if (inputElement instanceof CpuType) {
            return ((CpuType)inputElement).getPinCount().toArray();
        }
        if (inputElement instanceof PinCount) {
            return ((PinCount)inputElement).getCpu().toArray();
        }
        if (inputElement instanceof Cpu) {
            return ((Cpu)inputElement).getDevice().toArray();
        }
        return null;
    }
}
