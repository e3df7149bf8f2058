/*
 * Toolbar action that expands the whole tree in the stack analysis view, the counterpart of the
 * collapse-all action with its own label and icon.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class ExpandAllAction extends Action {
	private StackAnalysisView targetView;
	public ExpandAllAction(ViewPart view) {
		
		super(LocalMessages.Toolbar_ExpandAll);
		setToolTipText(LocalMessages.Toolbar_ExpandAll);
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(Activator.PLUGIN_ID, "icons/expandall.gif"));
		// Any view that is not a StackAnalysisView fails this cast; a null view makes run do
		// nothing.
		targetView = (StackAnalysisView)view;
	}
	
	public void run() {
		if (targetView != null) {
			targetView.expandAll();
		}
	}
}
