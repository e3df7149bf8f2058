package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.model.CoreInfoModel;
import com.velrator.cdt.arm.debug.fault.model.FaultStatusContextManager;

import java.math.BigInteger;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * UI to show a set of SCBs (MMFR, BFR, UFR and DFR) as checkboxes in a list
 * inside a section whose title shows the register value.
 */
public class FaultStatusRegisterViewer {

    // here goes the information about the visualised bits
    private AbstractFaultStatusContentProvider fStatusProvider;

    // the name exposed via the section title
    private String fTitle;

    // The UI element
    private CheckboxTableViewer fViewer;

    /**
     * Create a viewer and associated controls to show up a set of SCBs
     *
     * @param section
     *            Section that will host the table
     * @param toolkit
     *            Toolkit used to create the controls
     * @param title
     *            Title to be exposed on the top of the section
     * @param provider
     *            Content provider that will be used to generate the content
     */
    public FaultStatusRegisterViewer(FormToolkit toolkit, Section section, String title,
            AbstractFaultStatusContentProvider provider) {

        fStatusProvider = provider;
        fTitle = title;

        /*
         * Now setup the UI
         */
        Composite tableComposite = toolkit.createComposite(section);
        // The width hint of 0 keeps the table from widening the form; it still grabs extra width
        // because of FILL.
        GridData tableCompositeLayoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
        tableCompositeLayoutData.widthHint = 0;
        tableComposite.setLayoutData(tableCompositeLayoutData);
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableComposite.setLayout(tableColumnLayout);

        // The provider drives the check states; user toggles are reverted by
        // ToggleDisablingListener.
        fViewer = CheckboxTableViewer.newCheckList(tableComposite, SWT.READ_ONLY);
        Table viewerTable = fViewer.getTable();
        viewerTable.setHeaderVisible(true);

        TableViewerColumn nameColumn = new TableViewerColumn(fViewer, SWT.NONE | SWT.LEAD);
        // The weights 1:3 give the name column a quarter of the width and the description three
        // quarters.
        tableColumnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(1));
        nameColumn.getColumn().setText(Messages.FaultStatusView_FaultTable_Name);
        TableViewerColumn descriptionColumn = new TableViewerColumn(fViewer, SWT.NONE | SWT.LEAD);
        tableColumnLayout.setColumnData(descriptionColumn.getColumn(), new ColumnWeightData(3));
        descriptionColumn.getColumn().setText(Messages.FaultStatusView_FaultTable_Description);

        // One provider object acts as both content provider and check state provider, because the
        // check state depends on the value captured in getElements.
        fViewer.setContentProvider(provider);
        fViewer.setCheckStateProvider(provider);
        fViewer.setLabelProvider(new FaultStatusLabelProvider());

        // prevent the user from toggling the check boxes
        fViewer.getTable().addListener(SWT.Selection, new ToggleDisablingListener());

        // Set the native tooltip for all platforms, and dynamic for GTK
        SingleColumnViewerNativeToolTipSupport.enableFor(fViewer);

        // finalize the UI setup
        section.setClient(tableComposite);
        section.setText(fTitle);
    }

    /**
     * Make the related table viewer to display the information retrieved from the
     * target
     */
    public void refresh() {
        if (!fViewer.getControl().isDisposed()) {
            // The viewer refresh has to run first: it calls getElements, which updates the
            // provider's stored register value and addresses.
            fViewer.refresh();
            // This assumes a nesting of table, then tableComposite, then the Section; changing the
            // layout breaks the cast.
            Section section = (Section) fViewer.getControl().getParent().getParent();


			// Null input is passed to getCoreInfo as is, since a null cast is allowed here.
			CoreInfoModel coreInfo = FaultStatusContextManager.getInstance().getCoreInfo((IDMContext) fViewer.getInput());

            if (coreInfo != null && coreInfo.getFaultRegisters().contains(fStatusProvider.getCheckSupportedFaultRegisterName()) &&
                    coreInfo.getFaultStatus() != null) {
                BigInteger registerValue = fStatusProvider.getRegisterValue(coreInfo.getFaultStatus());
                // Display current Register's value
                section.setText(fTitle + " 0x" + registerValue.toString(16)); //$NON-NLS-1$
                // Automatically expand the section if at least one fault is set
                section.setExpanded(registerValue.compareTo(BigInteger.ZERO) != 0);
                // Make accessible
                section.setEnabled(true);
            } else {
                // let the current Register's value empty
                section.setText(fTitle);
                // Collapse the section
                section.setExpanded(false);
                // Enable only when there is no input
                section.setEnabled(fViewer.getInput() == null ? true : false);
            }
        }
    }

    /**
     * @param input
     *            the context whose fault status is shown
     */
    public void setInput(IDMContext input) {
        // Views that have been disposed ignore late input updates.
        if (fViewer.getControl() == null || fViewer.getControl().isDisposed()) {
            return;
        }
        // Comparing by identity avoids a full input reset, and with it a refresh, when the same
        // context is set again.
        if (fViewer.getInput() != input) {
            fViewer.setInput(input);
        }

    }

    /**
     * A listener to be attached to a table, reverting check state changes made by
     * the user, so the check boxes only reflect the register bits.
     */
    private class ToggleDisablingListener implements Listener {

        @Override
        public void handleEvent(Event event) {
            if (event.detail == SWT.CHECK) {
                // Setting doit false alone does not undo a checkbox click, so the state is flipped
                // back by hand.
                event.doit = false;
                TableItem item = (TableItem) event.item;

                item.setChecked(!item.getChecked()); // revert the user's toggle
            }
        }
    }
}
