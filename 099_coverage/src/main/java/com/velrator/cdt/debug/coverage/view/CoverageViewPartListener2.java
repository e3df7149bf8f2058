/*
 * Listens to workbench part events and, for the coverage view's part id, tells that view whether
 * it is on screen, refreshing it each time it becomes visible. Only the hide and show callbacks
 * act; the others do nothing.
 */
package com.velrator.cdt.debug.coverage.view;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPartReference;

public class CoverageViewPartListener2 implements IPartListener2 {
	private Coverageview coverageView;
	public CoverageViewPartListener2(Coverageview coverageView) {
		this.coverageView = coverageView;
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) { }

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) { }

	@Override
	public void partClosed(IWorkbenchPartReference partRef) { }

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) { }

	@Override
	public void partOpened(IWorkbenchPartReference partRef) { }

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals("com.velrator.cdt.debug.coverage.view") && partRef instanceof IViewReference) {
			// getView(false) returns the view only if it already exists and does not create or
			// restore it. The field is overwritten here, so the view passed to the constructor is
			// replaced after the first matching event.
			coverageView = (Coverageview) ((IViewReference) partRef).getView(false);
			coverageView.setVisible(false);
		}
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals("com.velrator.cdt.debug.coverage.view")) {
			IViewReference v = ((IViewReference) partRef);
			coverageView = (Coverageview) v.getView(false);
			coverageView.setVisible(true);
			coverageView.refresh();
		}
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) { }
}
