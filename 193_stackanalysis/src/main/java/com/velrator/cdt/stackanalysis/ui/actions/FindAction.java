/*
 * Toolbar action that opens the find dialog over the stack analysis view. When no symbol tree data
 * is active it shows a "search not available" message instead. The Ctrl+F in the tooltip is
 * display text only.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.dialogs.FindDlg;
import com.velrator.cdt.stackanalysis.dialogs.MessageDlg;
import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class FindAction extends Action {
	private StackAnalysisView targetView;
    
	public FindAction(ViewPart view) {		
		super(LocalMessages.Toolbar_Find);
		setToolTipText(LocalMessages.Toolbar_Find_Tooltip + " (Ctrl+F)");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(Activator.PLUGIN_ID, "icons/search.gif"));
		targetView = (StackAnalysisView)view;
	}
	
	public void run() {
		if (targetView != null && targetView.getActiveSymbolTreeData() != null) {
			// The view gets this call before the dialog is built, so it runs again each time the
			// dialog is opened.
			targetView.startUpdateAllTreeItem();
			FindDlg dlg = new FindDlg(targetView);
			dlg.open();
		}
		else {
			// A null view also lands here, so it gets the same message rather than failing.
			MessageDlg.showMessage(LocalMessages.StackAnalysis_name,
					LocalMessages.Search_NotAvailable);
		}
	}
}
