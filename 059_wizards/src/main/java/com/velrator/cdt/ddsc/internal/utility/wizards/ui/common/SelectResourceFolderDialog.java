/*
 * Modal dialog that lets the user pick one folder from a project's resource tree. The constructor
 * stores the project, UI support object and title. createDialogArea then builds a tree viewer from
 * the support object's content and label providers, any filters given earlier and the shared
 * resource sorter. OK is enabled only while exactly one item is selected. Pressing OK stores that
 * item's data, which getSelectedFolder returns afterward.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFolder;
import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SelectResourceFolderDialog extends Dialog
{
	private IDDSCProject root;
	private IDDSCWorkbenchUISupport ddscWorkbenchUISupport;
	private TreeViewer treeViewer;

	private String title = "";
	/**
	 * Read only in createDialogArea, so filters must be set before the dialog opens.
	 */
	private ViewerFilter[] filters = null;
	/**
	 * Stays null on cancel, and is set only by okPressed when exactly one item is selected.
	 */
	private IDDSCFolder selectedFolder = null;

	public SelectResourceFolderDialog(
					Shell parentShell,
					IDDSCProject rootObject,
					IDDSCWorkbenchUISupport ddscWorkbenchUISupport,
					String title)
	{
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.RESIZE);
		this.title = title;
		
		root = rootObject;
		this.ddscWorkbenchUISupport = ddscWorkbenchUISupport;
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// Uses the title given to the constructor, or the empty default.
		newShell.setText(title);
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite) super.createDialogArea(parent);

		Composite compositeTreeComposite = new Composite(container, SWT.NONE);
		compositeTreeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_compositeTreeComposite = new GridLayout(1, false);
		compositeTreeComposite.setLayout(gl_compositeTreeComposite);
		
		treeViewer = new TreeViewer(compositeTreeComposite, SWT.BORDER);
		Tree tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Recomputes whether OK is enabled each time the selection changes.
		tree.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateOKState();
			}
		});
		
		if (filters != null)
			treeViewer.setFilters(filters);
		
		treeViewer.setContentProvider(getResourceProvider(2));
		treeViewer.setLabelProvider(ddscWorkbenchUISupport.getDDSCResourceLabelProvider());
		treeViewer.setSorter(new ProjectResourceViewerSorter());
		treeViewer.setInput(root);
		
		// Has no effect on the first call because the buttons are created after the dialog area;
		// createButtonsForButtonBar updates the OK state once the buttons exist.
		updateOKState();

		return container;
	}

	public IDDSCFolder getSelectedFolder()
	{
		return selectedFolder;
	}

	/**
	 * Calling this after the dialog area exists does not change the viewer that is already built.
	 */
	public void setViewerFilters(ViewerFilter[] filters)
	{
		this.filters = filters;
	}
	
	// creates the OK and Cancel buttons
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// First point where the OK button exists, so this is the call that sets its initial
		// enabled state.
		updateOKState();
	}

	@Override
	protected Point getInitialSize()
	{
		// Fixed starting size in pixels: 392 wide by 418 high.
		return new Point(392, 418);
	}

	private ITreeContentProvider getResourceProvider(int resourceTypes)
	{
		return ddscWorkbenchUISupport.getDDSCResourceContentProvider(resourceTypes);
	}

	/**
	 * Updates the OK button based on the number of items currently selected.
	 */
	private void updateOKState()
	{
		// getButton returns null before createButtonsForButtonBar has run, so the null check makes
		// early calls harmless.
		Button btnOK = getButton(IDialogConstants.OK_ID);
		if (btnOK != null && treeViewer != null)
		{
			// Zero selected items disables OK. The tree is created without SWT.MULTI, so it allows
			// only single selection.
			boolean valid = treeViewer.getTree().getSelection().length == 1;
			btnOK.setEnabled(valid);
		}
	}
	
	@Override
	protected void okPressed()
	{
		// Checks the selection again. Without exactly one item, the dialog stays open and nothing
		// is stored.
		TreeItem[] selectedItems = treeViewer.getTree().getSelection();
		if (selectedItems.length == 1)
		{
			// The selected item's data must be an IDDSCFolder for this cast to succeed.
			selectedFolder = (IDDSCFolder) selectedItems[0].getData();
			// Closes with the OK return code, only after the result has been stored.
			super.okPressed();
		}
	}
}
