/*
 * Toolbar action that passes the request to the stack analysis view's jumpToSource; the view
 * decides which source location to open.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class JumpToSourceAction extends Action {
	private StackAnalysisView targetView;
	public JumpToSourceAction(ViewPart view) {		
		super(LocalMessages.Toolbar_JumpToSource);
		setToolTipText(LocalMessages.Toolbar_JumpToSource_Tooltip);
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(Activator.PLUGIN_ID, "icons/jumptosource.gif"));
		// Any view that is not a StackAnalysisView fails this cast; a null view makes run do
		// nothing.
		targetView = (StackAnalysisView)view;
	}
	
	public void run() {
		if (targetView != null) {
			targetView.jumpToSource();
		}
	}
}
