/*
 * Gives every part listener callback an empty body, so a class registered as a workbench part
 * listener can extend it and override only the events it reacts to.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Part listener that does nothing on any event: a subclass overrides only the events it needs.
 */
public class PartListener2Adapter implements IPartListener2 {

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
	}

	/**
	 * Kept empty like the rest; a subclass that follows an editor whose input changes overrides
	 * this one.
	 */
	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}
}
