/*
 * Forwards workbench show and hide events for the visual expression view to that view's visibility
 * flag, and ignores all other part events. On becoming visible, it also queues a forced expression
 * update on the UI thread.
 */
package com.velrator.cdt.debug.visualexpression.views;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPartReference;

public class VEViewPartWindowListener implements IPartListener2 {

	private VisualExpressionView view;

	public VEViewPartWindowListener(VisualExpressionView view) {
		this.view = view;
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
		// Only the view whose ID matches is handled, so events from other parts in the window do
		// nothing.
		if (partRef.getId().equals(VisualExpressionView.ID)) {
			if (partRef instanceof IViewReference) {
				IViewReference viewRef = (IViewReference) partRef;
				// getView(false) fetches the existing instance without restoring the part; the
				// stored field is replaced with it.
				view = (VisualExpressionView) viewRef.getView(false);
				view.setViewVisibleFlag(false);
			}
		}
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals(VisualExpressionView.ID)) {
			if (partRef instanceof IViewReference) {
				if (partRef instanceof IViewReference) {
					IViewReference viewRef = (IViewReference) partRef;
					view = (VisualExpressionView) viewRef.getView(false);
					view.setViewVisibleFlag(true);
					// asyncExec runs the update later on the UI thread, after the flag change and
					// listener notifications have finished.
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							VEExpressionManager.getInstance().forceUpdateOnSuspend();
						}
					});
				}
			}
		}
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {

	}

}
