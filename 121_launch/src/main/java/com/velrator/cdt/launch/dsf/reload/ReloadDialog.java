/*
 * Shows a modal dialog that lets the user choose how a download module is reloaded and at what
 * address. The constructor derives the starting load type from the item's flags and keeps its
 * offset; createDialogArea then builds a label-and-combo row and a label-and-text row on a
 * four-column grid, seeded from those values. Every edit of the address re-runs checkValid, which
 * shows an error and disables OK until the text is a number. okPressed copies the final choices
 * into fields that callers read through getLoadType and getAddress after the dialog closes.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.eModuleLoadType;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ReloadDialog extends TitleAreaDialog {
    private static final String LOAD_TYPE_LABEL_TEXT = com.velrator.cdt.launch.dsf.Messages.getString("ReloadFileDialog.loadtypeLabelText"); //$NON-NLS-1$
    private static final String ADDRESS_LABEL_TEXT = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.addressLabelText"); //$NON-NLS-1$
    private static final String DIALOG_TITLE = com.velrator.cdt.launch.dsf.Messages.getString("ReloadFileDialog.dialogTitle"); //$NON-NLS-1$
    private static final String DIALOG_MESSAGE = com.velrator.cdt.launch.dsf.Messages.getString("ReloadFileDialog.dialogMessage"); //$NON-NLS-1$
    private static final String ADDRESS_ERROR_MESSAGE = com.velrator.cdt.launch.dsf.Messages.getString("RestoreFileDialog.addressErrorMessage"); //$NON-NLS-1$

    /**
     * Assigned only in okPressed, so it stays null when the dialog is closed any other way.
     */
    private String addressResult;

    private Text addressText;
    private ComboViewer loadTypeCombo;

    /**
     * Starts from the item's flags, follows every combo selection change, and is read again from
     * the combo when OK is pressed.
     */
    private eModuleLoadType loadType;
    private String offSet;

    public ReloadDialog(Shell parentShell, IDownloadModuleItem dlItem) {
        super(parentShell);

        // Raw binary takes precedence over the other flags. Image plus symbols gives
        // ImageAndSymbols and image without symbols gives ImageOnly. Anything else, including an
        // item with neither image nor symbols, falls through to SymbolsOnly.
        if (dlItem.getLoadRawBinary()) {
            loadType = eModuleLoadType.RAW_BINARY;
        } else if (dlItem.getLoadImage() && dlItem.getLoadSymbols()) {
            loadType = eModuleLoadType.ImageAndSymbols;

        } else if (dlItem.getLoadImage() && !dlItem.getLoadSymbols()) {
            loadType = eModuleLoadType.ImageOnly;
        } else {
            loadType = eModuleLoadType.SymbolsOnly;
        }
        // Used unchanged as the initial text of the address field.
        offSet = dlItem.getOffset();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        int columnCount = 4;
        Composite dlgArea = (Composite) super.createDialogArea(parent);
        Composite composite = new Composite(dlgArea, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        composite.setLayout(new GridLayout(columnCount, false));
        // Creating empty label
        GridData spaceGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        // Spanning all four columns fills a whole row, so the load-type label below starts on a
        // fresh row.
        spaceGridData.horizontalSpan = columnCount;
        Label spaceLabel = new Label(composite, SWT.NONE);
        spaceLabel.setLayoutData(spaceGridData);
        spaceLabel.setEnabled(false);

        Label loadTypeLabel = new Label(composite, SWT.NONE);
        loadTypeLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        loadTypeLabel.setText(LOAD_TYPE_LABEL_TEXT);
        // Create Combox
        loadTypeCombo = new ComboViewer(composite, SWT.READ_ONLY);
        GridData loadTypeGridData = new GridData(GridData.FILL, SWT.CENTER, true, false);
        // The label takes one column and the combo the other three, which completes the
        // four-column row.
        loadTypeGridData.horizontalSpan = 3;
        loadTypeCombo.getCombo().setLayoutData(loadTypeGridData);
        loadTypeCombo.setContentProvider(new ArrayContentProvider());
        loadTypeCombo.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Items are shown by their mapped display string. Any element that is not a load
                // type uses the default label text.
                if (element instanceof eModuleLoadType) {
                    eModuleLoadType moduleLoadType = (eModuleLoadType) element;
                    return eModuleLoadType.ToStringValue(moduleLoadType);
                }
                return super.getText(element);
            }
        });

        loadTypeCombo.setInput(eModuleLoadType.values());
        // The listener is registered before setSelection below, so the initial selection also
        // passes through it and sets loadType to the value it already holds.
        loadTypeCombo.addSelectionChangedListener((event) -> {
            loadType = (eModuleLoadType) event.getStructuredSelection().getFirstElement();
        });
        ISelection selection = new StructuredSelection(loadType);
        loadTypeCombo.setSelection(selection);

        Label addressLabel = new Label(composite, SWT.NONE);
        addressLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        addressLabel.setText(ADDRESS_LABEL_TEXT);
        // Creating Text item
        GridData addressGridData = new GridData(GridData.FILL, SWT.CENTER, true, false);
        addressGridData.horizontalSpan = 3;
        addressText = new Text(composite, SWT.BORDER);
        // The modify listener is attached only after this text is set, so the prefilled offset is
        // not validated until the user edits the field.
        addressText.setText(offSet);
        addressText.setLayoutData(addressGridData);
        addressText.addModifyListener((evt) -> checkValid());

        setTitle(DIALOG_TITLE);
        setMessage(DIALOG_MESSAGE);
        setHelpAvailable(false);
        return parent;
    }

    @Override
    protected Control createButtonBar(Composite composite) {
        Control control = super.createButtonBar(composite);
        Button okButton = getButton(Dialog.OK);
        // Initial focus goes to OK rather than to the address field.
        okButton.setFocus();
        return control;
    }

    private void checkValid() {
        String errorMessage = null;
        if (null == errorMessage) {
            String address = addressText.getText().trim();
            // Accepts a lowercase "0x" followed by hex digits, or plain decimal digits. For
            // example "0x1F" and "4096" pass, while "0X1F", "-5", "1F" and an empty field fail.
            // The text is trimmed first, so surrounding spaces do not matter.
            if (!Pattern.matches("^0x[0-9a-fA-F]+$", address) && !Pattern.matches("^[0-9]+$", address)) { //$NON-NLS-1$ //$NON-NLS-2$
                errorMessage = ADDRESS_ERROR_MESSAGE;
            }
        }

        setErrorMessage(errorMessage);
        Button okButton = getButton(OK);
        // OK is enabled exactly when no error message was set.
        okButton.setEnabled(errorMessage == null);
    }

    @Override
    protected void okPressed() {
        // Reads the combo again instead of relying only on the listener, so the returned type is
        // whatever is shown when OK is pressed.
        loadType = (eModuleLoadType) loadTypeCombo.getStructuredSelection().getFirstElement();
        addressResult = addressText.getText().trim();

        super.okPressed();
    }

    public eModuleLoadType getLoadType() {
        return this.loadType;
    }

    /**
     * Returns the trimmed text accepted by OK, or null if the dialog was not confirmed.
     */
    public String getAddress() {
        return this.addressResult;
    }
}
