/*
 * Menu action for the "do not show stack size" choice, one of a group of mutually exclusive stack
 * size display options in the stack analysis view.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;

public class DoNotShowStackSizeAction extends Action {
    private StackAnalysisView targetView;
    
	/**
	 * @param view the stack analysis view
	 */
	public DoNotShowStackSizeAction(ViewPart view) {
		super(LocalMessages.Toolbar_DoNotShowStackSize);
		targetView = (StackAnalysisView)view;
	}
	
	public void run() {
	    if(targetView != null) {
	        // The whole group is unchecked first and then this action is checked, so the options
	        // act like radio buttons before the view is told to show no stack size.
	        targetView.uncheckAllShowStackSizeSelection();
	        setChecked(true);
	        targetView.showRequiredStack(ShowMaxStackSizeInclude.NONE);
	    }
	}
}
