/*
 * Enables the add-event-break action only after the debugger has resolved the address of the
 * selected variable or expression. Each selection change first disables the action. It then
 * evaluates the address-of form of the selected expression asynchronously, and on a result stores
 * it with setExpressionAddress and enables the action. Selections that are empty, of another
 * element type, or give no address leave the action disabled.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.VariableVMNode;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;

/**
 * Action for "Add Event Break Eventpoint Expression" from
 * context menu of Variables view / Expressions view.
 */
public class AddEventBreakOnExpressionActionDelegate extends AddEventBreakOnExpressionAction {
	@Override
	public void selectionChanged(final IAction action, final ISelection selection) {
		super.selectionChanged(action, selection);
		if (selection == null || selection.isEmpty())
		{
			action.setEnabled(false);
			return;
		}
		else
		{
			// Disabling first means a previous selection's enabled state does not carry over while
			// the new lookup is pending.
			action.setEnabled(false);
			if (selection instanceof TreeSelection) {
				TreeSelection treeSelection = (TreeSelection) selection;

				if (treeSelection.getFirstElement() != null)
				{
					Object firstElement = treeSelection.getFirstElement();
					if (firstElement instanceof  VariableVMNode.VariableExpressionVMC)
					{
						VariableVMNode.VariableExpressionVMC exprVmc = (VariableVMNode.VariableExpressionVMC) firstElement;
						IExpressions.IExpressionDMContext iExpressionDMContext = getExpressionDMContext(exprVmc);
						if ( iExpressionDMContext != null )
						{
							if (iExpressionDMContext.getExpression() != null)
							{
								DataRequestMonitor<String> drm = new DataRequestMonitor<String>(DsfSession.getSession(iExpressionDMContext.getSessionId()).getExecutor(), null) {
									@Override
									protected void handleCompleted() {
										String info = getData();
										if (info != null) {
											// The address must be stored before enabling, because
											// the job's size callback reads it once the action
											// runs.
											setExpressionAddress(info);
											action.setEnabled(true);
										}
									}
								};
								// Example: an expression "x" is evaluated as "&(x)".
								String newExpr = getExpressionToEvaluateAddress(iExpressionDMContext.getExpression());
								getAddressOfExpression(newExpr, iExpressionDMContext, drm);
							}
						}
					}
				}
			}
		}
	}
}
