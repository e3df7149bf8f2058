/*
 * Number-format detail pane that shows a fixed notice instead of details while the selected
 * real-time variable's container is running. Only the first selected element is checked, and only
 * when it is an RTGdbVariableExpressionVMC; any other selection is displayed normally. The running
 * check looks up the session's MI run control service through a short-lived services tracker.
 */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.internal.ui.viewmodel.numberformat.detail.NumberFormatDetailPane;
import org.eclipse.cdt.dsf.internal.ui.DsfUIPlugin;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIRunControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Number format detail pane that shows no details while the selected
 * variable's target is running.
 */
public class VelratorDetailPane extends NumberFormatDetailPane {
	public static final String ID = "VelratorNumberFormatPane"; //$NON-NLS-1$
	public static final String DETAIL_PANE_NAME = "Velrator Formats Viewer"; //$NON-NLS-1$
	public static final String DETAIL_PANE_DESCRIPTION = "Detail viewer showing selected variable in all available formats."; //$NON-NLS-1$
	private static final String DETAIL_PANE_UNAVAILABLE = "Details unavailable during Real-time Refresh.";

    public VelratorDetailPane() {
	}

    @Override
   	public String getID() {
   		return ID;
    }

    @Override
	public void display(IStructuredSelection selection) {
        // An empty or null selection clears the document instead of delegating.
        if (selection == null || selection.isEmpty()) {
        	getDetailDocument().set(""); //$NON-NLS-1$
        } else {
			// Selections that are not real-time contexts leave running false, so they always get
			// the inherited display.
			boolean running = false;
        	Object selectedElement = selection.getFirstElement();
        	if (selectedElement instanceof RTGdbVariableVMNode.RTGdbVariableExpressionVMC) {
				RTGdbVariableVMNode.RTGdbVariableExpressionVMC variableExpression = (RTGdbVariableVMNode.RTGdbVariableExpressionVMC) selectedElement;
				running = isSelectionRunning(variableExpression);
        	}
				
			if (running) {
				getDetailDocument().set(DETAIL_PANE_UNAVAILABLE);
			} else {
				super.display(selection);
			}
        }
    }

	private boolean isSelectionRunning(RTGdbVariableVMNode.RTGdbVariableExpressionVMC selection) {
		IDMContext context = selection.getDMContext();
		String sessionId = context.getSessionId();
		// The tracker is disposed as soon as the service has been fetched, and the service
		// reference is kept for the check below.
		DsfServicesTracker servicesTracker = new DsfServicesTracker(DsfUIPlugin.getBundleContext(), sessionId);
		IMIRunControl runControlService = servicesTracker.getService(IMIRunControl.class);
		servicesTracker.dispose();
		
		IMIContainerDMContext containerDmc = DMContexts.getAncestorOfType(context, IMIContainerDMContext.class);
		// With no run control service, the target is treated as not running, so the normal details
		// are shown.
		if (runControlService != null) {
			return !runControlService.isSuspended(containerDmc);
		} else {
			return false;
		}
	}
}
