/*
 * Toolbar action that opens the view's user library options dialog; it sets a label and tooltip
 * but no icon.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;

public class SetUserLibraryAction extends Action {
	private StackAnalysisView targetView;

	public SetUserLibraryAction(ViewPart view) {		
		super(LocalMessages.Toolbar_UserLibraryOptions);
		setToolTipText(LocalMessages.Toolbar_UserLibraryOptions_Tooltip);
		targetView = (StackAnalysisView)view;
	}
	
	public void run() {
		// A null view, from a null constructor argument, makes run do nothing.
		if (targetView != null) {
			targetView.openUserLibraryOptionsDlg();
		}
	}
}
