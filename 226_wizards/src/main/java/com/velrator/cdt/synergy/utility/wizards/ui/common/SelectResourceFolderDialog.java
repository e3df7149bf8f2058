package com.velrator.cdt.synergy.utility.wizards.ui.common;

import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.resource.ISynergyFolder;
import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;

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

/**A dialog for selecting a folder from the resource tree of a project.
 * */
public class SelectResourceFolderDialog extends Dialog {
	
	private ISynergyProject root;
	private ISynergyWorkbenchUISupport synergyWorkbenchUISupport;
	private TreeViewer treeViewer;
	/**
	 * Read in configureShell, so it must be set in the constructor before the shell is created.
	 */
	private String title = "";
	private ViewerFilter[] filters = null;
	private ISynergyFolder selectedFolder = null;
	
	/**
	 * @param shell Parent of the dialog.
	 * @param root Project viewed in the dialog.
	 * @param synergyWorkbenchUISupport Interface required for access to UI components
	 * @param title Title of the dialog.
	 */
	public SelectResourceFolderDialog(Shell shell, ISynergyProject root, ISynergyWorkbenchUISupport synergyWorkbenchUISupport, String title) {
		super(shell);
		// Modal and resizable, with a close box and no minimise or maximise buttons.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
		this.title = title;
		this.root = root;
		this.synergyWorkbenchUISupport = synergyWorkbenchUISupport;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite container = (Composite) super.createDialogArea(parent);
		
		Composite compositeTreeComposite = new Composite(container, SWT.NONE);		
		compositeTreeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compositeTreeComposite.setLayout(new GridLayout(1, false));		
		
		treeViewer = new TreeViewer(compositeTreeComposite, SWT.BORDER);
		Tree tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateOKState();
			}
		});
		
		// Filters are read only here, so setViewerFilters has no effect after the dialog area has
		// been created.
		if(filters != null) {
			treeViewer.setFilters(filters);
		}
		
		// The value 2 is passed on unchanged as the resource types to show.
		treeViewer.setContentProvider(getResourceProvider(2));
		treeViewer.setLabelProvider(this.synergyWorkbenchUISupport.getSynergyResourceLabelProvider());
		treeViewer.setSorter(new ProjectResourceViewerSorter());
		treeViewer.setInput(root);
		
		// The OK button does not exist yet at this point, so this call does nothing;
		// createButtonsForButtonBar sets the state once the buttons exist.
		updateOKState();
		
		return container;		
	}
	
	public ISynergyFolder getSelectedFolder() {
		return this.selectedFolder;
	}
	
	/** Sets filters to be used within the displayed tree view.
	 * @param filters The filters to be used with the tree view. */
	public void setViewerFilters(ViewerFilter[] filters) {
		this.filters = filters;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		updateOKState();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed starting size in pixels; the user can resize the dialog after it opens.
		return new Point(392, 418);
	}
	
	@SuppressWarnings("deprecation")
	private ITreeContentProvider getResourceProvider(int resourceTypes) {
		return this.synergyWorkbenchUISupport.getSynergyResourceContentProvider(resourceTypes);
	}
	
	private void updateOKState(){
		
		Button btnOK = getButton(IDialogConstants.OK_ID);
	
		if(btnOK != null && treeViewer != null){
			// OK is enabled only when exactly one item is selected; the tree is created
			// single-select, so a selection of zero turns it off.
			boolean valid = treeViewer.getTree().getSelection().length == 1;
			btnOK.setEnabled(valid);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		
		TreeItem[] selectedItems = treeViewer.getTree().getSelection();
		
		if(selectedItems.length == 1){
			// The cast assumes every selectable item is a folder, which relies on the content
			// provider and filters.
			selectedFolder = (ISynergyFolder)selectedItems[0].getData();
			// When the selection is not exactly one item, the dialog stays open and nothing is
			// recorded.
			super.okPressed();
		}
		
	}

}
