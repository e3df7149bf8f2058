/*
 * Adds an Open handler for referenced project nodes to a Common Navigator viewer. The action
 * listens for selection changes and remembers the first selected element when it is a referenced
 * project node. When Open runs, it opens that project's configuration settings file. The listener
 * is registered in init, so it only tracks selections made after that call.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.e2.resource;

import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonProjectUiUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class DDSCSolutionReferencedProjectActionProvider extends CommonActionProvider {
	private class ReferencedProjectDoubleClickAction extends Action implements ISelectionChangedListener
	{
		private DDSCSolutionReferencedProjectNode fSelection;

		public ReferencedProjectDoubleClickAction()
		{}

		@Override
		public void selectionChanged(SelectionChangedEvent event)
		{
			Object firstElement = event.getStructuredSelection().getFirstElement();
			if (firstElement instanceof DDSCSolutionReferencedProjectNode)
			{
				DDSCSolutionReferencedProjectNode selection = (DDSCSolutionReferencedProjectNode) firstElement;
				fSelection = selection;
			}
			else
			{
				// Clearing the field on any other selection stops Open from acting on a stale
				// node.
				fSelection = null;
			}
		}

		@Override
		public void run()
		{
			if (fSelection != null)
			{
				CommonProjectUiUtils.openProjectConfigurationSettingsFile(fSelection.getProject(), false);
			}
		}
	}

	private ReferencedProjectDoubleClickAction fDoubleClickAction = new ReferencedProjectDoubleClickAction();

	@Override
	public void init(ICommonActionExtensionSite aSite)
	{
		super.init(aSite);
		aSite.getStructuredViewer().addSelectionChangedListener(fDoubleClickAction);
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);
		// Binding to the OPEN global handler lets a double click in the navigator reach run.
		actionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, fDoubleClickAction);
	}
}
