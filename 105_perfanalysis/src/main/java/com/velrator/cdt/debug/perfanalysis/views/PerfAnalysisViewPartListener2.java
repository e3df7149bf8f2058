/*
 * Workbench part listener that tracks when the performance-analysis view, matched by its part ID,
 * is hidden or shown, and passes that state on to the view. When the view becomes visible, it also
 * queues an action update followed by a tree refresh and expand. All other part events are
 * ignored.
 */
package com.velrator.cdt.debug.perfanalysis.views;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * This class will manage show/hide states of Performance Analysis View
 */
public class PerfAnalysisViewPartListener2 implements IPartListener2 {

	/**
	 * Replaced with the view taken from the part reference on each hide or show event, and read
	 * later by the queued runnable.
	 */
	private PerfAnalysisView perfAnalysisView;
	protected boolean perfAnalysisSupported;

	public PerfAnalysisViewPartListener2(PerfAnalysisView perfAnalysisView) {
		this.perfAnalysisView = perfAnalysisView;
	}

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
		if (partRef.getId().equals("com.velrator.cdt.debug.performanceanalysis.views.PerformanceAnalysisView")) { //$NON-NLS-1$
			if (partRef instanceof IViewReference) {
				IViewReference viewRef = (IViewReference) partRef;
				// getView(false) returns the existing view instance without restoring it.
				perfAnalysisView = (PerfAnalysisView) viewRef.getView(false);
				perfAnalysisView.setVisible(false);
			}
		}
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals("com.velrator.cdt.debug.performanceanalysis.views.PerformanceAnalysisView")) { //$NON-NLS-1$
			if (partRef instanceof IViewReference) {
				final IViewReference viewRef = (IViewReference) partRef;
				perfAnalysisView = (PerfAnalysisView) viewRef.getView(false);
				perfAnalysisView.setVisible(true);
				// Deferred with asyncExec so the work runs later on the UI thread; the tree is
				// refreshed before it is expanded so the expansion applies to the newly loaded
				// elements.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						perfAnalysisView.updateActions();
						perfAnalysisView.refreshTreeViewer();
						perfAnalysisView.expandTreeViewer();
					}
				});
			}
		}
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}
}
