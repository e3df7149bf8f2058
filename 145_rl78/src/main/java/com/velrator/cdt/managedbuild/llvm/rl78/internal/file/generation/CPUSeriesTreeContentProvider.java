/*
 * Presents a loaded device catalog as a tree for JFace viewers: it maps each catalog element type
 * to its child list and uses the model's containment for parent lookup. Both getElements and
 * hasChildren go through getChildren, so the child rules here decide the roots, the expand arrows
 * and the leaves. Device objects are the leaves, and the provider keeps no state of its own.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.internal.file.generation;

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
	public Object[] getChildren(Object parentElement) {

		// A collection input, such as a list of CPU types, becomes the top level. The branches are
		// tested top to bottom, so an object that matches several of these types takes the first
		// branch that fits.
		if (parentElement instanceof Collection<?>) {
			return ((Collection<?>) parentElement).toArray();
		} else if (parentElement instanceof CpuType) {
			CpuType typeArg = (CpuType) parentElement;

			// Only the first non-empty list is shown, checked in this order: pin counts, then the
			// Velrator_Cpu, Velrator_RX_Cpu and Velrator_RZ_Cpu lists, then plain CPUs. A CpuType
			// that has pin counts never exposes its other lists here.
			if (!typeArg.getPinCount().isEmpty()) {
				return typeArg.getPinCount().toArray();
			} else if (!typeArg.getVelrator_Cpu().isEmpty()) {
				return typeArg.getVelrator_Cpu().toArray();
			} else if (!typeArg.getVelrator_RX_Cpu().isEmpty()) {
				return typeArg.getVelrator_RX_Cpu().toArray();
			} else if (!typeArg.getVelrator_RZ_Cpu().isEmpty()) {
				return typeArg.getVelrator_RZ_Cpu().toArray();
			}

			return typeArg.getCpu().toArray();
		} else if (parentElement instanceof Cpu) {
			Cpu cpuArg = (Cpu) parentElement;
			// Pin-count groupings take precedence, and devices are returned directly only when
			// both pin-count lists are empty.
			if (!cpuArg.getPinCountRXTC().isEmpty()) {
				return cpuArg.getPinCountRXTC().toArray();
			} else if (!cpuArg.getPinCountRZTC().isEmpty()) {
				return cpuArg.getPinCountRZTC().toArray();
			}

			return cpuArg.getDevice().toArray();

		} else if (parentElement instanceof Velrator_RX_Cpu) {
			Velrator_RX_Cpu cpuArg = (Velrator_RX_Cpu) parentElement;
			if (!cpuArg.getPinCountRXTC().isEmpty()) {
				return cpuArg.getPinCountRXTC().toArray();
			}

			return cpuArg.getDevice().toArray();
		} else if (parentElement instanceof Velrator_RZ_Cpu) {
			Velrator_RZ_Cpu cpuArg = (Velrator_RZ_Cpu) parentElement;
			if (!cpuArg.getPinCountRZTC().isEmpty()) {
				return cpuArg.getPinCountRZTC().toArray();
			}

			return cpuArg.getDevice().toArray();
		} else if (parentElement instanceof Velrator_Cpu) {
			Velrator_Cpu cpuArg = (Velrator_Cpu) parentElement;
			return cpuArg.getDevice().toArray();
		} else if (parentElement instanceof PinCount) {
			PinCount pinCountArg = (PinCount) parentElement;
			return pinCountArg.getCpu().toArray();
		} else if (parentElement instanceof PinCountRXTC) {
			PinCountRXTC pinCountRxArg = (PinCountRXTC) parentElement;
			return pinCountRxArg.getDevice().toArray();
		} else if (parentElement instanceof PinCountRZTC) {
			PinCountRZTC pinCountRzArg = (PinCountRZTC) parentElement;
			return pinCountRzArg.getDevice().toArray();
		} else {
			// Device is the only accepted leaf: it passes the assertion and falls through to
			// return null, while any other unhandled type fails the assertion.
			Assert.isTrue(parentElement instanceof Device, "Unhandled type in device tree");
		}

		return null;
	}

	@Override
	public Object getParent(Object element) {
		// CpuType is treated as a root even though it is an EObject, so walking up stops here
		// instead of reaching its container.
		if (element instanceof CpuType) {
			return null;
		}
		if (element instanceof EObject) {
			return ((EObject) element).eContainer();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasChildren(Object element) {
		Object[] obj = getChildren(element);
		// A null result, as a Device gives, counts as having no children.
		return obj == null ? false : obj.length > 0;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// A Device input yields null, so the input should be a collection or a non-leaf catalog
		// element.
		return getChildren(inputElement);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
