package com.velrator.cdt.ddsc.pagecommon.properties.epl;

import com.velrator.cdt.ddsc.pagecommon.Messages;
import com.velrator.cdt.ddsc.pagecommon.ui.SwpPropertySearchAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * The property sheet page of the configurator: the platform property sheet page whose entries tell the id of
 * their property, with an action that searches a property of the selected module and selects its row.
 */
public class SwpPropertySheetPage extends PropertySheetPage {

	private SwpPropertySheetViewer viewer;

	private SwpPropertySearchAction searchAction;

	/** The part whose selection this page last showed. */
	private IWorkbenchPart sourcePart;

	public SwpPropertySheetPage() {
		setRootEntry(new PropertySheetEntry());
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		viewer = new SwpPropertySheetViewer((Tree) getControl());
		searchAction = new SwpPropertySearchAction(viewer, Messages.SearchAction_text);
	}

	@Override
	public void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager,
			IStatusLineManager statusLineManager) {
		super.makeContributions(menuManager, toolBarManager, statusLineManager);
		if (searchAction != null) {
			menuManager.add(searchAction);
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		sourcePart = part;
		super.selectionChanged(part, selection);
		if (searchAction != null) {
			searchAction.setSelection(selection instanceof IStructuredSelection ? (IStructuredSelection) selection : null);
		}
	}

	/**
	 * Shows the given selection again, reading the property values anew.
	 *
	 * @param selection the selection to show (as last given to the section)
	 */
	public void refresh(ISelection selection) {
		selectionChanged(sourcePart, selection);
		refresh();
	}

	/**
	 * Sets the sorter of the page's entries.
	 *
	 * @param sorter the sorter
	 */
	protected void setSorter(PropertySheetSorter sorter) {
		super.setSorter(sorter);
	}

	/**
	 * @return the viewer of this page's rows, null before the control is created
	 */
	public SwpPropertySheetViewer getViewer() {
		return viewer;
	}
}
