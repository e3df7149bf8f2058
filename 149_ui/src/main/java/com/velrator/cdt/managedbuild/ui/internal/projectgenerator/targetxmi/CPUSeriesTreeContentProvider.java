/*
 * Supplies a JFace tree viewer with a CPU selection tree built from the projgen model: a
 * collection of CpuType roots, then pin counts or CPU variants, then further pin-count groupings,
 * with Device leaves. getChildren holds all the navigation rules, and hasChildren and getElements
 * reuse it. getParent instead climbs through the EMF containment and treats CpuType as the top.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.targetxmi;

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
 * tree content provider for CPUtree
 *
 */
public class CPUSeriesTreeContentProvider implements ITreeContentProvider {

	public CPUSeriesTreeContentProvider() {
	}

	/**
	 * Collections are flattened as they stand, and a CpuType shows only its first non-empty child
	 * list, checked in this order: pin counts, Velrator_Cpu, RX, RZ, then plain Cpu.
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		// A Collection is the viewer input (see getElements), so its members become the top-level
		// nodes.
		if (parentElement instanceof Collection) {
			return ((Collection<?>) parentElement).toArray();
		} else if (parentElement instanceof CpuType) {
			CpuType cpu = (CpuType) parentElement;
			if (!cpu.getPinCount().isEmpty())
				return cpu.getPinCount().toArray();
			if (!cpu.getVelrator_Cpu().isEmpty())
				return cpu.getVelrator_Cpu().toArray();
			if (!cpu.getVelrator_RX_Cpu().isEmpty())
				return cpu.getVelrator_RX_Cpu().toArray();
			if (!cpu.getVelrator_RZ_Cpu().isEmpty())
				return cpu.getVelrator_RZ_Cpu().toArray();
			// When every earlier list is empty this returns the plain Cpu list, which may itself
			// be empty, so a CpuType never yields null.
			return cpu.getCpu().toArray();
		} else if (parentElement instanceof Cpu) {
			Cpu cpu = (Cpu) parentElement;
			// Cpu, Velrator_RX_Cpu and Velrator_RZ_Cpu all prefer their pin-count groups and fall
			// back to their devices; a Cpu checks RX groups before RZ groups.
			if (!cpu.getPinCountRXTC().isEmpty())
				return cpu.getPinCountRXTC().toArray();
			if (!cpu.getPinCountRZTC().isEmpty())
				return cpu.getPinCountRZTC().toArray();
			return cpu.getDevice().toArray();
		} else if (parentElement instanceof Velrator_RX_Cpu) {
			Velrator_RX_Cpu cpu = (Velrator_RX_Cpu) parentElement;
			if (!cpu.getPinCountRXTC().isEmpty())
				return cpu.getPinCountRXTC().toArray();
			return cpu.getDevice().toArray();
		} else if (parentElement instanceof Velrator_RZ_Cpu) {
			Velrator_RZ_Cpu cpu = (Velrator_RZ_Cpu) parentElement;
			if (!cpu.getPinCountRZTC().isEmpty())
				return cpu.getPinCountRZTC().toArray();
			return cpu.getDevice().toArray();
		} else if (parentElement instanceof Velrator_Cpu) {
			Velrator_Cpu cpu = (Velrator_Cpu) parentElement;
			return cpu.getDevice().toArray();
		} else if (parentElement instanceof PinCount) {
			PinCount count = (PinCount) parentElement;
			return count.getCpu().toArray();
		} else if (parentElement instanceof PinCountRXTC) {
			PinCountRXTC gr = (PinCountRXTC) parentElement;
			return gr.getDevice().toArray();
		} else if (parentElement instanceof PinCountRZTC) {
			PinCountRZTC gr = (PinCountRZTC) parentElement;
			return gr.getDevice().toArray();
		} else {
			// Device is the only leaf and gets null, which hasChildren reads as no children; any
			// other unhandled type fails the assertion.
			Assert.isTrue(parentElement instanceof Device, "Unhandled type in device tree");
			return null;
		}
	}

	@Override
	public Object getParent(Object element) {
		// CpuType elements are the roots, so their container is not reported; other model objects
		// answer with their EMF container, and anything else with null.
		if (element instanceof CpuType) {
			return null;
		}
		if (element instanceof EObject)
			return ((EObject) element).eContainer();
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		Object[] objs = getChildren(element);
		// A null result (a Device) and an empty array both mean a leaf.
		return objs == null ? false : objs.length > 0;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
