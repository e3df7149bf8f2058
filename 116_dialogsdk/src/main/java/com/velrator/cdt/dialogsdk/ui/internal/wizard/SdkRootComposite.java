/*
 * Provides a row with a label, an editable directory combo and a browse button for choosing an SDK
 * root directory, which can be typed, picked from a history kept in dialog settings, or chosen in
 * a directory dialog. Callers read the trimmed combo text through getSdkRoot. Installing the
 * modify listener also restores the history, so a restored default fires that listener once.
 * saveWidgetValues later moves the current text to the front of the stored history and drops the
 * oldest entry once it passes the limit.
 */
package com.velrator.cdt.dialogsdk.ui.internal.wizard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;

public class SdkRootComposite extends Composite {

    // Restore / save constants for dialog
    private static final String STORE_DIRECTORIES = "DACMakeDKProjectImportPage.STORE_DIRECTORIES"; //$NON-NLS-1$

    /**
     * Largest history size that addToHistory keeps; it removes at most one entry past this on each
     * save.
     */
    private static final int COMBO_HISTORY_LENGTH = 20;

    private Combo directoryCombo;
    /**
     * Directory last chosen in the browse dialog, used as the dialog's start folder when the combo
     * is empty; it starts empty, so the workspace location is used first.
     */
    private String previouslyBrowsedDirectory = ""; //$NON-NLS-1$
    /**
     * May be null, in which case restoring and saving history both do nothing.
     */
    private IDialogSettings settings;
    private Button btnBrowse;

    /**
     * Constructor for the composite.
     */
    public SdkRootComposite(Composite parent, int style, IDialogSettings settings) {
        super(parent, style);
        this.settings = settings;
        setLayout(new GridLayout(3, false));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Label lblDirectoryPath = new Label(this, SWT.NONE);
        lblDirectoryPath.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblDirectoryPath.setText(Messages.SdkRootComposite_directoryPathTextLabel);
        lblDirectoryPath.setToolTipText(Messages.SdkRootComposite_directoryPathTextTip);

        this.directoryCombo = new Combo(this, SWT.BORDER);
        this.directoryCombo.setToolTipText(Messages.SdkRootComposite_directoryPathTextTip);
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        directoryCombo.setLayoutData(gd);

        this.btnBrowse = new Button(this, SWT.NONE);
        btnBrowse.setText(Messages.SdkRootComposite_directoryPathBrowseButtonLabel);
        btnBrowse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleLocationDirectoryButtonPressed();
            }
        });

    }

    /**
     * Adds/Installs the SDKRoot selection changed listener. Firstly it restores any previous saved values.
     */
    public void addSdkRootSelectionChangedListener(ModifyListener listener) {
        // The listener is added before the restore so that setting the restored default text fires
        // it, letting the page load the catalog for that root straight away.
        directoryCombo.addModifyListener(listener);
        // Restore previous settings
        restoreWidgetValues();
    }

    /**
     * Accessor for the current SDK root.
     */
    public String getSdkRoot() {
        return directoryCombo.getText().trim();
    }

    /**
     * Opens a directory dialog and puts the chosen directory into the combo.
     */
    protected void handleLocationDirectoryButtonPressed() {

        DirectoryDialog dialog = new DirectoryDialog(this.directoryCombo.getShell(), SWT.SHEET);
        dialog.setText(Messages.SdkRootComposite_directoryPathBrowseButtonDialogTitle);

        // The start folder comes from the combo text, then the last browsed directory, then the
        // workspace root location.
        String dirName = this.directoryCombo.getText().trim();
        if (dirName.isEmpty()) {
            dirName = this.previouslyBrowsedDirectory; // Use 'Browsed' directory if nothing in combo
        }
        if (dirName.isEmpty()) {
            dialog.setFilterPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString());
        }
        else {
            // A non-empty name that does not exist on disk sets no filter path, so the dialog uses
            // its own default start folder.
            File path = new File(dirName);
            if (path.exists()) {
                dialog.setFilterPath(IPath.fromOSString(dirName).toOSString());
            }
        }
        // open returns null on cancel, which leaves the combo and the remembered directory
        // unchanged; setText on a chosen path fires the modify listeners.
        String selectedDirectory = dialog.open();
        if (selectedDirectory != null) {
            previouslyBrowsedDirectory = selectedDirectory;
            directoryCombo.setText(previouslyBrowsedDirectory);
        }
    }

    /**
     * Sets focus on the directory path entry field.
     */
    public boolean setFocus() {
        return this.directoryCombo.setFocus();
    }

    /*
     * Restore any previous widget values.
     */
    private void restoreWidgetValues() {
        if (this.settings != null) {
            String[] directories = this.settings.getArray(STORE_DIRECTORIES);
            if (directories == null) {
                return;
            }
            for (String directory : directories) {
                this.directoryCombo.add(directory);
            }
            // Only an empty combo gets the first entry, the most recent one saved, so text that is
            // already there is kept.
            if (this.directoryCombo.getItemCount() > 0) {
                if (this.directoryCombo.getText().isEmpty()) {
                    this.directoryCombo.setText(this.directoryCombo.getItem(0)); // default the first entry
                }
            }
        }
    }

    /**
     * Saves widget values for later restoration.
     */
    public void saveWidgetValues() {
        if (this.settings != null) {
            String[] directories = this.settings.getArray(STORE_DIRECTORIES);
            if (directories == null) {
                directories = new String[0];
            }
            // The combo text is stored as it is shown, without the trim that getSdkRoot applies.
            directories = this.addToHistory(directories, this.directoryCombo.getText());
            this.settings.put(STORE_DIRECTORIES, directories);
        }
    }

    private String[] addToHistory(String[] history, String newEntry) {
        // The array is copied into an ArrayList because Arrays.asList is fixed-size and cannot
        // remove or insert. For example, history [a, b, c] with new entry b becomes [b, a, c]. A
        // full history of 20 with a new value grows to 21, and index 20, the oldest, is dropped.
        List<String> listHistory = new ArrayList<>(Arrays.asList(history));
        listHistory.remove(newEntry); // Remove entry if it already exists in the list
        listHistory.add(0, newEntry); // Add entry at the top
        if (listHistory.size() > COMBO_HISTORY_LENGTH) { // Prune entry's past history limit
            listHistory.remove(COMBO_HISTORY_LENGTH);
        }
        return listHistory.toArray(new String[] {  });
    }
}
