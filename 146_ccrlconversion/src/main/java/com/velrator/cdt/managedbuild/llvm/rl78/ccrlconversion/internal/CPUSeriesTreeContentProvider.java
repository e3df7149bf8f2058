/*
 * Presents the projgen CPU model as a JFace tree, with a collection of CPU types at the root, pin
 * counts or CPU groups in the middle and devices as leaves. getChildren picks each level by
 * checking the element type in a fixed order, and hasChildren and getElements both reuse it.
 * getParent walks up through EMF containers but stops at CpuType, which is treated as a root.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.internal;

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

public class CPUSeriesTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getChildren(Object element) {
		
		// A collection is the tree input, so its entries become the top level.
		if(element instanceof Collection)
			return ((Collection<?>)element).toArray();
		
		// The first non-empty list wins, in this order: pin counts, Velrator_Cpu, RX, RZ, and last
		// the plain Cpu list, which may be empty.
		if(element instanceof CpuType) { 
			CpuType typeArg = (CpuType)element;
			
			// Test whether a CpuType has pincounts
			if(!typeArg.getPinCount().isEmpty()) return typeArg.getPinCount().toArray();
			
			if(!typeArg.getVelrator_Cpu().isEmpty()) return typeArg.getVelrator_Cpu().toArray();

			// No pin count
			
			if(!typeArg.getVelrator_RX_Cpu().isEmpty()) return typeArg.getVelrator_RX_Cpu().toArray();
			if(!typeArg.getVelrator_RZ_Cpu().isEmpty()) return typeArg.getVelrator_RZ_Cpu().toArray();
			// does not have pincount or velrator_rx_cpu
			return typeArg.getCpu().toArray();
		}
		// dealing with a type below cpuType. It could have it's cpu or velrator cpu with or without a pincount.
		
		if(element instanceof Cpu) {
			// Pin-count groups take precedence over the direct device list.
			Cpu cpuArg = (Cpu)element;

			// RX
			if(!cpuArg.getPinCountRXTC().isEmpty()) return cpuArg.getPinCountRXTC().toArray();
			
			// RZ
			if(!cpuArg.getPinCountRZTC().isEmpty()) return cpuArg.getPinCountRZTC().toArray();
					
			// no pincount			
			return cpuArg.getDevice().toArray();
		}
		
		if(element instanceof Velrator_RX_Cpu) {
			Velrator_RX_Cpu cpuArg = (Velrator_RX_Cpu)element;

			if(!cpuArg.getPinCountRXTC().isEmpty()) return cpuArg.getPinCountRXTC().toArray();
					
			// no pincount			
			return cpuArg.getDevice().toArray();
		}
		
		if(element instanceof Velrator_RZ_Cpu) {
			Velrator_RZ_Cpu cpuArg = (Velrator_RZ_Cpu)element;

			// RZ
			if(!cpuArg.getPinCountRZTC().isEmpty()) return cpuArg.getPinCountRZTC().toArray();
					
			// no pincount			
			return cpuArg.getDevice().toArray();
		}
		
		if(element instanceof Velrator_Cpu) {
			Velrator_Cpu cpuArg = (Velrator_Cpu)element;

					
			// no pincount			
			return cpuArg.getDevice().toArray();
		}
		
		if(element instanceof PinCount) return ((PinCount)element).getCpu().toArray();
		
		if(element instanceof PinCountRXTC) return ((PinCountRXTC)element).getDevice().toArray();
		
		if(element instanceof PinCountRZTC) return ((PinCountRZTC)element).getDevice().toArray();
		
		// Devices are leaves: the assertion fails for any type not handled above, and a Device
		// passes and gets null.
		Assert.isTrue(element instanceof Device, "Unhandled type in device tree");
		
		return null;
	}

	@Override
	public Object getParent(Object element) {
		if(element instanceof CpuType) {
				return null; // treated as a root element (get passed a collection otherwise)
		} else if(element instanceof EObject) {
			// Every other model object reports its EMF container as its parent.
			return ((EObject) element).eContainer();
		} else {
			return null;
		}	 
	}

	@Override
	public boolean hasChildren(Object element) {
		Object[] obj = getChildren(element);
		// A null from a leaf counts as having no children, and the full child array is built only
		// to test its size.
		return obj == null ? false : obj.length > 0;
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object element) {
		// Roots come from the same logic, so the viewer input has to be a collection or another
		// handled type.
		return getChildren(element);
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	@Override
	public void dispose() {
		// Nothing to do
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Nothing to do
	}
}
