package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;

/**
 * Show simple symbols action.
 */
public class ShowSimpleSymbolsAction extends Action {
	private StackAnalysisView	targetView;

	public ShowSimpleSymbolsAction(ViewPart view) {
		super(LocalMessages.Toolbar_ShowSimpleSymbols);
		setToolTipText(LocalMessages.Toolbar_ShowSimpleSymbols_Tooltip);
		targetView = (StackAnalysisView) view;
	}

	@Override
	public void run() {
		if (targetView != null) {
			// Mirror of the all-symbols action: this button stands for model false, so a click
			// that would leave neither mode checked is undone.
			boolean model = targetView.getShowAllSymbols();
			boolean button = isChecked();
			// Prevent the current selection to be lost.
			if (!model && !button) {
				setChecked(true);
			} else if (model == button) {
				// show simple or all symbols
				// if button is checked then show simple symbols.
				targetView.showSymbolsInTree(!button);
			}
		}
	}
}
