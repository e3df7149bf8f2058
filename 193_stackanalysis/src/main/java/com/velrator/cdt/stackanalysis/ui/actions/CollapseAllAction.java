/*
 * Toolbar action that collapses the whole tree in the stack analysis view; its label, tooltip and
 * icon come from the message bundle and the plug-in's icons folder.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class CollapseAllAction extends Action {
	private StackAnalysisView targetView;
	public CollapseAllAction(ViewPart view) {		
		super(LocalMessages.Toolbar_CollapseAll);
		setToolTipText(LocalMessages.Toolbar_CollapseAll);
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(Activator.PLUGIN_ID, "icons/collapseall.gif"));
		// Any view that is not a StackAnalysisView fails this cast; a null view passes, and run
		// then does nothing.
		targetView = (StackAnalysisView)view;
	}
	
	public void run() {
		if (targetView != null) {
			targetView.collapseAll();
		}
	}
}
