/*
 * Maps the RX project model onto a JFace tree along the chain Target → CpuType → Velrator_RX_Cpu →
 * PinCountRXTC → Device. getChildren walks this chain from CpuType down to Device, and Devices and
 * unknown types return null, which hasChildren reports as no children. getElements accepts any of
 * these levels, or a List, as input and returns the level directly below it. getParent uses EMF
 * containers but returns null for CpuType, so CpuTypes appear as roots.
 */
package com.velrator.cdt.core.common;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import projgen.CpuType;
import projgen.PinCountRXTC;
import projgen.Velrator_RX_Cpu;
import projgen.Target;

public class RXCCPUSeriesTreeContentProvider implements ITreeContentProvider {

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    @Override
    public Object[] getChildren(Object element) {
        
        if (element instanceof List) {
            // A List input shows its items unchanged.
            return ((List<?>)element).toArray();
        }
        if (element instanceof CpuType) {
            return ((CpuType)element).getVelrator_RX_Cpu().toArray();
        }
        if (element instanceof Velrator_RX_Cpu) {
            return ((Velrator_RX_Cpu)element).getPinCountRXTC().toArray();
        }
        if (element instanceof PinCountRXTC) {
            return ((PinCountRXTC)element).getDevice().toArray();
        }
        // Devices and any other types are leaves.
        return null;
    }

    @Override
    public Object getParent(Object element) {
        
        if (element instanceof CpuType) {
            // Stopping at CpuType matches the top level that a Target input produces.
            return null;
        }
        if (element instanceof EObject) {
            // Every other model element reports its EMF container, for example a Device reports
            // its PinCountRXTC.
            return ((EObject)element).eContainer();
        }
        
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        
        Object[] obj = getChildren(element);
        // Builds the child array just to count it, so an empty model list counts as a leaf.
        return obj == null ? false : obj.length > 0;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        
        // Each branch moves one model level down, so the input can be a Target or any lower level.
        if (inputElement instanceof List) {
            return ((List<?>)inputElement).toArray();
        }
        if (inputElement instanceof Target) {
            return ((Target)inputElement).getCpuType().toArray();
        }
        if (inputElement instanceof CpuType) {
            return ((CpuType)inputElement).getVelrator_RX_Cpu().toArray();
        }
        if (inputElement instanceof Velrator_RX_Cpu) {
            return ((Velrator_RX_Cpu)inputElement).getPinCountRXTC().toArray();
        }
        if (inputElement instanceof PinCountRXTC) {
            return ((PinCountRXTC)inputElement).getDevice().toArray();
        }
        return null;
    }
}
