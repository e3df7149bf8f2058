/*
 * Toolbar action that asks the stack analysis view to move to the next search match; the F3 in the
 * tooltip is display text only.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class FindNextAction extends Action {
	private StackAnalysisView targetView;
	public FindNextAction(ViewPart view) {		
		super(LocalMessages.Toolbar_FindNext);
		setToolTipText(LocalMessages.Toolbar_FindNext_Tooltip + " (F3)");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(Activator.PLUGIN_ID, "icons/search_next.gif"));
		targetView = (StackAnalysisView)view;
	}
	
	public void run() {
		// A null view, which comes from passing null to the constructor, makes run do nothing.
		if (targetView != null) {
			targetView.findNext();
		}
	}
}
