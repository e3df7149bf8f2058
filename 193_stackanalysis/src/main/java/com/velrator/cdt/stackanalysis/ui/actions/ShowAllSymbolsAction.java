package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;

/**
 * Show all symbols action.
 */
public class ShowAllSymbolsAction extends Action {

	private StackAnalysisView	targetView;

	/**
	 * The view is cast to StackAnalysisView, so passing any other ViewPart throws
	 * ClassCastException here.
	 */
	public ShowAllSymbolsAction(ViewPart view) {
		super(LocalMessages.Toolbar_ShowAllSymbols);
		setToolTipText(LocalMessages.Toolbar_ShowAllSymbols_Tooltip);
		targetView = (StackAnalysisView) view;
	}

	@Override
	public void run() {
		if (targetView != null) {
			// When the model already shows all symbols and the click just unchecked the button, it
			// is re-checked so one of the two symbol modes stays selected; the view is refreshed
			// only when button and model disagree.
			boolean model = targetView.getShowAllSymbols();
			boolean button = isChecked();
			// Prevent the current selection to be lost.
			if (model && !button) {
				setChecked(true);
			} else if (model != button) {
				// show simple or all symbols
				// if button is checked then show all symbols.
				targetView.showSymbolsInTree(button);
			}
		}
	}
}
