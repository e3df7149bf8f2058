/*
 * Command handler that fetches the action registered under "findPreviousAction" in the single
 * stack analysis view and runs it when present, always returning true.
 */
package com.velrator.cdt.stackanalysis.ui.handlers;

import com.velrator.cdt.stackanalysis.ui.actions.FindPreviousAction;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

public class FindPreviousHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) {
		FindPreviousAction action = (FindPreviousAction) StackAnalysisView.getInstance().getAction("findPreviousAction"); //$NON-NLS-1$
		if (action != null) {
			action.run();
		}
		return true;
	}
}
