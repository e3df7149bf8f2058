/*
 * Supplies a JFace tree viewer with a hierarchy of projgen model objects. A Target yields its CPU
 * types, a CpuType its Cpu list, a Cpu its PinCountRXTC entries, and a PinCountRXTC or
 * PinCountRZTC its devices. getElements walks the same levels as getChildren and also accepts a
 * Target as root. getParent climbs through the EObject container, and hasChildren reuses
 * getChildren. The provider keeps no state.
 */
package com.velrator.cdt.core.common;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import projgen.Cpu;
import projgen.CpuType;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Target;

public class CPUSeriesTreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof List) {
			// A List is flattened as it stands, so a list given as a node shows its items as
			// children.
			return ((List) parentElement).toArray();
		}

		if (parentElement instanceof CpuType) {
			return ((CpuType) parentElement).getCpu().toArray();
		}
		if (parentElement instanceof Cpu) {
			return ((Cpu) parentElement).getPinCountRXTC().toArray();
		}
		if (parentElement instanceof PinCountRXTC) {
			return ((PinCountRXTC) parentElement).getDevice().toArray();
		}
		if (parentElement instanceof PinCountRZTC) {
			return ((PinCountRZTC) parentElement).getDevice().toArray();
		}
		// Unknown types give null rather than an empty array; hasChildren treats null as a leaf.
		return null;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof CpuType) {
			// CpuType is reported as top level, so no parent is returned even if it has a
			// container.
			return null;
		}
		if (element instanceof EObject) {
			return ((EObject) element).eContainer();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		Object[] obj = getChildren(element);
		return obj == null ? false : (obj.length > 0);
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			return ((List) inputElement).toArray();
		}
		if (inputElement instanceof Target) {
			return ((Target) inputElement).getCpuType().toArray();
		}
		if (inputElement instanceof CpuType) {
			return ((CpuType) inputElement).getCpu().toArray();
		}
		if (inputElement instanceof Cpu) {
			return ((Cpu) inputElement).getPinCountRXTC().toArray();
		}
		if (inputElement instanceof PinCountRXTC) {
			return ((PinCountRXTC) inputElement).getDevice().toArray();
		}
		if (inputElement instanceof PinCountRZTC) {
			return ((PinCountRZTC) inputElement).getDevice().toArray();
		}
		return null;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
