/*
 * Toolbar action that clears the view's other stack size toggles, checks itself and asks the view
 * for required stack with CALLERS included; the constructor casts the given part to
 * StackAnalysisView.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;

/**
 * Show used stack action.
 */
public class ShowUsedStackAction extends Action {
	private StackAnalysisView	targetView;

	public ShowUsedStackAction(ViewPart view) {
		super(LocalMessages.Toolbar_ShowUsedStack);
		targetView = (StackAnalysisView) view;
	}

	@Override
	public void run() {
		if (targetView != null) {
			// Prevent the current selection to be lost.
			targetView.uncheckAllShowStackSizeSelection();
			// Runs after the clear so this action stays checked even when the click had unchecked
			// it.
			setChecked(true);

			targetView.showRequiredStack(ShowMaxStackSizeInclude.CALLERS);
		}
	}
}
