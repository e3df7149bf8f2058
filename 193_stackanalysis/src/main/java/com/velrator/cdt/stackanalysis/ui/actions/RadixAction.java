/*
 * Menu action that opens the radix dialog and, only when the user confirms, has the stack analysis
 * view redraw its sizes in the chosen number format.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.dialogs.RadixDlg;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;

/**
 * action shows radix dialog
 */
public class RadixAction extends Action {
    
 	private StackAnalysisView targetView;
 	
	public RadixAction (ViewPart view) {
		super(LocalMessages.RadixAction_caption);
		targetView = (StackAnalysisView)view;
	}
	
	@Override
	public void run() {
		if(targetView != null) {
		    RadixDlg dlg = new RadixDlg(targetView.getShell());
		    // This open returns a boolean; false leaves the view as it is.
		    boolean isOK = dlg.open();
		    if(isOK) {
		        targetView.updateStackSizeOnView();
		    }
		}
	}
}
