package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.FilterComposite;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.PageBook;

/**
 * This is an abstract class used to create Dialog for filtering 
 * objects in the trace view.  The user chooses which object to filter on 
 * by using checkboxes, and configures the filter conditions by getting the
 * correct FilterComposite for the filter object from a PageBook
 *
 */
public abstract class FilterDialog extends Dialog{
	
	protected PageBook pageBook;

	protected Composite composite;

	private List<FilterObject> filterObjects;

	private CheckboxTableViewer ctv;

	private Composite container;

	private Button cancelButton;

	private Button okButton;
	/**
	 * Create the dialog.
	 * @param parentShell the shell of the parent dialog
	 */
	public FilterDialog(Shell parentShell,List<FilterObject> filterObjects) {
		super(parentShell);
		this.filterObjects = filterObjects;
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
	}


	/**
	 * 
	 *This listener sets up listening to the table for a filter object selection
	 *for the page book to switch to the appropriate filter Composite
	 *You just need one listener for the TableViewer in this instance
	 */
	private class ViewerSelectionChangedListener implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection.getFirstElement() instanceof FilterObject) {
					FilterObject filterObject = (FilterObject) selection.getFirstElement();

					for (int i=0; i<filterObjects.size(); i++) {
						//If it is the composite that corresponds to the filter object 
						//don't exclude it from the page book
						if (filterObject.getComposite().equals(filterObjects.get(i).getComposite())){
							((GridData)filterObjects.get(i).getComposite().getLayoutData()).exclude=false;
							pageBook.showPage(filterObjects.get(i).getComposite());
						} else {
							((GridData)filterObjects.get(i).getComposite().getLayoutData()).exclude=true;
						}
					}
				}
		}
	}

	/**
	 * Create contents of the dialog.
	 * @param parent the parent composite 
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FillLayout());
		
		composite = new Composite(container, SWT.NONE);
		GridLayout gl_composite = new GridLayout();
		gl_composite.numColumns=3;
		composite.setLayout(gl_composite);

		ctv = CheckboxTableViewer.newCheckList(composite, SWT.BORDER|SWT.SINGLE);
		ctv.setContentProvider(new FilterListContentProvider());
		ctv.setLabelProvider(new FilterListLabelProvider());
		
		GridData gridData = new GridData();
		gridData.widthHint=150;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = true;
		ctv.getTable().setLayoutData(gridData);
		
		ctv.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				Object obj = event.getElement();
				// Checking a row also selects it, so the page book switches to that object's
				// composite before it is enabled or disabled.
				ctv.setSelection(new StructuredSelection(obj));
				FilterObject filterObject = (FilterObject) obj;
				// The cast assumes every filter object's composite is a FilterComposite.
				FilterComposite filterComposite = (FilterComposite) filterObject.getComposite();
				if (event.getChecked()) {
					filterComposite.enable();
				} else {
					filterComposite.disable();
				}
			}
		});

		Label label = new Label(composite, SWT.SEPARATOR|SWT.VERTICAL);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1));
		
		pageBook = new PageBook(composite, SWT.FILL);
		GridData gd_pageBook = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_pageBook.widthHint=300;
		pageBook.setLayoutData(gd_pageBook);

		// Subclasses must give every filter object a composite with GridData layout data here,
		// because the exclude flags below cast getLayoutData to GridData.
		for (int i=0; i<filterObjects.size(); i++){
			setUpComposite(filterObjects.get(i));
		}

		// Input is set after the composites exist, and check states can only be applied once the
		// viewer holds its elements.
		ctv.setInput(filterObjects);
		
		for (int i=0; i<filterObjects.size(); i++) {
			// An option of 1 marks a filter object as active, so its row starts checked.
			if(filterObjects.get(i).getOption() == 1) {
				ctv.setChecked(filterObjects.get(i), true);
			}
		}

		
		
		((GridData)filterObjects.get(0).getComposite().getLayoutData()).exclude = false;
		for (int i=1; i<filterObjects.size();i++) {
			((GridData)filterObjects.get(i).getComposite().getLayoutData()).exclude = true;
		}
		
		// The first filter object's page is shown by default, matching the only composite left
		// unexcluded.
		pageBook.showPage(filterObjects.get(0).getComposite());
		ctv.addSelectionChangedListener(new ViewerSelectionChangedListener());

		return container;
	}

	/**
	 * This method should implement the setting up of the FilterCompositeObjects for the 
	 * data type of the filter object
	 * @param filterObject the FilterObject for which the composite is being set up
	 * 
	 */
	protected abstract void setUpComposite(FilterObject filterObject);

	/**
	 * Create contents of the button bar.
	 * @param parent the parent composite
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK button gets id 0 and no selection listener from createOkButton, so its effect
		// depends on the dialog's own button handling for that id.
		okButton = createOkButton(parent, 0 , TraceMessages.FilterDialog_Btn_OK,
				true);
		cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, "Cancel",
				false);
				
		// Cancel closes through the listener; widgetDefaultSelected is ignored.
		cancelButton.addSelectionListener(new CancelButtonSelectionListener(this));
		
		
	}

	/**
	 * Getter that returns the reference to the Ok button
	 * @return the ok Button
	 */
	public Button getOkButton() {
		return okButton;
	}

	/**
	 * This is based upon the protected <code>createButton</code> 
	 * method provided in the Dialog class.  The button is created 
	 * enabled and without a selection listener.
	 * @param parent the parent composite
	 * @param id the id for the button
	 * @param label the label for the button
	 * @param defaultButton whether the button becomes the default button of the shell
	 * @return the create Button control for the dialog
	 */
	protected Button createOkButton(Composite parent, int id, String label,
			boolean defaultButton) {
		// increment the number of columns in the button bar
		((GridLayout) parent.getLayout()).numColumns++;
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.setData(new Integer(id));
		if (defaultButton) {
			Shell shell = parent.getShell();
			if (shell != null) {
				shell.setDefaultButton(button);
			}
		}
		setButtonLayoutData(button);
		return button;
	}

	/**
	 * 
	 *Content provider for the table
	 *Must be set up as a list of FilterObjects
	 */
	private class FilterListContentProvider implements IStructuredContentProvider {
		List<FilterObject> filterObjects;
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput){
			// The input must be a List of FilterObject; other input types fail at this cast.
			this.filterObjects = (List<FilterObject>)newInput;
		}

		public Object[] getElements(Object inputElement){
			return filterObjects.toArray();
		}
	}

	/**
	 * 
	 *Label provider for the table.
	 *Must be set up as a list of FilterObjects
	 */
	private class FilterListLabelProvider implements ILabelProvider {
		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

		public Image getImage(Object element) {
			return null;
			}

		public String getText(Object element) {
			if (element instanceof FilterObject) {
				FilterObject filterObject = (FilterObject) element;
				return filterObject.getColumnName();
			}
			else return "";
			
		}
	}


	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Sizes the dialog to its preferred size, which follows the width hints of 150 for the
		// table and 300 for the page book.
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	/**
	 * Getter that returns a list of FilterObjects - these are the results of 
	 * the filter dialog that can be acted upon after the dialog is closed
	 * @return the list of FilterObjects
	 */
	public List<FilterObject> getFilterObjects() {
		return filterObjects;
	}
	
	/**
	 * 
	 * Iterates through the FilterObjects and checks they dont have an 
	 * error condition using the <code>isValid()</code> method
	 * and if one is found to have an error state then the OK button 
	 * for the dialog is disabled
	 * 
	 */
	public void validateFilterObjects(){
		boolean areValid=true;
		// Only checked objects are validated, so an invalid but unchecked object never disables
		// OK.
		for (FilterObject filterObject: filterObjects){
			//ignore all filter objects that are not active
			if (isObjectFiltered(filterObject)){
				if (!filterObject.isValid()){
					areValid = false;
				}
			}
		}

		enableOKButton(areValid);
	}
	
	/**
	 * enables or disabled the OK button for the dialog
	 * @param state the state to set the button
	 */
	public void enableOKButton(boolean state){
		// The button is null until the button bar is created, so calls made before then are
		// ignored.
		if (okButton != null) {
			okButton.setEnabled(state);
		}
	}
	
	
	/**
	 * 
	 * Returns whether the filter object is filtered or not from the state
	 * of the check box in the table entry of the filter object in the
	 * List of FilterObjects that was provided to the Filter Dialog 
	 * @param filterObject the filter object that is being checked
	 * @return true if the object is being filtered and false otherwise
	 */
	public boolean isObjectFiltered(FilterObject filterObject){
		// Reads the table's check state, so this is only meaningful while the dialog's controls
		// exist.
		return ctv.getChecked(filterObject);
	}


}
