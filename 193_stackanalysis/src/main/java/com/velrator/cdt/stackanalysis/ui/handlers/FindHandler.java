/*
 * Command handler that fetches the action registered under "FindAction" in the single stack
 * analysis view and runs it when present, always returning true.
 */
package com.velrator.cdt.stackanalysis.ui.handlers;

import com.velrator.cdt.stackanalysis.ui.actions.FindAction;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

public class FindHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) {
		FindAction action = (FindAction) StackAnalysisView.getInstance().getAction("FindAction"); //$NON-NLS-1$
		if (action != null) {
			action.run();
		}
		return true;
	}
}
