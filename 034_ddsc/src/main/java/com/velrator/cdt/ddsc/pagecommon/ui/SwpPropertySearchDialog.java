package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.pagecommon.properties.AbstractSwpPropertySource;
import com.velrator.cdt.ddsc.pagecommon.Messages;
import com.velrator.cdt.ddsc.pagecommon.properties.epl.SwpPropertySheetViewer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Property search dialog.
 * <p>
 * Provides a dialog to search for a property. If the selection refers to a module reference, the dialog shows the
 * properties of that module.
 * </p>
 *
 * @see Dialog
 */
public class SwpPropertySearchDialog extends Dialog implements ISelectionChangedListener, IDoubleClickListener {

	/** Useful reference to property section */
	private SwpPropertySheetViewer swpPropertySheetViewer;


	/** The swp module reference (the module to select), may be null if no module. */
	private SwpModuleReference swpModuleReference;

	/** The swp configuration data model associated to the dialog */
	private SwpConfiguration swpConfiguration;


	/** Property selected. */
	private Object propertySelection;




	/**
	 * Create a property search dialog that provides elements to select a property.
	 *
	 * @param swpPropertySheetViewer helper for property selection
	 * @param moduleSelection the module selection
	 */
	public SwpPropertySearchDialog(SwpPropertySheetViewer swpPropertySheetViewer, IStructuredSelection moduleSelection) {
		// The dialog opens on the shell of the property sheet viewer, whose control must already
		// exist.
		super(swpPropertySheetViewer.getControl().getShell());
		this.swpPropertySheetViewer = swpPropertySheetViewer;
		if (moduleSelection != null) {
			// Only the first selected element is looked at; anything other than a property source
			// on a module reference leaves both fields null, and the tree then shows nothing.
			if (moduleSelection.getFirstElement() instanceof AbstractSwpPropertySource) {
				AbstractSwpPropertySource swpPropertySource = (AbstractSwpPropertySource)moduleSelection.getFirstElement();
				AbstractSwpContainer swpPropertyContainer = swpPropertySource.getContainer();
				if (swpPropertyContainer instanceof SwpModuleReference) {
					swpModuleReference = (SwpModuleReference)swpPropertyContainer;
					AbstractSwpModuleContainer moduleContainer = swpModuleReference.getModule();
					AbstractSwpContainer parent = moduleContainer.getParent();
					if (parent instanceof SwpConfiguration) {
						// The configuration is only known when the module's parent is a
						// SwpConfiguration; otherwise it stays null and pin labels cannot be
						// resolved.
						swpConfiguration = (SwpConfiguration)parent;
					}
				}
			}
		}
	}



	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection eventSelection = event.getSelection();

		// Get the property reference selected.
		// If property reference enable the OK button
		// otherwise disable the OK button
		if (eventSelection instanceof IStructuredSelection) {
			propertySelection = ((IStructuredSelection)eventSelection).getFirstElement();
			// Any module property reference, property or pin, enables OK; modules and empty
			// selections disable it. The OK button must already exist.
			getButton(IDialogConstants.OK_ID).setEnabled(propertySelection instanceof SwpPropertySearchComposite.AbstractModulePropertyReference);
		}

	}

	/**
	 * Respond to double click on the element of the dialog.
	 *
	 * @param event the event about double click
	 */
	@Override
	public void doubleClick(DoubleClickEvent event) {
		ISelection eventSelection = event.getSelection();

		// Select the clicked property and close the dialog
		if (eventSelection instanceof IStructuredSelection) {
			propertySelection = ((IStructuredSelection)eventSelection).getFirstElement();
			// Double-click applies even when the clicked element is a module; selectProperty then
			// does nothing but the dialog still closes with OK.
			selectProperty(propertySelection);
			setReturnCode(IDialogConstants.OK_ID);
			close();
		}

	}

	/**
	 * Tries to select the property described by the parameter.
	 *
	 * @param element a module property reference
	 */
	private void selectProperty(Object element) {
		if (element instanceof SwpPropertySearchComposite.AbstractModulePropertyReference) {
			SwpPropertySearchComposite.AbstractModulePropertyReference modulePropertyReference = (SwpPropertySearchComposite.AbstractModulePropertyReference)element;
			swpPropertySheetViewer.setSelectedPropertyId(modulePropertyReference.getId());
		}
	}


	/**
	 * Add a component tree used to select the module or component property reference.
	 *
	 *@param parent the parent of the dialog area
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		// The composite is told which module to show; a null module reference shows all modules
		// with properties or pins.
		SwpPropertySearchComposite swpPropertySearchComposite = new SwpPropertySearchComposite(parent, SWT.NONE, swpConfiguration, swpModuleReference);

		// Set layout
		GridLayout layout = new GridLayout();
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		swpPropertySearchComposite.setLayout(layout);
		swpPropertySearchComposite.setLayoutData(layoutData);

		// Set selection change
		swpPropertySearchComposite.addSelectionChangedListener(this);
		swpPropertySearchComposite.addDoubleClickListener(this);

		// Set input for content
		swpPropertySearchComposite.setInput();


		return swpPropertySearchComposite;
	}



	/**
	 * Create buttons for the dialog. OK button enable only if property selected.
	 *
	 * @param parent the parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK button disable if there is no property reference in selection.
		Button okButton = createButton(parent, IDialogConstants.OK_ID, com.velrator.cdt.ddsc.pagecommon.Messages.SearchButton_text, true);
		// OK starts disabled until a property or pin is selected in the tree.
		okButton.setEnabled(false);

		// Cancel button
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}


	/**
	 * The dialog is resizable.
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void okPressed() {
		// The remembered selection from the last selection change is applied, as the viewer may
		// already be gone once the dialog closes.
		selectProperty(propertySelection);
		// Not optional. Will set return code to 0 and close dialog.
		super.okPressed();
	}


	/**
	 * Configure the shell with the dialog title.
	 *
	 * @param shell the shell of the configuration dialog
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.SearchDialog_title);

	}

}
