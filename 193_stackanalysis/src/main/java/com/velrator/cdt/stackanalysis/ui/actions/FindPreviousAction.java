/*
 * Toolbar action that asks the stack analysis view to move to the previous search match; the
 * Shift+F3 in the tooltip is display text only.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class FindPreviousAction extends Action {
	private StackAnalysisView targetView;
	
	public FindPreviousAction(ViewPart view) {		
		super(LocalMessages.Toolbar_FindPrevious);
		setToolTipText(LocalMessages.Toolbar_FindPrevious_Tooltip + " (Shift+F3)");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(Activator.PLUGIN_ID, "icons/search_prev.gif"));
		targetView = (StackAnalysisView)view;
	}
	
	public void run() {
		// A null view, which comes from passing null to the constructor, makes run do nothing.
		if (targetView != null) {
			targetView.findPrev();
		}
	}
}
