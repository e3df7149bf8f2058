/*
 * Command handler that fetches the action registered under "OutputListAction" in the single stack
 * analysis view and runs it; with no such action it does nothing, and it always returns true.
 */
package com.velrator.cdt.stackanalysis.ui.handlers;

import com.velrator.cdt.stackanalysis.ui.actions.OutputListAction;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * Export Stack Analysis Handler Class
 */
public class ExportStackAnalysisHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) {
		OutputListAction action = (OutputListAction) StackAnalysisView.getInstance().getAction("OutputListAction"); //$NON-NLS-1$
		if (action != null) {
			action.run();
		}
		return true;
	}
}
