/*
 * Lets the user set a new value for the expression chosen in a debug view's context menu, then
 * refreshes the active debug view. It checks that a non-stop debug session is active and takes the
 * expression text from the first selected element when that element is an ICWatchpointTarget. It
 * opens EditExpressionValueDialog with that text and the debug context held by the RealtimeManager
 * singleton. Once open returns, it queues a viewer refresh on the UI thread.
 */
package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.EditExpressionValueDialog;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;

import org.eclipse.cdt.debug.core.ICWatchpointTarget;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * The Class EditExpressionValue.
 */
public class EditExpressionValue extends AbstractRealTimeCommandHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Stops early; the notice to the user comes from realtimeOperationNotAvailable.
        if (realtimeOperationNotAvailable()) {
            // notification done by realtimeOperationNotAvailable()
            return null;
        }

        // Stays empty when the first selected element gives no expression, and the dialog still
        // opens with that empty text.
        String selection = "";
        final Object obj = event.getApplicationContext();
        if (!(obj instanceof IEvaluationContext)) {
            return null;
        }

        Object var = ((IEvaluationContext)obj).getVariable("activeMenuSelection"); //$NON-NLS-1$
        if (var instanceof IStructuredSelection) {
            final IStructuredSelection ss = (IStructuredSelection)var;

            if (!ss.isEmpty()) {
                // Only the first element counts; with several expressions selected, the rest are
                // ignored.
                if (ss.getFirstElement() instanceof ICWatchpointTarget) {
                    final ICWatchpointTarget exp = (ICWatchpointTarget)ss.getFirstElement();
                    selection = exp.getExpression();
                }
            }
        }

        // dialog to ask for value
        EditExpressionValueDialog dialog =
            new EditExpressionValueDialog(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                selection, RealtimeManager.getInstance().getDebugContext());
        dialog.open();
        // Runs once open returns, so the refresh follows the dialog.
        updateTree();
        return null;
    }

    private void updateTree() {
        final IWorkbenchPart workbenchPart = getActiveWorkbenchPart();
        // Refresh the view so that the edited value is shown
        if (workbenchPart instanceof IDebugView) {
            // Deferred to the UI thread, with the viewer read from the part that was active when
            // the command ran.
            Display.getDefault().asyncExec(() ->
            {
                final Viewer expView = ((IDebugView)workbenchPart).getViewer();
                TreeViewer expTreeView;
                Tree expTree;

                if (expView instanceof TreeViewer) {
                    expTreeView = (TreeViewer)expView;
                    expTree = expTreeView.getTree();
                }

                // The whole viewer is refreshed whether or not it is a TreeViewer.
                expView.refresh();
            });
        }
    }
}
